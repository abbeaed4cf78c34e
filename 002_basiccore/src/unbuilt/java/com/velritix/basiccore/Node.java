package com.velritix.basiccore;

public class Node {

    private int column = 0;
    private int row = 0;
    private Node child = null;

    Node() {
    }

    public void setIndex(int nRow, int nColumn) {
        row = nRow;
        column = nColumn;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
    
    // Create a child object
    public Node createChild() {
        child = new Node();
        return child;
    }
    
    public Node getChild() {
        return child;
    }

    // the pair as ArrayItem writes it and the handlers read it: the type code, the variable's key and the next pair
    public void setPair(int code, int value) {
        column = code;
        row = value;
    }

    public int getCode() {
        return column;
    }

    public int getValue() {
        return row;
    }

    public Node getNext() {
        return child;
    }
    
}
