package com.velritix.basiccore;

public class ArrayItem extends BasicError {

    /**
     * Count written before the comma in the text form.
     */
    private int number;
    /**
     * Head of a chain of nodes, each holding one two-character coordinate pair; null when the item
     * has no pairs.
     */
    private Node pairs;

    ArrayItem() {
        super(1008, true);
        number = 0;
        pairs = null;
    }

    ArrayItem(int newNumber) {
        super(1008, true);
        number = newNumber;
        pairs = null;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Replaces any existing chain with one fresh node and returns it for the caller to fill.
     */
    public Node createPairs() {
        pairs = new Node();
        return pairs;
    }

    public Node getPairs() {
        return pairs;
    }

    @Override
    public String toString() {
        // Writes the number, then, only when a chain exists, a comma and two characters per node;
        // number 5 with pairs ab and cd gives "5,abcd".
        String result = Integer.toString(number);
        Node bullets = pairs;

        if (bullets != null) {
            result += ",";
            while (bullets != null) {
                result += (char) bullets.getColumn();
                result += (char) bullets.getRow();
                bullets = bullets.getNext();
            }
        }
        return result;
    }

    /**
     * Reads the text form that toString writes; returns false, leaving pairs unchanged, when the
     * part before the comma is not an integer.
     */
    public boolean parse(String value) {
        String coordinates;
        Node topBullet;
        int sx;

        try {
            number = Integer.parseInt(ItemList.extract(value, 0, ','));
        } catch (Exception e) {
            return false;
        }

        coordinates = ItemList.extract(value, 1, ',');
        pairs = null;
        // Coordinate text of one character or less leaves pairs null.
        if (coordinates.length() > 1) {
            topBullet = new Node();
            pairs = topBullet;

            for (sx = 0; sx < coordinates.length(); ) {
                topBullet.setPair(coordinates.charAt(sx++), coordinates.charAt(sx++));
                // A child is created only while characters remain, so the chain never ends in an
                // empty node.
                if (sx < coordinates.length())
                    topBullet = topBullet.createChild();
            }
        }
        return true;
    }
}
