/*
 * Reads a barcode scan mode and two target variables, then starts a scan. The mode string is
 * upper-cased and must be one of four fixed names. Each variable must be writable, not a whole
 * array, and scalar. The two variables are registered with setScanResult before scanBarcode is
 * called, and scanBarcode's return value becomes this command's result.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

import java.util.Locale;

public class BarcodeScanCommand extends Opcode {
	public BarcodeScanCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {
		Variable variableString, variableNumber;

		// Upper-casing with Locale.US makes a mode such as "qr_code_mode" match "QR_CODE_MODE",
		// whatever the device locale is.
		String scanMode = machine.evalString().toUpperCase(Locale.US);

		// The comma after the mode is consumed before the mode is checked, so an unknown mode is
		// reported only after the separator has been read.
		machine.expect(',');

		if (!(scanMode.equals("PRODUCT_MODE") || scanMode.equals("ONE_D_MODE") || scanMode.equals("QR_CODE_MODE") || scanMode.equals("DATA_MATRIX_MODE"))) {
			machine.setError(R.string.ERR_INVALIDBARCODESCANMODE);
			return -4;
		}

		variableString = machine.parseVariable(true);
		if (variableString == null)
			return -4;

		if (variableString.isConstant()) {
			machine.setError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}

		if (variableString.isWholeArray()) {
			machine.setError(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}

		if (!variableString.isScalar()) {
			machine.setError(R.string.ERR_TYPEMISMATCH);
			return -4;
		}

		machine.expect(',');

		variableNumber = machine.parseVariable(true);
		if (variableNumber == null)
			return -4;

		if (variableNumber.isConstant()) {
			machine.setError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}

		if (variableNumber.isWholeArray()) {
			machine.setError(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}

		if (!variableNumber.isScalar()) {
			machine.setError(R.string.ERR_TYPEMISMATCH);
			return -4;
		}

		// The target variables have to be registered before the scan starts so that the result has
		// somewhere to go.
		machine.setScanResult(variableString, variableNumber);

		return machine.scanBarcode(scanMode);
	}

}
