/*
 * Reports an alpha value times 100: that of a parsed Sprite, or the game engine's clear alpha when
 * no argument is given, and only while the engine is on.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;
import com.velritix.basiccore.graphics.sprite.Sprite;

public class EngineActivePercent extends NumericFunction {
    public EngineActivePercent(Interpreter interpreter) { super(interpreter); }
    @Override
    public double evaluate() {
        // The engine check comes before any token is read, so when the engine is off no argument
        // tokens are consumed.
        if (!machine.isGameEngineOn()) { machine.raiseError(R.string.ERR_GEN_GAMEENGINENOTON); return 0; }
        machine.expectToken(20241);
        machine.expectToken(40);
        Sprite ref = null;
        // The argument is optional; a next token of 41 leaves ref null.
        if (machine.peekToken() != 41) ref = (Sprite) machine.parseObject(18);
        machine.expectToken(41);
        if (machine.hasError()) return 0;
        // without an argument the engine's own value is reported
        if (ref == null) return machine.getGameEngine().getClearAlpha() * 100;
        // An alpha of 0.5, for example, yields 50.
        return ref.getAlpha() * 100;
    }
}
