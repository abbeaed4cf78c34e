/*
 * Returns the screen height, which is divided by the vertical graphics scale and rounded when
 * graphics mode is on. The function takes no arguments.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;

public class ScaledYFunction extends NumericFunction {
    public ScaledYFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        parser.expect(41);
        double y = parser.getScreenHeight();
        if (parser.isGraphicsMode()) {
            // Adding 0.5 before the int cast rounds: a height of 1000 at scale 3 gives 333.
            return (int) ((y / GraphicsView.getRelScaleY()) + 0.5d);
        }
        return y;
    }
}
