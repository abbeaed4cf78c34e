/*
 * Reads a BASIC-style source file into logical lines and labels, saves and reloads an encoded form
 * of the program, turns that form back into readable text, and builds cross-reference and variable
 * reports. readSource adds SourceLine2 entries to lines and registers each label at the index the
 * next stored line will get; encoded code lives in displayLines, each entry pointing back into
 * lines through sourceIndex. saveICode writes a header, the value table from writeValues, a
 * separator line and the code lines. loadICode or loadFromBundle pass those lines to parseICode,
 * which runs checkHeader, then readValues, then fills statements with Operand arrays. Constants
 * and named variables share one slot numbering counted by valueCount, and errors are collected per
 * line and surfaced by reportErrors.
 */
package com.velritix.basiccore.Utility;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.velritix.basiccore.R;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.BigDecimalNumber;
import com.velritix.basiccore.value.FixedSizeArray;
import com.velritix.basiccore.value.IntegerValue;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.RealNumber;
import com.velritix.basiccore.value.StringOperon;
import com.velritix.basiccore.value.Variable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class ProgramCompiler {
	private Interpreter environment;
	/**
	 * Filled by parseICode with one entry per code line; checkHeader allocates it at the size read
	 * into declaredValueCount.
	 */
	public SourceLine[] statements = null;
	private final ArrayList<String> includePaths = new ArrayList<String>();
	/**
	 * Logical source lines in read order, with included files inlined at the point of their
	 * INCLUDE; a line's position here is the index that labels and display lines refer to.
	 */
	private final ArrayList<SourceLine2> lines = new ArrayList<SourceLine2>();
	/**
	 * Encoded code lines; each sourceIndex points into lines, which is how line numbers and source
	 * text are found when a code line is shown.
	 */
	private final ArrayList<SourceLine> displayLines = new ArrayList<SourceLine>();
	/**
	 * Labels by name; adding a name again replaces the entry here.
	 */
	private final HashMap<String,Label> labels = new HashMap<String,Label>();
	/**
	 * Labels by line index; every label added at an index stays in its list, in the order added.
	 */
	private final SparseArray<ArrayList<Label>> labelsByLine = new SparseArray<ArrayList<Label>>();
	/**
	 * Cross-reference entries per variable name, each a Label whose references list grows by one
	 * line index per addVariableRef call.
	 */
	private final HashMap<String, Label> variables = new HashMap<String, Label>();
	/**
	 * Errors grouped by line index; -1 holds errors not tied to a line, such as a missing or
	 * unreadable file.
	 */
	private final SparseArray<ArrayList<ErrorEntry>> errors = new SparseArray<ArrayList<ErrorEntry>>();
	private String runtimeVersion;
	/**
	 * Next free slot, shared by constants and named variables; the get*ConstantIndex methods and
	 * internVariable both take slots from it, and checkHeader and readValues reset it from a saved
	 * file.
	 */
	private int valueCount = 0;
	private int declaredValueCount = 0;
	private int maxErrorLine = -1;
	/**
	 * Nesting level of INCLUDE files currently being read.
	 */
	private int includeDepth = 0;
	private String fileName;
	/**
	 * Read cursor into a code string, shared by formatLine and decodeOpcode; formatLine resets it
	 * and each decodeOpcode call moves it past the opcode and any operand characters it uses.
	 */
	private int decodePos = 0;
	/**
	 * Largest zero-based source line number seen, used by formatLine to pad line numbers to one
	 * width.
	 */
	private int maxLineNumber;
	/**
	 * Name to slot, the reverse of valueNames; both are filled by internVariable and readValues.
	 */
	private final HashMap<String, Integer> variableIndexes = new HashMap<String, Integer>();
	private final SparseArray<String> valueNames = new SparseArray<String>();
	private final SparseArray<Value> values = new SparseArray<Value>();

	ProgramCompiler(Interpreter env) {
		environment = env;
	}

	/**
	 * Returns null when no error was recorded at that line.
	 */
	public ArrayList<ErrorEntry> getErrors(int line) {
		return errors.get(line);
	}

	/**
	 * The message comes from the string resource, with any detail text on a new line below it.
	 */
	public String formatError(ErrorEntry errorEntry) {
		String s = "";
		s = environment.getString(errorEntry.messageId);
		if (errorEntry.detail != null)
			s += "\n" + errorEntry.detail;
		return s;
	}

	int getValueCount() {
		return valueCount;
	}

	/**
	 * The path is kept in the field so reloadProgram and the header written by saveICode can refer
	 * to it.
	 */
	public boolean loadProgram(String fileName) {
		this.fileName = fileName;
		return readSource(fileName);
	}

	/**
	 * Takes the path from the environment and reads the file only when no lines are loaded yet;
	 * with lines already present it returns true without reading again.
	 */
	public boolean reloadProgram() {
		fileName = environment.getSourcePath();
		if (lines.size() < 1)
			if (!readSource(fileName))
				return false;
		return true;
	}

	/**
	 * Reads one file into lines, recursing for INCLUDE, and fails on a missing or unreadable file,
	 * include depth past 50, running out of memory, a failed nested include, or any error recorded
	 * so far. The fileName parameter shadows the field, so each included file resolves its own
	 * INCLUDE paths from its own directory and tags its lines with its own path.
	 */
	private boolean readSource(String fileName) {

		String line = null;
		String newLine;
		// Starts at -1 so the first line read is 0; stored line numbers are zero-based and
		// formatLine adds one when showing them.
		int lineNumber = -1;
		int curlyBraces, squareBraces, curlyBrace, squareBrace, countReturns;
		int start;

		try {
			File sourceFile = new File(fileName);
			if (!sourceFile.isFile()) {
				addError(R.string.error_source_not_found, -1, FileIO.getFileName(fileName));
				return false;
			}

			BufferedReader buf = new BufferedReader(new FileReader(sourceFile), 8192);
			while ((line = buf.readLine()) != null) {
				++lineNumber;

				line = normalizeLine(line);
				// A line that is empty after normalizing, whether blank or only a comment, is
				// skipped and takes no index.
				start = line.length() - 1;
				if (start < 0)
					continue;

				// The net count of open curly braces and square brackets decides whether the
				// statement continues on the next physical line.
				curlyBraces = CharHelper.countOutOfQuotes(line, '{');
				curlyBrace = CharHelper.countOutOfQuotes(line, '}');
				curlyBraces -= curlyBrace;

				squareBraces = CharHelper.countOutOfQuotes(line, '[');
				squareBrace = CharHelper.countOutOfQuotes(line, ']');
				squareBraces -= squareBrace;

				// join following lines while braces or brackets are open or the line ends with a backslash
				while (((curlyBraces > 0) || (squareBraces > 0) || (line.charAt(start) == '\\'))
						&& ((newLine = buf.readLine()) != null)) {
					++lineNumber;
					newLine = normalizeLine(newLine);

					// Blank continuation lines are passed over but still advance lineNumber, so a
					// joined statement is stored with the number of its last physical line.
					if ((newLine.length() < 1) || (start < 0))
						continue;

					countReturns = 0;

					curlyBrace = CharHelper.countOutOfQuotes(newLine, '{');
					countReturns += curlyBrace;
					curlyBraces += curlyBrace;

					curlyBrace = CharHelper.countOutOfQuotes(newLine, '}');
					countReturns += curlyBrace;
					curlyBraces -= curlyBrace;

					squareBrace = CharHelper.countOutOfQuotes(newLine, '[');
					countReturns += squareBrace;
					squareBraces += squareBrace;

					squareBrace = CharHelper.countOutOfQuotes(newLine, ']');
					countReturns += squareBrace;
					squareBraces -= squareBrace;

					// A trailing backslash is cut off before joining; otherwise the whole line is
					// kept. Example: 'PRINT A \' then 'B' gives 'PRINT A B', and '{1,' then '2}'
					// gives '{1, 2}'.
					if (line.charAt(start) != '\\')
						start = line.length();

					line = (line.substring(0, start).trim() + ' ' + newLine).trim();
					
					start = line.length() - 1;
					// Joining stops once the added line has no brace or bracket, no comma and no
					// trailing backslash, even if braces are still open; '{1,' followed by '2'
					// stops there and is reported below as too many open braces.
					if ((line.charAt(start) != '\\') && (countReturns == 0)
							&& (CharHelper.countOutOfQuotes(newLine, ',') == 0))
						break;
				}

				// Brace and bracket errors are recorded at getLineCount(), the index this
				// statement would take, and the statement is still processed after them.
				if (curlyBraces < 0) {
					String reason = environment.getString(R.string.ERR_ARRAY_TOO_MANY_CLOSE_BRACES);
					addError(R.string.ERR_ARRAY_BRACES_MISMATCH, getLineCount(), reason);
				} else {
					if (curlyBraces > 0) {
						String reason = environment.getString(R.string.ERR_ARRAY_TOO_MANY_OPEN_BRACES);
						addError(R.string.ERR_ARRAY_BRACES_MISMATCH, getLineCount(), reason);
					}
				}

				if (squareBraces < 0) {
					String reason = environment.getString(R.string.ERR_ARRAY_TOO_MANY_CLOSE_BRACKETS);
					addError(R.string.ERR_ARRAY_BRACKET_MISMATCH, getLineCount(), reason);
				} else {
					if (squareBraces > 0) {
						String reason = environment.getString(R.string.ERR_ARRAY_TOO_MANY_OPEN_BRACKETS);
						addError(R.string.ERR_ARRAY_BRACKET_MISMATCH, getLineCount(), reason);
					}
				}

				if (isCommentStart(line, 0))
					continue;

				// Leading digits become a numeric label for this statement: '10 PRINT X' registers
				// '10' at getLineCount() and keeps 'PRINT X'. More than 48 digits, or a number
				// already bound to a different index, records an error and drops the line.
				if (CharHelper.isDigit(line.charAt(0))) {
					int charIndex = 0;
					start = line.length();
					StringBuilder labelName = new StringBuilder();
					while ((charIndex < start) && CharHelper.isDigit(line.charAt(charIndex)))
						labelName.append(line.charAt(charIndex++));

					if (labelName.length() > 48) {
						addError(R.string.error_invalid_line_number, getLineCount(), labelName.toString());
						continue;
					} else if ((getLabelIndex(labelName.toString()) >= 0)
							&& (getLabelIndex(labelName.toString()) != getLineCount())) {
						addError(R.string.error_duplicate_line_number, getLineCount(), labelName.toString());
						continue;
					}

					addLabel(labelName.toString(), getLineCount(), -1, false, true);
					line = line.substring(charIndex).trim();
					if (isCommentStart(line, 0))
						continue;
				}

				// 'Loop: PRINT X' registers 'Loop' at the current index and keeps 'PRINT X'; a
				// label alone on its line adds no line, so it points at the next statement that is
				// stored.
				if (isLabelDefinition(line)) {
					int index = line.indexOf(':');
					String labelName = line.substring(0, index++).trim();
					if (index < line.length())
						line = line.substring(index).trim();
					else
						line = "";

					if (!isValidLabelName(labelName)) {
						addError(R.string.error_invalid_label, getLineCount(), labelName);
						continue;
					} else if ((getLabelIndex(labelName) >= 0) && (getLabelIndex(labelName) != getLineCount())) {
						addError(R.string.error_duplicate_label, getLineCount(), labelName);
						continue;
					}

					addLabel(labelName, getLineCount(), -1, false, false);
					if (line.length() < 1)
						continue;
				}

				// Anything after NEXT, such as the variable in 'NEXT I', is dropped; 'NEXTVAL = 1'
				// does not match because a name character follows the keyword.
				if (matchesKeyword(line, "NEXT", 0))
					line = "NEXT";

				// The include name is the item ItemList.extract returns at position 1 when
				// splitting on '"'; it is looked up in the current file's directory, then the home
				// directory, then the include directory.
				if (matchesKeyword(line, "INCLUDE", 0)) {
					String basePath = FileIO.getPath(fileName);
					String includeFileName = ItemList.extract(line, 1, '"');
					String includePath;
					if (FileIO.isFile(basePath + '/' + includeFileName))
						includePath = basePath + '/' + includeFileName;
					else if (FileIO.isFile(environment.getHomeDirectory() + '/' + includeFileName))
						includePath = environment.getHomeDirectory() + '/' + includeFileName;
					else if (FileIO
							.isFile(environment.getIncludeDirectory() + '/' + includeFileName))
						includePath = environment.getIncludeDirectory() + '/' + includeFileName;
					else {
						addError(R.string.error_invalid_include_file, getLineCount(), line + "\n\n"
								+ '\u200b' + includeFileName);
						continue;
					}

					// The depth is lowered only after a nested read succeeds; past 50 nested
					// includes the whole read fails.
					if (++includeDepth > 50) {
						addError(R.string.error_too_many_includes, getLineCount(), "");
						buf.close();
						return false;
					}

					// Records the include relative to the root directory for the saved header; the
					// nested read appends straight into the same lines list, so its indexes
					// continue from those of the including file.
					addIncludePath(environment.getRootDirectory(), includePath);
					if (!readSource(includePath)) {
						buf.close();
						return false;
					} else
						--includeDepth;

					continue;
				}

				try {
					// Stores the current file, the zero-based number of the last physical line
					// read and the joined text.
					addLine(new SourceLine2(fileName, lineNumber, line, -1));
				} catch (OutOfMemoryError e) {
					addError(R.string.ERR_OUTOFMEMORY, -1, line + "\n\n" + e.getLocalizedMessage());
					buf.close();
					return false;
				}
			}
			buf.close();
		} catch (IOException e) {
			addError(R.string.error_reading_program, -1, FileIO.getFileName(fileName)
					+ "\n\n" + '\u200b' + e.getMessage());
			return false;
		}
		// Runs once per file, nested includes included, so an error recorded anywhere so far makes
		// this return false and report the first stored error.
		return reportErrors();
	}

	/**
	 * Turns tabs into spaces, trims, writes every quote character CharHelper accepts as '"', and
	 * cuts off a comment that starts outside quotes. Inside quotes a backslash and the character
	 * after it are copied as a pair, so an escaped quote does not end the string. Example: PRINT
	 * "a'b" ' note becomes PRINT "a'b".
	 */
	private String normalizeLine(String line) {

		int start, end;

		line = line.replace('\t', ' ').trim();

		end = line.length();
		if (end > 0) {
			for (start = 0; start < end; ++start)
				if (!CharHelper.isWhiteSpace(line.charAt(start)))
					break;
			for (; end > start; --end)
				if (!CharHelper.isWhiteSpace(line.charAt(end - 1)))
					break;

			if (start >= end)
				return "";

			line = line.substring(start, end).trim();
			end = line.length();
			StringBuilder buf = new StringBuilder();
			boolean inQuotes = false;
			for (int i = 0; i < end; ++i) {
				char c = line.charAt(i);
				if (inQuotes && (c == '\\')) {
					buf.append(c);
					++i;
					if (i < end)
						buf.append(line.charAt(i));
					continue;
				}
				if (CharHelper.isQuoteChar(c)) {
					inQuotes = !inQuotes;
					buf.append('"');
					continue;
				}
				if (!inQuotes && isCommentStart(line, i)) {
					return buf.toString().trim();
				}
				buf.append(c);
			}
			line = buf.toString().trim();
		}
		return line;
	}

	/**
	 * A comment starts at pos with an apostrophe, or with REM in any case followed by the end of
	 * the line or a non-name character, and only when pos is 0 or follows whitespace. 'X = 1 REM
	 * hi' matches at REM; 'REMARK' and the apostrophe in X'Y do not. An empty line counts as a
	 * comment, which makes callers skip it.
	 */
	private boolean isCommentStart(String line, int pos) {

		if (line.length() < 1)
			return true;

		if ((pos > 0) && !CharHelper.isWhiteSpace(line.charAt(pos - 1)))
			return false;

		if (line.charAt(pos) == '\'')
			return true;

		// Fewer than three characters from pos cannot hold REM.
		if ((pos + 2) >= line.length())
			return false;

		if (line.regionMatches(true, pos, "REM", 0, 3)) {

			if ((pos + 3) >= line.length())
				return true;

			if (!CharHelper.isValidVarChar(line.charAt(pos + 3)))
				return true;
		}
		return false;
	}

	/**
	 * A valid name has 1 to 48 characters, starts with a CharHelper variable start character and
	 * continues with valid name characters only.
	 */
	private boolean isValidLabelName(String label) {

		int length = label.length();
		if ((length < 1) || (length > 48))
			return false;

		if (!CharHelper.isVariableStartChar(label.charAt(0)))
			return false;

		for (int i = 1; i < length; ++i)
			if (!CharHelper.isValidVarChar(label.charAt(i)))
				return false;

		return true;
	}

	/**
	 * True only when the leading run of name characters ends directly at ':', so 'Loop:' and
	 * 'Loop: X' match while 'Loop :', 'A = 1' and a line with no colon do not.
	 */
	private boolean isLabelDefinition(String line) {

		int length = line.length();
		if (length < 2)
			return false;

		if (isCommentStart(line, 0))
			return false;

		if (!CharHelper.isVariableStartChar(line.charAt(0)))
			return false;

		for (int i = 1; i < length; ++i)
			if (!CharHelper.isValidVarChar(line.charAt(i)))
				return (line.charAt(i) == ':');

		return false;
	}

	/**
	 * Case-insensitive match of keyword at pos that also requires the next character not to be a
	 * name character, so a longer identifier is not mistaken for the keyword.
	 */
	private boolean matchesKeyword(String line, String keyword, int pos) {

		if ((line == null) || (line.length() <= 0) || (keyword == null)
				|| (keyword.length() <= 0)) {
			return false;
		}

		if (!line.regionMatches(true, pos, keyword, 0, keyword.length())) {
			return false;
		}

		if (CharHelper.isValidVarChar(CharHelper.charAt(line, pos + keyword.length()))) {
			return false;
		}
		return true;
	}

	public char getCharAt(int lineIndex, int charIndex) {
		return CharHelper.charAt(getDisplayLine(lineIndex).code, charIndex);
	}

	public int getLineCount() {
		return lines.size();
	}

	/**
	 * Also raises maxLineNumber, which formatLine uses to size its padding.
	 */
	public void addLine(SourceLine2 sourceLine) {
		lines.add(sourceLine);
		if (sourceLine.lineNumber > maxLineNumber) {
			maxLineNumber = sourceLine.lineNumber;
		}
	}

	/**
	 * Clamps lineIndex into the display range, then follows that display line's sourceIndex into
	 * lines; with no display lines the result is 0. The number returned is zero-based.
	 */
	public int getLineNumber(int lineIndex) {
		if (lineIndex <= 0) {
			lineIndex = 0;
		} else if (lineIndex >= getDisplayLineCount()) {
			lineIndex = getDisplayLineCount() - 1;
		}
		if (displayLines.size() == 0) {
			return 0;
		}
		try {
			return lines.get(displayLines.get(lineIndex).sourceIndex).lineNumber;
		} catch (IndexOutOfBoundsException e) {
			return lines.size() - 1;
		}
	}

	// the file a compiled line was read from
	public String getSourceFile(int index) {
		try {
			return lines.get(displayLines.get(index).sourceIndex).sourceText;
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Returns null for an index outside lines instead of throwing.
	 */
	public SourceLine2 getLine(int lineIndex) {
		try {
			return lines.get(lineIndex);
		} catch (Exception e) {
			return null;
		}
	}

	public void setLineValue(int sourceLine, int value) {
		lines.get(sourceLine).setValue(value);
	}

	public int getDisplayLineCount() {
		return displayLines.size();
	}

	public void addDisplayLine(SourceLine sourceLine) {
		displayLines.add(sourceLine);
	}

	public SourceLine getDisplayLine(int index) {
		return displayLines.get(index);
	}

	public String getDisplayText(int index) {
		return displayLines.get(index).code;
	}

	public void setDisplayText(int index, String line) {
		getDisplayLine(index).code = line;
	}

	/**
	 * Rebuilds the whole display code string with one character replaced through
	 * CharHelper.setCharAt.
	 */
	public void setDisplayChar(int lineIndex, int charIndex, char c) {
		setDisplayText(lineIndex, CharHelper.setCharAt(getDisplayLine(lineIndex).code, charIndex, c));
	}

	public char getDisplayChar(int lineIndex, int charIndex) {
		try {
			return displayLines.get(lineIndex).code.charAt(charIndex);
		} catch (IndexOutOfBoundsException e) {
			return (char) (0x03E7);
		}
	}

	/**
	 * Stores includePath relative to basePath and skips it when the same relative path is already
	 * listed, so a file included several times appears once in the saved header.
	 */
	public void addIncludePath(String basePath, String includePath) {

		int i;
		boolean add = true;

		includePath = FileIO.getRelativePath(basePath, includePath);
		for (i = 0; i < includePaths.size(); ++i) {
			if (includePaths.get(i).equals(includePath)) {
				add = false;
				break;
			}
		}
		if (add) {
			includePaths.add(includePath);
		}
	}

	/**
	 * Checks the source text behind a display line: true when its last four characters equal THEN
	 * in any case and the character before them, if there is one, is not a name character. 'IF X
	 * THEN' and 'THEN' match; 'IF XTHEN' does not.
	 */
	public boolean endsWithThen(int lineIndex) {
		String sourceText = "";

		if ((lineIndex < 0) || (lineIndex >= displayLines.size())) {
			return false;
		}
		try {
			sourceText = lines.get(displayLines.get(lineIndex).sourceIndex).text;
		} catch (IndexOutOfBoundsException e) {
			return false;
		}

		if (sourceText.length() < 4) {
			return false;
		}

		if (sourceText.length() != 4) {
			if (CharHelper.isValidVarChar(sourceText
					.charAt(sourceText.length() - 5))) {
				return false;
			}
		}

		if (sourceText.substring(sourceText.length() - 4).equalsIgnoreCase(
				"THEN")) {
			return true;
		}
		return false;
	}

	public String formatLine(int lineIndex, String indent, boolean compress) {
		StringBuilder buf = new StringBuilder();

		String prefix;
		String code;
		String line;
		char currChar;
		int prevChar = -1;
		try {
			int lineDigits = ("" + (getDisplayLineCount() - 1) + maxLineNumber).length()
					- ("" + lineIndex + (getLineNumber(lineIndex) + 1)).length();

			for (; lineDigits-- > 0; buf.append('\u2007'))
				;
			prefix = '\u2045' + Integer.toString(lineIndex) + '\u2046' + buf.toString()
					+ '\u2007' + (getLineNumber(lineIndex) + 1) + ": " + indent;
			code = getDisplayText(lineIndex);
		} catch (Exception e) {
			return e.getLocalizedMessage();
		}
		// Each loop pass decodes one opcode and its operands because decodeOpcode moves decodePos
		// itself; KeywordIndex.hasSpaceBetween decides from the previous and current code
		// characters whether a space goes between them.
		decodePos = 0;
		buf = new StringBuilder();
		while ((lineIndex < getDisplayLineCount()) && (decodePos < code.length())) {
			currChar = getDisplayChar(lineIndex, decodePos);
			if (KeywordIndex.hasSpaceBetween(prevChar, currChar, compress)) {
				buf.append(' ');
			}
			buf.append(decodeOpcode(code, lineIndex, compress));
			prevChar = currChar;
		}
		line = buf.toString().trim();
		// Double spaces outside quotes collapse to one.
		line = CharHelper.replaceOutOfQuotes(line, "  ", " ", false);

		if (compress) {
			line = CharHelper.replaceOutOfQuotes(line, "(", "\u03E7", false);
			line = CharHelper.replaceOutOfQuotes(line, ")", "(", false);
			line = CharHelper.replaceOutOfQuotes(line, "\u03E7", ")", false);
			line = CharHelper.replaceOutOfQuotes(line, "[", "\u03E7", false);
			line = CharHelper.replaceOutOfQuotes(line, "]", "[", false);
			line = CharHelper.replaceOutOfQuotes(line, "\u03E7", "]", false);
			line = CharHelper.replaceOutOfQuotes(line, "{", "\u03E7", false);
			line = CharHelper.replaceOutOfQuotes(line, "}", "{", false);
			line = CharHelper.replaceOutOfQuotes(line, "\u03E7", "}", false);
		}
		return prefix + line;
	}

	/**
	 * Turns the opcode at decodePos, plus any operand character after it, into text and moves
	 * decodePos past what it used. Null, empty or out-of-range input yields an empty string
	 * without moving the cursor.
	 */
	private String decodeOpcode(String line, int lineIndex, boolean compress) {

		int index;
		char opcode;

		if (line == null) {
			return "";
		}

		if (line.length() < 1) {
			return "";
		}

		if ((decodePos < 0) || (decodePos >= line.length())) {
			return "";
		}

		opcode = line.charAt(decodePos++);

		switch (opcode) {
		case '\u03ea':
		case '\u03eb':
		case '\u03ec':
		case '\u03ed':
		case '\u03f0':
		case '\u03f1':
		case '\u03f2':
		case '\u03f3':
		case '\u03f6':
		case '\u03f7':
		case '\u03f8':
		case '\u03f9':
		case '\u03fa':
		case '\u03fb':
		case '\u03fc':
		case '\u03fd':
		case '\u03fe':
		case '\u03ff':
		case '\u0400':
		case '\u0401':
		case '\u0402':
		case '\u0403':
		case '\u0404':
		case '\u0405':
		case '\u0406':
		case '\u0407':
		case '\u0408':
			if (decodePos >= line.length()) {
				return environment.keywords.translateOpcode(999);
			} else {
				index = ICodeFormat.decodeIndex(line.charAt(decodePos++));
				Value value = null;
				if (environment.isRunning()) {
					value = environment.getVariable(index);
				}
				if (value == null) {
					value = getValue(index);
				}
				if (value == null) {
					if (KeywordIndex.isArrayOpcode(opcode)) {
						if (KeywordIndex.isStringOpcode(opcode)) {
							return Operand.buildName(getValueName(index), "", '\u2082', compress);
						} else {
							return Operand.buildName(getValueName(index), "", '\u2081', compress);
						}
					} else {
						return getValueName(index);
					}
				} else {
					return value.toBriefString(compress);
				}
			}
		case '\u03ee':
		case '\u03ef':
			if (decodePos >= line.length()) {
				return " <?" + environment.keywords.translateOpcode(opcode) + "?>";
			} else {
				index = ICodeFormat.decodeIndex(line.charAt(decodePos++));
				if (((decodePos > 2) && (line.charAt(decodePos - 3) == '\u00f3'))
						|| ((decodePos < line.length()) && (line.charAt(decodePos) == '\u00f3'))) {
					return Operand.buildName(
							getValueName(index),
							"", '\u2082', compress);
				}
				if (compress) {
					return "\u2039 )"
							+ Operand.buildName(getValueName(index), "", '\u2082', compress) + '\u203A' + ' ';
				} else {
					return '\u2039' + Operand.buildName(getValueName(index), "", '\u2082', compress) + ")" + '\u203A' + ' ';
				}
			}
		// The operand decodes to a line index, shown through labelNameAt.
		case '\u03f4':
			if (decodePos >= line.length()) {
				return "(Inline???)";
			} else {
				index = ICodeFormat.decodeNumber(line.charAt(decodePos++));
				return labelNameAt(index, lineIndex);
			}
		case '\u03f5':
			if (decodePos >= line.length()) {
				return "<Branch-EOL>";
			} else {
				index = ICodeFormat.decodeBranch(line.charAt(decodePos++), lineIndex);
				ArrayList<Label> labels = labelsByLine.get(index);
				if (labels == null) {
					return ("\u2039" + index + '\u203A');
				} else {
					int i = 0;
					Label label = labels.get(i++);
					while ((i < labels.size()) && (label != null)
							&& label.isSubroutine) {
						label = labels.get(i++);
					}
					if ((label == null) || (label.isSubroutine)) {
						return "\u2039" + index + '\u203A';
					} else {
						if (compress) {
							return label.name + '\u2039' + index + '\u203A';
						} else {
							return label.name;
						}
					}
				}
			}
		// When one of these opcodes opens the line (decodePos is 1 right after reading it),
		// uncompressed output skips the next four characters; for the group below it skips two.
		// The opcode itself is still translated after the switch.
		case '\u2723':
		case '\u285f':
			if (decodePos == 1) {
				if (!compress) {
					decodePos += 4;
				}
			}
			break;
		case '\u2724':
		case '\u27a6':
		case '\u285d':
		case '\u285e':
		case '\u2860':
		case '\u2863':
		case '\u2864':
		case '\u2865':
		case '\u2866':
			if (decodePos == 1) {
				if (!compress) {
					decodePos += 2;
				}
			}
			break;
		default:
			return environment.keywords.translateOpcode(opcode);
		}
		return environment.keywords.translateOpcode(opcode);
	}

	/**
	 * Returns name‹index› for the first label at labelIndex that lists lineIndex among its
	 * references, and the plain number otherwise, so a target is shown by name only on lines
	 * recorded as using that label.
	 */
	private String labelNameAt(int labelIndex, int lineIndex) {
		Integer lineNumber;

		ArrayList<Label> labels = labelsByLine.get(labelIndex);
		if (labels != null) {
			for (int i = 0; i < labels.size(); ++i) {
				Label label = labels.get(i);
				if (label == null) {
					continue;
				}
				if (label.lineIndex == labelIndex) {
					for (int j = 0; j < label.references.size(); ++j) {
						lineNumber = label.references.get(j);
						if (lineNumber == null) {
							continue;
						}
						if (lineIndex == lineNumber) {
							return label.name
									+ '\u2039' + labelIndex + '\u203A';
						}
					}
				}
			}
		}
		return Integer.toString(labelIndex);
	}

	/**
	 * Reads every non-empty line of the file, dropping blank ones, and passes them to parseICode;
	 * a missing, unreadable or empty file is reported through loadError and returns false.
	 */
	public boolean loadICode(String fileName) {

		ArrayList<String> lines;
		BufferedReader buf;
		String line;

		lines = new ArrayList<String>();

		try {

			File sourceFile = new File(fileName);
			if (!sourceFile.isFile()) {
				environment.loadError(R.string.error_no_icode, -1, fileName);
				return false;
			}

			buf = new BufferedReader(new FileReader(sourceFile), 8192);
			while ((line = buf.readLine()) != null) {
				if (line.length() > 0)
					lines.add(line);
			}
			buf.close();

		} catch (Exception e) {
			environment.loadError(R.string.error_reading_icode, -1,
					e.getLocalizedMessage());
			return false;
		}

		if (lines.size() < 1) {
			environment.loadError(R.string.error_empty_icode, -1, fileName);
			return false;
		}

		return parseICode(lines.toArray(new String[lines.size()]));
	}

	public boolean saveICode(String fileName, String version) {

		File file;
		byte[] buffer;
		FileOutputStream stream;
		StringBuilder line;

		try {
			file = new File(fileName);
			stream = new FileOutputStream(file);

			line = new StringBuilder();
			line.append("Velritix");
			line.append(',');
			line.append("Basic");
			line.append(',');
			line.append(version);
			line.append(',');
			line.append(FileIO.getFileName(fileName));
			line.append(',');
			line.append(Long.toString(System.currentTimeMillis()));
			line.append(',');
			line.append(Integer.toString(getValueCount()));
			line.append(',');
			line.append(Integer.toString(displayLines.size()));

			for (int i = 0; i < includePaths.size(); ++i) {
				line.append(',');
				line.append(includePaths.get(i));
			}

			buffer = line.toString().getBytes();
			stream.write(buffer);
			buffer = "\r\n".getBytes();
			stream.write(buffer);
			// When writing values fails, the partial file is still flushed, synced to storage and
			// closed before returning false.
			if (!writeValues(stream)) {
				stream.flush();
				stream.getFD().sync();
				stream.close();
				return false;
			}

			buffer = "\u0384".getBytes();
			stream.write(buffer);
			buffer = "\r\n".getBytes();
			stream.write(buffer);

			for (int i = 0; i < displayLines.size(); ++i) {
				buffer = (Long.toString(displayLines.get(i).sourceIndex) + '\u0384' + displayLines.get(i).code)
						.getBytes();
				stream.write(buffer);
				buffer = "\r\n".getBytes();
				stream.write(buffer);
			}

			stream.flush();
			stream.getFD().sync();
			stream.close();
		} catch (Exception e) {
			environment.compileError(R.string.compile_error_saving_iCode, -1,
					e.getLocalizedMessage());
			return false;
		}

		return true;
	}

	/**
	 * checkHeader must run first: it sets valueCount and declaredValueCount and allocates
	 * statements. Parsing then fails without a message when the header version differs in any way
	 * from environment.getVersion(), even one that checkHeader accepted.
	 */
	private boolean parseICode(String[] lines) {

		int lineIndex, valueIndex;
		int statementIndex, charIndex, varIndex;
		int curlyBraces = 0;
		int squareBraces = 0;
		char opcode;
		boolean isNegative;
		String line;

		if (!checkHeader(lines[0]))
			return false;

		if (!runtimeVersion.equals(environment.getVersion()))
			return false;

		// Requires the header, the value count line and the separator line plus one line per value
		// and per statement: 10 values and 20 statements need at least 33 lines.
		if (lines.length < valueCount + declaredValueCount + 3) {
			return false;
		}

		valueIndex = readValues(1, lines);
		if (valueIndex < valueCount + 2) {
			return false;
		}
		environment.setValues(valueCount, values);

		lineIndex = valueIndex + 1;
		statementIndex = 0;
		displayLines.clear();
		while (lineIndex < lines.length) {
			if (statementIndex >= lines.length) {
				environment.loadError(R.string.compile_invalid_icode_format, -1,
						"processICode() - 003");
				return false;
			}
			// Each code line becomes a SourceLine holding its sourceIndex and operands, and its
			// text is also kept in displayLines so formatLine can show it later.
			statements[statementIndex] = new SourceLine();

			try {
				statements[statementIndex].sourceIndex = Integer.parseInt(
						ItemList.extract(lines[lineIndex], 0, '\u0384'));
			} catch (Exception e) {
				environment.loadError(R.string.compile_invalid_icode_format, -1,
						"processICode() - 004");
				return false;
			}

			// Set by opcode 243 and cleared after every other operand, so it only affects the one
			// operand that follows.
			isNegative = false;
			ArrayList<Operand> expression = new ArrayList<Operand>();
			line = ItemList.extract(lines[lineIndex++], 1, '\u0384');
			displayLines.add(new SourceLine(line, statements[statementIndex].sourceIndex));
			charIndex = 0;
			while (charIndex < line.length()) {
				opcode = line.charAt(charIndex++);
				switch (opcode) {
				case '\u03ea':
				case '\u03eb':
				case '\u03ec':
				case '\u03ed':
				case '\u03f0':
				case '\u03f3':
				case '\u03f6':
				case '\u03f7':
				case '\u03f8':
				case '\u03f9':
				case '\u03fa':
				case '\u03fb':
				case '\u03fc':
				case '\u03fd':
				case '\u03fe':
				case '\u03ff':
				case '\u0400':
				case '\u0401':
				case '\u0402':
				case '\u0403':
				case '\u0404':
				case '\u0405':
				case '\u0406':
				case '\u0407':
				case '\u0408':
					// The character after a variable opcode, minus 1000, is the slot. A constant
					// is added as the shared Value itself; anything else is wrapped in a Variable
					// built from the current value if there is one, or from the opcode if not. A
					// slot outside 0 to valueCount - 1, or a missing operand character, stops
					// parsing with a runtime error.
					if (charIndex < line.length()) {
						varIndex = line.charAt(charIndex++) - 1000;
						if ((varIndex >= 0)
								&& (varIndex < getValueCount())) {
							Value value = environment.getVariable(varIndex);
							if (value != null) {
								if (value.isConstant()) {
									expression.add(value);
								} else {
									Variable variable = new Variable(
											varIndex, value, environment);
									if (isNegative) {
										variable.skip();
									}
									expression.add(variable);
								}
							} else {
								Variable variable = new Variable(varIndex,
										opcode, environment);
								if (isNegative) {
									variable.skip();
								}
								expression.add(variable);
							}
						} else {
							environment.runtimeError(
									R.string.ERR_INVALID_VARIABLE_REFERENCE,
									environment
											.getString(R.string.ERR_MISSING_REFERENCE)
											+ ' '
											+ environment.keywords.foundOpcode(varIndex + 1000));
							return false;
						}
					} else {
						environment.runtimeError(R.string.ERR_SYNTAX,
								environment.getString(R.string.ERR_MISSING_REFERENCE)
										+ " "
										+ environment.keywords.foundOpcode(opcode));
						return false;
					}
					break;
				case '\u03ee':
				case '\u03ef':
					if (charIndex < line.length()) {
						varIndex = line.charAt(charIndex++) - 1000;
						Variable variable = new Variable(varIndex, opcode,
								environment);
						variable.skip();
						expression.add(variable);
					} else {
						environment.runtimeError(R.string.ERR_SYNTAX,
								environment.getString(R.string.ERR_MISSING_REFERENCE)
										+ " "
										+ environment.keywords.foundOpcode(opcode));
						return false;
					}
					break;
				// The following character is decoded as a number and added as a RealNumber
				// constant.
				case '\u03f4':
					expression.add(new RealNumber(true, ICodeFormat
							.decodeNumber(line.charAt(charIndex++)), environment));
					break;
				// The following character is decoded as a branch target relative to statementIndex
				// and added as an IntegerValue constant.
				case '\u03f5':
					expression.add(new IntegerValue(true, ICodeFormat
							.decodeBranch(line.charAt(charIndex++), statementIndex), environment));
					break;
				// Other opcodes are looked up in order: operator, then double, double array,
				// string, string array and object function, then command; the first table that
				// knows the opcode wins, and an unknown one becomes a FixedSizeArray built from
				// the opcode.
				default:
					Operand operator = environment.keywords
							.getOperator(opcode);
					if (operator != null) {
						expression.add(operator);
						switch (operator.getOpcode()) {
						// '[' lowers and ']' raises squareBraces; when '[' brings the count to
						// zero a skipped Variable is inserted right after the operator. Curly
						// braces are counted the same way.
						case '[':
							if (--squareBraces == 0) {
								Variable variable = new Variable(environment);
								variable.skip();
								expression.add(variable);
							}
							break;
						case ']':
							++squareBraces;
							break;
						case '{':
							if (--curlyBraces == 0) {
								Variable variable = new Variable(
										environment);
								variable.skip();
								expression.add(variable);
							}
							break;
						case '}':
							++curlyBraces;
							break;
						case 243:
							isNegative = true;
							continue;
						}
					} else {
						Opcode function = environment.keywords
								.getDoubleFunction(opcode);
						if (function != null) {
							expression.add(function);
						} else {
							function = environment.keywords
									.getDoubleArrayFunction(opcode);
							if (function != null) {
								expression.add(function);
							} else {
								function = environment.keywords
										.getStringFunction(opcode);
								if (function != null) {
									expression.add(function);
								} else {
									function = environment.keywords
											.getStringArrayFunction(opcode);
									if (function != null) {
										expression.add(function);
									} else {
										function = environment.keywords
												.getObjectFunction(opcode);
										if (function != null) {
											expression.add(function);
										} else {
											function = environment.keywords
													.getCommand(opcode);
											if (function != null) {
												expression.add(function);
											} else {
												FixedSizeArray array = new FixedSizeArray(
														opcode, environment);
												expression.add(array);
											}
										}
									}
								}
							}
						}
					}
				}
				isNegative = false;
			}
			// The collected operands become the statement's fixed array; statementIndex advances
			// only here, once per code line.
			statements[statementIndex++].operands = expression
					.toArray(new Operand[expression
					                   .size()]);
		}
		return true;
	}

	Value getValue(int index) {
		return values.get(index);
	}

	/**
	 * Reuses the first constant slot whose opcode is 1017 and whose int value equals value,
	 * otherwise appends a new IntegerValue at valueCount. The search is a linear scan over all
	 * slots.
	 */
	int getIntConstantIndex(int value) {

		Value constant;
		int index;

		for (index = 0; index < valueCount; ++index) {
			constant = values.get(index);
			if (constant == null) {
				continue;
			}

			if (!constant.isConstant()) {
				continue;
			}

			if (constant.getOpcode() != 1017) {
				continue;
			}

			if (constant.asInt() == value) {
				return index;
			}
		}

		index = valueCount++;
		values.put(index, new IntegerValue(true, value, environment));

		return index;
	}

	/**
	 * Same search for opcode 1003; the == comparison makes 0.0 and -0.0 share a slot while every
	 * NaN takes a new one.
	 */
	int getDoubleConstantIndex(double value) {

		Value constant;
		int index;

		for (index = 0; index < valueCount; ++index) {
			constant = values.get(index);
			if (constant == null) {
				continue;
			}

			if (!constant.isConstant()) {
				continue;
			}

			if (constant.getOpcode() != 1003) {
				continue;
			}

			if (constant.asDouble() == value) {
				return index;
			}
		}

		index = valueCount++;
		values.put(index, new RealNumber(true, value, environment));

		return index;
	}

	/**
	 * Same search for opcode 1021; compareTo ignores scale, so 1.0 and 1.00 share one slot.
	 */
	int getDecimalConstantIndex(BigDecimal value) {

		Value constant;
		int index;

		for (index = 0; index < valueCount; ++index) {
			constant = values.get(index);
			if (constant == null) {
				continue;
			}

			if (!constant.isConstant()) {
				continue;
			}

			if (constant.getOpcode() != 1021) {
				continue;
			}

			if (constant.asBigDecimal().compareTo(value) == 0) {
				return index;
			}
		}

		index = valueCount++;
		values.put(index, new BigDecimalNumber(true, value, environment));

		return index;
	}

	/**
	 * Same search for opcode 1002; equals is case-sensitive, so "a" and "A" take separate slots.
	 */
	int getStringConstantIndex(String value) {

		Value constant;
		int index;
		for (index = 0; index < valueCount; ++index) {
			constant = values.get(index);
			if (constant == null) {
				continue;
			}

			if (!constant.isConstant()) {
				continue;
			}

			if (constant.getOpcode() != 1002) {
				continue;
			}

			if (constant.asString().equals(value)) {
				return index;
			}
		}

		index = valueCount++;
		StringOperon operon = new StringOperon(true, value, environment);
		values.put(index, operon);
		return index;
	}

	/**
	 * Writes the value count, then one line per slot: the index through DataStream.appendIndex, a
	 * tab, the name or nothing, a tab, then '1' plus the value for a constant, '0' plus the value
	 * otherwise, or a lone '0' for an empty slot. Both exceptions and errors are caught and
	 * reported, returning false.
	 */
	boolean writeValues(FileOutputStream stream) {

		int i;
		byte[] buffer;
		StringBuilder line;
		Value value;
		String name;

		try {
			line = new StringBuilder();
			line.append(Integer.toString(valueCount));
			line.append("\r\n");
			buffer = line.toString().getBytes();
			stream.write(buffer);

			for (i = 0; i < valueCount; ++i) {
				line = new StringBuilder();
				DataStream.appendIndex(line, i);
				line.append('\t');
				name = valueNames.get(i);
				if (name != null) {
					line.append(name);
				}
				line.append('\t');
				value = values.get(i);
				if (value != null) {
					if (value.isConstant()) {
						line.append('1');
					} else {
						line.append('0');
					}
					line = value.appendTo(line);
				} else {
					line.append('0');
				}
				line.append("\r\n");
				buffer = line.toString().getBytes();
				stream.write(buffer);
			}

		} catch (Exception e) {
			environment.runtimeError(R.string.error_writing_program, e.getLocalizedMessage());
			return false;
		} catch (Error e) {
			environment.runtimeError(R.string.ERR_OUTOFMEMORY, e.getLocalizedMessage());
			return false;
		}

		return true;
	}

	/**
	 * Clears the environment's values, then rebuilds valueCount, names and values from the table
	 * starting at lineIndex. A line that ends right after the constant flag leaves its slot empty,
	 * matching the lone '0' writeValues writes; constants get resolve() after visit. Stops early
	 * if the lines run out and returns the index of the first line it did not read, or -1 on
	 * failure.
	 */
	private int readValues(int lineIndex, String[] lines) {

		DataStream buffer;
		int i, valueIndex;
		String name;
		Value value;
		boolean isConst;

		environment.clearValues();

		try {
			valueCount = Integer.parseInt(lines[lineIndex++]);

			for (i = 0; (i < valueCount) && (lineIndex < lines.length); ++i) {

				buffer = new DataStream(new StringBuilder(lines[lineIndex++]),
						environment);
				valueIndex = buffer.readInt();
				name = buffer.readString();
				if (name.length() > 0) {
					variableIndexes.put(name, valueIndex);
					valueNames.put(valueIndex, name);
				}
				isConst = buffer.readFlag();
				if (buffer.atEnd()) {
					continue;
				}
				value = Value.create(buffer.readType(), environment);
				value.visit(buffer);
				if (isConst) {
					value.resolve();
				}
				values.put(valueIndex, value);
			}
			return (lineIndex);
		} catch (Exception e) {
			environment.runtimeError(R.string.error_reading_icode, e.getLocalizedMessage());
			return -1;
		} catch (Error e) {
			environment.runtimeError(R.string.ERR_OUTOFMEMORY, e.getLocalizedMessage());
			return -1;
		}
	}

	/**
	 * A known name returns its existing slot; a new name takes the next slot from valueCount, the
	 * same counter the constant methods use.
	 */
	int internVariable(String name) {

		Integer index;

		index = variableIndexes.get(name);
		if (index != null) {
			return index;
		}

		index = new Integer(valueCount++);
		variableIndexes.put(name, index);
		valueNames.put(index, name);

		return index;
	}

	/**
	 * Reads fields at the positions named by ICodeFormat; vendor and language must match
	 * case-insensitively. A newer file version is refused only when version checking is on and the
	 * environment is standalone. The value count also goes to environment.setValueCount, and the
	 * field at HEADER_LINE_COUNT sizes statements.
	 */
	private boolean checkHeader(String header) {
		String name;
		String content;

		if (header == null) {
			environment.loadError(R.string.compile_invalid_icode_format, -1,
					"processHeader() - 001");
			return false;
		} else if (header.length() < 1) {
			environment.loadError(R.string.compile_invalid_icode_format, -1,
					"processHeader() - 002");
			return false;
		}

		name = ItemList.extract(header, ICodeFormat.HEADER_VENDOR, ',');
		if (!name.equalsIgnoreCase("Velritix")) {
			environment.loadError(R.string.compile_invalid_icode_format, -1,
					"processHeader() - 003");
			return false;
		}

		name = ItemList.extract(header, ICodeFormat.HEADER_LANGUAGE, ',');
		if (!name.equalsIgnoreCase("Basic")) {
			environment.loadError(R.string.compile_invalid_icode_format, -1,
					"processHeader() - 004");
			return false;
		}

		content = ItemList.extract(header, ICodeFormat.HEADER_VERSION, ',');
		if (environment.shouldCheckVersion() && environment.isStandalone()
				&& (DataStream.parseVersion(content) > DataStream.parseVersion(environment.getVersion()))) {
			Log.e("ICode", "Runtime version out of date");
			environment.showError(R.string.error_runtime_out_of_date);
			return false;
		} else {
			runtimeVersion = content;
		}

		content = ItemList.extract(header, ICodeFormat.HEADER_VALUE_COUNT, ',');
		try {
			valueCount = Integer.parseInt(content);
			environment.setValueCount(valueCount);
		} catch (Exception e) {
			environment.loadError(R.string.compile_invalid_icode_format, -1,
					"processHeader() - 005");
			return false;
		}

		content = ItemList.extract(header, ICodeFormat.HEADER_LINE_COUNT, ',');
		try {
			declaredValueCount = Integer.parseInt(content);
		} catch (Exception e) {
			environment.loadError(R.string.compile_invalid_icode_format, -1,
					"processHeader() - 006");
			return false;
		}

		try {
			statements = new SourceLine[declaredValueCount];
		} catch (OutOfMemoryError e) {
			environment.showError(R.string.ERR_OUTOFMEMORY);
			return false;
		}

		return true;
	}

	/**
	 * Rebuilds the program from the 'icode' string array of a Bundle in the same line layout as
	 * the saved file; a null bundle or a missing array returns false.
	 */
	public boolean loadFromBundle(Bundle bundle) {

		String[] icode;

		if (bundle == null) {
			return false;
		}

		icode = bundle.getStringArray("icode");
		if (icode == null) {
			return false;
		}

		if (!parseICode(icode)) {
			return false;
		}

		return true;
	}

	public String getValueName(int valueIndex) {
		StringBuilder name = new StringBuilder();
		Value value;

		if ((valueIndex >= 0) && (valueIndex < valueCount)) {
			String id = valueNames.get(valueIndex);
			if (id == null) {
				return "";
			}
			if (!environment.isRunning()) {
				name.append(id);
			} else {
				name.append(id);
				value = environment.getVariable(valueIndex);
				if (value == null) {
					value = values.get(valueIndex);
				}
				if ((value != null) && (value.hasFrame())) {
					if (value.asVariable() != environment.getCurrentFrame()) {
						id = valueNames.get(value.getIndex());
						if ((id != null) && (id.length() > 0)) {
							name.append('\u21D2');
							name.append(id);
						}
					}
				}
			}
			return name.toString();
		} else {
			if (valueIndex == -1) {
				return "";
			} else {
				name.append('\u2039');
				name.append('\u2045');
				name.append(environment.getString(R.string.ERR_INVALID_REFERENCE));
				name.append(Integer.toString(valueIndex));
				if (environment.isRunning()) {
					name.append('@');
					name.append(Integer.toHexString(environment.getCurrentFrame().hashCode()));
				}
				name.append('\u2046');
				name.append('\u203A');

				return name.toString();
			}
		}
	}

	public String formatValue(int index, Value value) {
		StringBuilder name = new StringBuilder();
		String varName;

		if ((index >= 0) && (index < valueCount)) {
			varName = valueNames.get(index);
			if (varName == null) {
				return "";
			}
			if (environment.isRunning()) {
				if (value == null) {
					value = environment.getVariable(index);
				}
				if (value == null) {
					name.append(varName);
				} else {
					if (!value.hasFrame() || (value.asVariable() == value.localRef)) {
						name.append(value.getTypeName());
						name.append(' ');
					}
					name.append(varName);
					if (value.hasFrame()) {
						if (value.asVariable() != value.localRef) {
							varName = valueNames.get(value.getIndex());
							if ((varName != null) && (varName.length() > 0)) {
								if (value.isWholeArray()) {
									name.append(')');
								}
								name.append('\u21D2');
								name.append(value.getTypeName());
								name.append(' ');
								name.append(varName);
							}
						}
					}
				}
			} else {
				name.append(varName);
				try {
					if (name.substring(name.length() - 1).equals("(")) {
						name.append(')');
					}
				} catch (Exception e) {
				}
			}
			return name.toString();
		} else {
			if (index == -1) {
				return "";
			} else {
				name.append('\u2039');
				name.append('\u2045');
				name.append(environment.getString(R.string.ERR_INVALID_REFERENCE));
				name.append(Integer.toString(index));
				if (environment.isRunning()) {
					name.append('@');
					name.append(Integer.toHexString(environment.getCurrentFrame().hashCode()));
				}
				name.append('\u2046');
				name.append('\u203A');

				return name.toString();
			}
		}
	}

	/**
	 * Also records the slot in value.globalSlot and clears its location.
	 */
	public void setValue(int valueIndex, Value value) {
		values.put(valueIndex, value);
		value.globalSlot = valueIndex;
		value.location = null;
	}

	/**
	 * Returns -1 for an unknown name, which readSource uses to tell a new label from a duplicate.
	 */
	public int getLabelIndex(String labelName) {
		Label labelData = labels.get(labelName);
		if (labelData == null) {
			return -1;
		} else {
			return labelData.lineIndex;
		}
	}

	public Label getLabel(String labelName) {
		return labels.get(labelName);
	}

	public ArrayList<Label> getLabelsAtLine(int lineIndex) {
		return labelsByLine.get(lineIndex);
	}

	public void addLabel(String labelName, int lineIndex, int context,
			boolean isSubroutine, boolean isNumber) {
		ArrayList<Label> labels;
		Label label = new Label(labelName, lineIndex, context, isSubroutine, isNumber);
		this.labels.put(labelName, label);

		labels = labelsByLine.get(lineIndex);
		if (labels == null) {
			labels = new ArrayList<Label>();
			labelsByLine.put(lineIndex, labels);
		}
		labels.add(label);
	}

	/**
	 * The first call for a name creates its entry with that line, offset and type; every call, the
	 * first included, appends lineIndex to its references, so a variable seen once has exactly one
	 * reference. Null or empty names are ignored.
	 */
	public void addVariableRef(String name, int lineIndex, int lineOffset, int type) {
		if ((name == null) || (name.length() <= 0)) {
			return;
		}
		Label list = variables.get(name);
		if (list == null) {
			list = new Label(name, lineIndex, lineOffset, type);
			variables.put(name, list);
		}
		list.addReference(lineIndex);
		return;
	}

	/**
	 * Lists variables of the given type with more than one reference whose name is not also a
	 * label, sorted by name, each followed by its referencing lines. The title block is written
	 * only before the first entry, and the total line is always written, with 0 when nothing
	 * matched. Types 1004 and 1005 get ')' after the name when no live value is shown.
	 */
	public String formatVariableReferences(int titleId, int totalId, int type) {
		Value value;
		StringBuilder buf = new StringBuilder();
		String[] keys;
		Label list;
		String hr;
		boolean showTitle;
		String name;
		int count = 0;

		if (variables.size() > 0) {
			name = environment.getString(titleId);
			hr = CharHelper.repeatString('\u2504', name.length());
			Set<String> keySet = variables.keySet();
			keys = keySet.toArray(new String[keySet.size()]);
			try {
				Arrays.sort(keys);
			} catch (Exception e) {
			}
			showTitle = true;
			for (String key : keys) {
				list = variables.get(key);
				if ((list != null) && (list.references.size() > 1) && (labels.get(list.name) == null)) {
					if (list.type == type) {
						if (showTitle) {
							buf.append("\r\n");
							buf.append('\u200b');
							buf.append(hr);
							buf.append("\r\n");
							buf.append("   ");
							buf.append('\u200b');
							buf.append(name);
							buf.append("\r\n");
							buf.append('\u200b');
							buf.append(hr);
							buf.append("\r\n");
							showTitle = false;
						}
						buf.append("\r\n");
						if (environment.isRunning() && ((value = environment.getVariable(list.valueIndex)) != null)) {
							buf.append(value.toString());
						} else {
							buf.append(list.name);
							if ((list.type == 1004)
									|| (list.type == 1005)) {
								buf.append(')');
							}
						}
						buf.append(formatLineNumbers(list, "\u21B3", ""));
						++count;
					}
				}
			}
		}
		buf.append("\r\n");
		buf.append('\u200b');
		buf.append(environment.getString(totalId));
		buf.append(' ');
		buf.append(Integer.toString(count));
		buf.append("\r\n");

		return (buf.toString());
	}

	/**
	 * Sorts the references, drops repeats and writes each number right-aligned with figure spaces
	 * to the width of the largest, with firstLinePrefix before and lineNumberSuffix plus a figure
	 * space after every number, starting a new CRLF row before the 1st, 6th, 11th and so on.
	 * Example: references 12, 3, 12, 140 give three entries, '  3', ' 12' and '140'. A null label
	 * or no references gives an empty string.
	 */
	public String formatLineNumbers(Label labelData, String firstLinePrefix,
			String lineNumberSuffix) {
		String numbers = "";
		String pad;
		int[] lineNumbers;
		int maxNumber = -1;
		int previous;
		int column;

		if ((labelData == null) || (labelData.references.size() < 1)) {
			return "";
		}

		lineNumbers = new int[labelData.references.size()];
		for (int i = 0; i < labelData.references.size(); ++i) {
			lineNumbers[i] = labelData.references.get(i).intValue();
			if (lineNumbers[i] > maxNumber) {
				maxNumber = lineNumbers[i];
			}
		}

		try {
			Arrays.sort(lineNumbers);
		} catch (Exception e) {
			return numbers;
		}

		previous = -1;
		column = 0;
		for (int i = 0; i < labelData.references.size(); ++i) {
			if (lineNumbers[i] != previous) {
				previous = lineNumbers[i];
				if ((column++ % 5 == 0)) {
					numbers += "\r\n";
				}
				pad = "";
				int digits = ("" + maxNumber).length() - ("" + previous).length();
				for (; digits-- > 0; pad += '\u2007')
					;
				numbers += firstLinePrefix + pad + previous + lineNumberSuffix + '\u2007';
			}
		}
		return numbers;

	}

	/**
	 * Same layout as formatVariableReferences over all types, keeping variables with fewer than
	 * two references, that is seen only once, whose names are not labels.
	 */
	public String formatUnusedVariables() {
		Value value;
		StringBuilder buf = new StringBuilder();
		String[] keys;
		Label list;
		String hr;
		boolean showTitle;
		String name;
		int count = 0;

		if (variables.size() > 0) {

			name = environment.getString(R.string.output_cross_reference_unused_variables);
			hr = CharHelper.repeatString('\u2504', name.length());
			Set<String> keySet = variables.keySet();
			keys = keySet.toArray(new String[keySet.size()]);
			try {
				Arrays.sort(keys);
			} catch (Exception e) {
			}
			showTitle = true;
			for (String key : keys) {
				list = variables.get(key);
				if ((list != null) && (list.references.size() < 2)
						&& (labels.get(list.name) == null)) {
					if (showTitle) {
						buf.append("\r\n");
						buf.append('\u200b');
						buf.append(hr);
						buf.append("\r\n");
						buf.append("   ");
						buf.append('\u200b');
						buf.append(name);
						buf.append("\r\n");
						buf.append('\u200b');
						buf.append(hr);
						buf.append("\r\n");
						showTitle = false;
					}
					buf.append("\r\n");
					if (environment.isRunning() && ((value = environment.getVariable(list.valueIndex)) != null)) {
						buf.append(value.toString());
					} else {
						buf.append(list.name);
						if ((list.type == 1004)
								|| (list.type == 1005)) {
							buf.append(')');
						}
					}
					buf.append(formatLineNumbers(list, "\u21B3", ""));
					++count;
				}
			}
		}
		buf.append("\r\n");
		buf.append('\u200b');
		buf.append(environment.getString(R.string.TOTAL_UNUSED_VARIABLES));
		buf.append(' ');
		buf.append(Integer.toString(count));
		buf.append("\r\n");

		return (buf.toString());
	}

	/**
	 * Lists labels with at least one reference that are not subroutines, numeric line labels
	 * included, each as name‹line index› followed by its referencing lines.
	 */
	public String formatUsedLabels() {
		StringBuilder buf = new StringBuilder();
		String[] keys;
		Label list;
		String hr;
		boolean showTitle;
		String name;
		int count = 0;

		if (labels.size() > 0) {
			name = environment.getString(R.string.output_cross_reference_label_title);
			hr = CharHelper.repeatString('\u2504', name.length());
			Set<String> keySet = labels.keySet();
			keys = keySet.toArray(new String[keySet.size()]);
			try {
				Arrays.sort(keys);
			} catch (Exception e) {
			}
			showTitle = true;
			for (String key : keys) {
				list = labels.get(key);
				if ((list != null) && (list.references.size() > 0)
						&& (list.isSubroutine == false)) {
					if (showTitle) {
						buf.append("\r\n");
						buf.append('\u200b');
						buf.append(hr);
						buf.append("\r\n");
						buf.append("   ");
						buf.append('\u200b');
						buf.append(name);
						buf.append("\r\n");
						buf.append('\u200b');
						buf.append(hr);
						buf.append("\r\n");
						showTitle = false;
					}
					buf.append("\r\n");
					buf.append(list.name);
					buf.append('\u2039');
					buf.append(list.lineIndex);
					buf.append('\u203A');
					buf.append(formatLineNumbers(list, "\u21B3", ""));
					++count;
				}
			}
		}
		buf.append("\r\n");
		buf.append('\u200b');
		buf.append(environment.getString(R.string.TOTAL_USED_LABELS));
		buf.append(' ');
		buf.append(Integer.toString(count));
		buf.append("\r\n");

		return (buf.toString());
	}

	/**
	 * Lists named labels with no references, leaving out line-number labels and subroutines; each
	 * entry ends with an extra CRLF.
	 */
	public String formatUnusedLabels() {
		StringBuilder buf = new StringBuilder();
		String[] keys;
		Label list;
		String hr;
		boolean showTitle;
		String name;
		int count = 0;

		if (labels.size() > 0) {

			name = environment.getString(R.string.output_cross_reference_unused_labels);
			hr = CharHelper.repeatString('\u2504', name.length());
			Set<String> keySet = labels.keySet();
			keys = keySet.toArray(new String[keySet.size()]);
			try {
				Arrays.sort(keys);
			} catch (Exception e) {
			}
			showTitle = true;
			for (String key : keys) {
				list = labels.get(key);
				if ((list != null) && (list.references.size() < 1)
						&& (list.isLineNumber == false)
						&& (list.isSubroutine == false)) {
					if (showTitle) {
						buf.append("\r\n");
						buf.append('\u200b');
						buf.append(hr);
						buf.append("\r\n");
						buf.append("   ");
						buf.append('\u200b');
						buf.append(name);
						buf.append("\r\n");
						buf.append('\u200b');
						buf.append(hr);
						buf.append("\r\n");
						showTitle = false;
					}
					buf.append("\r\n");
					buf.append(list.name);
					buf.append(':');
					buf.append(formatLineNumbers(list, "\u21B3", ""));
					buf.append("\r\n");
					++count;
				}
			}
		}
		buf.append("\r\n");
		buf.append('\u200b');
		buf.append(environment.getString(R.string.TOTAL_UNUSED_LABELS));
		buf.append(' ');
		buf.append(Integer.toString(count));
		buf.append("\r\n");

		return (buf.toString());
	}

	public String formatUsedSubroutines() {
		StringBuilder buf = new StringBuilder();
		String[] keys;
		Label list;
		String hr;
		boolean showTitle;
		String name;
		int count = 0;

		if (labels.size() > 0) {
			name = environment.getString(R.string.output_cross_reference_subroutine_title);
			hr = CharHelper.repeatString('\u2504', name.length());
			Set<String> keySet = labels.keySet();
			keys = keySet.toArray(new String[keySet.size()]);
			try {
				Arrays.sort(keys);
			} catch (Exception e) {
			}
			showTitle = true;
			for (String key : keys) {
				list = labels.get(key);
				if ((list != null) && (list.references.size() > 0)
						&& (list.isSubroutine == true)
						&& (list.isLineNumber == false)) {
					if (showTitle) {
						buf.append("\r\n");
						buf.append('\u200b');
						buf.append(hr);
						buf.append("\r\n");
						buf.append("   ");
						buf.append('\u200b');
						buf.append(name);
						buf.append("\r\n");
						buf.append('\u200b');
						buf.append(hr);
						buf.append("\r\n");
						showTitle = false;
					}
					buf.append("\r\n");
					Value value = null;
					if (environment.isRunning()) {
						value = environment.getVariable(list.valueIndex);
					}
					if (value == null) {
						buf.append('\u2045');
						buf.append(list.lineIndex);
						buf.append('\u2046');
						buf.append(list.name);
						buf.append(')');
					} else {
						buf.append(value.toString());
					}
					buf.append(formatLineNumbers(list, "\u21B3", ""));
					++count;
				}
			}
		}
		buf.append("\r\n");
		buf.append('\u200b');
		buf.append(environment.getString(R.string.TOTAL_USED_SUBROUTINES));
		buf.append(' ');
		buf.append(Integer.toString(count));
		buf.append("\r\n");

		return (buf.toString());
	}

	/**
	 * Lists subroutines with no references; entries carry no line list because there are no
	 * references to show.
	 */
	public String formatUnusedSubroutines() {
		StringBuilder buf = new StringBuilder();
		String[] keys;
		Label list;
		String hr;
		boolean showTitle;
		String name;
		int count = 0;

		if (labels.size() > 0) {
			name = environment.getString(R.string.output_cross_reference_unused_subroutines);
			hr = CharHelper.repeatString('\u2504', name.length());
			Set<String> keySet = labels.keySet();
			keys = keySet.toArray(new String[keySet.size()]);
			try {
				Arrays.sort(keys);
			} catch (Exception e) {
			}
			showTitle = true;
			for (String key : keys) {
				list = labels.get(key);
				if ((list != null) && (list.references.size() < 1)
						&& (list.isSubroutine == true)
						&& (list.isLineNumber == false)) {
					if (showTitle) {
						buf.append("\r\n");
						buf.append('\u200b');
						buf.append(hr);
						buf.append("\r\n");
						buf.append("   ");
						buf.append('\u200b');
						buf.append(name);
						buf.append("\r\n");
						buf.append('\u200b');
						buf.append(hr);
						buf.append("\r\n");
						showTitle = false;
					}
					buf.append("\r\n");
					Value value;
					if (environment.isRunning() && ((value = environment.getVariable(list.valueIndex)) != null)) {
						buf.append(value.toString());
					} else {
						buf.append('\u2045');
						buf.append(list.lineIndex);
						buf.append('\u2046');
						buf.append(list.name);
						buf.append(')');
					}
					++count;
				}
			}
		}
		buf.append("\r\n");
		buf.append('\u200b');
		buf.append(environment.getString(R.string.TOTAL_UNUSED_SUBROUTINES));
		buf.append(' ');
		buf.append(Integer.toString(count));
		buf.append("\r\n");

		return (buf.toString());
	}

	public String buildListing() {
		return formatListing();
	}

	/**
	 * Returns an empty string unless the program is running. Otherwise writes local variables,
	 * then global ones other than subroutines, then subroutines, skipping slots without a name,
	 * and writes the DASHED_NONE text under any empty section. The subroutine pass runs only when
	 * the global pass found one.
	 */
	public String formatListing() {

		StringBuilder buf = new StringBuilder();
		Value value;
		boolean hasValues, hasSubroutines = false;

		if (environment.isRunning()) {
			buf.append('\u200b');
			buf.append(environment.getString(R.string.LOCAL_VARIABLES));
			buf.append(CharHelper.sLineSeparator);
			buf.append(CharHelper.sLineSeparator);
			hasValues = false;
			for (int i = 0; i < valueCount; ++i) {
				value = environment.getLocalVariable(i);
				if (value == null) {
					continue;
				}
				if (getValueName(i).length() > 0) {
					hasValues = true;
					buf.append(value.toString());
					buf.append(CharHelper.sLineSeparator);
				}
			}
			if (!hasValues) {
				buf.append('\u200b');
				buf.append(environment.getString(R.string.DASHED_NONE));
				buf.append(CharHelper.sLineSeparator);
			}
			buf.append(CharHelper.sLineSeparator);
			buf.append(CharHelper.sLineSeparator);
			buf.append('\u200b');
			buf.append(environment.getString(R.string.GLOBAL_VARIABLES));
			buf.append(CharHelper.sLineSeparator);
			buf.append(CharHelper.sLineSeparator);
			hasValues = false;
			for (int i = 0; i < valueCount; ++i) {
				value = environment.getGlobalVariable(i);
				if (value == null) {
					continue;
				}
				if (getValueName(i).length() > 0) {
					if (value.isSub()) {
						hasSubroutines = true;
					} else {
						hasValues = true;
						buf.append(value.toString());
						buf.append(CharHelper.sLineSeparator);
					}
				}
			}
			if (!hasValues) {
				buf.append('\u200b');
				buf.append(environment.getString(R.string.DASHED_NONE));
				buf.append(CharHelper.sLineSeparator);
			}
			buf.append(CharHelper.sLineSeparator);
			buf.append(CharHelper.sLineSeparator);
			buf.append('\u200b');
			buf.append(environment.getString(R.string.SUBROUTINES));
			buf.append(CharHelper.sLineSeparator);
			buf.append(CharHelper.sLineSeparator);
			hasValues = false;
			if (hasSubroutines) {
				for (int i = 0; i < valueCount; ++i) {
					value = environment.getGlobalVariable(i);
					if (value == null) {
						continue;
					}
					if (value.isSub() && (getValueName(i).length() > 0)) {
						hasValues = true;
						buf.append(value.toString());
						buf.append(CharHelper.sLineSeparator);
					}
				}
			}

			if (!hasValues) {
				buf.append('\u200b');
				buf.append(environment.getString(R.string.DASHED_NONE));
				buf.append(CharHelper.sLineSeparator);
			}
		}
		return (buf.toString());
	}


	public void addErrorAt(int messageId, int lineIndex) {
		addError(messageId, lineIndex, null);
	}

	/**
	 * Appends to the list for lineNumber, creating it on first use, so several errors on one line
	 * are all kept; maxErrorLine follows the highest line given.
	 */
	public void addError(int messageId, int lineNumber, String detail) {
		ArrayList<ErrorEntry> list = errors.get(lineNumber);
		if (list == null) {
			list = new ArrayList<ErrorEntry>();
			errors.put(lineNumber, list);
		}
		list.add(new ErrorEntry(messageId, lineNumber, detail));
		if (lineNumber > maxErrorLine) {
			maxErrorLine = lineNumber;
		}
	}

	/**
	 * Returns false if aborted. SparseArray keeps its keys in ascending order, so file-level
	 * errors at -1 come first, and only the first stored error is passed to compileError before
	 * returning false; an entry with messageId 0 also returns false but shows nothing. True means
	 * no error was recorded.
	 */
	public boolean reportErrors() {
		ArrayList<ErrorEntry> list;
		ErrorEntry msg;

		if (environment.isAborted())
			return false;

		for (int i = 0; i < errors.size(); ++i) {
			list = errors.get(errors.keyAt(i));
			if (list != null) {
				for (int j = 0; j < list.size(); ++j) {
					msg = list.get(j);
					if (msg != null) {
						if (msg.messageId != 0) {
							environment.compileError(msg.messageId, msg.lineNumber, msg.detail);
						}
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * True once any error was recorded, even one reportErrors did not show, or when the
	 * environment is aborted.
	 */
	public boolean hasErrors() {
		if (((errors != null) && (errors.size() > 0))
				|| environment.isAborted()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Holds a string resource id for the message, the line it belongs to (-1 for file-level
	 * problems) and optional detail text that formatError appends.
	 */
	public class ErrorEntry {
		int messageId;
		int lineNumber;
		String detail;

		ErrorEntry(int msgId, int l, String d) {
			messageId = msgId;
			lineNumber = l;
			detail = d;
		}
	}
}
