/*
 * Parses one Sprite3 argument, read with parseObject(17), and returns its getFirstRatio value
 * multiplied by 100.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;
import com.velritix.basiccore.sprite.Sprite3;

public class ObjectFirstPercent extends NumericFunction {
    public ObjectFirstPercent(Interpreter interpreter) { super(interpreter); }
    @Override
    public double evaluate() {
        machine.expectToken(40);
        Sprite3 sp = (Sprite3) machine.parseObject(17);
        machine.expectToken(41);
        if (machine.hasError()) return 0;
        // A ratio of 0.25 becomes 25; after a reported error 0 is returned instead.
        return sp.getFirstRatio() * 100;
        }
        }
