/*
 * Parses two GameObject arguments separated by token 44 and returns the distance from the first to
 * the second, computed by Entity.distanceTo.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;
import com.velritix.basiccore.sprite.GameObject;
import com.velritix.basiccore.sprite.Entity;

public class PairDistance extends NumericFunction {
    public PairDistance(Interpreter interpreter) { super(interpreter); }
    @Override
    public double evaluate() {
        // ( first , second )
        machine.expectToken(40);
        GameObject sp1 = (GameObject) machine.parseObject(15);
        machine.expectToken(44);
        GameObject sp2 = (GameObject) machine.parseObject(15);
        machine.expectToken(41);
        // Both objects are parsed before this single check, so an error in either argument yields
        // 0.
        if (machine.hasError()) return 0;
        // Each GameObject is cast to Entity; the cast throws ClassCastException if either object
        // is not an Entity.
        return ((Entity) sp1).distanceTo((Entity) sp2);
        }
        }
