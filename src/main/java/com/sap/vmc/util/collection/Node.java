package com.sap.vmc.util.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A <code>Node</code> is one member of a tree structure.<br>
 * It is called node because trees are usually used to display content in a node
 * based tree view.
 *
 * @deprecated
 */
@Deprecated
public class Node implements Serializable, Cloneable {
  /**
   * the child nodes of this Node
   */
  protected NodeList children = new NodeList();

  /**
   * name of this node
   */
  protected String name;

  /**
   * parent node of this Node
   */
  protected Node parent;

  /**
   * some properties associated to this node
   */
  protected Properties properties;

  /**
   * key of this node, may be null. If not null then uniqueness should be
   * guarenteed by the user of this class.
   */
  protected Object key;

  /**
   * Creates node with name and key = <code>null</code>.<br>
   * Beware the key is needed for certain operations so use the constructor with
   * the key unless you want to have comparison operations to break
   *
   * @param name
   *          name for this node
   */
  public Node(String name) {
    this(null, name);
  }

  /**
   * Creates tree node with key and name.
   *
   * @param key
   *          the key of this node, may be null.
   * @param name
   *          name for this node
   */
  public Node(Object key, String name) {
    this.name = name;
    parent = null;
    this.key = key;
  }

  /**
   * Returns the child with the specified position, note that direct access to
   * the children will introduce integrity errors into this node<br>
   * if you do not keep child.parent right update, do not use this function
   *
   * @param index
   *          index for this node
   * @return child node at pos n
   */
  public Node getChild(int index) {
    return children.get(index);
  }

  /**
   * Returns the first child with the specified name, note that direct access to
   * the child will introduce integrity errors into this node<br>
   * if you do not keep child.parent right update, do not use this function
   *
   * @param name
   *          for this node
   * @return child node with name
   */
  public Node getChild(String name) {
    return children.get(name);
  }

  /**
   * Returns all child nodes with specified name, note that direct access to the
   * child will introduce integrity errors into this node<br>
   * if you do not keep child.parent right update, do not use this function
   *
   * @param name
   *          for this node
   * @return NodeList containing all nodes with the specified name, or an empty
   *         list if no nodes with that name are found
   */
  public NodeList getChildren(String name) {
    return children.getElementsWithName(name);
  }

  /**
   * Get all the child nodes of the current node, note that direct access to the
   * children will introduce integrity errors into this node<br>
   * if you do not keep child.parent right update, do not use this function
   *
   * @return all the child nodes of the current node
   */
  public NodeList getChildren() {
    return children;
  }

  /**
   * Returns the number of child nodes.
   *
   * @return number of direct child nodes
   */
  public int getNumChildren() {
    return children.size();
  }

  /**
   * Adds a node to the node specified by path.
   *
   * @param path
   *          the path where the new node will be added to (can be absolute or
   *          relative) .
   *
   * @param node
   *          the node which is added.
   *
   * @return true if there was a node at the specified path, and node has been
   *         added.
   */
  public boolean addNode(NodePath path, Node node) {
    Node nodeToAddTo = findNode(path);
    if (nodeToAddTo != null) {
      nodeToAddTo.addChild(node);
      return true;
    }
    return false;
  }

  /**
   * Adds a node to the node specified by path.
   *
   * @param path
   *          the path where the new node will be added to (can be absolute or
   *          relative) .
   *
   * @param node
   *          the node which is added.
   *
   * @return true if there was a node at the specified path, and node has been
   *         added.
   */
  public boolean addNode(String path, Node node) {
    return addNode(NodePath.parse(path), node);
  }

  /**
   * Adds a node to the node specified by subPath (does not start with root).
   *
   * @param path
   *          the path where the new node will be added to.
   *
   * @param node
   *          the new node which is added.
   *
   * @return true if there was a node at the specified path and node has been
   *         added. false if node at path does not exist.
   */
  public boolean addSubNode(NodePath path, Node node) {
    Node nodeToAddTo = findSubNode(path);
    if (nodeToAddTo != null) {
      nodeToAddTo.addChild(node);
      return true;
    }
    return false;
  }

  /**
   * Adds a node to the node specified by subPath (does not start with root).
   *
   * @param path
   *          the path where the new node will be added to.
   *
   * @param node
   *          the new node which is added.
   *
   * @return true if there was a node at the specified path and node has been
   *         added. false if node at path does not exist.
   */
  public boolean addSubNode(String path, Node node) {
    return addSubNode(NodePath.parse(path), node);
  }

  /**
   * Adds a child to the current node.
   *
   * @param child
   *          the child which is added.
   */
  public void addChild(Node child) {
    children.add(child);
    child.setParent(this);
  }

  /**
   * Adds a list of children to the current node.
   *
   * @param children
   *          the children which are added.
   */
  public void addChildren(NodeList children) {
    int size = children.size();
    for (int i = 0; i < size; i++) {
      addChild(children.get(i));
    }
  }

  /**
   * Adds a array of children to the current node.
   *
   * @param children
   *          the children which are added.
   */
  public void addChildren(Node[] children) {
    int size = children.length;
    for (int i = 0; i < size; i++) {
      addChild(children[i]);
    }
  }

  /**
   * Returns the parent node.
   *
   * @return the parent node
   */
  public Node getParent() {
    return parent;
  }

  /**
   * Sets the parent of this Node.
   *
   * @param parent
   *          the parent for this Node
   */
  protected void setParent(Node parent) {
    this.parent = parent;
  }

  /**
   * Returns the name of this Node.
   *
   * @return the name of this Node
   */
  public String getName() {
    return name;
  }

  /**
   * Changes the name of this Node.
   *
   * @param name
   *          new name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the key of this Node.
   *
   * @return the key of this Node, may be <code>null</code>.
   */
  public Object getKey() {
    return key;
  }

  /**
   * Changes the key of this node.<br>
   * Keys should be unique - it is the users responsibility to guarentee
   * uniqueness.
   *
   * @param key
   *          new key for this Node, may be <code>null</code>.
   */
  public void setKey(Object key) {
    this.key = key;
  }

  /**
   * Removes the child node from the current node.
   *
   * @param index
   *          the index of the child to be removed
   * @return the removed child
   */
  public Node removeChild(int index) {
    return children.remove(index);
  }

  /**
   * Removes the child node from the current node.
   *
   * @param node
   *          the child which is removed
   * @return true if the node was found and removed, false otherwise
   */
  public boolean removeChild(Node node) {
    return children.remove(node);
  }

  /**
   * Add a property to this node.
   *
   * @param name
   *          name of the property
   * @param value
   *          value of the property
   */
  public void addProperty(String name, String value) {
    synchronized (this) {
      if (properties == null) {
        properties = new Properties();
      }
    }
    properties.setProperty(name, value);
  }

  /**
   * Add properties to this node.
   *
   * @param props
   *          properties which should be added to this node
   */
  public void addProperties(Properties props) {
    Enumeration e = props.propertyNames();
    while (e.hasMoreElements()) {
      String prop = (String) e.nextElement();
      addProperty(prop, props.getProperty(prop));
    }
  }

  /**
   * @return the value of a property or <code>null</code> if the property was
   *         not found.
   * @param name
   *          name of the wanted property
   */
  public String getProperty(String name) {
    if (properties != null)
      return properties.getProperty(name);
    return null;
  }

  /**
   * Find a sub node with given subPath (does not begin from root argument
   * should not start with root).<br>
   * No matter if more than one node is possible only the first path is taken.
   *
   * @param subPath
   *          the path which describes the position of the node. example
   *          "name1:name2"
   * @return returns the node at position subPath or <code>null</code> if no
   *         Node at position subPath
   */

  public Node findSubNode(String subPath) {
    return findSubNode(NodePath.parse(subPath));
  }

  /**
   * Find a sub node with given subPath (does not begin from root argument
   * should not start with root).<br>
   * No matter if more than one node is possible only the first path is taken.
   *
   * @param subPath
   *          the path which describes the position of the node. example
   *          "name1:name2"
   * @return returns the node at position subPath or <code>null</code> if no
   *         Node at position subPath
   */
  public Node findSubNode(NodePath subPath) {
    NodeList result = findSubNodes(subPath);
    if (result != null && result.size() >= 1) {
      return result.get(0);
    }
    return null;
  }

  /**
   * Internally used method to find sub nodes by the path.
   * Makes no exception if path begins with root
   * @param path
   * @return list would at least not be null
   */
  private NodeList findSubNodesInternal(NodePath path) {
    ensurePathIntegrity(path);
    String pathElement = path.get(0);
    NodeList matches = this.children.getElementsWithName(pathElement);

    NodePath processedPath = path;
    NodeList result;
    if (processedPath.size() > 1) {
      processedPath = processedPath.getSubPath(1);
      result = new NodeList();
      for (int i = 0; i < matches.size(); ++i) {
        Node node = matches.get(i);
        result.add(node.findSubNodesInternal(processedPath));
      }
    } else //result already contains the nodes
    {
      result = matches;
    }
    return result;
  }

  /**
   * Finds all sub nodes specifies by path.<br>
   * If path is absolute it is searched from root.
   * @param path
   * @return
   */
  public NodeList findSubNodes(NodePath path) {
    if (path.isAbsolute()) {
      return findNodes(path);
    }
    return findSubNodesInternal(path);
  }

  /**
   * Finds all sub nodes specified by path.<br>
   * Uses findSubNodes(NodePath).<br>
   * If path begins with root it is searched from root if
   * not then from current.
   * @param path
   * @return
   */
  public NodeList findSubNodes(String path) {
    return findSubNodes(NodePath.parse(path));
  }

  /**
   * Finds all nodes specified by path. If the path is absolute we search from
   * root otherwise we begin from this.
   *
   * @param path the path desired. May not be <code>null</code>.
   *
   * @exception NullPointerException if path == null.
   * @exception IllegalArgumentException if the path does not contain
   *            any elements
   *
   * @return returns a non null NodeList
   */
  public NodeList findNodes(String path) {
    return findNodes(NodePath.parse(path));
  }

  /**
   * Finds all nodes specified by path. If the path is absolute we search from
   * root otherwise we begin from this
   *
   * @param path the path desired. May not be <code>null</code>.
   *
   * @exception NullPointerException if path == null.
   * @exception IllegalArgumentException if the path does not contain
   *            any elements
   *
   * @return returns a non null NodeList
   */
  public NodeList findNodes(NodePath path) {
    ensurePathIntegrity(path);
    if (path.isAbsolute() && !isRoot()) {
      return findRoot().findNodes(path);
    }
    if (path.size() == 1 && path.get(0).equals(this.name)) {
      NodeList result = new NodeList();
      result.add(this);
      return result;
    }
    if (!path.get(0).equals(this.name)) {
      return new NodeList();
    }
    return findSubNodes(path.getSubPath(1));
  }

  /**
   * Finds a unique node specified by path. If the path is absolute we search from
   * root otherwise we begin from this. This is a convenience method using findNodes
   * again and then retuning the first node found in the list.
   *
   * @param path the path desired. May not be <code>null</code>.
   *
   * @return returns the first node for the path or null if not found
   *
   * @see #findNodes(String)
   */
  public Node findNode(NodePath path) {
    NodeList list = findNodes(path);
    if (list != null && list.size() >= 1) {
      return list.get(0);
    }
    return null;
  }

  /**
   * Finds a unique node specified by path. If the path is absolute we search from
   * root otherwise we begin from this. This is a convenience method using findNodes
   * again and then retuning the first node found in the list.
   *
   * @param pathStr the path String describing the path. May not be <code>null</code>.
   *
   * @return returns the first node for the path or null if not found
   *
   * @see #findNodes(String)
   */
  public Node findNode(String pathStr) {
    return this.findNode(NodePath.parse(pathStr));
  }

  /**
   * Finds a subtree where key equals 'key' by comparing via equals method.<br>
   * If start key is met nothing is searched for but the node is returned as a
   * successful search.<br>
   * If more than one key is found only the first is returned.
   *
   * @param key
   *          the key of the Node to be looked for
   * @return this node if it has the key, otherwise the first child whose
   *         subtree contains the key
   */
  public Node findNodeByKey(Object key) {
    if (this.key != null && this.key.equals(key)) {
      return this;
    }
    return children.findNodeByKey(key);
  }

  /**
   * Checks if a Node is Leaf
   *
   * @return <code>true</code> if this Node is Leaf
   */
  public boolean isLeaf() {
    return children.size() == 0;
  }

  /**
   * Checks if a Node has no parent
   *
   * @return <code>true</code> if this Node has no parent
   */
  public boolean isRoot() {
    return parent == null;
  }

  /**
   * checks integrity of the tree and the tree structure in terms of parent
   * child relations. Throws an IllegalStateException if there is a violation of
   * tree structure or parent child relation. To be used in critical methods
   * like flatten to produce error messages at correct program location
   */
  public final void checkIntegrity() {
    checkIntegrity(new HashMap<Integer, Node>(), isRoot());
  }

  /**
   * Checks the integrity of the tree. A subnode may only be mentioned once as
   * child. Tree structure may be only acyclic, no cycles are excepted i.e.
   * recursion is no legal command.
   *
   * @param visitetNodes
   *          set of identityHashCodes of already visited subnodes.
   * @param topNode
   *          used for recursion as formal parameter, first callue should use
   *          true here.
   * @throws IllegalStateException
   *           if an illegal tree state is detected.
   */
  private void checkIntegrity(Map<Integer, Node> visitetNodes, boolean topNode) {
    Integer hashCode = new Integer(System.identityHashCode(this));
    Node other = visitetNodes.get(hashCode);
    if (other != null && this == other) {
      throw new IllegalStateException("Tree seems to be a mesh. Node '" + name
          + "' has two nodes referencing it as there child.");
    }
    visitetNodes.put(hashCode, this);

    // parent may be not null for first calls or before returns (correct)
    if (!topNode && parent == null) {
      throw new IllegalStateException("Parent value for node '" + name
          + "' is not correctly set.");
    }
    for (int i = 0; i < children.size(); i++) {
      Node child = children.get(i);
      child.checkIntegrity(visitetNodes, false);
    }
  }

  /**
   * Returns a list of all child nodes.<br>
   * flatten the collection of nodes into a list order is as follows:
   * <ul>
   * <li>all nodes are ordered as preorder flattened list</li>
   * <li>first child first this pattern is recursive</li>
   * </ul>
   *
   * @return returns a flat list of all subnodes and the node this has been
   *         called for as a flatten list. This Node is first element
   */
  public NodeList flatten() {
    checkIntegrity();
    NodeList result = new NodeList();
    result.add(this);
    int size = children.size();
    for (int i = 0; i < size; ++i) {
      Node child = children.get(i);
      NodeList flatChildren = child.flatten();
      result.add(flatChildren);
    }
    return result;
  }

  /**
   * Return the absolute path to the current node used the name of the Nodes.
   * example "rootNodeName:nodeNameSub1:nodeSub2".<br>
   * If the node has not been correctly inserted in a tree this method yields
   * wrong results, also if the tree structure is violated the method may not
   * work.
   *
   * @return the path to this Node uses the names of nodes which is
   *         concatenated with ":"
   * @see NodePath
   */
  public NodePath getAbsolutePath() {
    NodeList nodes = findAncestors();
    nodes = nodes.getReversedList();
    NodePath path = nodes.toPath();
    path.setAbsolute(true);
    return path;
  }

  /**
   * Return the relative path from this to child node.
   *
   * @param childNode
   *          the node one wants to have the path for
   * @return returns the name path to the specific child or <code>null</code> if
   *         childNode is not a descendant
   */
  public NodePath getPath(Node childNode) {
    NodeList list = findDescendants(childNode);
    if (list != null) {
      return list.toPath();
    }
    return null;
  }

  /**
   * Find the root node for this node by climbing up the parents.<br>
   * If the tree structure is violated this method yields a wrong result, use
   * checkIntegrity() for detection of this error.
   *
   * @return find and return the root Node for this Node.
   */
  public Node findRoot() {
    checkIntegrity();
    if (parent == null) {
      return this;
    }
    return parent.findRoot();
  }

  /**
   * Assure the path has integrity
   */
  private void ensurePathIntegrity(NodePath path) {
    if (path == null) {
      throw new NullPointerException("path");
    } else if (path.size() == 0) {
      throw new IllegalArgumentException("path.size() == 0");
    }
  }

  /**
   * Deletes the subnode given by path. If path cannot be found nothing is
   * changed and the method returns false, if path is a root nodes an exception
   * is thrown, else it returns true.<br>
   * Example:
   *
   * <pre>
   *              root                         root
   *     a     b      c      d     ===>    a     b     d
   *             &circ;       &circ;              &circ;       &circ;
   *            |       |              |       |
   *          e   f    g  h           e  f     h
   *                                 |
   *                                 i
   * &lt;pre&gt;
   * Specials that actually happen but you need not do anything about them.
   * <ul>
   * <li>if a is a subnode of b c and this operation is done on root then a,b,c
   * are removed </li>
   * <li>if more than one path to a node exists, only the first found is deleted
   * and the method returns</li>
   * </ul>
   * &lt;code&gt;path&lt;/code&gt; may be absolut then a &lt;code&gt;findRpot&lt;/code&gt; operation is needed before anything else.
   * @param path the nodePath to be deleted.
   * @return true if the node was found and deleted alse false
   *
   * @throws NullPointerException
   *           if the path argument is null
   * @throws IllegalArgumentException
   *           if the path has no elements
   */
  public boolean deleteSubNode(NodePath path) {
    //absolute paths are handled by deleteNode
    if (path.isAbsolute()) {
      return deleteNode(path);
    }
    Node nodeToDelete = findSubNode(path);
    boolean success = false;
    if (nodeToDelete != null) {
      if (nodeToDelete.isRoot()) {
        throw new IllegalArgumentException("cannot delete root nodes");
      }
      Node parentNode = nodeToDelete.parent;
      parentNode.children.remove(nodeToDelete);
      nodeToDelete.parent = null;
      success = true;
    }
    return success;
  }

  /**
   * Deletes the first subnode named path further information at {@link #deleteSubNode(NodePath)}
   * @param subPath the path of the subnode to be deleted as String
   * @return true if the path was found and deleted alse false
   *
   * @see #deleteSubNode(NodePath)
   */
  public boolean deleteSubNode(String subPath) {
    return deleteSubNode(NodePath.parse(subPath));
  }

  public boolean deleteNode(NodePath path) {
    ensurePathIntegrity(path);
    if (path.isAbsolute() && !isRoot()) {
      return findRoot().deleteNode(path);
    }
    if (path.size() == 1 && path.get(0).equals(this.name)) {
      if (this.isRoot()) {
        throw new IllegalArgumentException("cannot delete root nodes");
      }
      Node parentNode = this.parent;
      if (parentNode != null) {
        this.parent.children.remove(this);
      }
      this.parent = null;
      return true;
    }
    if (!path.get(0).equals(this.name)) {
      return false;
    }
    return deleteSubNode(path.getSubPath(1));
  }

  /**
   * Deletes the node given by path.
   *
   * @param path the path of the node to be deleted as String
   * @return true if the path was found and deleted alse false
   *
   * @see #deleteNode(NodePath)
   */
  public boolean deleteNode(String path) {
    return deleteNode(NodePath.parse(path));
  }

  /**
   * Find all descendants from <code>this</code>. Returns <code>null</code> if
   * this is not ancestor of descendant.
   *
   * @param descendant
   *          a descendant of this Node
   * @return all descendants from this to descendant or <code>null</code> if
   *         descendant is no descendant
   * @see #findAncestors
   *
   * @throws NullPointerException
   *           if descendant is <code>null</code>.
   */
  public NodeList findDescendants(Node descendant) {
    if (descendant == null) {
      throw new NullPointerException("descendant == null");
    }
    checkIntegrity();
    NodeList result = descendant.findAncestors(this);
    if (result == null) {
      return null;
    } else {
      return result.getReversedList();
    }
  }

  // currentNode, ancestor begin count in ascending way (my parent, parent of my
  // parent)

  /**
   * Finds all ancestors of this Node up to the given ancestor in a Node list.
   *
   * @param ancestor
   *          the ancestor wanted, must not be <code>null</code>.
   *
   * @return a list beginning with this node and ending with the ancestor. If
   *         the given ancestor is not found, then the method returns
   *         <code>null</code>.
   */
  public NodeList findAncestors(Node ancestor) {
    if (ancestor == null) {
      throw new NullPointerException("ancestor == null");
    }
    checkIntegrity();
    NodeList list = new NodeList();
    return findAncestors(ancestor, list);
  }

  /**
   * Finds all ancestors of this Node.
   *
   * @return a list with the ancestors of this Node.
   *
   * @see #findAncestors(Node)
   */
  public NodeList findAncestors() {
    checkIntegrity();
    NodeList list = new NodeList();
    return findAncestors(null, list);
  }

  /**
   * Internally used method to find all ancestors in a Node list.
   *
   * @param ancestor
   *          the ancestor wanted or <code>null</code> for all ancestors.
   *
   * @return a list beginning with this node and ending with the ancestor (or
   *         the root). If a given ancestor is not found, then the method
   *         returns <code>null</code>.
   */
  private NodeList findAncestors(Node ancestor, NodeList list) {
    if (parent == null && ancestor != this && ancestor != null) {
      return null;
    } else if (parent == null && ancestor == null) {
      list.add(this);
      return list;
    } else {
      list.add(this);
      if (ancestor == this) {
        return list;
      } else {
        return parent.findAncestors(ancestor, list);
      }
    }
  }

  /**
   * Gets a path of all node names. Example: <br>
   * in this tree:
   *
   * <pre>
   *           root
   *           &circ;      &circ;
   *          |                  |
   *          sub                 sub
   *        &circ;        &circ;
   *       |              |
   *    leaf1          leaf2
   * </pre>
   *
   * method called at "root" yields:
   *
   * <pre>
   *   [root, root:sub, root:sub:leaf1, root:sub, root:sub:leaf2]
   * </pre>
   *
   * The paths are absolute only if this Node is root.
   *
   * @return the paths to this Node and to all its descendants.
   */
  public NodePath[] getPathListing() {

    checkIntegrity();
    NodePath currentPath = new NodePath();
    if (this.isRoot()) {
      currentPath.setAbsolute(true);
    }
    List<NodePath> result = getPathListing(currentPath, null);
    return result.toArray(new NodePath[result.size()]);
  }

  /**
   * Internally used method for building up the path list: does all the
   * recursive work.
   *
   * @param currentPath
   *          path to the node to be worked on
   * @param list
   *          list with all paths in it
   * @return the list with all the paths.
   */
  private List<NodePath> getPathListing(NodePath currentPath,
      List<NodePath> list) {
    List<NodePath> listNotNull;
    if (list == null) {
      listNotNull = new ArrayList<NodePath>();
    } else {
      listNotNull = list;
    }

    currentPath = (NodePath) currentPath.clone();
    currentPath.add(this.name);
    listNotNull.add(currentPath);

    for (int i = 0; i < this.children.size(); ++i) {
      Node child = this.children.get(i);
      child.getPathListing(currentPath, listNotNull);
    }
    return listNotNull;
  }

  /**
   * Subtract a node form this node: i.e.<br>
   * whatever this node contains is removed from actual node if it has the same
   * path if a subtree from this node does not exist in the other node the
   * subtree is taken as is.
   *
   * @param startNode
   *          the node which is analyzed
   *
   * @exception NullPointerException
   *              if startNode is null.
   * @exception IllegalArgumentException
   *              if startNode has a different name.
   */
  public void subtract(Node startNode) {

    if (startNode == null) {
      throw new NullPointerException("startNode");
    }
    if ((name == null && startNode.name != null)
        || (name != null && !name.equals(startNode.name))) {
      throw new IllegalArgumentException(
          "Other node has different name, expecting '" + name
              + "' but has '" + startNode.name + "'.");
    }
    checkIntegrity();
    startNode.checkIntegrity();

    // call as long until nothing needs to be changed anymore.
    while (subtractInternal(startNode)) {
    }
  }

  /**
   * Subtract a node from this node internally used function.<br>
   * For the description see: subtract()
   *
   * @param startNode
   *          the node which is analyzed
   * @return true if this node is modified by subtracting the other node.
   */
  private boolean subtractInternal(Node startNode) {
    List<Node[]> concurrentNodes = new ArrayList<Node[]>();
    List<Node> newNodes = new ArrayList<Node>();
    List<Node> deletedNodes = new ArrayList<Node>(); // no need to delete here.
    boolean changed = false;
    compareSubNodes(startNode, concurrentNodes, newNodes, deletedNodes);

    for (int i = 0; i < concurrentNodes.size(); i++) {
      Node[] nodes = concurrentNodes.get(i);
      Node myNode = nodes[0];
      if (myNode.isLeaf()) // simple case since whole path needs to exist
      {
        // remove leaf
        this.children.remove(myNode);
        changed = true;
      }
    }

    // now compare remaining children
    for (int i = 0; i < children.size(); i++) {
      Node myChild = children.get(i);
      Node otherNode = startNode.children.get(myChild.name);
      if (otherNode != null) {
        changed |= myChild.subtractInternal(otherNode);
      }
    }
    return changed;
  }

  /**
   * Merge a node into this node: a subnode of startnote is merged if an equal
   * path exists. If not it is inserted into the tree
   * <br> i.e.
   * <ul>
   * <li>whatever is contained additionally in the other node is added to this
   * node.
   * <li/> <li>The nodes keys, number of children, names are the same
   * afterwards.</l> <li/> <li>The properties are maged too if a property key
   * exists in both nodes a new value is taken.</li> <br>
   *
   *
   * @param startNode
   *          the node which is analyzed
   *
   * @exception NullPointerException
   *              if startNode is null.
   * @exception IllegalArgumentException
   *              if startNode has a different name.
   */
  @SuppressWarnings({ "null" })
  public void merge(Node startNode) {

    if (startNode == null) {
      throw new NullPointerException("startNode");
    }
    if ((name == null && startNode.name != null)
        || (name != null && !name.equals(startNode.name))) {
      throw new IllegalArgumentException(
          "Other node has different name, expecting '" + name
              + "' but has '" + startNode.name + "'.");
    }
    checkIntegrity();
    startNode.checkIntegrity();

    mergeInternal(startNode);
  }

  /**
   * Merge a node into this node internally used function.<br>
   * For the description see: merge()
   *
   * @param startNode
   *          the node which is analyzed
   */
  @SuppressWarnings({ "null" })
  private void mergeInternal(Node startNode) {
    // do own stuff here thisNode one is changed
    mergeNode(startNode);

    // work to build information about the tree
    List<Node[]> concurrentNodes = new ArrayList<Node[]>();
    List<Node> newNodes = new ArrayList<Node>();
    List<Node> deletedNodes = new LinkedList<Node>();
    compareSubNodes(startNode, concurrentNodes, newNodes, deletedNodes);

    for (int i = concurrentNodes.size() - 1; i >= 0; --i) {
      Node[] nodes = concurrentNodes.get(i);
      Node thisNode = nodes[0];
      Node otherNode = nodes[1];
      thisNode.mergeInternal(otherNode); // merge child nodes
    }
    for (int i = newNodes.size() - 1; i >= 0; --i) {
      Node otherNode = newNodes.get(i);
      addChild(otherNode);
    }
  }

  /**
   * Compares tow nodes including subnodes and lists all changes that differ two
   * trees if changes are con-current this is added to the changed list. if an
   * changes are additions the tree below additions is merged.
   *
   * @param startNode
   *          the node which is compared
   *
   * @param added
   *          nodes that are added to the tree (all child objects of that node)
   * @param equal
   *          nodes that are equal in both trees
   * @param removed
   *          nodes that where removed from the tree
   *
   * @param changed
   *          nodes that where changed in the tree, Array of length 2, first is
   *          own node, second other node.
   *
   * @throws NullPointerException
   *              if startNode or one of the collections is <code>null</code>
   * @throws IllegalArgumentException
   *              if startNode has not the same name
   */
  public void compareTrees(Node startNode, List<Node> added, List<Node> equal,
      List<Node> removed, List<Node[]> changed) {
    if (startNode == null) {
      throw new NullPointerException("startNode");
    }
    if (added == null) {
      throw new NullPointerException("added");
    }
    if (equal == null) {
      throw new NullPointerException("equal");
    }
    if (removed == null) {
      throw new NullPointerException("removed");
    }
    if (changed == null) {
      throw new NullPointerException("changed");
    }
    if (!name.equals(startNode.name)) {
      throw new IllegalArgumentException(
          "Node names do not match, this name is '" + name
              + "', other node's name is '" + startNode.name + "'.");
    }
    compareTreesInternal(startNode, added, equal, removed, changed);
  }

  /**
   * Compares two nodes including subnodes and lists all changes that differ two
   * trees if changes are con-current this is added to the changed list. if an
   * changes are additions the tree below additions is merged.
   *
   * @param startNode
   *          the node which is compared
   * @param added
   *          nodes that are added to the tree (all child objects of that node)
   *          not returned new since all need to be flatten anyway
   * @param equal
   *          nodes that are equal in both trees
   * @param removed
   *          nodes that where removed from the tree not returned deleted since
   *          all need to be flatten anyway
   * @param changed
   *          nodes that where changed in the tree, Array of length 2, first is
   *          own node, second other node.
   */
  private void compareTreesInternal(Node startNode, List<Node> added,
      List<Node> equal, List<Node> removed, List<Node[]> changed) {
    // This specific node
    if (this.equals(startNode)) {
      equal.add(this);
    } else {
      changed.add(new Node[] { this, startNode });
    }
    // look at the subnodes
    List<Node[]> concurrentNodes = new ArrayList<Node[]>();
    List<Node> newNodes = new ArrayList<Node>();
    List<Node> deletedNodes = new ArrayList<Node>();
    compareSubNodes(startNode, concurrentNodes, newNodes, deletedNodes);

    for (int i = newNodes.size() - 1; i >= 0; --i) {
      Node node = newNodes.get(i);
      added.addAll(node.flatten().toCollection());
    }
    for (int i = deletedNodes.size() - 1; i >= 0; --i) {
      Node node = deletedNodes.get(i);
      removed.addAll(node.flatten().toCollection());
    }
    for (int i = concurrentNodes.size() - 1; i >= 0; --i) {
      Node[] nodes = concurrentNodes.get(i);
      Node thisNode = nodes[0];
      Node otherNode = nodes[1];
      thisNode.compareTrees(otherNode, added, equal, removed, changed);
    }
  }

  /**
   * Pairs the children of this node with the equally named children of
   * startNode in order. Unpaired children of this node are deleted ones,
   * unpaired children of startNode are new ones.
   */
  @SuppressWarnings("null")
  private void compareSubNodes(Node startNode, List<Node[]> concurrentNodes,
      List<Node> newNodes, List<Node> deletedNodes) {
    HashMap<String, Integer> nameToIndex = new HashMap<String, Integer>();
    for (int i = 0, size = children.size(); i < size; ++i) {
      Node node = children.get(i);
      String nodeName = node.name;
      if (!nameToIndex.containsKey(nodeName)) {
        int j = i;
        int k = -1;
        outerWhile: while (true) {
          k = startNode.children.indexOf(k + 1, nodeName);
          if (k < 0)// there is no such child at startNode. In this case all
          // children with this name are marked a s deleted.
          {
            deletedNodes.add(node); // mark the child as deleted
            // but continue to search
            while ((j = this.children.indexOf(j + 1, nodeName)) >= 0) {

              deletedNodes.add(children.get(j)); // mark them deleted
            }
            break outerWhile;
          } else {
            Node otherNode = startNode.children.get(k);
            concurrentNodes.add(new Node[] { node, otherNode });// find a
            // concurrent
            // node
            j = this.children.indexOf(j + 1, nodeName);
            if (j >= 0) {
              node = getChild(j);
            } else {
              k = startNode.children.indexOf(k + 1, nodeName);
              break outerWhile; // finished here;
            }
          }
        }
        nameToIndex.put(nodeName, (k < 0) ? null : new Integer(k));
      }
    }
    for (int i = 0, otherSize = startNode.children.size(); i < otherSize; ++i) {
      Node otherNode = startNode.children.get(i);
      String nodeName = otherNode.name;
      Integer pos = (Integer) nameToIndex.get(nodeName);
      if ((pos == null) ? !nameToIndex.containsKey(nodeName) : (i >= pos
          .intValue())) {
        newNodes.add(otherNode); // set as added
      }
    }

  }

  /**
   * Merge this node with other node. This node is only registering the merge
   * however does not take care of the sub elements i.e. this function should
   * only be called by a public tree operation because the sage about the sub
   * elements is not done here. Taking care of the subelements is done as main
   * business operation in other functions.
   *
   * @param otherNode
   *          node which should be merged.
   *
   * @throws NullPointerException
   *           if otherNode is null.
   * @throws IllegalArgumentException
   *           if otherNode has a different name.
   */
  protected void mergeNode(Node otherNode) {
    if (otherNode == null) {
      throw new NullPointerException("otherNode");
    }
    if ((name == null && otherNode.name != null)
        || (name != null && !name.equals(otherNode.name))) {
      throw new IllegalArgumentException(
          "Other node has different name, expecting '" + name
              + "' but has '" + otherNode.name + "'.");
    }
    if (this.properties == null && otherNode.properties == null) {
      //nothing to do
    } else if (this.properties != null && otherNode.properties == null) {
      //nothing to do
    } else if (this.properties == null && otherNode.properties != null) {
      //take a copy of the other node's properties
      this.properties = new Properties();
      this.properties.putAll(otherNode.properties);
    } else {
      //both not null take the union of both maps
      this.properties.putAll(otherNode.properties);
    }
  }

  /**
   * Check wether this node is equal to other node i.e.<br>
   * <ul>
   * <li>name</li>
   * <li>key</li>
   * <li>properties</li>
   * </ul>
   * are the same.
   *
   * @param o
   *          other Object
   * @return true if both are equal
   */
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o == this) {
      return true;
    }
    if (o instanceof Node) {
      Node other = (Node) o;
      return (this.key != null ? this.key.equals(other.key)
          : other.key == null)
          && (this.name != null ? this.name.equals(other.name)
              : other.name == null)
          && (this.properties != null ? this.properties
              .equals(other.properties) : other.properties == null);
    }
    return false;
  }

  /**
   * Take name, key and properties into account.
   */
  public int hashCode() {
    return (this.key != null ? this.key.hashCode() : 0)
        ^ (this.name != null ? this.name.hashCode() : 100)
        ^ (this.properties != null ? this.properties.hashCode() : 1000);
  }

  /**
   * Clone this Node: i.e.<br>
   * <ul>
   * <li>the properties are copied</li>
   * <li>children and parent are shared with the original</li>
   * </ul>
   *
   * @see java.lang.Object#clone()
   */
  public Object clone() {
    try {
      Node copy = (Node) super.clone();
      if (properties != null) {
        copy.properties = (Properties) properties.clone();
      }
      return copy;
    } catch (CloneNotSupportedException e) {
      // can never happen
      return null;
    }
  }

  /**
   * Get a stringified node information.
   */
  public String toString() {
    checkIntegrity();
    return toString("");
  }

  protected String toString(String dashes) {
    StringBuffer result = new StringBuffer(1024);
    result.append(nodeToString());
    for (int i = 0; i < children.size(); i++) {
      result.append('\n');
      result.append(dashes);
      result.append("!--");
      result.append(children.get(i).toString(dashes + "   "));
    }
    return result.toString();
  }

  protected String nodeToString() {
    return this.name + " [" + key + "] " + this.properties;
  }
}
