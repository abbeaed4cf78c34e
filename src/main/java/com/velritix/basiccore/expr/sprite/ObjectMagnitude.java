/*
 * Parses one GameObject argument between tokens 40 and 41 and returns its getMagnitude value as a
 * double.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;
import com.velritix.basiccore.sprite.GameObject;

public class ObjectMagnitude extends NumericFunction {
    public ObjectMagnitude(Interpreter interpreter) { super(interpreter); }
    @Override
    public double evaluate() {
        machine.expectToken(40);
        // The cast throws ClassCastException if parseObject yields something that is not a
        // GameObject.
        GameObject sp = (GameObject) machine.parseObject(15);
        machine.expectToken(41);
        if (machine.hasError()) return 0;
        return sp.getMagnitude();
        }
        }
