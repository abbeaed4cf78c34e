/*
 * Returns the straight-line distance between two points, read as four numbers x1, y1, x2, y2
 * separated by commas inside parentheses.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class Distance2D extends NumericFunction
{
    public Distance2D(Interpreter m)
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
        double x2=machine.evalDouble();
        machine.expect(',');
        double y2=machine.evalDouble();
        machine.expect(')');
        // For example, (0,0) and (3,4) give sqrt(9+16) = 5.
        return Math.sqrt( (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2) );
    }
}
