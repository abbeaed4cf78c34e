/*
 * Returns the screen width, which is divided by the horizontal graphics scale and rounded when
 * graphics mode is on. The function takes no arguments.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;

public class ScaledXFunction extends NumericFunction {
    public ScaledXFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        parser.expect(41);
        double x = parser.getScreenWidth();
        if (parser.isGraphicsMode()) {
            // Adding 0.5 before the int cast rounds: a width of 1000 at scale 1.5 gives 667.
            return (int) ((x / GraphicsView.getRelScaleX()) + 0.5d);
        }
        return x;
    }
}
