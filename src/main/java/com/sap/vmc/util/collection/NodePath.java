package com.sap.vmc.util.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Represents the path of a node in a tree.
 *
 * @deprecated Use {@link java.util.List} instead.
 */
@Deprecated
public class NodePath implements Serializable, Cloneable, Comparable {

  /**
   * Never null. Inserting another path in the middle swaps in a new list rather than changing this
   * one.
   */
  private List<String> elements = new ArrayList<String>();

  /** path as String representation */
  private String pathAsString;

  /**
   * This flag counts in equals, hashCode, compareTo and toString. Two paths with the same elements
   * but different flags are not equal.
   */
  private boolean absolute;

  /** character used as path separator */
  public static final String PATH_SEPARATOR = "/";

  /**
   * Sole constructor.
   */
  public NodePath() {
  }

  /**
   * Returns the subpath starting from the specified element.
   * @param startElement Starting element index (0-based).
   * @return The subpath.
   */
  public NodePath getSubPath(int startElement) {
    // The result is always relative. This path's absolute flag is not copied.
    NodePath np = new NodePath();
    int size = elements.size();
    for (int i = startElement; i < size; ++i) {
      np.add(get(i));
    }
    return np;
  }

  /**
   * Returns the subpath beginning from the specified startElement up to and including the <code>endElement</code>.
   * @param startElement Start element index.
   * @param endElement End element index.
   * @return The subpath.
   */
  public NodePath getSubPath(int startElement, int endElement) {
    NodePath np = new NodePath();
    int lastElement = elements.size() - 1;
    lastElement = endElement > lastElement ? lastElement: endElement;
    // The end index is capped at the last element. A start past the end gives an empty path. For
    // a/b/c, getSubPath(1, 10) gives b/c.
    for (int i = startElement; i <= lastElement; ++i) {
      np.add(get(i));
    }
    return np;
  }

  /**
   * Adds the specified element <code>node</code> at the end of this path.
   * @param node Element to add.
   * @return This object (for chaining calls).
   */
  public NodePath add(String node) {
    elements.add(node);
    // Every change to the elements or the flag must reset this cache, or toString and hashCode
    // would return stale text.
    pathAsString = null;
    return this;
  }

  /**
   * Insert  a new element at the specified <code>index</code>.
   * @param index Index of the element to insert.
   * @param node Element to insert.
   * @return This object (for chaining calls).
   */
  public NodePath add(int index, String node) {
    // An index at or beyond the size appends to the end. A negative index is passed to the list,
    // which throws.
    if (index < elements.size()) {
      elements.add(index, node);
    } else {
      elements.add(node);
    }
    pathAsString = null;
    return this;
  }

  /**
   * Insert the elements contained in node <code>node</code> at the specified <code>index</code>.
   * @param index Index at which the elements shall be inserted.
   * @param node The element which contains a set of elements to insert.
   * @return This object (for chaining calls).
   */
  public NodePath add(int index, NodePath node) {
    //insert elements
    int thisSize = elements.size();
    int nodeSize = node.size();
    // For example, inserting x/y at index 1 into a/b/c gives a/x/y/b/c. The absolute flag of node
    // is ignored in both branches.
    if (index < thisSize) {
      //build new if we insert and not append
      List<String> tmpElements = new ArrayList<String>(elements.size() + node.size());
      for (int i = 0; i < index; i++) {
        tmpElements.add(elements.get(i));
      }
      for (int i = 0; i < nodeSize; i++) {
        tmpElements.add(node.get(i));
      }
      for (int i = index; i < thisSize; i++) {
        tmpElements.add(elements.get(i));
      }
      elements = tmpElements;
    } else {
      //appending
      add(node);
    }
    // The insert branch does not reset the cache itself, so this reset is still needed.
    pathAsString = null;
    return this;
  }

  /**
   * Returns the element   at the specified index.
   * @param index Index of the element to return.
   * @return The element.
   */
  public String get(int index) {
    return elements.get(index);
  }

  /**
   * Returns the size of this object, i.e. the number of elements in this path.
   * @return Number of elements in the path.
   */
  public int size() {
    return elements.size();
  }

  /**
   * Creates a new instance by parsing the specified <code>pathToParse</code>.
   * The path used to parse can be absolute (start with a {@link #PATH_SEPARATOR}) or relative
   * (the default case). Elements inside the path are separated by {@link #PATH_SEPARATOR}s. For example,
   * <code>/this/path/looks/like/this</code>.
   * @param pathToParse Path to parse.
   * @return The parsed path.
   */
  public static NodePath parse(String pathToParse) {
    NodePath np = new NodePath();
    String pathToParseModified = pathToParse;
    if (pathToParse.startsWith(PATH_SEPARATOR)) {
      np.setAbsolute(true);
      pathToParseModified = pathToParse.substring(1);
    } else {
      np.setAbsolute(false);
    }

    // StringTokenizer skips empty tokens, so "//a//b/" gives the elements a and b. Only the first
    // character decides whether the path is absolute. An empty string gives an empty relative
    // path.
    StringTokenizer st = new StringTokenizer(pathToParseModified, PATH_SEPARATOR);
    while (st.hasMoreTokens()) {
      np.add(st.nextToken());
    }
    return np;
  }

  /**
   * Adds the elements of <code>node</code> at the end of this object.
   * @param node Path containing the elements to add.
   * @return This object (for chaining calls).
   */
  public NodePath add(NodePath node) {
    int size = node.size();
    for (int i = 0; i < size; i++) {
      elements.add(node.get(i));
    }
    pathAsString = null;
    return this;
  }

  /**
   * Removes all elements from this object.
   */
  public void clear() {
    pathAsString = null;
    elements.clear();
  }

  /**
   * Returns a <code>String</code> representation of the path.
   * @return Path as <code>String</code>.
   */
  public String toString() {
    // The text is cached until the next change. An absolute path with no elements renders as "/".
    if (pathAsString == null) {
      StringBuffer result = new StringBuffer();
      if (absolute) {
        result.append('/');
      }
      int size = elements.size();
      for (int i = 0; i < size - 1; i++) {
            result.append(get(i));
            result.append(PATH_SEPARATOR);
      }
      if (size > 0) {
        result.append(get(size - 1));
      }
      pathAsString = result.toString();
    }
    return pathAsString;
  }

  /**
   * <p>Compares this object to o. This object is considered to be equal to o if and only if <ol>
   * <li> o is an instance of {@link NodePath}</li>
   * <li> o is not <code>null</code></li>
   * <li> o, this and their content are the same object</li>
   * <li> o and this have the same size, are both absolute or both relative and all elements are equal </li>
   * </ol>
   * @param o The object to compare to.
   * @return <code>true</code> if the objects are equal, <code>false</code> otherwise.
   */
  public boolean equals(Object o) {
    boolean result = false;

    // This check only shortcuts identity. Non-NodePath arguments give false.
    if ((o != null) && (o == this)) {
      result = true;
    } else if (o instanceof NodePath) {
      result = equals((NodePath) o);
    }

    return result;
  }

  /**
   * <p>Compares this object to a <code>NodePath</code>. The otherPath is considered to be equal to this object if and only if <ol>
   * <li> otherPath is not <code>null</code></li>
   * <li> otherPath, this and their content are the same object</li>
   * <li> otherPath and this have the same size, are both absolute or both relative and all elements are equal </li>
   * </ol>
   * @param otherPath The object to compare to.
   * @return <code>true</code> if the objects are equal, <code>false</code> otherwise.
   */
  public boolean equals(NodePath otherPath) {
    if (otherPath == null) {
      return false;
    } else if (otherPath == this) {
      return true;
    } else if (otherPath.size() == size() && otherPath.absolute == absolute) {
      int thisSize = size();
      for (int i = 0; i < thisSize; i++) {
        if (!get(i).equals(otherPath.get(i))) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Returns a hash code value for the object.
   * @return Hash-Code for this object.
   */
  public int hashCode() {
    //use the string representation
    return toString().hashCode();
  }

  /**
   * Returns a new instance containing the elements of this object from the
   * first element up to and including the element at index
   * <code>numberOfElements</code>. The index is capped at the last element
   * of this object.
   * @param numberOfElements Index of the last element to copy into the prefix.
   * @return The prefix.
   */
  public NodePath getPrefix(int numberOfElements) {
    // The end index is inclusive, so getPrefix(1) on a/b/c returns two elements, a/b.
    return getSubPath(0, numberOfElements);
  }

  /**
   * Returns a new instance of the suffix of this object starting from the
   * specified element <code>startElement</code> and ending with the last
   * element of this object.
   * @param startElement Index of the element to start the suffix.
   * @return The suffix beginning with the specified element.
   */
  public NodePath getSuffix(int startElement) {
    // Passing size() relies on getSubPath capping the end index at the last element.
    return getSubPath(startElement, size());

  }

  /**
   * Creates a clone of this object.
   * @return A clone of this object.
   */
  public Object clone() {
    NodePath np = new NodePath();
    np.add(this);
    // The flag is set after copying, because add does not copy it.
    np.setAbsolute(absolute);
    return np;
  }

 /**
  * Returns <code>true</code> if the path is absolute, <code>false</code> otherwise.
  * A path is absolue if it starts with a {@link #PATH_SEPARATOR}.
  * <p>The default value is <code>false</code>.
  * @return True if the path is absolute, false otherwise.
  */
  public boolean isAbsolute() {
    return absolute;
  }

 /**
  * Sets whether this path shall be relative or absolute.
  * @param absolute If <code>true</code> this path will become absolute. It will become relative otherwise.
  */
  public void setAbsolute(boolean absolute) {
    this.absolute = absolute;
    pathAsString = null;
  }

  public int compareTo(Object o) {
    NodePath otherPath = (NodePath)o;
    // Paths are ordered by their string form. For example, "/a" sorts before "a" because '/'
    // precedes letters. Any argument that is not a NodePath throws ClassCastException.
    return toString().compareTo(otherPath.toString());
  }

}
