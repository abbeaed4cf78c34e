/*
 * Reads token 40, an Actor parsed as object kind 15 and token 41, then returns 1 when that actor's
 * isDealingDamage() is true, otherwise 0; a parse error returns 0 first.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.game.Actor;
import com.velritix.basiccore.builtins.NumericFunction;

public class ActorAnimating extends NumericFunction {

    public ActorAnimating(Interpreter m) {
        super(m);
    }

    @Override
    public double evaluate() {
        machine.expect(40);
        Actor actor = (Actor) machine.parseObject(15);
        machine.expect(41);
        if (machine.hasError()) return 0;
        return actor.isDealingDamage() ? 1 : 0;
    }
}
