/*
 * Treats a string as a list of items split by one separator character, with counting, lookup,
 * extraction, insertion and removal by zero-based item index, plus whitespace trimming. Positions
 * are found by walking separators with indexOf. count, extract, insert and remove agree that n
 * separators make n+1 items, so empty items between adjacent separators count.
 */
package com.velritix.basiccore;

public class ItemList
{
  public static int countOccurrences(String haystack, char needle)
  {
    return countOccurrences(haystack, 0, haystack.length(), needle);
  }
  
  /**
   * Counts needle from startPos up to but not including endPos. A negative start is raised to 0
   * and an end past the string is cut to its length, while a start beyond the end gives 0.
   */
  public static int countOccurrences(String haystack, int startPos, int endPos, char needle)
  {
    int i = startPos;
    int count = 0;
    if (i > endPos) {
      return 0;
    }
    if (i < 0) {
      i = 0;
    }
    if (endPos > haystack.length()) {
      endPos = haystack.length();
    }
    while ((i < endPos) && (i = haystack.indexOf(needle, i)) >= 0)
    {
      if (i < endPos)
      {
        i++;
        count++;
      }
    }
    return count;
  }
  
  /**
   * Positions at or past the end append, and zero or negative ones prepend.
   */
  private static String insertAt(String sourceString, int position, String addedString)
  {
    String str;
    if (position >= sourceString.length())
    {
      str = sourceString + addedString;
    }
    else
    {
      if (position > 0) {
        str = sourceString.substring(0, position) + addedString + sourceString.substring(position);
      } else {
        str = addedString + sourceString;
      }
    }
    return str;
  }
  

  /**
   * Item count is separators plus one, so a,b,,c has 4 items; only an empty string has 0.
   */
  public static int count(String source, char separator)
  {
    int cnt = 0;
    int sourceLen = source.length();
    if (sourceLen < 1) {
      return 0;
    }
    cnt = countOccurrences(source, separator);
    
    cnt++;
    return cnt;
  }
  

  /**
   * Gives the item index holding character position index by counting separators before it; in
   * a,b,c position 2 is item 1. Non-positive positions or empty text give 0, and positions past
   * the end give the total item count.
   */
  public static int indexOf(String C, int index, char separator)
  {
    int cnt = 0;
    int sourceLen = C.length();
    if ((sourceLen < 1) || (index <= 0)) {
      return 0;
    }
    if (index > sourceLen) {
      return count(C, separator);
    }
    cnt = countOccurrences(C, 0, index, separator);
    return cnt;
  }
  
  /**
   * Finds the first occurrence of item anywhere in source, even inside a longer item, and returns
   * the index of the item that match begins in. For example, d in ab,cd gives 1; the result is -1
   * when there is no match.
   */
  public static int locate(String source, String item, char separator)
  {
    int pos = source.indexOf(item);
    if (pos < 0) {
      return -1;
    }
    int idx = 0;
    int sep_count = 0;
    while (idx < pos) {
      if (source.charAt(idx++) == separator) {
        sep_count++;
      }
    }
    return sep_count;
  }
  

  /**
   * Returns the character position where item index starts, for example 2 for index 1 in a,b. It
   * gives -1 for a negative index, empty text, too few separators, or an item that would start at
   * the end, such as index 1 in a, .
   */
  public static int locate(String C, int index, char separator)
  {
    int sep_pos = 0;
    if (index < 0) {
      return -1;
    }
    int cnt = 0;
    int pos = 0;
    int lenBuf = C.length();
    if (lenBuf < 1) {
      return -1;
    }
    while (cnt < index)
    {
      if (pos >= lenBuf) {
        return -1;
      }
      sep_pos = C.indexOf(separator, pos);
      if (sep_pos < 0) {
        return -1;
      }
      pos = sep_pos + 1;
      cnt++;
    }
    if ((pos < 0) || (pos >= C.length())) {
      return -1;
    }
    return pos;
  }
  

  /**
   * An empty list takes the item with no separator, so the first add leaves no leading empty item.
   */
  public static String add(String C, String Item, char separator)
  {
    String cpy_C;
    if (C.length() < 1)
    {
      cpy_C = Item;
    }
    else
    {
      cpy_C = C + separator + Item;
    }
    return cpy_C;
  }
  

  /**
   * Makes Item become item index. Missing separators are appended to reach that index, so
   * inserting x at 2 into a gives a,,x. When items follow, a separator goes after Item, so x at 1
   * into a,b gives a,x,b.
   */
  public static String insert(String C, String Item, int index, char separator)
  {
    String cpy_C = C;
    if (index < 1)
    {
      if (C.length() < 1) {
        cpy_C = Item;
      } else {
        cpy_C = Item + separator + C;
      }
    }
    else
    {
      int cnt = 0;
      int pos = 0;
      while (cnt < index)
      {
        int sep_pos = cpy_C.indexOf(separator, pos);
        if (sep_pos < 0)
        {
          cpy_C = cpy_C + separator;
          pos = cpy_C.length();
        }
        else
        {
          pos = sep_pos + 1;
        }
        cnt++;
      }
      if (pos < cpy_C.length()) {
        Item = Item + separator;
      }
      cpy_C = insertAt(cpy_C, pos, Item);
    }
    return cpy_C;
  }
  
  /**
   * Returns item index, or an empty string when the index is negative, beyond the last item, or
   * names an empty trailing item; index 1 of a,b,c is b.
   */
  public static String extract(String C, int index, char separator)
  {
    if (index < 0) {
      return "";
    }
    if ((index == 0) && (C.indexOf(separator, 0) < 0)) {
      return C;
    }
    int cnt = 0;
    int pos = 0;
    while (cnt < index)
    {
      int sep_pos = C.indexOf(separator, pos);
      if (sep_pos < 0) {
        return "";
      }
      pos = sep_pos + 1;
      cnt++;
    }
    if ((pos < 0) || (pos >= C.length())) {
      return "";
    }
    int endPos = C.indexOf(separator, pos);
    if (endPos < pos) {
      return C.substring(pos, C.length());
    }
    return C.substring(pos, endPos);
  }
  
  /**
   * Deletes item index with one neighbouring separator: a,b,c at 1 gives a,c. Removing the last
   * item drops the separator before it, so a,b at 1 gives a. An index past the end returns C
   * unchanged, a negative index acts as 0, and null or empty input gives an empty string.
   */
  public static String remove(String C, int index, char separator)
  {
    if (C == null) {
      return "";
    }
    int cpyLen = C.length();
    if (cpyLen < 1) {
      return "";
    }
    if ((index == 0) && (C.indexOf(separator, 0) < 0)) {
      return "";
    }
    String cpy_C = C;
    int cnt = 0;
    int pos = 0;
    while (cnt < index)
    {
      int sep_pos = cpy_C.indexOf(separator, pos);
      if (sep_pos < 0) {
        return C;
      }
      pos = sep_pos + 1;
      cnt++;
    }
    int endPos = cpy_C.indexOf(separator, pos);
    if (endPos < 0)
    {
      if (pos < 1) {
        cpy_C = "";
      } else {
        cpy_C = cpy_C.substring(0, pos - 1);
      }
    }
    else {
      cpy_C = cpy_C.substring(0, pos) + cpy_C.substring(endPos + 1);
    }
    return cpy_C;
  }
  

  public static String trimLeft(String C)
  {
    String retStr;
    if (C.length() < 1)
    {
      retStr = "";
    }
    else
    {
      int indx = 0;
      int strLen = C.length();
      while ((indx < strLen) && (Character.isWhitespace(C.charAt(indx)))) {
        indx++;
      }
      retStr = C.substring(indx);
    }
    return retStr;
  }
  
  /**
   * Same scan as the String form, reading a StringBuilder and returning a String.
   */
  public static String trimLeft(StringBuilder C)
  {
    String retStr;
    if (C.length() < 1)
    {
      retStr = "";
    }
    else
    {
      int indx = 0;
      int strLen = C.length();
      while ((indx < strLen) && (Character.isWhitespace(C.charAt(indx)))) {
        indx++;
      }
      retStr = C.substring(indx);
    }
    return retStr;
  }
  
  /**
   * Scans back from the end past Character.isWhitespace characters; input that is all whitespace
   * becomes empty.
   */
  public static String trimRight(String C)
  {
    int indx = C.length() - 1;
    if (indx < 0) {
      return "";
    }
    while ((indx >= 0) && (Character.isWhitespace(C.charAt(indx)))) {
      indx--;
    }
    return C.substring(0, indx + 1);
  }
  
  public static String trimRight(StringBuilder C)
  {
    int indx = C.length() - 1;
    if (indx < 0) {
      return "";
    }
    while ((indx >= 0) && (Character.isWhitespace(C.charAt(indx)))) {
      indx--;
    }
    return C.substring(0, indx + 1);
  }
}
