/*
 * Tracks the shape of a multi-dimensional value: how many dimensions it has and the size of each,
 * plus a scalar flag fixed at construction. setDimensions replaces the shape and rejects any shape
 * whose element count leaves the int range. getLength and hasSameDimensions read the shape back
 * for subclasses that size their storage from it.
 */
package com.velritix.basiccore;

public class DimArray extends StringValue2 {
    private boolean scalar;
    private int dimCount;
    private int[] dims;

    DimArray(int type, boolean realtype, boolean isscalar) {
        super(type, realtype);
        scalar = isscalar;
        dimCount = 1;

        try {
            this.dims = new int[this.dimCount];
        } catch (OutOfMemoryError e) {
            Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
            return;
        }

        dims[0] = 1;
    }

    public boolean isScalar() {
        return scalar;
    }

    public boolean setDimensions(int[] d) {
        dimCount = d.length;
        dims = new int[dimCount];
        // The running product is kept in a long so overflow can be caught. For example, {50000,
        // 50000} gives 2500000000, which is past the int limit and is rejected. A negative size
        // makes the product negative, which is rejected too.
        long l = 1L;
        for (int i = 0; i < dimCount; ++i) {
            dims[i] = d[i];
            l *= d[i];
            if (l < 0L || l > 2147483647L) {
                Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
                return false;
            }
        }
        return true;
    }

    public int getDimCount() {
        return dimCount;
    }

    public int[] getDimensions() {
        int[] result = new int[dims.length];
        System.arraycopy(dims, 0, result, 0, dims.length);
        return result;
    }

    public int getDimension(int dimno) {
        return dims[dimno];
    }

    public int getLength() {
        int i = 1;

        for (int k = 0; k < dimCount; ++k) {
            i *= dims[k];
        }

        return i;
    }

    public boolean hasSameDimensions(DimArray d) {
        if (dimCount != d.dimCount) {
            return false;
        } else {
            for (int i = 0; i < dimCount; ++i) {
                if (dims[i] != d.dims[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void copy() {
        super.copy();
        // Resets the shape to a single dimension of size 0, so getLength becomes 0.
        this.setDimensions(new int[1]);
    }
}
