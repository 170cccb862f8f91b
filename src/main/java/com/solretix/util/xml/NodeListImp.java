package com.solretix.util.xml;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Growable NodeList used to return a filtered set of nodes; nodes keep insertion order.
 */
public class NodeListImp implements NodeList {

    /**
     * Vector of nodes
     */
    private Vector nodeList = new Vector();

    /**
     * Public constructor
     */
    public NodeListImp() {
        super();
    }

    /**
     * Add a node to the vector
     * 
     * @param node Node.
     */
    public void addNode(Node node) {
        nodeList.add(node);
    }

    /**
     * Return a node from a specific position
     * 
     * @param index Index.
     * @return Node.
     */
    public Node item(int index) {
        // An index outside 0 to getLength()-1 throws ArrayIndexOutOfBoundsException, where the DOM
        // contract would return null.
        return (Node) nodeList.elementAt(index);
    }

    /**
     * Return the size of the vector
     * 
     * @return int.
     */
    public int getLength() {
        return nodeList.size();
    }
}
