package com.velritix.basiccore.Utility;

/**
 * Static text helpers of the compiler, the listings and the string functions.
 */
public class CharHelper {

    // returned by charAt outside the text: the end-of-line opcode (999)
    private static final char END_OF_LINE = '\u03e7';

    public static final String sLineSeparator = System.getProperty("line.separator", "\n");

    /**
     * Returns the character at the index, or the end-of-line char when the index is outside the text.
     */
    public static char charAt(String text, int index) {
        if (text == null || index < 0 || index >= text.length()) {
            return END_OF_LINE;
        }
        return text.charAt(index);
    }

    /**
     * Returns the text with the character at the index replaced.
     */
    public static String setCharAt(String text, int index, char c) {
        StringBuilder buffer = new StringBuilder(text);
        buffer.setCharAt(index, c);
        return buffer.toString();
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * True for the characters of a decimal number: digits and the decimal point.
     */
    public static boolean isDouble(char c) {
        return isDigit(c) || c == '.';
    }

    public static boolean isBinaryDigit(char c) {
        return c == '0' || c == '1';
    }

    public static boolean isOctalDigit(char c) {
        return c >= '0' && c <= '7';
    }

    public static boolean isHexDigit(char c) {
        return isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    /**
     * True for the first character of a name or keyword: a letter or an underscore.
     */
    public static boolean isVariableStartChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
    }

    /**
     * True for the characters of a name or keyword: letters, digits and underscores.
     */
    public static boolean isValidVarChar(char c) {
        return isVariableStartChar(c) || isDigit(c);
    }

    public static boolean isWhiteSpace(char c) {
        return Character.isWhitespace(c);
    }

    /**
     * True for the straight double quote and the typographic ones an editor may type in its place.
     */
    public static boolean isQuoteChar(char c) {
        return c == '"' || c == '\u201c' || c == '\u201d';
    }

    /**
     * Counts the occurrences of the character outside quoted strings.
     */
    public static int countOutOfQuotes(String text, char c) {
        int count = 0;
        boolean inQuotes = false;
        for (int i = 0; i < text.length(); i++) {
            char each = text.charAt(i);
            if (inQuotes && each == '\\') {
                i++;
            } else if (isQuoteChar(each)) {
                inQuotes = !inQuotes;
            } else if (!inQuotes && each == c) {
                count++;
            }
        }
        return count;
    }

    /**
     * Replaces each occurrence of find outside quoted strings.
     */
    public static String replaceOutOfQuotes(String text, String find, String replace, boolean ignoreCase) {
        StringBuilder result = new StringBuilder();
        boolean inQuotes = false;
        int i = 0;
        while (i < text.length()) {
            char each = text.charAt(i);
            if (inQuotes && each == '\\' && i + 1 < text.length()) {
                result.append(each);
                result.append(text.charAt(i + 1));
                i += 2;
                continue;
            }
            if (isQuoteChar(each)) {
                inQuotes = !inQuotes;
            } else if (!inQuotes && find.length() > 0 && text.regionMatches(ignoreCase, i, find, 0, find.length())) {
                result.append(replace);
                i += find.length();
                continue;
            }
            result.append(each);
            i++;
        }
        return result.toString();
    }

    public static String repeatString(char c, int count) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) {
            result.append(c);
        }
        return result.toString();
    }

    public static String repeatString(String text, int count) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) {
            result.append(text);
        }
        return result.toString();
    }

    /**
     * Pads the text with the character up to the length, on the left or on the right.
     */
    public static String padString(String text, char pad, int length, boolean left) {
        StringBuilder result = new StringBuilder(text);
        while (result.length() < length) {
            if (left) {
                result.insert(0, pad);
            } else {
                result.append(pad);
            }
        }
        return result.toString();
    }

    public static String trimLeft(String text) {
        int start = 0;
        while (start < text.length() && isWhiteSpace(text.charAt(start))) {
            start++;
        }
        return text.substring(start);
    }

    public static String trimRight(String text) {
        int end = text.length();
        while (end > 0 && isWhiteSpace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }

    /**
     * Removes the trailing zeros of a formatted number's fraction, and the decimal point when no
     * fraction is left; an exponent ("1.500000e+05" gives "1.5e+05") is kept.
     */
    public static String trimZeros(String number) {
        int exponent = number.indexOf('e');
        if (exponent < 0) {
            exponent = number.indexOf('E');
        }
        String mantissa = (exponent < 0) ? number : number.substring(0, exponent);
        String tail = (exponent < 0) ? "" : number.substring(exponent);
        if (mantissa.indexOf('.') < 0 && mantissa.indexOf(',') < 0) {
            return number;
        }
        int end = mantissa.length();
        while (end > 0 && mantissa.charAt(end - 1) == '0') {
            end--;
        }
        if (end > 0 && (mantissa.charAt(end - 1) == '.' || mantissa.charAt(end - 1) == ',')) {
            end--;
        }
        return mantissa.substring(0, end) + tail;
    }

    /**
     * Writes a string as it is written in code: the escape sequences the compiler reads back
     * stand for backslash, quote and control characters.
     */
    public static String escapeCodeString(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    result.append("\\\\");
                    break;
                case '"':
                    result.append("\\\"");
                    break;
                case '\b':
                    result.append("\\b");
                    break;
                case '\t':
                    result.append("\\t");
                    break;
                case '\n':
                    result.append("\\n");
                    break;
                case '\r':
                    result.append("\\r");
                    break;
                case '\f':
                    result.append("\\f");
                    break;
                default:
                    if (c < ' ') {
                        result.append(String.format("\\x%02x", (int) c));
                    } else {
                        result.append(c);
                    }
                    break;
            }
        }
        return result.toString();
    }

    /**
     * Returns the text with its first character in upper case.
     */
    public static String capitalize(String text) {
        if (text == null || text.length() < 1) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Formats a byte count with a unit: powers of 1000 (kB, MB...) or of 1024 (KiB, MiB...).
     */
    public static String getByteCountString(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
