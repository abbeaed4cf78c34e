/*
 * Takes one parenthesised array argument, turns it into a Jama matrix and returns its Cholesky
 * decomposition inside an ObjectValue created with 3. Failures report an interpreter error and
 * yield null.
 */
package com.velritix.basiccore.b.b.d.matrix;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.value.RealArray;

public class MatrixFuncO  extends DataFunction {
	public MatrixFuncO(Interpreter interpreter) {
		super(interpreter);
	}
	
	@Override
	public ObjectValue evaluate() {
		// parse the argument  
		interpreter.expect('(');		
		RealArray array = interpreter.parseArrayArgument();		
		interpreter.expect(')');
		if (interpreter.hasError()) return null;
		
		if (array.count()!=2) { 
			interpreter.error(R.string.ERR_MATRIXNOT2D);
			return null;
		};

		Jama.Matrix m;
		try {
			// If the number of flat values is not a multiple of sizeOf(0), the row count, Jama
			// throws, and the exception's message is passed into the error.
			m = new Jama.Matrix(array.values(), array.sizeOf(0));
		} catch (Exception e) { 
			interpreter.error(R.string.ERR_MATRIXPARAMERROR, e.getMessage());
			return null;
		}
	
		ObjectValue v = new ObjectValue(3, interpreter);
		try {
			v.setValue(m.chol());
		} catch (Exception e) {
			interpreter.error(R.string.ERR_MATRIXPARAMERROR, e.getMessage());	
			return null;
		}
		return v;
	};
	
}
