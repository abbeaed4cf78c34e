/*
 * Stores strings in a flat array whose length is the product of the dimensions kept by DimArray,
 * under type code 1005. allocate sizes the storage from the current shape. copyFrom and
 * appendValues combine two arrays element by element, and spread a scalar source's first element
 * over every slot. A null slot stands for an empty string: getElement reads it as "", and
 * sortRange replaces it with "" before sorting.
 */
package com.velritix.basiccore;

import java.util.Arrays;

public class StringArray extends DimArray {
   private String[] values;

    StringArray(boolean realtype, boolean isscalar) {
        super(1005, realtype, isscalar);
        int[] d = new int[]{1};
        this.allocate(d);
    }

    StringArray(boolean realtype, boolean isscalar, int[] d) {
        super(1005, realtype, isscalar);
        this.allocate(d);
    }

    public void setElement(int n, StringBuilder b) {
        values[n] = b.toString();
    }

    public void setElement(int n, String s) {
        values[n] = s;
    }

    public String getElement(int n) {
        return values[n] == null ? "" : values[n];
    }

    public void create(int n) {
        values[n] = null;
    }

    /**
     * Returns the backing array itself, so changes made through it show in this value. getText
     * gives a separate array holding the same strings.
     */
    public String[] reset() {
        return values;
    }

    public String[] getText() {
        String[] v = new String[values.length];

        try {
            for(int i = 0; i < values.length; ++i) {
                v[i] = values[i];
            }

            return v;
        } catch (OutOfMemoryError e) {
            Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
            return null;
        }
    }

    public void setValues(String[] v) {
        values = v;
    }

    public boolean allocate(int[] d) {
        if(!this.setDimensions(d)) {
            return false;
        } else {
            try {
                values = new String[this.getLength()];
            } catch (OutOfMemoryError e) {
                Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
                return false;
            }

            if(values == null) {
                Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void copy() {
        // A single dimension of size 0 gives an empty array; the super call then sets that same
        // shape.
        int[] d = new int[1];
        this.allocate(d);
        super.copy();
    }

    public boolean copyFrom(StringArray s) {
        if(s == null) {
            Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
            return false;
        } else {
            int len;
            int i;
            // A scalar source is broadcast. If this holds 3 elements and the source holds "a", all
            // three become "a", and this keeps its own shape.
            if(s.isScalar()) {
                len = this.getLength();

                try {
                    for(i = 0; i < len; ++i) {
                        if(s.values[0] == null) {
                            values[i] = null;
                        } else {
                            values[i] = new String(s.values[0]);
                        }
                    }

                    return true;
                } catch (OutOfMemoryError e) {
                    Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
                    return false;
                }
            } else {
                // On a shape mismatch, this is reallocated to the source's shape, dropping its old
                // contents, before the element-wise copy.
                if(!this.hasSameDimensions(s)) {
                    if(!this.allocate(s.getDimensions())) {
                        return false;
                    }
                }

                len = this.getLength();

                try {
                    for(i = 0; i < len; ++i) {
                        if(s.values[i] == null) {
                            values[i] = null;
                        } else {
                            values[i] = new String(s.values[i]);
                        }
                    }

                    return true;
                } catch (OutOfMemoryError e) {
                    Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
                    return false;
                }
            }
        }
    }

    public StringArray copy4() {
        StringArray n = new StringArray(false, this.isScalar(), this.getDimensions());
        // Returns null when Run.f() is true after the new array is built, and also when the copy
        // fails.
        if(Run.f()) {
            return null;
        } else if(!n.copyFrom(this)) {
            return null;
        } else {
            return n;
        }
    }

    public boolean appendValues(StringArray s) {
        if(s == null) {
            Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
            return false;
        } else {
            int len;
            int i;
            if(s.isScalar()) {
                len = this.getLength();

                // getElement turns null into "" on both sides, so every slot ends up non-null. For
                // example, {"x", null} plus scalar "y" gives {"xy", "y"}.
                for(i = 0; i < len; ++i) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.getElement(i));
                    sb.append(s.getElement(0));
                    values[i] = sb.toString();
                }

                return true;
            } else if(this.hasSameDimensions(s)) {
                len = this.getLength();

                for(i = 0; i < len; ++i) {
                    // A null target takes the source string as it is; a null source leaves the
                    // target unchanged.
                    if(values[i] == null) {
                        values[i] = s.values[i];
                    } else if(s.values[i] != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(values[i]);
                        sb.append(s.values[i]);
                        values[i] = sb.toString();
                    }
                }

                return true;
            } else {
                Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
                return false;
            }
        }
    }

    public void sortRange(boolean filter, int byCol, int count) {
        int len = this.getLength();

        // Nulls become "" because both orderings below throw on a null element.
        for(int i = 0; i < len; ++i) {
            if(values[i] == null) {
                values[i] = "";
            }
        }

        try {
            if(filter) {
                // byCol is the first index and count the exclusive end of the sorted range. filter
                // selects case-sensitive natural order; otherwise case is ignored. A range outside
                // the array, or one whose start is past its end, throws, and the handler records
                // that as a sorting error.
                Arrays.sort(values, byCol, count);
            } else {
                Arrays.sort(values, byCol, count, String.CASE_INSENSITIVE_ORDER);
            }
        } catch (Exception e) {
            Run.setErrorCode(R.string.ERR_SORTING, e.toString());
        }

    }

    @Override
    public StringBuilder appendTo(StringBuilder b) {
        if(b.length() > 0) {
            b.append('\t');
        }

        // Writes the type code, then the dimensions, then the strings, each separated by a tab;
        // accept reads them back in the same order.
        R2.write(b, 1005);
        b.append('\t');
        R2.write(b, this.getDimensions());
        b.append('\t');
        R2.write(b, this.reset());
        return b;
    }

    @Override
    public void accept(R2 f) {
        int dim_type = f.readInt();
        if(dim_type != 1005) {
            Run.reportErrorCode(R.string.ERR_LOADCODEERROR_DIMSTR);
        } else {
            int[] dims = f.readIntArray();
            // A null dimension list leaves both shape and contents unchanged. Otherwise the
            // strings read become the storage as they are, without going through allocate.
            if(dims != null) {
                this.setDimensions(dims);
                this.setValues(f.readStringArray());
            }
        }
    }
}
