/*
 * Holds an integer storage value plus an optional chain of PositionNode character pairs. load
 * parses a text form: the integer comes from the first comma field and the pairs from the second.
 * encode writes the integer, a comma, then each node's pairs and column as characters.
 */
package com.velritix.basiccore;

public final class ArrayVariable extends Variable {
    int storage;
    PositionNode indices;

    ArrayVariable() {
        super(1008, true);
        this.storage = 0;
        this.indices = null;
    }

    ArrayVariable(int storage) {
        super(1008, true);
        this.storage = storage;
        this.indices = null;
    }

    /**
     * On a parse failure this returns false before indices is touched, so the previous chain
     * survives the failed call.
     */
    public final boolean load(String source) {

        try {
            this.storage = Integer.parseInt(StringUtils.getField(source, 0, ','));
        } catch (Exception ex) {
            return false;
        }
        source = StringUtils.getField(source, 1, ',');
        int i = 0;

        this.indices = null;
        // A second field of zero or one character leaves indices null, and encode then writes the
        // integer alone.
        if (source.length() > 1) {
            PositionNode pn = new PositionNode();
            // Each pair of characters fills one node of the chain.
            for (this.indices = pn; i < source.length(); ) {
                int next = i + 1;
                char first = source.charAt(i);
                i = next + 1;
                pn.setPosition(first, source.charAt(next));
                if (i < source.length()) {
                    pn = pn.reset();
                }
            }
        }
        return true;
    }

    public final String encode() {
        String ret = Integer.toString(this.storage);
        if (this.indices != null) {
            ret = ret + ",";
            PositionNode pn = this.indices;
            while (pn != null) {
                ret = ret + ((char) pn.pairs);
                ret = ret + ((char) pn.column);
                pn = pn.next;
            }
        }
        return ret;
    }
}
