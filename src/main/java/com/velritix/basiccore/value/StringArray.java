/*
 * Keeps one string per element of a dimensioned array and converts elements to other types on
 * demand. Shape changes go through initArrays, which calls matchesIntArray and then adopts a given
 * values array or allocates getRank() null entries. Numeric reads parse text through bigIntegerAt
 * or bigDecimalAt, range-check the result, and report under- or overflow and return zero when out
 * of bounds. Setters reject constants and store text. appendTo and visit write and read the tag
 * 1005, the dims and the strings, in that order.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

public class StringArray extends DimensionedArray {

  /**
   * One entry per element; null entries read as empty strings through stringAt.
   */
  String[] values;

  public StringArray(boolean strMode, Interpreter machine) {
    super(strMode, machine);
    // With auto-init a new array holds a single element; otherwise dims and values stay null until
    // the array is dimensioned.
    if (machine.isAutoInitVariables()) {
      containsAll(new int[]{1});
    }
  }

  public StringArray(boolean strMode, int[] dims, Interpreter machine) {
    super(strMode, machine);
    containsAll(dims);
  }

  public StringArray(boolean strMode, int[] newDims, String[] values, Interpreter machine) {
    super(strMode, machine);
    // The caller must pass values with getRank() entries for newDims; the array is adopted, not
    // copied.
    initArrays(newDims, values);
  }

  @Override
  public String[] asStringArray() {
    // Returns the backing array itself, so writes by the caller change this array.
    return values;
  }
  @Override
  public void setStringArray(String[] x) {
    // Replaces the backing array without touching the dims; the caller must keep its length equal
    // to getRank().
    values = x;
  }

  @Override
  public int getOpcode() { return 1005; }
  @Override
  public int getArity() { return 0; }
  @Override
  public boolean isString() {
    return true;
  }

  @Override
  public boolean containsAll(int[] newDims) {
    return initArrays(newDims, null);
  }

  private boolean initArrays(int[] newDims, String[] values) {
    // On failure values stays as before, though matchesIntArray has already changed the dims.
    if (!matchesIntArray(newDims)) {
      return false;
    }
    if (values != null) {
      this.values = values;
    } else {
      this.values = new String[getRank()];
    }
    return true;
  }

  @Override
  public boolean boolAt(int ix) {
    // A nonzero integer part means true, so "0.5" gives false and "-2" gives true.
    BigInteger bi = bigIntegerAt(ix);
    return !bi.equals(BigInteger.ZERO);
  }
  @Override
  public byte byteAt(int ix) {
    BigInteger x = bigIntegerAt(ix);
    // Values outside the ByteNumber bounds are reported under code 1015 and read as 0.
    if ((x.compareTo(ByteNumber.MIN_BIG_INTEGER) < 0)
            || (x.compareTo(ByteNumber.MAX_BIG_INTEGER) > 0)) {
      if (x.compareTo(ByteNumber.MIN_BIG_INTEGER) < 0) {
        reportBigIntegerUnderflow(x, 1015);
      } else {
        reportBigIntegerOverflow(x, 1015);
      }
      return 0;
    }
    return x.byteValue();
  }
  @Override
  public char charAt2(int ix) {
    if (values[ix] ==null)	{
      return 0;
    }
    String s = values[ix].trim();
    // Prefixed text longer than two characters is parsed through bigIntegerAt and must lie between
    // CharOperon.bigZero and bigMaxChar.
    if (s.length() > 2) {
      if (s.charAt(0) == '0') {
        switch (Character.toLowerCase(s.charAt(1))) {
          case 'b':
          case 'x':
          case 'c':
            BigInteger x = bigIntegerAt(ix);
            if ((x.compareTo(CharOperon.bigZero) < 0)
                    || (x.compareTo(CharOperon.bigMaxChar) > 0)) {
              if (x.compareTo(CharOperon.bigZero) < 0) {
                reportBigIntegerUnderflow(x, 1016);
              } else {
                reportBigIntegerOverflow(x, 1016);
              }
              break;
            }
            return (char) x.intValue();
        }
      }
    }
    BigInteger x;
    try {
      // A plain number becomes the char with that code. Text that is not a number gives its first
      // untrimmed character, so "hi" gives 'h' and "" gives char 0.
      x = new BigDecimal(s).toBigInteger();
    } catch (Exception ignored) {
      return values[ix].length() > 0 ? values[ix].charAt(0) : 0;
    }
    if ((x.compareTo(CharOperon.bigZero) < 0)
            || (x.compareTo(CharOperon.bigMaxChar) > 0)) {
      if (x.compareTo(CharOperon.bigZero) < 0) {
        reportBigIntegerUnderflow(x, 1016);
      } else {
        reportBigIntegerOverflow(x, 1016);
      }
      return 0;
    }
    return (char) x.intValue();
  }

  @Override
  public int intAt(int ix) {
    // Values outside IntegerValue.minBigInt..maxBigInt are reported under code 1017 and read as 0.
    BigInteger bi = bigIntegerAt(ix);
    if ((bi.compareTo(IntegerValue.minBigInt) < 0)
            || (bi.compareTo(IntegerValue.maxBigInt) > 0)) {
      if (bi.compareTo(IntegerValue.minBigInt) < 0) {
        reportBigIntegerUnderflow(bi, 1017);
      } else {
        reportBigIntegerOverflow(bi, 1017);
      }
      return 0;
    }
    return bi.intValue();
  }
  @Override
  public long longAt(int ix) {
    // The bounds are minLongInteger and maxUnsignedLongInteger; longValue keeps only the low 64
    // bits of whatever passes.
    BigInteger bi = bigIntegerAt(ix);
    if ((bi.compareTo(LongValue.minLongInteger) < 0)
            || (bi.compareTo(LongValue.maxUnsignedLongInteger) > 0)) {
      if (bi.compareTo(LongValue.minLongInteger) < 0) {
        reportBigIntegerUnderflow(bi, 1018);
      } else {
        reportBigIntegerOverflow(bi, 1018);
      }
      return (long) 0;
    }
    return bi.longValue();
  }
  @Override
  public float floatAt(int ix) {
    // The bounds and error code 1019 apply to the exact decimal before it is narrowed to float.
    BigDecimal bd = bigDecimalAt(ix);
    if (bd.compareTo(FloatNumber.minDecimalBound) < 0
            || bd.compareTo(FloatNumber.maxDecimalBound) > 0) {
      if (bd.compareTo(FloatNumber.minDecimalBound) < 0) {
        reportBigDecimalUnderflow(bd, 1019);
      } else {
        reportBigDecimalOverflow(bd, 1019);
      }
      return (float) 0;
    }
    return bd.floatValue();
  }

  @Override
  public double doubleAt(int ix) {
    BigDecimal bd = bigDecimalAt(ix);
    if (bd.compareTo(RealNumber.minDoubleDecimal) < 0
            || bd.compareTo(RealNumber.maxDoubleDecimal) > 0) {
      if (bd.compareTo(RealNumber.minDoubleDecimal) < 0) {
        reportBigDecimalUnderflow(bd, 1003);
      } else {
        reportBigDecimalOverflow(bd, 1003);
      }
      return 0;
    }
    return bd.doubleValue();
  }

  @Override
  public BigInteger bigIntegerAt(int ix) {
    String s = stringAt(ix).trim();
    // A prefix needs at least one digit after it and matches either case. So "0X1f" goes to
    // parseHex with "1f", while "0x" alone falls through to the decimal parse.
    if (s.length() > 2) {
      if (s.charAt(0) == '0') {
        switch (Character.toLowerCase(s.charAt(1))) {
          case 'x':
            return parseHex(s.substring(2));
          case 'b':
            return parseBinary(s.substring(2));
          case 'c':
            return parseOctal(s.substring(2));
        }
      }
    }
    try {
      // Decimal text is truncated toward zero, so "12.9" gives 12, "-3.7" gives -3 and "1e3" gives
      // 1000. Unparsable text, including "", is reported with the text and the exception message
      // and read as 0.
      return new BigDecimal(s).toBigInteger();
    } catch (Exception e) {
      machine.reportErrorDetail(R.string.ERR_EXPECTING_NUMERIC_STRING, s + "\n\n" + e.getMessage());
      return BigInteger.ZERO;
    }
  }

  @Override
  public BigDecimal bigDecimalAt(int ix) {
    String s = stringAt(ix).trim();
    // Prefixed forms give whole numbers; other text keeps its exact decimal value and scale.
    if (s.length() > 2) {
      if (s.charAt(0) == '0') {
        switch (Character.toLowerCase(s.charAt(1))) {
          case 'x':
            return new BigDecimal(parseHex(s.substring(2)));
          case 'b':
            return new BigDecimal(parseBinary(s.substring(2)));
          case 'c':
            return new BigDecimal(parseOctal(s.substring(2)));
        }
      }
    }
    try {
      return new BigDecimal(s);
    } catch (Exception e) {
      machine.reportErrorDetail(R.string.ERR_EXPECTING_NUMERIC_STRING, s + "\n\n" + e.getMessage());
      return BigDecimal.ZERO;
    }
  }

  @Override
  public Complex referenceAt(int ix) {
    // Parses the untrimmed element; any failure is reported under code 1022 and read as
    // Complex.ZERO.
    try {
      return new Complex(values[ix]);
    } catch (Exception e) {
      reportTypeConversion(this, 1022);
      return Complex.ZERO;
    }
  }

  @Override
  public String stringAt(int ix) {
    return (values == null ? "" : (values[ix] == null ? "" : values[ix]));
  }

  @Override
  public Operand setBooleanAt(int ix, boolean v) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    values[ix] = (v ? "1" : "0");
    return this;
  }
  @Override
  public Operand setByteAt(int ix, byte b) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    values[ix] = Integer.toString((int) b);
    return this;
  }
  @Override
  public Operand setCharAt(int ix, char b) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    // A digit character stored here is parsed back by charAt2 as a number, not as that character.
    values[ix] = "" + b;
    return this;
  }
  @Override
  public Operand setIntAt(int ix, int i) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    values[ix] = Integer.toString(i);
    return this;
  }
  @Override
  public Operand setLongAt(int ix, long l) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    values[ix] = Long.toString(l);
    return this;
  }
  @Override
  public Operand setFloatAt(int ix, float f) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    // Float.toString may use exponent form such as "1.0E10", which bigDecimalAt parses back.
    values[ix] = Float.toString(f);
    return this;
  }
  @Override
  public Operand setDoubleAt(int ix, double d) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    values[ix] = Double.toString(d);
    return this;
  }
  @Override
  public Operand setBigIntegerAt(int ix, BigInteger b) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    values[ix] = b.toString();
    return this;
  }
  @Override
  public Operand setBigDecimalAt(int ix, BigDecimal d) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    values[ix] = d.toString();
    return this;
  }
  @Override
  public Operand setReferenceAt(int ix, Complex r) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    values[ix] = r.toString();
    return this;
  }

  @Override
  public Operand setStringAt(int ix, String x) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    values[ix] = x;
    return this;
  }

  // The array functions' name for setStringAt
  public Operand setAt(int ix, String x) { return setStringAt(ix, x); }
  @Override
  public Operand assignValueAt(int ix, Operand x) {
    return setStringAt(ix, x.asString());
  }
  @Override
  public Operand assignValue(Operand x2) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    // A scalar is copied into every element. An array first reshapes this one to its dims when the
    // shapes differ, then copies element by element through stringAt.
    if (x2.isScalar()) {
      String x = x2.asString();
      for (int i = 0; i < values.length; i++) {
        values[i] = x;
      }
    } else {
      if (!sameAs(x2)) {
        containsAll(x2.getDims());
      }
      for (int i = 0; i < values.length; i++) {
        values[i] = x2.stringAt(i);
      }
    }
    return this;
  }
  public void clearElement(int ix) {
    // Unlike the setters, this skips the constant check; the element then reads as "".
    values[ix] = null;
  }

  // Appends the operand's text to every element.
  @Override
  public Operand addAssign(Operand x2) {
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    // A null element takes the text as is. Against an array, the shapes must match sameAs or an
    // error is reported and nothing changes; otherwise each element gets the matching element's
    // text.
    if (x2.isScalar()) {
      String x = x2.asString();
      for (int i = 0; i < values.length; i++) {
        if (values[i] == null) {
          values[i] = x;
        } else {
          if (x != null) {
            values[i] = new StringBuilder().append(values[i]).append(x).toString();
          }
        }
      }
    } else {
      if (!sameAs(x2)) {
        machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
        return this;
      }
      for (int i = 0; i < values.length; i++) {
        if (values[i] == null) {
          values[i] = x2.stringAt(i);
        } else {
          values[i] = new StringBuilder().append( values[i]).append(x2.stringAt(i)).toString();
        }
      }
    }
    return this;
  }

  @Override
  public int compareTo2(Operand x2) {
    // When x2 has the higher arity, this array is first converted by x2.applyTo and the result is
    // compared with x2.
    if (x2.getArity() > getArity()) {
      Operand r = x2.applyTo(this);
      return r.compareTo2(x2);
    }
    // Comparison uses String.compareTo and stops at the first differing element, so ["a","b"]
    // against "a" gives "b".compareTo("a") = 1.
    if (x2.isScalar()) {
      String y = x2.asString();
      for (String s : values) {
        int c = (s == null ? "" : s).compareTo(y);
        if (c != 0) {
          return c;
        }
      }
      return 0;
    }
    if (sameAs(x2)) {
      for (int i = 0; i < values.length; i++) {
        int c = stringAt(i).compareTo(x2.stringAt(i));
        if (c != 0) {
          return c;
        }
      }
      return 0;
    }
    // Arrays of another shape are ordered by compareShape, not by their contents.
    return compareShape(x2);
  }

  @Override
  public int compareAt(int index, Operand x2) {
    if (x2.getArity() > getArity()) {
      if (x2.isScalar()) {
        // A higher-arity scalar is given this element's text through resolveSelf and setString,
        // then compared with x2.
        return x2.resolveSelf().setString(values[index]).compareTo2(x2);
      } else {
        return x2.applyTo(this).compareAt(index, x2);
      }
    }
    if (x2.isScalar()) {
      return stringAt(index).compareTo(x2.asString());
    }
    // Against an array, this one element is compared with each of x2's elements in turn until one
    // differs.
    int n = x2.getRank();
    String s = stringAt(index);
    for (int j = 0; j < n; j++) {
      int c = s.compareTo(x2.stringAt(j));
      if (c != 0) {
        return c;
      }
    }
    return 0;
  }

  @Override
  public Operand withOperand(Operand x2) {
    if (x2 == null) {
      machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
      return this;
    }
    // A scalar fills every element. For an array, a failed reshape returns this unchanged before
    // any copying.
    if (x2.isScalar()) {
      String x = x2.asString();
      Arrays.fill(values, x);
    } else {
      if (!sameAs(x2)) {
        if (!containsAll(x2.getDims())) {
          return this;
        }
      }
      for (int i = 0; i < values.length; i++) {
        values[i] = x2.stringAt(i);
      }
    }
    return this;
  }

  @Override
  public Operand applyTo(Operand x) {
    // Builds a new array shaped like this one and fills it from x, broadcasting a scalar; this
    // array is left unchanged.
    return new StringArray(false, getDims(), machine).withOperand(x);
  }

  public void sortRange(boolean matchCase, int start, int end) {
    int n = getRank();
    // Nulls across the whole array become "" first, since either ordering would throw on them.
    // start is inclusive and end exclusive, and a bad range is reported as ERR_SORTING.
    for (int i = 0; i < n; i++) {
      if (values[i] == null) {
        values[i] = "";
      }
    }
    try {
      if (matchCase) {
        Arrays.sort(values, start, end);
      } else {
        Arrays.sort(values, start, end, String.CASE_INSENSITIVE_ORDER);
      }
    } catch (java.lang.Exception e) {
      machine.reportErrorDetail(R.string.ERR_SORTING, e.toString());
    }
  }

  @Override
  public void clearState() {
    // Reshapes to one dimension of extent 0, leaving an empty values array, before the superclass
    // clears its state.
    containsAll(new int[1]);
    super.clearState();
  }

  @Override
  public StringBuilder appendTo(StringBuilder zs) {
    // A leading tab is added only after earlier content, so records written in a row stay tab
    // separated; the fields are 1005, the dims and the strings.
    if (zs.length() > 0) {
      zs.append('\t');
    }
    DataStream.writeInt(zs, 1005);
    zs.append('\t');
    DataStream.writeIntArray(zs, getDims());
    zs.append('\t');
    DataStream.writeStringArray(zs, values);
    return zs;
  }

  @Override
  public void visit(DataStream p) {
    // A wrong tag is reported and nothing more is read. A null dims array leaves the current shape
    // and values as they were.
    if (p.readInt() != 1005) {
      machine.reportError(R.string.ERR_LOADCODEERROR_DIMSTR);
      return;
    }
    int dims[] = p.readIntArray();
    if (dims != null) {
      matchesIntArray(dims);
      values = p.readStringArray(machine);
    }
  }
}
