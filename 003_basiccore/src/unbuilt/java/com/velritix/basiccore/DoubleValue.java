/*
 * Holds one double under type code 1003 and saves or restores it as tab-separated text through R2.
 */
package com.velritix.basiccore;

public class DoubleValue extends StringValue2 {
    private double value;

    DoubleValue(boolean realtype, double n) {
        super(1003, realtype);
        value = n;
    }

    public void setValue(double n) {
        value = n;
    }

    public double reset() {
        return value;
    }

    @Override
    public StringValue2 copy2() {
        return new DoubleValue(isFlag(), reset());
    }

    @Override
    public StringBuilder appendTo(StringBuilder b) {
        if (b.length() > 0) {
            b.append('\t');
        }
        // Writes the type code before the number so that accept can check it when reading. A
        // leading tab is added only when the builder already has content.
        R2.write(b, 1003);
        b.append('\t');
        R2.write(b, reset());
        return b;
    }

    @Override
    public void accept(R2 f) {
        int dim_type = f.readInt();
        if (dim_type != 1003) {
            Run.reportErrorCode(R.string.ERR_LOADCODEERROR_FLT);
        } else {
            setValue(f.readDouble());
        }
    }
}
