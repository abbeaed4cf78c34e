/*
 * Draws random numbers from a generator held by each instance, seeded from the clock at
 * construction and kept between calls, so successive calls continue one sequence.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

import java.util.Random;

public class RandomFunction extends NumericFunction {
    private Random random = new Random(System.currentTimeMillis());

    public RandomFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        // The range is read as a whole number; an optional second argument reseeds the generator
        // first, so equal seeds repeat the same draw.
        double indexValue = parser.getLong();
        if (parser.peek() == 44) {
            parser.expect(44);
            this.random.setSeed(parser.getLong());
        }
        parser.expect(41);
        if (indexValue > 1.0) {
            // A range of 6 gives floor(nextDouble() * 6), an integer from 0 to 5.
            return Math.floor(this.random.nextDouble() * indexValue);
        }
        if (indexValue == 1.0) {
            return this.random.nextDouble();
        }
        // A negative range reseeds the generator from the clock
        if (indexValue < 0.0) {
            this.random.setSeed(System.currentTimeMillis());
        }
        // A range of 0 returns 0 without drawing.
        return 0.0d;
    }
}
