package com.velritix.basiccore.Utility;

import com.velritix.basiccore.R;
import com.velritix.basiccore.value.Complex;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.zip.CRC32;

/**
 * Tab separated data in a StringBuilder: how values are saved to and loaded from the iCode file.
 * Every datum is one field; a field ends at a tab or at the end of the buffer. An array is its
 * length followed by its elements. Strings are URL-encoded by the writers that can hold tabs.
 * The static writers append the fields, the readers take them back in the same order.
 */
public class DataStream {

    private final StringBuilder buffer;
    private final Interpreter machine;
    private int position = 0;

    public DataStream(StringBuilder buffer, Interpreter machine) {
        this.buffer = buffer;
        this.machine = machine;
    }

    ////////////////////////
    //      Readers       //
    ////////////////////////

    /**
     * Returns the next field and moves past its tab
     */
    public String readString() {
        if (position >= buffer.length()) {
            return "";
        }
        int end = buffer.indexOf("\t", position);
        if (end < 0) {
            end = buffer.length();
        }
        String field = buffer.substring(position, end);
        position = end + 1;
        return field;
    }

    /**
     * Skips the next field
     */
    public void skipValue() {
        readString();
    }

    /**
     * Returns the rest of the buffer, from the current position
     */
    public String text() {
        if (position >= buffer.length()) {
            return "";
        }
        String rest = buffer.substring(position);
        position = buffer.length();
        return rest;
    }

    /**
     * True when nothing is left to read
     */
    public boolean atEnd() {
        return position >= buffer.length();
    }

    /**
     * Number of characters left to read
     */
    public int available() {
        return Math.max(0, buffer.length() - position);
    }

    /**
     * True when the next field is empty (a null value was written)
     */
    public boolean isNullField() {
        return position >= buffer.length() || buffer.charAt(position) == '\t';
    }

    public boolean readBoolean() {
        return readString().equals("1");
    }

    /**
     * Reads the constant flag of a value table line
     */
    public boolean readFlag() {
        return readBoolean();
    }

    public int readInt() {
        try {
            return Integer.parseInt(readString());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the next integer without moving past it
     */
    public int peekInt() {
        int start = position;
        int result = readInt();
        position = start;
        return result;
    }

    /**
     * Returns the type code of the next value, which then reads itself with its own readInt()
     */
    public int readType() {
        return peekInt();
    }

    public int readOpcode() {
        return peekInt();
    }

    public byte readByte() {
        try {
            return Byte.parseByte(readString());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads one character as written by append(StringBuilder, char); a tab right after it is
     * taken as the end of its field. Characters packed without tabs read one by one.
     */
    public char readChar() {
        if (position >= buffer.length()) {
            return 0;
        }
        char c = buffer.charAt(position++);
        if (c == '\\' && position + 4 <= buffer.length()) {
            try {
                c = (char) Integer.parseInt(buffer.substring(position, position + 4), 16);
                position += 4;
            } catch (Exception e) {
                return c;
            }
        }
        if (position < buffer.length() && buffer.charAt(position) == '\t') {
            position++;
        }
        return c;
    }

    public long readLong() {
        try {
            return Long.parseLong(readString());
        } catch (Exception e) {
            return 0L;
        }
    }

    public float readFloat() {
        try {
            return Float.parseFloat(readString());
        } catch (Exception e) {
            return 0.0f;
        }
    }

    public double readDouble() {
        try {
            return Double.parseDouble(readString());
        } catch (Exception e) {
            return 0.0;
        }
    }

    public BigInteger readBigInteger() {
        try {
            return new BigInteger(readString());
        } catch (Exception e) {
            return BigInteger.ZERO;
        }
    }

    public BigDecimal readBigDecimal() {
        try {
            return new BigDecimal(readString());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    public Complex readComplex() {
        double real = readDouble();
        return new Complex(real, readDouble());
    }

    /**
     * Reads an array length; null (nothing to read) when it is below one
     */
    private int readLength() {
        int length = readInt();
        return length < 1 ? -1 : length;
    }

    public int[] readIntArray() {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        int[] result = new int[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            try {
                result[i] = Integer.parseInt(readString());
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public int[] readInts() {
        return readIntArray();
    }

    public int[] readDims() {
        return readIntArray();
    }

    public boolean[] readBooleanArray() {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        boolean[] result = new boolean[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            result[i] = readBoolean();
        }
        return result;
    }

    public byte[] readByteArray() {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        byte[] result = new byte[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            try {
                result[i] = Byte.parseByte(readString());
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public char[] readCharArray() {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        char[] result = new char[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            try {
                result[i] = (char) Integer.parseInt(readString());
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public long[] readLongArray() {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        long[] result = new long[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            try {
                result[i] = Long.parseLong(readString());
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public float[] readFloatArray() {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        float[] result = new float[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            try {
                result[i] = Float.parseFloat(readString());
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public double[] readDoubleArray() {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        double[] result = new double[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            try {
                result[i] = Double.parseDouble(readString());
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public BigInteger[] readBigIntegers() {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        BigInteger[] result = new BigInteger[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            try {
                result[i] = new BigInteger(readString());
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public BigDecimal[] readDecimals() {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        BigDecimal[] result = new BigDecimal[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            try {
                result[i] = new BigDecimal(readString());
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public Complex[] readComplexArray() {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        Complex[] result = new Complex[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            result[i] = readComplex();
        }
        return result;
    }

    public String[] readStringArray(Interpreter machine) {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        String[] result = new String[length];
        for (int i = 0; i < length && position < buffer.length(); i++) {
            try {
                result[i] = URLDecoder.decode(readString(), "UTF-8");
            } catch (Exception e) {
                machine.setErrorMessage(R.string.ERR_LOADCODEERROR_DIMSTR_DECODE, e.getMessage());
                return null;
            }
        }
        return result;
    }

    ////////////////////////
    //      Writers       //
    ////////////////////////

    public static StringBuilder write(StringBuilder sb, boolean value) {
        sb.append(value ? '1' : '0');
        return sb;
    }

    public static StringBuilder write(StringBuilder sb, int value) {
        sb.append(Integer.toString(value));
        return sb;
    }

    public static StringBuilder write(StringBuilder sb, long value) {
        sb.append(Long.toString(value));
        return sb;
    }

    public static StringBuilder write(StringBuilder sb, float value) {
        return appendTrimmed(sb, Float.toString(value));
    }

    public static StringBuilder write(StringBuilder sb, int[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (int v : value) {
            sb.append('\t');
            write(sb, v);
        }
        return sb;
    }

    public static StringBuilder write(StringBuilder sb, boolean[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (boolean v : value) {
            sb.append('\t');
            write(sb, v);
        }
        return sb;
    }

    public static StringBuilder writeInt(StringBuilder sb, int value) {
        return write(sb, value);
    }

    public static StringBuilder writeLong(StringBuilder sb, long value) {
        return write(sb, value);
    }

    public static StringBuilder writeFloat(StringBuilder sb, float value) {
        return write(sb, value);
    }

    public static StringBuilder writeIntArray(StringBuilder sb, int[] value) {
        return write(sb, value);
    }

    public static StringBuilder writeByteArray(StringBuilder sb, byte[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (byte v : value) {
            sb.append('\t');
            write(sb, (int) v);
        }
        return sb;
    }

    public static StringBuilder writeCharArray(StringBuilder sb, char[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (char v : value) {
            sb.append('\t');
            write(sb, (int) v);
        }
        return sb;
    }

    public static StringBuilder writeStringArray(StringBuilder sb, String[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (String v : value) {
            sb.append('\t');
            try {
                sb.append(URLEncoder.encode(v, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb;
    }

    public static StringBuilder append(StringBuilder sb, int value) {
        return write(sb, value);
    }

    /**
     * Writes a character as itself, or as a backslash and four hex digits when it could break a
     * field or a line
     */
    public static StringBuilder append(StringBuilder sb, char value) {
        if (value < ' ' || value == '\\' || Character.isSurrogate(value)) {
            sb.append('\\');
            sb.append(Integer.toHexString(0x10000 | value).substring(1));
        } else {
            sb.append(value);
        }
        return sb;
    }

    /**
     * Writes a double, whole values without the ".0"
     */
    public static StringBuilder append(StringBuilder sb, double value) {
        if ((long) value == value) {
            sb.append(Long.toString((long) value));
            return sb;
        }
        return appendTrimmed(sb, Double.toString(value));
    }

    /**
     * Writes the real and the imaginary part as two fields
     */
    public static StringBuilder append(StringBuilder sb, Complex value) {
        append(sb, value.getReal());
        sb.append('\t');
        return append(sb, value.getImag());
    }

    public static StringBuilder append(StringBuilder sb, int[] value) {
        return write(sb, value);
    }

    public static StringBuilder append(StringBuilder sb, double[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (double v : value) {
            sb.append('\t');
            append(sb, v);
        }
        return sb;
    }

    public static StringBuilder append(StringBuilder sb, BigInteger[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (BigInteger v : value) {
            sb.append('\t');
            appendBigInteger(sb, v);
        }
        return sb;
    }

    public static StringBuilder append(StringBuilder sb, Complex[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (Complex v : value) {
            sb.append('\t');
            append(sb, v);
        }
        return sb;
    }

    public static StringBuilder appendInt(StringBuilder sb, int value) {
        return write(sb, value);
    }

    /**
     * Writes a type code or a subroutine number
     */
    public static StringBuilder appendCode(StringBuilder sb, int code) {
        return write(sb, code);
    }

    /**
     * Writes the index of a value table line
     */
    public static StringBuilder appendIndex(StringBuilder sb, int index) {
        return write(sb, index);
    }

    public static StringBuilder appendByte(StringBuilder sb, byte value) {
        return write(sb, (int) value);
    }

    public static StringBuilder appendBigInteger(StringBuilder sb, BigInteger value) {
        sb.append(value.toString());
        return sb;
    }

    public static StringBuilder appendBigDecimal(StringBuilder sb, BigDecimal value) {
        sb.append(value.toString());
        return sb;
    }

    public static StringBuilder appendInts(StringBuilder sb, int[] value) {
        return write(sb, value);
    }

    public static StringBuilder appendIntArray(StringBuilder sb, int[] value) {
        return write(sb, value);
    }

    public static StringBuilder appendLongArray(StringBuilder sb, long[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (long v : value) {
            sb.append('\t');
            write(sb, v);
        }
        return sb;
    }

    public static StringBuilder appendFloatArray(StringBuilder sb, float[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (float v : value) {
            sb.append('\t');
            write(sb, v);
        }
        return sb;
    }

    public static StringBuilder appendDecimals(StringBuilder sb, BigDecimal[] value) {
        if (value == null) {
            return sb;
        }
        write(sb, value.length);
        for (BigDecimal v : value) {
            sb.append('\t');
            appendBigDecimal(sb, v);
        }
        return sb;
    }

    /**
     * Removes the trailing zeros of the mantissa (and a decimal point left at its end), keeping
     * an exponent
     */
    private static StringBuilder appendTrimmed(StringBuilder sb, String number) {
        if (number.length() < 2) {
            sb.append(number);
            return sb;
        }
        String exponent = "";
        int pos = number.indexOf('e');
        if (pos == -1) {
            pos = number.indexOf('E');
        }
        if (pos > 1) {
            exponent = number.substring(pos);
            number = number.substring(0, pos);
        }
        if (number.indexOf('.') >= 0) {
            int end = number.length() - 1;
            while (end > 0 && number.charAt(end) == '0') {
                end--;
            }
            if (number.charAt(end) == '.') {
                end--;
            }
            number = number.substring(0, end + 1);
        }
        sb.append(number);
        sb.append(exponent);
        return sb;
    }

    ////////////////////////
    //   Header helpers   //
    ////////////////////////

    /**
     * Checksum (CRC-32) of a header field
     */
    public static long checksum(String text) {
        CRC32 crc = new CRC32();
        if (text != null) {
            crc.update(text.getBytes());
        }
        return crc.getValue();
    }

    /**
     * Turns a version name such as "2.10.3" into a number that compares in version order
     * (three parts of up to three digits each; the digits a part starts with)
     */
    public static long parseVersion(String version) {
        String[] parts = (version == null) ? new String[0] : version.trim().split("\\.");
        long result = 0;
        for (int i = 0; i < 3; i++) {
            int number = 0;
            if (i < parts.length) {
                String part = parts[i];
                int end = 0;
                while (end < part.length() && Character.isDigit(part.charAt(end))) {
                    end++;
                }
                if (end > 0) {
                    number = Integer.parseInt(part.substring(0, Math.min(end, 3)));
                }
            }
            result = result * 1000 + number;
        }
        return result;
    }
}
