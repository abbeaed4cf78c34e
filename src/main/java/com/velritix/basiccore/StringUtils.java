package com.velritix.basiccore;

/**
 * Static helpers that treat a string as fields split by a single delimiter character, or as lines
 * split by '\n'.
 */
public final class StringUtils {

    /**
     * Counts the number of fields separated by a specified delimiter in a given string.
     *
     * @param str       the string to count fields in
     * @param delimiter the delimiter to use
     * @return the number of fields in the string
     */
    public static int countFields(String str, char delimiter) {
        if (str.length() <= 0) {
            return 0;
        }
        // A field count is one more than the delimiter count, so "a,,c" gives 3 and "," gives 2;
        // only the empty string gives 0.
        return countCharsBefore(str, str.length(), delimiter) + 1;
    }

    /**
     * Finds the index of the beginning of the specified line number in a given string.
     *
     * @param str        the string to search in
     * @param lineNumber the line number to search for (0-based)
     * @return the index of the beginning of the line, or -1 if the line number is invalid
     */
    public static int indexOfLine(String str, int lineNumber) {
        if (lineNumber < 0) {
            return -1;
        }
        int len = str.length();
        if (len <= 0) {
            return -1;
        }
        int i = 0;
        int nlines = 0;
        while (nlines < lineNumber && i < len) {
            char currentChar = str.charAt(i);
            if (currentChar == '\n') {
                nlines++;
            }
            i++;
        }
        // Fewer lines than asked for, or a newline as the last character, leaves i at the length,
        // which counts as no such line.
        if (i < 0 || i >= str.length()) {
            return -1;
        }
        return i;
    }

    /**
     * Counts the number of occurrences of a specified character before a given index in a string.
     *
     * @param str        the string to search in
     * @param endIndex   the maximum index to search before
     * @param character  the character to count occurrences of
     * @return the number of occurrences of the specified character before the given index
     */
    public static int countCharsBefore(String str, int endIndex, char character) {
        if (endIndex < 0) {
            return 0;
        }
        // An end past the string is clamped, so any large endIndex counts the whole string.
        if (endIndex > str.length()) {
            endIndex = str.length();
        }
        int count = 0;
        int index = 0;
        while (index < endIndex) {
            // Jumping from match to match runs the loop once per occurrence rather than once per
            // character.
            int pos = str.indexOf(character, index);
            if (pos < 0) {
                break;
            }
            if (pos < endIndex) {
                count++;
                index = pos + 1;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Joins two strings with a specified separator character in between.
     *
     * @param str1      the first string to join
     * @param str2      the second string to join
     * @param separator the separator character to insert between the two strings
     * @return the joined string, or str2 alone if str1 is empty
     */
    public static String joinWith(String str1, String str2, char separator) {
        // Only an empty first string drops the separator; an empty second string still gets one,
        // so "a" and "" give "a,".
        if (str1.length() <= 0) {
            return str2;
        }
        return str1 + separator + str2;
    }

    /**
     * Inserts a field value at the specified index in a string with a specified delimiter.
     *
     * @param str         the string to insert the field into
     * @param fieldValue  the field value to insert
     * @param index       the index to insert the field at (0-based)
     * @param delimiter   the delimiter used to separate fields
     * @return the modified string with the field value inserted at the specified index
     */
    public static String insertField(String str, String fieldValue, int index, char delimiter) {
        if (index <= 0) {
            if (str.length() <= 0) {
                return fieldValue;
            }
            return fieldValue + delimiter + str;
        }
        String s = str;
        int p = 0;
        int n = 0;
        // Each pass moves p just past the next delimiter. When none is left, a delimiter is
        // appended, padding the string so the value lands at the requested index: "a" with "x" at
        // 3 gives "a,,,x".
        while (n < index) {
            p = s.indexOf(delimiter, p);
            if (p < 0) {
                s += delimiter;
                p = s.length();
            } else {
                p++;
            }
            n++;
        }
        // A delimiter follows the new value only when text remains after the insertion point, so
        // "a,b" with "x" at 1 gives "a,x,b".
        if (p < s.length()) {
            fieldValue += delimiter;
        }
        if (p >= s.length()) {
            return s + fieldValue;
        }
        if (p > 0) {
            return s.substring(0, p) + fieldValue + s.substring(p);
        }
        return fieldValue + s;
    }

    /**
     * Returns the contents of a builder without its leading whitespace characters.
     * The builder itself is not changed.
     *
     * @param str the builder to trim
     * @return the trimmed string, or an empty string if the builder is empty
     */
    public static String trimLeading(StringBuilder str) {
        if (str.length() <= 0) {
            return "";
        }
        int start = 0;
        while (start < str.length() && Character.isWhitespace(str.charAt(start))) {
            start++;
        }
        return str.substring(start);
    }

    /**
     * Returns the field with the given 0-based index from a string whose fields are
     * separated by a delimiter character.
     *
     * If the index is 0 and the string has no delimiter, the whole string is returned.
     * If the index is negative or the string has fewer fields, an empty string is returned.
     *
     * @param str The string from which to extract the field.
     * @param index The 0-based index of the field.
     * @param delimiter The delimiter character separating the fields.
     *
     * @return The field at the given index, or an empty string if there is none.
     */
    public static String getField(String str, int index, char delimiter) {
        if (index < 0) {
            return "";
        }
        int start = 0;
        int end = -1;
        int colCount = 0;
        // shortcut when there is no delimiter
        if (index == 0) {
            if (str.indexOf(delimiter, 0) < 0) return str;
        }
        while (colCount < index) {
            start = str.indexOf(delimiter, start);
            if (start < 0) {
                return "";
            }
            start++;
            colCount++;
        }
        // A trailing delimiter makes the last field empty, so "a," with index 1 returns "".
        if (start < 0 || start >= str.length()) {
            return "";
        }
        end = str.indexOf(delimiter, start);
        // No delimiter after start means this is the last field, which runs to the end of the
        // string.
        if (end < start) {
            return str.substring(start, str.length());
        }
        return str.substring(start, end);
    }

    /**
     * Returns the contents of a builder without its trailing whitespace characters.
     * The builder itself is not changed.
     *
     * @param str the builder to trim
     * @return the trimmed string, or an empty string if the builder is empty
     */
    public static String trimTrailing(StringBuilder str) {
        int end = str.length() - 1;
        if (end < 0) {
            return "";
        }
        // An all-whitespace builder drives end to -1, which yields "".
        while (end >= 0 && Character.isWhitespace(str.charAt(end))) {
            end--;
        }
        return str.substring(0, end + 1);
    }

    /**
     * Removes the field at the specified index from a string.
     *
     * @param str       the string to remove the field from
     * @param index     the index of the field to remove (0-based)
     * @param delimiter the delimiter used to separate fields
     * @return the modified string with the field at the specified index removed
     */
    public static String removeField(String str, int index, char delimiter) {
        if(str == null) return "";
        if (str.length() <= 0) {
            return "";
        }
        if (index == 0) {
            // Special case: the only field is removed
            if (str.indexOf(delimiter, 0) < 0) {
                return "";
            }
        }
        int startPos = 0;
        int endPos = -1;
        int count = 0;
        while (count < index) {
            startPos = str.indexOf(delimiter, startPos);
            if (startPos < 0) {
                // An index past the last field leaves the string unchanged.
                return str;
            }
            startPos++;
            count++;
        }
        // The last field is removed with the delimiter before it, and any other field with the
        // delimiter after it. For "a,b,c", index 2 gives "a,b" and index 1 gives "a,c".
        endPos = str.indexOf(delimiter, startPos);
        if (endPos < 0) {
            // Last field: drop it together with the delimiter before it
            if (startPos <= 0) {
                return "";
            }
            startPos--;
            return str.substring(0, startPos);
        }
        // Drop the field and the delimiter that follows it
        return str.substring(0, startPos) + str.substring(endPos + 1);
    }
}
