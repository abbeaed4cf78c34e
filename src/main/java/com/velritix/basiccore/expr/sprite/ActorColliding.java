/*
 * Tests an Actor parsed as object kind 15 between tokens 40 and 41; with one argument it returns
 * the actor's own isColliding() flag as 1 or 0, with two it compares their distance against the
 * summed radii.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.game.Actor;
import com.velritix.basiccore.sprite.Entity;
import com.velritix.basiccore.builtins.NumericFunction;

public class ActorColliding extends NumericFunction {

    public ActorColliding(Interpreter m) {
        super(m);
    }

    @Override
    public double evaluate() {
        machine.expect(40);
        Actor actor1 = (Actor) machine.parseObject(15);
        // a comma introduces a second actor to test against
        if (machine.peekToken() == 44) {
            machine.expect(44);
            Actor actor2 = (Actor) machine.parseObject(15);
            machine.expect(41);
            if (machine.hasError()) return 0;
            // Overlap is strict: radii 3 and 4 give a threshold of 7, so a distance of 6 yields 1
            // while a distance of exactly 7 yields 0.
            return actor1.distanceTo((Entity) actor2) < actor1.getRadius() + actor2.getRadius() ? 1 : 0;
        } else {
            machine.expect(41);
            if (machine.hasError()) return 0;
            return actor1.isColliding() ? 1 : 0;
        }
    }
}
