/*
 * Holds the shape of an interpreter array value and gives its element-typed subclasses their
 * shared shape-based behaviour. matchesIntArray records the extents and their product. sameAs,
 * compareShape, getText2 and the comparison and text methods then read those values. Element
 * access goes through per-element methods such as doubleAt and stringAt, which StringArray
 * overrides. Every scalar conversion reads the element at getCount().
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;

public class DimensionedArray extends com.velritix.basiccore.data.value.Value {

  /**
   * Number of dimensions, returned by count(); hasValue() is false while it is zero.
   */
  private int rank = 0;
  private int[] dims;
  /**
   * Product of the extents, returned by getRank() as the element count. It is a long so the range
   * check in matchesIntArray can see products past Integer.MAX_VALUE.
   */
  private long totalSize = 0;
  public DimensionedArray(boolean strMode, Interpreter machine) {
    super(strMode, machine);
  }
  @Override
  public boolean hasValue() {
    return rank > 0;
  }
  @Override
  public boolean isArray() {
    return true;
  }
  @Override
  public boolean isScalar() {
    return false;
  }

  // Stores the dimensions; fails when the element count leaves the int range.
  @Override
  public boolean matchesIntArray(int[] newDims) {
    // The fields are overwritten during the loop, so a false return leaves them holding the new
    // dimensions.
    rank = newDims.length;
    dims = new int[rank];
    totalSize = 1;
    for (int i = 0; i < rank; i++) {
      totalSize *= (dims[i] = newDims[i]);
      // Each factor and the prior product are at most Integer.MAX_VALUE, so the long cannot wrap
      // before this check. {50000, 50000} gives 2,500,000,000 and fails. An extent of 0 passes. A
      // negative extent fails unless an earlier extent was 0.
      if ((totalSize < 0) || (totalSize > Integer.MAX_VALUE)) {
        machine.reportError(R.string.ERR_ARRAY_TOO_BIG);
        return false;
      }
    }
    return true;
  }
  @Override
  public int count() { return rank; }
  @Override
  public int[] getDims() { 
    // Returns a copy so callers cannot alter the stored extents; before any dimensioning it
    // returns {0}.
    if (dims == null) {
      return new int[1];
    }
    int[] newDims = new int[dims.length];
    System.arraycopy( dims, 0, newDims, 0, dims.length );
    return newDims; 
  }
  @Override
  public int[] getShape() { return getDims(); }
  @Override
  public int sizeOf(int dim) { return dims[dim]; }
  @Override
  public int getRank() { return (int) totalSize; }

  @Override
  public boolean sameAs(Operand x2) {
    if (!x2.isArray()) {
      return false;
    }
    int n1 = count();
    if (n1 != x2.count()) {
      return false;
    }
    for (int i = 0; i < n1; i++) {
      if (sizeOf(i) != x2.sizeOf(i)) {
        return false;
      }
    }
    return true;
  }
  // the name CharArray uses
  public boolean sameDimensions(Operand x2) { return sameAs(x2); }
  public int compareShape(Operand x2) {
    // With the same dimension count, the first differing extent decides, so {2,3} against {2,4}
    // gives -1. Otherwise, or with equal extents, the element counts decide, so {6} against {2,3}
    // gives 6 - 6 = 0.
    if (count() - x2.count() == 0) {
      for (int i = 0; i < count(); i++) {
        if (sizeOf(i) > x2.sizeOf(i)) {
          return 1;
        } else if (sizeOf(i) < x2.sizeOf(i)) {
          return -1;
        }
      }
    }
    return getRank() - x2.getRank();
  }
  @Override
  public boolean asBoolean() {
    // Each scalar conversion reads one element, the one at index getCount().
    return boolAt(getCount());
  }
  @Override
  public byte asByte() {
    return byteAt(getCount());
  }
  @Override
  public char asChar() {
    return charAt2(getCount());
  }
  @Override
  public int asInt() {
    return intAt(getCount());
  }
  @Override
  public long asLong() {
    return longAt(getCount());
  }
  @Override
  public float asFloat() {
    return floatAt(getCount());
  }
  @Override
  public double asDouble() {
    return doubleAt(getCount());
  }
  @Override
  public BigInteger asBigInteger() {
    return bigIntegerAt(getCount());
  }
  @Override
  public BigDecimal asBigDecimal() {
    return bigDecimalAt(getCount());
  }
  @Override
  public String asString() {
    return stringAt(getCount());
  }
  @Override
  public Object asRaw() {
    return rawAt(getCount());
  }
  @Override
  public String[] asStringArray() {
    // Builds a new array with one stringAt result per element, in index order.
    int n = getRank();
    String[] z = new String[n];
    for (int i = 0; i < n; i++) {
      z[i] = stringAt(i);
    }
    return z;
  }
  @Override
  public int compareTo2(Operand x2) {
    int ix1 = 0;
    int ix2 = 0;
    int n1=getRank();
    int n = Math.min(n1, x2.getRank());
    if (x2.isArray()) {
      while (ix1 < n) {
        double z;
        double x1 = doubleAt(ix1++);
        double x2x = x2.doubleAt(ix2++);
        // The first unequal pair returns the sign of the difference; a NaN difference gives 0.
        if ((x1 == x2x) || ((z = x1 - x2x) == 0)) {
          continue;
        }
        return (int) Math.signum(z);
      }
      // When all compared elements are equal, the longer array ranks higher, so [1,2,3] against
      // [1,2] gives 1.
      return getRank() - x2.getRank();
    }
    // simple
    double x2x = x2.asDouble();

    while (ix1 < n) {
      double z;
      double x1 = doubleAt(ix1++);
      if ((x1 == x2x) || ((z = x1 - x2x) == 0)) {
        continue;
      }
      return (int) Math.signum(z);
    }
    return 0;
  }
  @Override
  public void clearState() {
    // Reshapes to one dimension of extent 0 before the superclass clears its own state.
    containsAll(new int[1]);
    super.clearState();
  }

  @Override
  public String toString() {
    return toFormattedString("");
  }
  public String toFormattedString(String suffix) {
    StringBuilder zs = new StringBuilder();
    // The result is ‹, the buildName output, suffix, ')' and ›. The bracketed part holds
    // getText2(), and the last buildName argument is ₂ for string arrays and ₁ otherwise.
    zs.append('\u2039');	// ‹
    if (isString()) {
      zs.append(buildName(machine.describeVariable(getSlot(), this),
              '\u2045' + getText2() + '\u2046',			// ⁅⁆
              '\u2082', false));							// ₂
    } else {
      zs.append(buildName(machine.describeVariable(getSlot(), this),
              '\u2045' + getText2() + '\u2046',			// ⁅⁆
              '\u2081', false));							// ₁
    }
    zs.append(suffix);
    zs.append(')');
    zs.append('\u203a');	// ›

    return zs.toString();
  }
  @Override
  public String toBriefString(boolean strMode) {
    StringBuilder s = new StringBuilder();
    if (isString()) {
      s.append(buildName(machine.variableName(getSlot()),
              '\u2045' + getText2() + '\u2046',
              '\u2082', strMode));
    } else {
      s.append(buildName(machine.variableName(getSlot()),
              '\u2045' + getText2() + '\u2046',
              '\u2081', strMode));
    }
    return s.toString();
  }
  // Upper bounds of each dimension, comma separated.
  @Override
  public String getText2() {
    if (dims == null) {
      return "";
    }
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < rank; i++) {
      // Each dimension shows as its upper bound, the extent minus 1, so dims {3,5} give "2,4" and
      // an extent of 0 shows as -1.
      s.append(Integer.toString(dims[i] - 1));
      if (i < rank - 1) {
        s.append(',');
      }
    }
    return s.toString();
  }

  // The names the array and matrix functions use for the dimensions
  public int getDimensionCount() { return count(); }
  public int getDimensionSize(int dim) { return sizeOf(dim); }
  public int getDimension(int dim) { return sizeOf(dim); }
  public int dimSize(int dim) { return sizeOf(dim); }
  public int[] dims() { return getDims(); }
}
