/*
 * Raises the engine-not-on error and returns 0 before consuming any token when the game engine is
 * off; otherwise parses an optional Sprite of object kind 18 inside tokens 40 and 41 and returns a
 * value scaled by 100.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.graphics.sprite.Sprite;
import com.velritix.basiccore.builtins.NumericFunction;

public class GameEngineRunTimer extends NumericFunction {

    public GameEngineRunTimer(Interpreter m) {
        super(m);
    }

    @Override
    public double evaluate() {
        if (!machine.isGameEngineOn()) {
            machine.raiseError(R.string.ERR_GEN_GAMEENGINENOTON);
            return 0;
        }
        // function keyword token
        machine.expect(20240);
        machine.expect(40);
        // the sprite argument is optional
        Sprite sprite = null;
        // Token 41 directly after 40 means no argument was given, which leaves sprite null.
        if (machine.peekToken() != 41) {
            sprite = (Sprite) machine.parseObject(18);
        }
        machine.expect(41);
        if (machine.hasError()) return 0;
        // With no sprite the engine's getClearBlue() is used, otherwise the sprite's getBlue();
        // either way 0.25 becomes 25.0.
        if (sprite == null) {
            return machine.getGameEngine().getClearBlue() * 100.0;
        } else {
            return sprite.getBlue() * 100.0;
        }
    }
}
