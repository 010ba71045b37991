/*
 * Tests a tree of Node objects addressed by slash paths, whose first name must match the node the
 * search starts from. It covers adding, finding and deleting by path, key lookup, flatten,
 * NodePath parsing and property merge.
 */
package com.sap.vmc.util.collection;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NodeTest {

    @Test
    void buildFindAndDeleteByPath() {
        Node root = new Node("r", "root");
        Node a = new Node("ka", "a");
        root.addChild(a);
        // Two children may share the name "b" as long as their keys differ; findNodes returns
        // both.
        assertTrue(root.addNode("/root/a", new Node("key1", "b")));
        assertTrue(root.addSubNode("a", new Node("key2", "b")));
        assertFalse(root.addNode("/root/missing", new Node("kc", "c")));
        assertEquals(2, root.findNodes("/root/a/b").size());
        assertSame(a, root.findSubNode("a"));
        assertSame(a, root.findNodeByKey("key1"));
        assertEquals("key2", a.findNodeByKey("key2").getKey());
        // The search must reach the keyed child even after passing a leaf without a key.
        Node keyless = new Node("keyless");
        keyless.addChild(new Node("leaf"));
        keyless.addChild(new Node("key3", "c"));
        assertEquals("key3", keyless.findNodeByKey("key3").getKey());
        assertEquals("/root/a/b", a.getChild(0).getAbsolutePath().toString());
        assertSame(root, a.getChild(1).findRoot());
        // The count of 4 includes root itself, plus a and its two b children.
        assertEquals(4, root.flatten().size());
        assertTrue(root.deleteNode("/root/a/b"));
        // Deleting by a path that matches twice removes only one of the b children.
        assertEquals(1, a.getNumChildren());
        NodePath p = NodePath.parse("x/y/z");
        assertFalse(p.isAbsolute());
        assertEquals("y/z", p.getSubPath(1).toString());
        NodeList list = root.getChildren();
        assertTrue(list.contains(a));
    }

    @Test
    void pathWhoseFirstNameIsNotTheNodeMatchesNothing() {
        Node root = new Node("r", "root");
        root.addChild(new Node("ka", "a"));
        // "other" is not root's name, so the path matches nothing and nothing is deleted.
        assertEquals(0, root.findNodes("other/a").size());
        assertFalse(root.deleteNode("other/a"));
        assertEquals(1, root.getNumChildren());
        NodePath p = NodePath.parse("x/y");
        assertEquals("x/y", p.toString());
        p.setAbsolute(true);
        assertEquals("/x/y", p.toString());
    }

    @Test
    void mergeIntoNodeWithoutPropertiesTakesTheOthers() {
        Node mine = new Node("k", "n");
        Node theirs = new Node("k", "n");
        theirs.addProperty("p", "v");
        // With no properties of its own, mine takes all of theirs.
        mine.merge(theirs);
        assertEquals("v", mine.getProperty("p"));
    }
}
