package com.sap.vmc.util.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A NodeList is a list of Nodes
 *
 * @deprecated
 */
@Deprecated
public class NodeList implements Serializable {

  private List<Node> list;

  /**
   * @param list
   */
  private NodeList(List<Node> list) // constructor for sublist
  {
    this.list = list;
  }

  /**
   * Constructs an empty NodeList.
   */
  public NodeList() {
    list = new ArrayList<Node>();
  }

  /**
   *
   * Constructs an empty NodeList with an initial capacity.
   *
   * @param initialCapacity
   *          the initial capacity of the NodeList.
   */
  public NodeList(int initialCapacity) {
    list = new ArrayList<Node>(initialCapacity);
  }

  /**
   * Returns the number of elements in this list.
   */
  public int size() {
    return list.size();
  }

  /**
   * Tests if the NodeList is empty.
   */
  public boolean isEmpty() {
    return list.isEmpty();
  }

  /**
   * Tests if a Node is in the list.
   */
  public boolean contains(Node o) {
    return list.contains(o);
  }

  /**
   * Finds the Node that contains the specified key in it's hierachy
   *
   * @param key
   * @return the first Node found that contains the key in it's hierarchy or
   *         <code>null</code> if the key has not been found
   */
  public Node findNodeByKey(Object key) {
    int size = list.size();
    for (int i = 0; i < size; ++i) {
      Node node = list.get(i);
      Node found = node.findNodeByKey(key);
      if (found != null) {
        return node;
      }
    }
    return null;
  }

  /**
   * Returns an iterator over the elements in this list in proper sequence.
   */
  public Iterator<Node> iterator() {
    return list.iterator();
  }

  /**
   * Returns the Collection of all elements.
   */
  public Collection<Node> toCollection() {
    return list;
  }

  /**
   * Returns a array representation of all Node's.
   */
  public Node[] toArray() {
    Node result[] = new Node[list.size()];
    return list.toArray(result);
  }

  /**
   * Returns an array containing all of the elements in this list in the correct
   * order; the runtime type of the returned array is that of the specified
   * array.
   */
  public Node[] toArray(Node[] a) {
    return list.toArray(a);
  }

  /**
   * Returns an array containing all of the elements in this list in the correct
   * order; the runtime type of the returned array is that of the specified
   * array.
   */
  public Object[] toArray(Object[] a) {
    return list.toArray(a);
  }

  /**
   * Appends the specified element to the end of this list.
   */
  public boolean add(Node o) {
    return list.add(o);
  }

  /**
   * Appends the specified list to the end of this list.
   */
  public void add(NodeList listToAdd) {
    int size = listToAdd.size();
    for (int i = 0; i < size; ++i) {
      list.add(listToAdd.get(i));
    }
  }

  /**
   * Removes the first occurrence in this list of the specified element.
   */
  public boolean remove(Node o) {
    return list.remove(o);
  }

  /**
   * Contains all
   */
  public boolean containsAll(NodeList c) {
    return list.containsAll(c.list);
  }

  /**
   * Add all.
   */
  public boolean addAll(NodeList c) {
    return list.addAll(c.list);
  }

  /**
   * Add all.
   */
  public boolean addAll(int index, NodeList c) {
    return list.addAll(index, c.list);
  }

  /**
   * Remove all.
   */
  public boolean removeAll(NodeList c) {
    return list.removeAll(c.list);
  }

  /**
   * Retain all.
   */
  public boolean retainAll(NodeList c) {
    return list.retainAll(c.list);
  }

  /**
   * Get reversed list.
   */
  public NodeList getReversedList() {
    NodeList result = new NodeList();
    for (int i = list.size() - 1; i >= 0; --i) {
      result.add(list.get(i));
    }
    return result;
  }

  /**
   * Removes all of the elements from this list.
   */
  public void clear() {
    list.clear();
  }

  // Comparison and hashing

  /**
   * Tests whether two NodeLists are equal.
   */
  @SuppressWarnings("unchecked")
  public boolean equals(Object o) {
    if (o instanceof NodeList) {
      o = ((NodeList) o).list;
    }
    return list.equals(o);
  }

  /**
   * hashcode
   */
  public int hashCode() {
    return list.hashCode();
  }

  /**
   * "[Node1, Node2, ... NodeN]".
   */
  public String toString() {
    return list.toString();
  }

  // Positional Access Operations

  /**
   * Returns the element at the specified position in this list.
   */
  public Node get(int index) {
    return list.get(index);
  }

  /**
   * Returns the first object with name.
   */
  public Node get(String name) {
    int size = list.size();
    for (int i = 0; i < size; ++i) {
      Node node = list.get(i);
      if (name.equals(node.getName())) {
        return node;
      }
    }
    return null;
  }

  /**
   * Returns all the elements with name.
   */
  public NodeList getElementsWithName(String name) {
    NodeList result = new NodeList();
    int size = list.size();
    for (int i = 0; i < size; ++i) {
      Node actualNode = list.get(i);
      if (name.equals(actualNode.getName())) {
        result.add(actualNode);
      }
    }
    return result;
  }

  /**
   * Replaces the element at the specified position in this list with the
   * specified element.
   */
  public Node set(int index, Node element) {
    return list.set(index, element);
  }

  /**
   * Inserts the specified element at the specified position in this list.
   */
  public void add(int index, Node element) {
    list.add(index, element);
  }

  /**
   * Removes the element at the specified position in this list.
   */
  public Node remove(int index) {
    return list.remove(index);
  }

  // Search Operations

  /**
   * Returns the index in this NodeList of the first occurrence of the specified
   * element, or -1 if the NodeList does not contain this element.
   */
  public int indexOf(Node o) {
    return list.indexOf(o);
  }

  /**
   * Returns the index in this NodeList of the last occurrence of the specified
   * element, or -1 if the NodeList does not contain this element.
   */
  public int lastIndexOf(Node o) {
    return list.lastIndexOf(o);
  }

  /**
   * Returns the index in this NodeList of the first node with name, searching
   * from pos on. If no node with name occurred, -1 is returned.
   */
  public int indexOf(int pos, String name) {
    int size = list.size();
    for (int p = pos; p < size; ++p) {
      Node node = list.get(p);
      if (name.equals(node.getName())) {
        return p;
      }
    }
    return -1;
  }

  // Range View

  /**
   * Returns a list iterator of the elements in this list (in proper sequence).
   */
  public ListIterator listIterator() {
    return list.listIterator();
  }

  /**
   * Returns a list iterator of the elements in this list (in proper sequence),
   * starting at the specified position in this list.
   */
  public ListIterator listIterator(int index) {
    return list.listIterator(index);
  }

  /**
   * Get sub list of this.
   */
  public NodeList subList(int fromIndex, int toIndex) {
    List<Node> sublist = list.subList(fromIndex, toIndex);
    return new NodeList(sublist);
  }

  /**
   * From the NodeList creates a path consisting of the single node names
   *
   * @return the path made of the names of the nodes in list order
   */
  public NodePath toPath() {
    int size = list.size();
    NodePath path = new NodePath();
    for (int i = 0; i < size; ++i) {
      path.add(list.get(i).getName());
    }
    return path;
  }
}
