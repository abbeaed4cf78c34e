/*
 * Provides the common base for operands that carry a value, either as a constant or as a variable
 * bound to a slot, plus the factories that build the concrete value object for an opcode. The
 * static create methods switch on an opcode to pick an empty scalar, container or other operand;
 * each one starts non-constant with a zero, false or empty value. Instances give fixed answers to
 * the operand queries, except constancy, which follows the terminal flag that resolve can turn on.
 * The slot fields feed getSlot and getIndex, which getSymbol, toString and toBriefString use to
 * find the variable's name or global status. The report methods turn failed numeric or type
 * conversions into interpreter errors with one shared message layout.
 */
package com.velritix.basiccore.data.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CharHelper;
import com.velritix.basiccore.value.*;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Base class of the operands that hold a value, either as a constant or in a variable slot.
 */
public class Value extends com.velritix.basiccore.data.Operand {
    /**
     * True when the value is a constant. It is set by the constructor and can later be turned on
     * by resolve, and it is read only through isConstant here.
     */
    private boolean terminal;
    /**
     * Local slot index, where -1 means none; in that case getSlot falls back to globalSlot.
     */
    public int slot = -1;
    public com.velritix.basiccore.Utility.VariableMap localRef = null;
    /**
     * Global slot index returned by getIndex. It stays -1 when no global binding was assigned, and
     * that -1 is passed unchanged to machine.isGlobal by getSymbol.
     */
    public int globalSlot = -1;
    /**
     * Variable map this value belongs to. A non-null map is what makes hasFrame true, and
     * asVariable hands it back as is.
     */
    public com.velritix.basiccore.Utility.VariableMap location = null;

    /**
     * The base answers scalar, stackable, value and has-value with true regardless of the actual
     * contents; subclasses that differ must override these.
     */
    @Override
    public boolean isScalar() {
        return true;
    }

    @Override
    public boolean isStackable() {
        return true;
    }

    @Override
    public boolean isValue() {
        return true;
    }

    /**
     * Constancy is the only query in this group that varies per instance, and it mirrors the
     * terminal flag.
     */
    @Override
    public boolean isConstant() {
        return terminal;
    }

    @Override
    public boolean hasValue() {
        return true;
    }

    @Override
    public com.velritix.basiccore.data.Operand resolve() {
        terminal = true;
        return this;
    }

    @Override
    public boolean hasFrame() {
        // Only a set location counts as a frame; having a slot number alone does not.
        return location != null;
    }

    @Override
    public int getSlot() {
        // The local slot wins when it is set. For example, slot -1 with globalSlot 7 gives 7, and
        // slot 3 gives 3 whatever globalSlot holds. If both are -1 the result is -1.
        if (slot < 0) {
            return getIndex();
        } else {
            return slot;
        }
    }

    @Override
    public int getIndex() {
        // Reads only globalSlot and ignores the local slot, unlike getSlot.
        return globalSlot;
    }

    @Override
    public com.velritix.basiccore.Utility.VariableMap asVariable() {
        return location;
    }

    @Override
    public Value asVariableRef() {
        return this;
    }

    @Override
    public String[] asStringArray() {
        return new String[] { asString() };
    }

    /**
     * Each report method raises its error code with a message made of the converting text, this
     * value's verbose opcode, the to text and the target's verbose opcode, then a newline and the
     * offending value in square brackets. This underflow family uses the underflow error code.
     */
    public void reportIntUnderflow(int value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_UNDERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + Integer.toString(value) + ']');
    }

    public void reportLongUnderflow(long value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_UNDERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + Long.toString(value) + ']');
    }

    public void reportFloatUnderflow(float value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_UNDERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + Float.toString(value) + ']');
    }

    public void reportDoubleUnderflow(double value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_UNDERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + Double.toString(value) + ']');
    }

    /**
     * BigInteger, BigDecimal and Complex values are printed with their own toString, so a null
     * value throws before raiseError is reached.
     */
    public void reportBigIntegerUnderflow(BigInteger value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_UNDERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + value.toString() + ']');
    }

    public void reportBigDecimalUnderflow(BigDecimal value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_UNDERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + value.toString() + ']');
    }

    public void reportFractionUnderflow(Complex value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_UNDERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + value.toString() + ']');
    }

    /**
     * The overflow family uses the overflow error code. Here the char is widened to its numeric
     * code, so 'A' appears as [65] rather than as the character.
     */
    public void reportCharOverflow(char value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_OVERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + Integer.toString(value) + ']');
    }

    public void reportIntOverflow(int value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_OVERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + Integer.toString(value) + ']');
    }

    public void reportLongOverflow(long value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_OVERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + Long.toString(value) + ']');
    }

    public void reportFloatOverflow(float value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_OVERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + Float.toString(value) + ']');
    }

    public void reportDoubleOverflow(double value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_OVERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + Double.toString(value) + ']');
    }

    public void reportBigIntegerOverflow(BigInteger value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_OVERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + value.toString() + ']');
    }

    public void reportBigDecimalOverflow(BigDecimal value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_OVERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + value.toString() + ']');
    }

    public void reportFractionOverflow(Complex value, int opcode) {
        machine.raiseError(R.string.ERR_NUMERIC_CONVERSION_OVERFLOW, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(this.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + value.toString() + ']');
    }

    /**
     * Unlike the other report methods, this one takes the source opcode from the value argument
     * rather than from this object, and it uses the type-conversion error code. The bracketed text
     * is the operand's own toString.
     */
    public void reportTypeConversion(com.velritix.basiccore.data.Operand value, int opcode) {
        machine.raiseError(R.string.ERR_ERROR_CONVERTING_TYPES, machine.getString(R.string.ERR_CONVERTING) + ' ' +
                machine.translator.translateOpcodeVerbose(value.getOpcode()) + ' ' +
                machine.getString(R.string.ERR_TO) + ' ' +
                machine.translator.translateOpcodeVerbose(opcode) + '\n' +
                '[' + value.toString() + ']');
    }


    /**
     * Constructor
     *
     * @param terminal if terminal
     */
    public Value(boolean terminal, com.velritix.basiccore.Utility.Interpreter context) {
        super(context);
        // The constancy chosen here can later be turned on by resolve but never cleared within
        // this class.
        this.terminal = terminal;
    }

    public static Value create(int opcode, com.velritix.basiccore.Utility.Interpreter context) {
        // Delegates to createWithSize with a stack size of 0; only the ObjectValue and ArrayValue
        // cases read that size.
        return createWithSize(opcode, 0, context);
    }

    public static Value createWithSize(int opcode, int stackSize, com.velritix.basiccore.Utility.Interpreter context) {
        // Maps an opcode to a fresh non-constant value holding a zero, false, an empty string or
        // an empty container. Some opcodes share a result class, as 1004 and 1006 do, and 1005 and
        // 1007 do. Any opcode without a case, such as 1001 or 1011, gets a RealNumber 0.0 instead
        // of causing an error.
        switch (opcode) {
            case 1002:
                return new StringOperon(false, "", context);
            case 1003:
                return new RealNumber(false, 0.0, context);
            case 1004:
            case 1006:
                return new RealArray(false, context);
            case 1005:
            case 1007:
                return new StringArray(false, context);
            case 1008:
                return new SubroutineOperon(context);
            // stackSize reaches a constructor only here and in the ArrayValue case just below.
            case 1009:
                return new ObjectValue(stackSize, context);
            case 1010:
                return new ArrayValue(false, stackSize, context);
            case 1014:
                return new BoolScalar(false, false, context);
            case 1015:
                return new ByteNumber(false, (byte)0, context);
            case 1016:
                return new CharOperon(false, (char)0, context);
            case 1017:
                return new IntegerValue(false, 0, context);
            case 1018:
                return new LongValue(false, 0L, context);
            case 1019:
                return new FloatNumber(false, 0.0f, context);
            case 1020:
                return new BigIntegerNumber(false, BigInteger.ZERO, context);
            case 1021:
                return new BigDecimalNumber(false, BigDecimal.ZERO, context);
            case 1022:
                return new ComplexNumber(false, Complex.ZERO, context);
            case 1023:
                return new BoolMatrix(false, context);
            case 1024:
                return new ByteArray(false, context);
            case 1025:
                return new CharArray(false, context);
            case 1026:
                return new IntArrayValue(false, context);
            case 1027:
                return new LongMatrix(false, context);
            case 1028:
                return new FloatMatrix(false, context);
            case 1029:
                return new BigIntegerMatrix(false, context);
            case 1030:
                return new BigDecimalArray(false, context);
            case 1031:
                return new ComplexMatrix(false, context);
            // ArgumentList, like SubroutineOperon, takes only the context and no initial value.
            case 1032:
                return new ArgumentList(context);
            default:
                return new RealNumber(false, 0.0, context);
        }
    }

    public static Value createDefault(int opcode, int stackSize, com.velritix.basiccore.Utility.Interpreter context) {
        // Returns a scalar for each opcode: codes that createWithSize turns into containers map
        // here to the same scalar class as their paired code. For example, 1026 gives an
        // IntegerValue 0 just as 1017 does, and 1005 gives an empty StringOperon. Codes 1008 and
        // 1032 have no case, so they, like unknown codes, get RealNumber 0.0.
        switch (opcode) {
            case 1002:
            case 1005:
            case 1007:
                return new StringOperon(false, "", context);
            case 1003:
            case 1004:
            case 1006:
                return new RealNumber(false, 0.0, context);
            // Here 1010 yields an ObjectValue, not the ArrayValue that createWithSize builds for
            // it.
            case 1009:
            case 1010:
                return new ObjectValue(stackSize, context);
            case 1014:
            case 1023:
                return new BoolScalar(false, false, context);
            case 1015:
            case 1024:
                return new ByteNumber(false, (byte)0, context);
            case 1016:
            case 1025:
                return new CharOperon(false, (char)0, context);
            case 1017:
            case 1026:
                return new IntegerValue(false, 0, context);
            case 1018:
            case 1027:
                return new LongValue(false, 0L, context);
            case 1019:
            case 1028:
                return new FloatNumber(false, 0.0f, context);
            case 1020:
            case 1029:
                return new BigIntegerNumber(false, BigInteger.ZERO, context);
            case 1021:
            case 1030:
                return new BigDecimalNumber(false, BigDecimal.ZERO, context);
            case 1022:
            case 1031:
                return new ComplexNumber(false, Complex.ZERO, context);
            default:
                return new RealNumber(false, 0.0, context);
        }
    }

    public static Value createArray(int opcode, int stackSize, int[] dimensions, com.velritix.basiccore.Utility.Interpreter context) {
        // Builds a container shaped by the dimensions array, which is handed directly to each
        // constructor. Both codes of a pair give the same container class, so 1017 and 1026 both
        // yield IntArrayValue. Codes with no case, including 1003, 1004, 1006, 1008 and 1032, all
        // fall to RealArray.
        Value retVal;
        switch (opcode) {
            case 1002:
            case 1005:
            case 1007:
                retVal =  new StringArray(false, dimensions, context);
                break;
            case 1009:
            case 1010:
                // This is the only case that uses stackSize.
                retVal =  new ArrayValue(false, stackSize, dimensions, context);
                break;
            case 1014:
            case 1023:
                retVal =  new BoolMatrix(false, dimensions, context);
                break;
            case 1015:
            case 1024:
                retVal =  new ByteArray(false, dimensions, context);
                break;
            case 1016:
            case 1025:
                retVal =  new CharArray(false, dimensions, context);
                break;
            case 1017:
            case 1026:
                retVal =  new IntArrayValue(false, dimensions, context);
                break;
            case 1018:
            case 1027:
                retVal =  new LongMatrix(false, dimensions, context);
                break;
            case 1019:
            case 1028:
                retVal =  new FloatMatrix(false, dimensions, context);
                break;
            case 1020:
            case 1029:
                retVal =  new BigIntegerMatrix(false, dimensions, context);
                break;
            case 1021:
            case 1030:
                retVal =  new BigDecimalArray(false, dimensions, context);
                break;
            case 1022:
            case 1031:
                retVal =  new ComplexMatrix(false, dimensions, context);
                break;
            default:
                retVal =  new RealArray(false, dimensions, context);
                break;
        }
        return retVal;
    }

    @Override
    public String getSymbol() {
        // Builds an optional prefix, an optional type name and then the brief opcode name. For
        // example, a constant that is not an object yields the CONST text, a space and the brief
        // name; a non-constant global object yields the GLOBAL text, a space, the type name, a
        // space and the brief name.
        StringBuilder sb = new StringBuilder();
        if (isConstant()) {
            sb.append(machine.getString(R.string.CONST));
        } else {
            // The global check runs only for non-constants, so a constant is never labelled
            // global. It asks about getIndex, meaning globalSlot, not the local slot.
            if (machine.isGlobal(this.getIndex())) {
                sb.append(machine.getString(R.string.GLOBAL));
            }
        }
        // Adds the separator only when a prefix was written, so a plain local variable gets no
        // leading space.
        if (sb.length() > 0) {
            sb.append(' ');
        }
        if (isObject()) {
            sb.append(getTypeName());
            // After the type name is appended the builder is empty only if both the prefix and the
            // type name were empty, so a space almost always follows before the opcode name.
            if (sb.length() > 0) {
                sb.append(' ');
            }
        }
        sb.append(machine.translator.translateOpcodeBrief(getOpcode()));
        return sb.toString();
    }

    /**
     * Shows the variable label (if any) together with the value, quoting references.
     */
    @Override
    public String toString() {
        // Looks up the label through getSlot, so a set local slot takes precedence over the global
        // one. A non-empty label gives the wrapped form, for example ‹x ≔5› for a number. String
        // values are escaped and put in double quotes in both forms; other values use asString
        // directly.
        String symbol = machine.getVariableLabel(getSlot(), this);
        if (symbol.length() > 0) {
            if (isString()) {
                return '‹' + symbol + ' ' + '≔' + '"' + CharHelper.escapeCodeString(asString()) + '"' + '›';
            } else {
                return '‹' + symbol + ' ' + '≔' + asString() + '›';
            }
        } else {
            if (isString()) {
                return '"' + CharHelper.escapeCodeString(asString()) + '"';
            } else {
                return asString();
            }
        }
    }

    @Override
    public String toBriefString(boolean refersTypes) {
        // Uses getVariableName rather than getVariableLabel as toString does, and when a name
        // exists it shows only the name without the value, for example ‹x›. With no name it falls
        // back to the same quoted or plain value that toString produces.
        String symbol = machine.getVariableName(getSlot());
        if (symbol.length() > 0) {
            return '‹' + symbol + '›';
        } else {
            if (isString()) {
                return '"' + CharHelper.escapeCodeString(asString()) + '"';
            } else {
                return asString();
            }
        }
    }

}
