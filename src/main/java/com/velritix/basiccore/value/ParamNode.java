/*
 * Each node records one parameter's kind and variable index, links to the next parameter, and
 * points back to the owning SubroutineOperon. addNext keeps the owner's paramCount in step with
 * the chain length, set fills a node, sameAs compares whole chains, and toString renders a node
 * through the owner's interpreter.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.Utility.KeywordIndex;

/*
    A subroutine definition keeps track of its parameters as a linked list of nodes (parameters appear in the list in the sequence they were specified).
*/

public class ParamNode {
    private int kind = 0;
    private int index = 0;
    private boolean array = false;
    private ParamNode next = null;
    private SubroutineOperon owner = null;

    public ParamNode(SubroutineOperon O) {
        this.owner = O;
        this.next = null;
    }

    // Structural equivalence
    public boolean sameAs(ParamNode b) {
        // Compares kind and index, then recurses down both chains, so two chains match only when
        // every pair matches and both end at the same length.
        if (b.kind != kind)
            return false;
        if (b.index != index)
            return false;
        if (null == next && b.next == null)
            return true;
        if (null == next || b.next == null)
            return false;
        return next.sameAs(b.next);
    }

    public void set(int kind, int index) {
        this.kind = kind;
        this.index = index;
        // The array flag is derived from the kind opcode at the time set is called.
        if (KeywordIndex.isArrayOpcode(this.kind))
            this.array = true;
    }

    public boolean isArray() {
        return this.array;
    }

    public int getKind() {
        return kind;
    }

    public int getIndex() {
        return index;
    }

    public ParamNode addNext() {
        // Counting here keeps owner.paramCount equal to the number of nodes created, including the
        // head that addParam made.
        owner.paramCount++;
        next = new ParamNode(owner);
        return next;
    }

    public ParamNode getNext() {
        return next;
    }

    @Override
    public String toString() {
        return owner.machine.describeVariable(getIndex(), owner.machine.findOperon(getIndex()));
    }
}
