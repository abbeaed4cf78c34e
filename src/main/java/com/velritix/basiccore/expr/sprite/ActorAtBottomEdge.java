/*
 * Reads token 40, an Actor parsed as object kind 15, then token 41, and returns 1 when the actor
 * reports being at the bottom edge, otherwise 0; a parse error yields 0.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.game.Actor;
import com.velritix.basiccore.builtins.NumericFunction;

public class ActorAtBottomEdge extends NumericFunction {

    public ActorAtBottomEdge(Interpreter m) {
        super(m);
    }

    @Override
    public double evaluate() {
        machine.expect(40);
        Actor actor = (Actor) machine.parseObject(15);
        machine.expect(41);
        if (machine.hasError()) return 0;
        return actor.isAtBottomEdge() ? 1 : 0;
    }
}
