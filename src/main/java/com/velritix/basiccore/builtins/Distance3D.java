/*
 * Returns the straight-line distance between two 3D points, read as six comma-separated numbers:
 * x1, y1, z1, then x2, y2, z2.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class Distance3D extends NumericFunction
{
    public Distance3D(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        machine.expect(40);
        double x1=machine.evalDouble();
        machine.expect(',');
        double y1=machine.evalDouble();
        machine.expect(',');
        double z1=machine.evalDouble();
        machine.expect(',');
        double x2=machine.evalDouble();
        machine.expect(',');
        double y2=machine.evalDouble();
        machine.expect(',');
        double z2=machine.evalDouble();
        machine.expect(')');
        // For example, (0,0,0) and (1,2,2) give sqrt(1+4+4) = 3. The argument order matters only
        // in pairing each coordinate with its partner.
        return Math.sqrt( (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2) + (z1-z2)*(z1-z2) );
    }
}
