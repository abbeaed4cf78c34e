/*
 * Calls list on the blocks entry at tcpVariable and stores the result in frameF as a
 * one-dimensional array. A null or empty result still yields an array of size 1 with no strings
 * set.
 */
package com.velritix.basiccore;

// usado em: Run
class SurfaceCTask implements Runnable {
    final Run owner;

    SurfaceCTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String[] responses = Run.blocks[owner.tcpVariable].list(owner.dataString, owner.ftpPassword2);
        int[] indices = new int[1];
        if (responses == null) {
            indices[0] = 1;
            ArrayValue response = new ArrayValue(false, false, 1, indices);
            owner.frameF.setValue(response);
        } else if (responses.length < 1) {
            indices[0] = 1;
            ArrayValue response = new ArrayValue(false, false, 1, indices);
            owner.frameF.setValue(response);
        } else {
            indices[0] = responses.length;
            ArrayValue response = new ArrayValue(false, false, 1, indices);
            owner.frameF.setValue(response);
            // Strings are set on the object frameF now holds, not on the local response; three
            // responses give size 3 filled in order.
            ArrayValue response2 = (ArrayValue) owner.frameF.getObject();
            response2.setStrings(responses);
        }
        owner.requestRun();
    }
}
