/*
 * Provides the base operand type for the interpreter's evaluator, bound for life to one
 * Interpreter through the final machine field. Most typed reads, writes and operators here report
 * an error through that machine and hand back a neutral result: zero, false, an empty string, null
 * or the operand itself. The type queries answer false, so a subclass overrides only what its type
 * supports, and callers test isValue, isArray, isString and the like before asking for data.
 * Errors go through raiseInvalid and reportOperandError, which name this operand together with the
 * current operator or the partner operand. Helpers parse numeric text in four radixes, convert
 * angles by the machine's radians setting, and format doubles from its width, decimals, fixed and
 * scientific settings.
 */
package com.velritix.basiccore.data;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.VariableMap;
import com.velritix.basiccore.Utility.CharHelper;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.BigMath;
import com.velritix.basiccore.value.Complex;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.value.RealArray;
import com.velritix.basiccore.value.RealNumber;
import com.velritix.basiccore.value.StringArray;
import com.velritix.basiccore.data.value.Value;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Operand {
    /**
     * Holds a reference to the machine to which the operand belongs
     */
    public final Interpreter machine;

    /**
     * Initializes the operand within its machine
     */
    public Operand(Interpreter machine) {
        this.machine = machine;
    }

    /**
     * The base opcode 0 is what getOpcodeValue, isIndexed, toString and toBriefString all read, so
     * overriding it changes each of them.
     */
    public int getOpcode() {
        return 0;
    }

    /**
     * Frame and slot hooks default to no frame and -1 for slot and index; reportConstantError
     * passes getIndex to machine.variableName to look up the variable's name.
     */
    public void reserveSlot(int depth){}
    public boolean hasFrame(){return false;}
    public int getSlot(){return -1;}
    public int getIndex(){return -1;}

    ////////////////////////////
    //  Argument function     //
    ////////////////////////////

    /**
     * Returns the variable operated on by the argument
     */
    public VariableMap asVariable(){
        // Operands without storage report ERR_EXPECTING_VARIABLE naming themselves and give null,
        // so every caller has to null-check the result.
        machine.error(R.string.ERR_EXPECTING_VARIABLE, machine.translator.foundOperon(this));
        return null;
    }

    /**
     * hasValue treats a null result here as meaning no backing variable.
     */
    public Value asVariableRef(){
        machine.error(R.string.ERR_EXPECTING_VARIABLE, machine.translator.foundOperon(this));
        return null;
    }

    /**
     * Base operands cannot be assigned to; the invalid-operation error names the machine's current
     * operator.
     */
    public Operand assign(Operand l) {
        raiseInvalid(); return null;
    }

    public int getOpcodeValue() {
        return getOpcode();
    }

    public int getFlags(){
        return -4;
    }

    public int getArity(){return 0;}

    /**
     * discard is also the auto-initialisation step of checkInitialized; this base version reports
     * an invalid operation.
     */
    public void discard(){
        raiseInvalid();
    }


    /**
     * Returns true if the operand is backed by a variable
     */
    public boolean hasValue(){
        // The base asVariableRef reports ERR_EXPECTING_VARIABLE before returning null, so this
        // answers without an error only on subclasses that override asVariableRef.
        return asVariableRef()!=null;
    }

    /**
     * Checks run in a fixed order: a non-value is rejected first, a value with a backing variable
     * passes, an empty one is initialised through discard when the machine auto-initialises
     * variables, and otherwise ERR_VARIABLE_NOT_INITIALIZED is reported; false is returned only
     * after this method reports an error.
     */
    public boolean checkInitialized(){
        if (!isValue()) {
            machine.error(R.string.ERR_EXPECTING_VARIABLE, machine.translator.foundOperon(this));
            return false;
        }
        if (hasValue()) {
            return true;
        }
        if (machine.isAutoInitVariables()) {
            discard();
            return true;
        }
        machine.error(R.string.ERR_VARIABLE_NOT_INITIALIZED, machine.translator.foundOperon(this));
        return false;
    }

    public Operand getResolved(){
        return this;
    }

    /**
     * Defaults to true, which makes negateValue on a base operand report a constant error rather
     * than multiply.
     */
    public boolean isConstant(){return true;}

    public Operand resolve(){return this;}
    public boolean isScalar(){return true;}
    public boolean isStackable(){return false;}
    public boolean isValue(){return false;}
    public boolean isArray(){return false;}
    public boolean isWholeArray(){return false;}
    public boolean isIndexed(){return com.velritix.basiccore.Utility.KeywordIndex.isArrayOpcode(getOpcode());} // an opcode of an array type
    public boolean isSub(){return false;}
    public boolean isSubReference(){return false;}
    public boolean isEos(){return false;}
    public boolean isReturnFrame(){return false;}
    public void skip(){}
    public boolean isCompound(){return false;}
    public boolean isSetHandler(){return false;}
    public boolean isSubarray(){return false;}
    public boolean isSingleElementSubarray(){return false;}
    /**
     * Value operands get the constant-variable message naming the variable; anything else gets a
     * plain invalid-operation message.
     */
    public void requireConstant(boolean isDecl){
        if (isValue()) {
            reportConstantError();
        } else {
            raiseInvalid();
        }
    }
    public boolean isBoolean(){return false;}

    ///////////////////////
    // Datatype requests //
    ///////////////////////


    public boolean asBoolean(){
        // Datatype requests follow one pattern: the isX query answers false, and asX, xAt, setX
        // and setXAt report through raiseInvalid, then return zero, false or this as a placeholder
        // result.
        raiseInvalid(); return false;
    }

    /**
     * The At forms address element i of an array operand and follow the same default.
     */
    public boolean boolAt(int i){
        raiseInvalid(); return false;
    }

    public Operand setBoolean(boolean x){
        raiseInvalid(); return this;
    }

    public Operand setBooleanAt(int index, boolean x){
        raiseInvalid(); return this;
    }

    public boolean isByte(){
        return false;
    }

    public byte asByte(){
        raiseInvalid(); return 0x0;
    }

    public byte byteAt(int i){
        raiseInvalid(); return 0x0;
    }

    public Operand setByte(byte b) {
        raiseInvalid();
        return this;
    }

    public Operand setByteAt(int i, byte b) {
        raiseInvalid();
        return this;
    }

    public boolean isChar(){
        return false;
    }

    public char asChar(){
        raiseInvalid(); return 0;
    }

    public char charAt2(int i){
        raiseInvalid(); return 0;
    }

    public Operand setChar(char c) {
        raiseInvalid(); return this;
    }

    public Operand setCharAt(int i, char c) {
        raiseInvalid(); return this;
    }

    public boolean isInt(){return false;}

    public int asInt(){raiseInvalid(); return 0;}
    public int intAt(int i){raiseInvalid(); return 0;}
    public Operand setInt(int i){raiseInvalid(); return this;}
    public Operand setIntAt(int i, int j){raiseInvalid(); return this;}
    /**
     * Array requests return null after the error, unlike the scalar ones, so a caller that
     * continues must null-check.
     */
    public int[] asIntArray(){raiseInvalid(); return null;}
    public boolean isLong(){return false;}
    public long asLong()  {raiseInvalid(); return 0L;}
    public long longAt(int i)  {raiseInvalid(); return 0L;}
    public Operand setLong(long i){raiseInvalid(); return this;}
    public Operand setLongAt(int i, long j) {raiseInvalid(); return this;}
    public boolean isFloat(){return false;}
    public float asFloat() {raiseInvalid(); return 0f;}
    public float floatAt(int i)   {raiseInvalid(); return 0f;}
    public Operand setFloat(float i){raiseInvalid(); return this;}
    public Operand setFloatAt(int i, float j){raiseInvalid(); return this;}
    public boolean isDouble(){return false;}
    public double asDouble(){raiseInvalid(); return 0d;}
    public double doubleValue(){return asDouble();} // the name RealArray uses
    public double doubleAt(int i){raiseInvalid(); return 0d;}
    public Operand setDouble(double i) {
        raiseInvalid(); return this;
    }
    public Operand setDoubleAt(int i, double j) {
        raiseInvalid(); return this;
    }
    public double[] asDoubleArray(){raiseInvalid(); return null;}
    public RealArray asObject(){raiseInvalid(); return null;}
    public boolean isBigInteger(){return false;}
    /**
     * Big-number requests give BigInteger.ZERO or BigDecimal.ZERO after the error instead of null.
     */
    public BigInteger asBigInteger(){
        raiseInvalid(); return BigInteger.ZERO;
    }
    public BigInteger bigIntegerAt(int i){
        raiseInvalid(); return BigInteger.ZERO;
    }
    public Operand setBigInteger(BigInteger bi) {
        raiseInvalid(); return this;
    }
    public Operand setBigIntegerAt(int i, BigInteger j) {
        raiseInvalid(); return this;
    }

    public boolean isBigDecimal() {
        return false;
    }
    public BigDecimal asBigDecimal() {
        raiseInvalid(); return BigDecimal.ZERO;
    }
    public BigDecimal bigDecimalAt(int i) {
        raiseInvalid(); return BigDecimal.ZERO;
    }
    public Operand setBigDecimal(BigDecimal bd){
        raiseInvalid(); return this;
    }
    public Operand setBigDecimalAt(int i, BigDecimal bd) {
        raiseInvalid(); return this;
    }
    public boolean isComplex() {
        return false;
    }
    /**
     * Complex references are built from the string form, so any subclass that supplies asString or
     * stringAt gets these conversions without overriding them.
     */
    public Complex asReference(){return new Complex(asString());}
    public Complex referenceAt(int i){return new Complex(stringAt(i));}
    public Operand setReference(Complex r) {
        raiseInvalid(); return this;
    }
    public Operand setReferenceAt(int i, Complex r) {
        raiseInvalid(); return this;
    }
    public boolean isString(){return false;}
    public boolean isSliced(){return false;}
    public void setSlotFlag(int j, int i, boolean state){raiseInvalid();}

    public String asString(){raiseInvalid(); return "";}
    public String stringAt(int i){raiseInvalid(); return "";}
    public Operand setString(String s){ raiseInvalid(); return this;}
    public Operand setStringAt(int i, String s){ raiseInvalid(); return this;}
    public String[] asStringArray(){raiseInvalid(); return null;}
    public void setStringArray(String[] s){raiseInvalid();}
    /**
     * True only for operands that are both strings and arrays; a scalar string answers false.
     */
    public boolean isStringArray(){
        return (isString())? (isArray()):(false);
    }
    public boolean isObject(){return false;}


    ////////////////////////////////
    //  Arg format requests        //
    ////////////////////////////////


    public Object asRaw(){raiseInvalid(); return null;}
    public Object rawAt(int i){raiseInvalid(); return 0;}
    /**
     * Scalars have no dimensions and no type name by default.
     */
    public int getDimensions(){return 0;}
    public String getTypeName(){return "";}
    public ObjectValue asTypeInfo(){raiseInvalid(); return null;}
    public boolean isVariable(){return false;}
    public StringArray asCollection(){raiseInvalid(); return null;}




    ////////////////////////////////
    //  Operator implementations  //
    ////////////////////////////////

    // binary operators



    public Operand assignValue(final Operand rhs){
        reportOperandError(rhs); return this;
    }

    public Operand assignValueAt(int i, Operand rhs){
        reportOperandError(rhs); return this;
    }

    /**
     * Increments and decrements have no partner operand, so they report through raiseInvalid,
     * which names the machine's current operator instead.
     */
    public Operand incrementValue() {raiseInvalid(); return this;}
    public Operand incrementValueAt(int i) {raiseInvalid(); return this;}
    public Operand decrementValue() { raiseInvalid(); return this;}
    public Operand decrementValueAt(int i) { raiseInvalid(); return this;}
    public Operand addAssign(Operand rhs) {reportOperandError(rhs); return this;}

    public Operand addAssignAt(int i, Operand rhs){
        reportOperandError(rhs); return this;
    }

    public Operand subtractAssign(Operand rhs) {reportOperandError(rhs); return this;}
    public Operand subtractAssignAt(int i, Operand rhs) {reportOperandError(rhs); return this;}
    public Operand multiplyAssign(Operand rhs) {reportOperandError(rhs); return this;}
    public Operand multiplyAssignAt(int i, Operand rhs) {reportOperandError(rhs); return this;}

    public Operand divideAssign(Operand rhs) {reportOperandError(rhs); return this;}
    public Operand divideAssignAt(int i, Operand rhs) {reportOperandError(rhs); return this;}
    public Operand remainderAssign(Operand rhs) {reportOperandError(rhs); return this;}
    public Operand remainderAssignAt(int i, Operand rhs) {reportOperandError(rhs); return this;}
    public Operand modAssign(Operand rhs) {reportOperandError(rhs); return this;}
    public Operand modAssignAt(int i, Operand rhs) {reportOperandError(rhs); return this;}
    public Operand powerAssign(Operand rhs) {reportOperandError(rhs); return this;}
    public Operand powerAssignAt(int i, Operand rhs) {reportOperandError(rhs); return this;}
    public Operand andAssign(Operand rhs) {reportOperandError(rhs); return this;}
    public Operand andAssignAt(int i, Operand rhs){reportOperandError(rhs); return this;}
    public Operand orAssign(Operand rhs){reportOperandError(rhs); return this;}
    public Operand orAssignAt(int i, Operand rhs){reportOperandError(rhs); return this;}
    public Operand xorAssign(Operand rhs){reportOperandError(rhs); return this;}
    public Operand xorAssignAt(int i, Operand rhs){reportOperandError(rhs); return this;}
    public Operand shiftLeftAssign(Operand rhs){reportOperandError(rhs); return this;}
    public Operand shiftLeftAssignAt(int i, Operand rhs){reportOperandError(rhs); return this;}
    public Operand shiftRightAssign(Operand rhs){reportOperandError(rhs); return this;}
    public Operand shiftRightAssignAt(int i, Operand rhs){reportOperandError(rhs); return this;}
    public Operand unsignedShiftRightAssign(Operand rhs){reportOperandError(rhs); return this;}
    public Operand unsignedShiftRightAssignAt(int i, Operand rhs){reportOperandError(rhs); return this;}
    /**
     * withOperand leaves this unchanged, and compareAt reports every element as equal.
     */
    public Operand withOperand(Operand rhs){return this;}
    public int compareAt(int i, Operand rhs){return 0;}


    /**
     * applyTo is the conversion hook used by resolveSelf, duplicate and compareTo2; the base
     * version reports an error naming lhs and returns a new RealNumber built from 0.0.
     */
    public Operand applyTo(Operand lhs){
        reportOperandError(lhs); return new RealNumber(true, 0.0, machine);
    }

    // Unary operators
    public Operand logicalNot(){raiseInvalid(); return this;}
    public Operand logicalNotAt(int i){raiseInvalid(); return this;}
    public Operand bitwiseNot(){raiseInvalid(); return this;}
    public Operand bitwiseNotAt(int i){raiseInvalid(); return this;}
    public Operand absValue(){raiseInvalid(); return this;}
    public Operand absValueAt(int i){raiseInvalid(); return this;}
    public Operand expValue(){raiseInvalid(); return this;}
    public Operand expValueAt(int i){raiseInvalid(); return this;}
    public Operand sin(){raiseInvalid(); return this;}
    public Operand sinAt(int i){raiseInvalid(); return this;}
    public Operand cos(){raiseInvalid(); return this;}
    public Operand cosAt(int i){raiseInvalid(); return this;}
    public Operand tan(){raiseInvalid(); return this;}
    public Operand tanAt(int i){raiseInvalid(); return this;}
    /**
     * Constants cannot be negated in place; anything else is negated through multiplyAssign with
     * the machine's normalizeDivisor operand, so a subclass negates only if its multiplyAssign
     * accepts that operand.
     */
    public Operand negateValue(){
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        return multiplyAssign(machine.normalizeDivisor);
    }
    /**
     * Derives the sign from asDouble: -2.5 gives -1 and 0.0 gives 0, and NaN also gives 0 because
     * both comparisons are false.
     */
    public int signum(){
        double v=asDouble(); return (v > 0d)?1:(v < 0d)?-1:0;
    }

    public int signumAt(int i){
        double v=doubleAt(i); return (v > 0d)?1:(v < 0d)?-1:0;
    }

    /**
     * True for 1 and -1 alike, since only the magnitude is compared.
     */
    public boolean isUnit(){
        return Math.abs(asDouble()) == 1d;
    }

    // Comparison operator
    public int compareTo2(Operand arg) {
        return (arg.getArity() > getArity())
                ? arg.applyTo(this).subtractAssign(arg).signum()  // Cross the lesser argument into the greater
                : resolveSelf().subtractAssign(arg).signum();
    }


    public void setSlot(int i, int j, boolean flag) {}

    /**
     * Size and count queries have no scalar meaning and report an error, while getDims and
     * getShape answer a single extent of 1.
     */
    public int sizeOf(int i){
        raiseInvalid(); return 0;
    }
    public int count(){raiseInvalid(); return 0;}
    public boolean matchesIntArray(int[] values){raiseInvalid(); return false;}
    public int[] getDims(){
        return new int[]{1};
    }
    public int[] getShape(){
        return new int[]{1};
    }

    public boolean containsAll(int[] values){
        raiseInvalid();
        return false;
    }

    public int getRank(){return 0;}
    public boolean sameAs(Operand rhs){raiseInvalid(); return false;}
    public int getCount(){return 0;}
    /**
     * Duplication and self-resolution both go through applyTo(this), so a subclass gets both by
     * overriding applyTo.
     */
    public Operand duplicate(){return resolveSelf();}
    public Operand resolveSelf(){
        return applyTo(this);
    }
    public void clearState(){}
    public StringBuilder appendTo(StringBuilder sb){return sb;}
    public void visit(DataStream ds){}

    ////////////////////////
    //    Tool functions  //
    ////////////////////////

    public double parseDecimal(final String s){
        String s1 = s.trim();
        double v = 0d;
        if(s1.length() > 0) {
            if (org.apache.commons.lang.math.NumberUtils.isNumber(s1)) {
                // The parse is guarded because NumberUtils' check and Double.parseDouble do not
                // accept exactly the same forms; a failure is reported as a non-numeric string and
                // v stays 0.
                try { v = Double.parseDouble(s1); } catch (NumberFormatException e) { machine.error(R.string.ERR_EXPECTING_NUMERIC_STRING, s1); }
            } else {
                // Every comma is replaced, so text with several commas, such as "1,2,3", still
                // fails the second check.
                s1 = s1.replace(',','.');
                if (org.apache.commons.lang.math.NumberUtils.isNumber(s1)) {
                    v = Double.parseDouble(s1);
                } else {
                    machine.error(R.string.ERR_EXPECTING_NUMERIC_STRING, s1);
                }
            }
        }
        return v;
    }

    /**
     * Parses base-2 text into an arbitrary-size integer, for example "101" gives 5; empty or
     * malformed text is reported with the parser's message and ZERO is returned.
     */
    public BigInteger parseBinary(final String s) {
        BigInteger value = BigInteger.ZERO;
        try {
            value = new BigInteger(s, 2);
            return value;
        }catch(Exception e){
            machine.error(R.string.ERR_EXPECTING_BINARY_STRING, s+
                "\n\n"+e.getMessage());
        }
        return value;
    }

    /**
     * Same pattern in base 8: "17" gives 15, and failures are reported and give ZERO.
     */
    public BigInteger parseOctal(final String s) {
        BigInteger value = BigInteger.ZERO;
        try {
            value = new BigInteger(s, 8);
            return value;
        }catch(Exception e){
            machine.error(R.string.ERR_EXPECTING_OCTAL_STRING, s+
                "\n\n"+e.getMessage());
        }
        return value;
    }

    /**
     * Same pattern in base 16: "ff" gives 255, while a "0x" prefix is not accepted by BigInteger
     * and is reported as malformed.
     */
    public BigInteger parseHex(final String s) {
        BigInteger value = BigInteger.ZERO;
        try {
            value = new BigInteger(s, 16);
            return value;
        }catch(Exception e){
            machine.error(R.string.ERR_EXPECTING_HEX_STRING, s+
                "\n\n"+e.getMessage());
        }
        return value;
    }


    /**
     * Converts degrees to radians only when the machine is in degree mode; in radians mode the
     * value passes through, so toRadians(180) gives π in degree mode and 180 in radians mode.
     */
    public double toRadians(double val){
        return (machine.isRadians())? (val):(Math.toRadians(val));
    }

    /**
     * Big-integer angles are widened to BigDecimal, converted at BigMath's current precision and
     * truncated back toward zero by toBigInteger, so the fractional part of the result is dropped.
     */
    public BigInteger toRadiansInteger(BigInteger val){
        return (machine.isRadians())
                ? (val)
                : BigMath.toRadians(new BigDecimal(val),BigMath.getPrecision()).toBigInteger();
    }

    public BigDecimal toRadiansDecimal(BigDecimal val){
        return (machine.isRadians()) ? (val) : BigMath.toRadians(val, BigMath.getPrecision());
    }

    /**
     * Works in the inverse direction: in degree mode a radian value is turned back into degrees,
     * and in radians mode it passes through.
     */
    public double toDegrees(double val){
        return (machine.isRadians())? (val):(Math.toDegrees(val));
    }

    public String formatNumber(double v){
        return Operand.formatDouble(v,machine);
    }

    /**
     * Chooses one of four layouts. With width and decimals both negative, no scientific mode and
     * an integral value, it prints the long form, so 3.0 becomes "3". Fixed mode prints the
     * adjusted value with the set decimals, or with 15 decimals and zeros trimmed when decimals
     * are negative. Otherwise, values above 9999999999, nonzero values below 0.0000000001, and any
     * nonzero value in scientific mode use exponent form, and the rest use fixed-point form,
     * trimmed only when decimals are negative.
     */
    public static String formatDouble(double v, Interpreter machine){
        // A positive width adds a zero flag and the width to every pattern, so width 8 gives "%08"
        // and then, for example, "%08.2f".
        final String prefix = (machine.formatWidth() > 0) ?
                "%0"+(machine.formatWidth()) : "%";

        String s = (v == (long) v) && (machine.formatWidth() < 0)
                && (machine.formatDecimals() < 0)
                && !machine.isScientific()
                ? Long.toString((long) v)
                : ((machine.isFixed() && !machine.isScientific()))
                ? (machine.formatDecimals() < 0) ? CharHelper.trimZeros(
                        String.format(prefix + ".15f", machine.adjustValue(v)))
                        : String.format(prefix + "." + (machine.formatDecimals()) + "f", machine.adjustValue(v))
                : (machine.formatDecimals() < 0)
                ? (Math.abs(v) > 9999999999d)
                || ((Math.abs(v) < 0.0000000001d) && (v != 0d))
                || (machine.isScientific() && (v != 0))
                ? CharHelper.trimZeros(String.format(prefix + "e", machine.adjustValue(v)))
                : CharHelper.trimZeros(String.format(prefix + ".15f", machine.adjustValue(v)))

                : String.format((Math.abs(v) > 9999999999d)
                        || ((Math.abs(v) < 0.0000000001d) && (v != 0d))
                        || (machine.isScientific() && (v != 0))
                        ? (prefix + "." + (machine.formatDecimals()) + "e")
                        : prefix + "." + (machine.formatDecimals()) + "f", machine.adjustValue(v));
        // Pads on the left with zeros when the string is shorter than a positive width, so "4.5"
        // at width 6 becomes "0004.5"; with a width of 0 or less, or a string already at least
        // that long, the string is returned as is.
        if(machine.formatWidth() < 1){
            return s;
        }else if(s.length() >= machine.formatWidth()) {
            return s;
        }else {
            return ("000000000000000" + s).substring(("000000000000000" + s).length() -
                    (machine.formatWidth()));
        }
    }

    /**
     * Strips one trailing "(" from name and uses "Array" when name is empty, then wraps the
     * result: name "A(", suffix "x" and finale 'y' give "(Axy" with prefix set and "Axy(" without
     * it; name must not be null.
     */
    public static String buildName(String name, String suffix, char finale, boolean prefix){
        if(name.length() > 0){
            if(name.charAt(name.length() - 1) == '('){
                name = name.substring(0,name.length() - 1);
            }
        }else{
            name = "Array";
        }
        return (prefix) ? ("(" + name + suffix + finale) :
                (name + suffix + finale) + '(';
    }



    ////////////////////////////
    //   Error functions      //
    ////////////////////////////

    public void reportConstantError(){
        // For a value, the variable name comes from machine.variableName(getIndex()). An empty
        // name is reported as an intermediate constant with its value, while a named one is shown
        // as [ name = value ]; non-values get ERR_CONSTANTOPERATOR.
        if(isValue()) {
            String s = machine.variableName(getIndex());
            if(s.length() < 1){
                machine.error(R.string.ERR_CONSTANT_VARIABLE, machine.getString(R.string.FOUND) +
                        " " + machine.getString(R.string.INTERMEDIATE_CONSTANT) +
                        "\n\n" + asString());
            }else{
                machine.error(R.string.ERR_CONSTANT_VARIABLE,
                        machine.translator.foundOperon(this)+"\n\n[ "+s+" = "+asString()+" ]");
            }
        }else{
            machine.error(R.string.ERR_CONSTANTOPERATOR, machine.translator.foundOperon(this));
        }
    }

    public void raiseInvalid(){
        // Every datatype and unary default ends here, passing the machine's current operator as
        // the partner operand.
        reportOperandError(machine.currentOperator());
    }

    public void reportOperandError(final Operand arg){
        // A value paired with an end-of-statement operand gets ERR_FOUND_EOS; every other case
        // gets ERR_INVALID_OPERATION.
        if(this.isValue() && (arg != null) && (arg.isEos())) {
            machine.error(R.string.ERR_FOUND_EOS, machine.translator.foundOperon(this));
        }else{
            // When the partner is this operand itself, the current operator is named in its place,
            // so the message never pairs an operand with itself.
            if (arg == this) {
                machine.error(R.string.ERR_INVALID_OPERATION, machine.translator.triedOnOperon(machine.currentOperator(), this));
            } else {
                machine.error(R.string.ERR_INVALID_OPERATION, machine.translator.triedOnOperon(arg, this));
            }
        }
    }

    public String getSymbol(){return "";}
    public String getText2(){return "";}
    public String getSuffix(){return "";}

    @Override
    public String toString() {
        // Renders the operand by its opcode through the machine's translator, so subclasses that
        // keep the default opcode all print the same text.
        return machine.translator.translateOpcode(getOpcode());
    }


    public String toBriefString(boolean isLambda){
        return machine.translator.translateOpcodeBrief(getOpcode());
    }
}
