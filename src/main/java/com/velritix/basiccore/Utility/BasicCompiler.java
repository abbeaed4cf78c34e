/*
 * Compiles one program's source lines into per-line token strings and then into postfix iCode,
 * keeping lines, values, labels, constant tables and errors in a shared ProgramCompiler. compile
 * runs the passes in a fixed order: load, a scan that tokenizes every line with parseLine and
 * registers declarations, then compileLines, which resolves the queued PendingBlock entries,
 * checks block pairs and converts each line through convertToPostfix, parseExpression and
 * parseOperand. Tokenizing leaves two-char jump placeholders and queues resolvers that later
 * overwrite them with offsets and record partner lines in blockStates, which checkBlockPairs and
 * the listing indentation read. The cursor fields lineIndex, columnIndex, currentOpcode and
 * previousOpcode are shared by every pass and by the resolvers, so each pass sets them before use.
 * After conversion the iCode can be saved and reloaded, and listing and report files are written
 * beside the source.
 */
package com.velritix.basiccore.Utility;

import com.velritix.basiccore.R;
import com.velritix.basiccore.value.ArgumentList;
import com.velritix.basiccore.value.BigMath;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.ParamNode;
import com.velritix.basiccore.value.SubroutineOperon;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Translates one program's source (.bas) file into iCode:
 * loads the program model, registers declared variables and subs, then
 * converts each line into a postfix opcode sequence and resolves forward
 * references, number constants and block (If-Else, For-Next, Do-Loop...)
 * branch offsets. It also writes listing and cross reference files.
 */
class BasicCompiler {

    /**
     * Largest magnitude an integer may have to be embedded inline by encodeNumber; 31767 + 1000 =
     * 32767 = 0x7fff, so the encoded char stays in the low 15 bits and bit 0x8000 is free for the
     * sign that encodeSmallInt sets. writeJumpOffset applies the same bound to jump offsets.
     */
    private static final BigDecimal MAX_INLINE_NUMBER = new BigDecimal(31767);

    /**
     * Shared model holding the source and display lines, the value table, labels, constant tables
     * and recorded errors; every pass reads it and the resolvers patch its display lines in place.
     */
    private final ProgramCompiler program;

    private String sourceName;      // name passed along when the iCode is saved
    private String sourcePath;      // path to the .bas source file
    private String outputPath;      // path for the .iCode output file

    /**
     * Supplies the programs and code directories, keyword lookups and message text, literal mode
     * and compile status.
     */
    private Interpreter context;

    /**
     * Read position in the raw source text of the line parseLine is tokenizing; nextTokenType
     * consumes operators and the opening quote, while parseIdentifier, the number parsers and the
     * quote readers advance it past names, numbers and strings.
     */
    private int charIndex;
    private boolean expectingType = false;
    private boolean operandExpected = false;
    /**
     * True after token 10010 or 10011; while true a number, or a known label name, is written as a
     * jump placeholder instead of a value. Any operator other than a comma clears it, as do a
     * plain variable name and a name that follows a number or label placeholder.
     */
    private boolean labelPending = false;
    /**
     * Kind of the token parseLine last wrote; used to spot a jump position after 217, an operand
     * position for '&', the end of a label list, and whether 209 starts a statement.
     */
    private int lastToken = 0;
    /**
     * Token consumed just before currentOpcode; parseExpression uses it to tell a unary sign from
     * a binary one, and expectOpcode updates it on every match.
     */
    private int previousOpcode = -1;
    /**
     * One-token lookahead into the display line being parsed; the loops treat 999 as end of line,
     * the same value nextTokenType returns for raw text.
     */
    private int currentOpcode = 0;
    /**
     * Display line being processed. Every pass and every PendingBlock.resolve moves it, the
     * resolvers while scanning ahead for partner lines, so each pass sets it before use.
     */
    private int lineIndex = 0;
    /**
     * Position of the next token in the current display line; readOpcode reads there and
     * post-increments, peekOpcode reads without moving.
     */
    private int columnIndex = 0;

    /**
     * Entries queued in source order while tokenizing; compileLines resolves them in that order
     * after every line and label exists, since a forward jump needs a label declared later in the
     * program.
     */
    private final ArrayList<PendingBlock> pendingBlocks = new ArrayList<>();
    /**
     * Per-line block record keyed by display line: the block opcode plus the partner start and end
     * lines found by the resolvers. checkBlockPairs uses it to report unpaired commands and
     * writeListing to indent.
     */
    private android.util.SparseArray<BlockState> blockStates = new android.util.SparseArray<>();

    public static int KIND_PLAIN = 0;
    public static int KIND_VARIABLE = 1;
    public static int KIND_ARRAY = 2;
    public static int KIND_STRING = 3;
    public static int KIND_FUNCTION = 5;
    public static int KIND_SUBPARAM = 6;
    public static int KIND_CONSTANT = 7;

    /**
     * Turned on by tokens 10009 and 10173 for the rest of the line; parseExpression then parses
     * the value after ':=' (224) as its own argument list. convertToPostfix clears it for each
     * line.
     */
    private boolean inCallArgs = false;

    /**
     * Either path may be empty. An empty source path is looked up with FileIO.find in the programs
     * directory as the output file's name plus .bas; an empty output path is built in the code
     * directory from the source's name plus .iCode. When both are empty the constructor returns
     * early with sourcePath and outputPath unset and reset() not called.
     */
    BasicCompiler(String srcName, String srcPath, String outPath, Interpreter ctx) {
        sourceName = srcName;
        context = ctx;
        // Created before the path checks, so program exists even after the early return.
        program = new ProgramCompiler(context);

        String resolvedPath = srcPath;
        String resolvedOutput = outPath;

        if (resolvedPath == null || resolvedPath.length() < 1) {
            if (resolvedOutput == null || resolvedOutput.length() < 1) {
                return;
            }
            // find the source .bas file that has the output file's name
            String outputName = FileIO.getFileNameNoExt(resolvedOutput);
            // FileIO.find's result is taken as the source path as it stands.
            resolvedPath = FileIO.find(context.getProgramsDir(), outputName + ".bas");
        }

        if (resolvedOutput == null || resolvedOutput.length() < 1) {
            resolvedOutput = context.getCodeDir() + "/" + FileIO.getFileNameNoExt(resolvedPath) + ".iCode";
        }

        this.sourcePath = resolvedPath;
        this.outputPath = resolvedOutput;
        reset();
    }

    /**
     * Only clears the queued entries and block records; lines, values, labels and errors live in
     * program and are not touched here.
     */
    private void reset() {
        pendingBlocks.clear();
        blockStates.clear();
    }

    /**
     * Each pass runs only if every earlier one succeeded: load, declaration scan, line conversion.
     * Saving and reloading the iCode also need saveICode and no recorded errors. The cross
     * reference file is written in every case, even after a failed load, so the report shows
     * whatever errors were recorded.
     */
    boolean compile(boolean saveICode) {
        boolean status = true;

        reset();
        context.setCompileStatus(0);
        // Outputs from an earlier run are deleted first, so a failed compile leaves no stale
        // .iCode, .list or .xref file behind.
        deleteOldOutputs();

        // load the entire program into the data model
        status = program.loadProgram(sourcePath);

        // variable declarations and subs are registered before any line is converted
        if (status) {
            status = scanSubDeclarations();
        }

        if (status) {
            // Conversion needs the scan to have finished, because forward references can only be
            // resolved once every line is tokenized and every label and sub registered.
            status = compileLines();
        }

        if (!program.hasErrors() && status && saveICode) {
            // generate the .iCode file
            status = program.saveICode(outputPath, sourceName);

            // now load the generated .iCode file into the data model
            if (status) {
                status = program.loadICode(outputPath);
            }
        }

        writeCrossReference();

        // reportErrors() is the left operand, so it runs on every compile whatever status holds;
        // the result is true only when it returns true and status is true.
        if (program.reportErrors() && status) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the ProgramCompiler model used by this compiler.
     */
    public ProgramCompiler getProgram() {
        return program;
    }

    /**
     * Writes the report to <source directory>/<source name>.xref, the same path deleteOldOutputs
     * removes at the start of compile.
     */
    private void writeCrossReference() {
        String xrefPath = FileIO.getPath(sourcePath) + '/' + FileIO.getFileNameNoExt(sourcePath) + ".xref";
        FileIO writer = new FileIO();

        writer.open(xrefPath, "w");
        writer.write(buildCrossReport());
        writer.close();
    }

    /**
     * First pass through all the lines: formats each line into tokens and registers
     * variable declarations and subs.
     */
    private boolean scanSubDeclarations() {
        boolean status = true;
        lineIndex = 0;
        int scanIndex = 0;

        // scanIndex and lineIndex advance together, so source line i becomes display line i;
        // parseIdentifier and the queued entries record lineIndex as their line.
        for (int i = 0; i < program.getLineCount(); i++) {
            // Reset per line so a declaration parser does not start with the previous line's last
            // token.
            previousOpcode = -1;

            program.setLineValue(scanIndex, lineIndex);

            // parseLine turns the raw text into the token string all later passes read back
            // through the display line; as side effects it interns variables, adds label
            // references and queues PendingBlock entries.
            String formatted = parseLine(program.getLine(scanIndex));
            SourceLine displayLine = new SourceLine(formatted, scanIndex);

            // Added before the declaration parsers run, since they read this line's tokens back
            // from program through readOpcode.
            program.addDisplayLine(displayLine);

            // VAR declaration (not an assignment) or SUB definition
            if ((CharHelper.charAt(formatted, 0) == '\u27a7') && (CharHelper.charAt(formatted, 3) != '=')) {
                status &= parseVariableDeclaration();
            } else if (CharHelper.charAt(formatted, 0) == '\u27a6') {
                status &= parseSubDeclaration();
            }

            scanIndex++;
            lineIndex++;
        }
        return status;
    }

    /**
     * Resolves the queued entries, checks block pairs, writes the .list listing, then converts
     * each display line to postfix and stores it in the line's code field before writing the
     * .postfix listing. Always returns true; problems are recorded in program instead.
     */
    private boolean compileLines() {
        lineIndex = 0;

        // All labels are now recorded so forward references can be resolved
        for (int i = 0; i < pendingBlocks.size(); i++) {
            PendingBlock entry = pendingBlocks.get(i);
            // Each resolve moves lineIndex, columnIndex and currentOpcode while scanning ahead,
            // which is why they are set again afterwards.
            entry.resolve();
        }
        // Cleared so a later call cannot resolve these entries a second time.
        pendingBlocks.clear();

        // checkBlockPairs is used to identify commands without a target (pair)
        checkBlockPairs();

        // Written from the tokens, before conversion, with indentation taken from the block states
        // the resolvers just recorded.
        writeListing("list", false);

        // now convert each formatted line into postfix order
        lineIndex = 0;

        while (lineIndex < program.getLineCount()) {

            SourceLine target = program.getDisplayLine(lineIndex);

            columnIndex = 0;
            previousOpcode = -1;

            // convertToPostfix restarts at column 0 and reads the first token again.
            currentOpcode = readOpcode();

            target.code = convertToPostfix();

            if (currentOpcode == 41) {
                // if this occurs we may be missing an open parenthesis (
                reportError(R.string.ERR_UNMATCHED_CPAREN);
            } else if (currentOpcode != 999) {
                program.addError(R.string.error_syntax_expecting_eol, lineIndex, context.keywords.foundOpcode(currentOpcode));
            }

            lineIndex++;
        }

        // Same listing again, now with each line's converted code shown.
        writeListing("postfix", true);

        return true;
    }

    /**
     * Identify all characters in a line as variables (names), numbers, keywords or operators. Keywords are substituted
     * with a single UTF-16 character. Spaces are removed.
     */
    private String parseLine(SourceLine2 line) {

        StringBuilder result = new StringBuilder();

        // Tokenizer state is per line: every flag, lastToken and charIndex start fresh for each
        // source line.
        operandExpected = false;
        expectingType = false;
        lastToken = 0;
        labelPending = false;
        charIndex = 0;

        int kind;

        // nextTokenType classifies the char at charIndex; names and numbers are then consumed by
        // the case that handles them.
        while ((kind = nextTokenType(line.text)) != 999) {
            switch (kind) {
                case 34:
                    if (context.isLiteralMode()) {
                        result.append(parseQuotedString(line));
                        break;
                    }
                    // string literals are stored in the constant table
                    result.append('\u03ea');
                    result.append(encodeName(unescapeString(readQuotedText(line.text)).toString()));
                    break;

                case 61:
                    lastToken = kind;
                    if (operandExpected && !expectingType) {
                        result.append('\u00df');
                        break;
                    }
                    result.append('\u00e0');
                    break;

                case 223:
                    lastToken = kind;
                    result.append((char) kind);
                    break;

                case 997:
                    // a name or keyword right after a label ends the label list
                    if (lastToken == 1001 || lastToken == 1013) {
                        labelPending = false;
                    }
                    // replace keywords with unique CHAR identifier
                    result.append(parseIdentifier(line.text, lineIndex, result.length()));
                    break;

                case 1001: {
                    // a number in jump position is a line label
                    boolean isLineLabel = !context.isLiteralMode() && (labelPending || lastToken == 217)
                            && CharHelper.isDigit(CharHelper.charAt(line.text, charIndex));
                    // lastToken is updated after the test because the test needs the token before
                    // this number.
                    lastToken = kind;

                    if (isLineLabel) {
                        String digits = parseDigits(line);
                        if (digits.length() > 0) {
                            pendingBlocks.add(new LabelReference(lineIndex, result.length(), digits));
                            // placeholder for the jump offset
                            result.append('\u03f5');
                            // encodeSmallInt(1) is char 1001, a dummy offset replaced once the
                            // label's line is known.
                            result.append(encodeSmallInt(1));
                        }
                        // With no digits nothing is written; parseDigits has already recorded the
                        // error.
                        break;
                    }
                    // encodeNumber picks the inline, double-table or decimal-table form for the
                    // value.
                    result.append(encodeNumber(parseNumber(line)));
                    break;
                }

                default:
                    // A comma keeps a label list open so several labels may follow token 10010 or
                    // 10011; any other operator closes it.
                    if (kind != 44) {
                        labelPending = false;
                    }
                    lastToken = kind;
                    result.append((char) kind);
                    break;
            }
        }

        lastToken = kind;

        return result.toString();
    }

    /**
     * Registers the variables of a VAR declaration line, creating an empty operand of the declared type for each.
     */
    private boolean parseVariableDeclaration() {

        columnIndex = 0;
        // Reads back the tokens parseLine just stored for this line.
        currentOpcode = readOpcode();

        // Consumes the leading 10151; a different first token records an error but parsing goes
        // on.
        expectOpcode(10151);

        while (currentOpcode != 999) {

            // A name may be preceded by one non-variable token, taken as its cast; -1 means no
            // cast.
            int castOpcode = -1;

            // The cast candidate is consumed now and validated only after the name is read, so the
            // error can name both tokens.
            if (!KeywordIndex.isVariableOpcode(currentOpcode)) {
                castOpcode = currentOpcode;
                expectOpcode(currentOpcode);
            }

            if (KeywordIndex.isVariableOpcode(currentOpcode)) {
                int kindOpcode = currentOpcode;
                expectOpcode(currentOpcode);

                // decodeIndex removes the +1000 parseIdentifier added: an index char of 1003 gives
                // value slot 3.
                int varIndex = decodeIndex(currentOpcode);

                expectOpcode(currentOpcode);
                // A token KeywordIndex does not accept as a type cast aborts the rest of the line.
                if (castOpcode >= 0 && !KeywordIndex.isTypeCastOpcode(castOpcode)) {
                    program.addError(R.string.ERR_INVALID_VARIABLE_CAST, lineIndex, context.keywords.triedOnOpcode(castOpcode, kindOpcode));
                    return false;
                }

                // create a new, EMPTY Operand of the specified type...
                Value newValue = Value.create(KeywordIndex.castVariableType(castOpcode, kindOpcode), context);
                program.setValue(varIndex, newValue);

                // stop if there are no more declarations in the line...
                if (currentOpcode != 44) {
                    break;
                } else {
                    expectOpcode(44);
                }

            }
        }
        // Also true when the line held no declaration at all; only a bad cast returns false.
        return true;
    }

    /**
     * Registers a SUB definition line with its parameters.
     */
    private boolean parseSubDeclaration() {

        columnIndex = 0;
        currentOpcode = readOpcode();

        // After 10150 come the placeholder marker and offset char written by parseIdentifier, then
        // the name's kind char and its index char; the first three are skipped and the index is
        // decoded.
        expectOpcode(10150);
        expectOpcode(currentOpcode);
        expectOpcode(currentOpcode);
        expectOpcode(currentOpcode);

        int labelIndex = decodeIndex(currentOpcode);

        // expect sub name
        expectOpcode(currentOpcode);

        // The sub is identified by the line after its declaration; SubReference.resolve subtracts
        // 1 from getSubroutineId to get back to this line.
        SubroutineOperon sub = new SubroutineOperon(lineIndex + 1, context);

        // Any token after the name starts a parameter list, closed by ')' (41).
        if (currentOpcode != 999) {

            // One ParamNode exists before the first parameter is read, and each comma chains
            // another with addNext.
            ParamNode node = sub.addParam();

            // A 243 token follows the name when parseIdentifier found a bare ':' or '*' argument
            // at the top level; it is consumed before the parameters.
            if (currentOpcode == 243) {
                expectOpcode(243);
            }

            // Each pass reads one parameter as a kind char and an index char.
            while (currentOpcode != 41 && currentOpcode != 999) {

                int varOpcode = currentOpcode;

                expectOpcode(currentOpcode);

                int paramIndex = decodeIndex(currentOpcode);

                expectOpcode(currentOpcode);

                // Only kinds 1002, 1003, 1006 and 1007 become parameters; 1012 and 1013 get their
                // own error, any other kind a generic one, and both abort the declaration.
                switch (varOpcode) {
                    case 1002:
                        node.set(1002, paramIndex);
                        break;
                    case 1003:
                        node.set(1003, paramIndex);
                        break;
                    case 1006:
                        node.set(1006, paramIndex);
                        break;
                    case 1007:
                        node.set(1007, paramIndex);
                        break;
                    case 1012:
                    case 1013:
                        program.addError(R.string.error_constant_as_sub_param, lineIndex, context.keywords.foundOpcode(varOpcode));
                        return false;
                    default:
                        program.addError(R.string.error_invalid_sub_param, lineIndex, context.keywords.foundOpcode(varOpcode));
                        return false;
                }
                // Without a comma the loop expects 41 next; any other token is read as the next
                // parameter kind and reported.
                if (currentOpcode == 44) {
                    expectOpcode(44);
                    node = node.addNext();
                }
            }
            expectOpcode(41);
        }

        // The sub is registered only when the whole line was consumed.
        if (currentOpcode == 999) {
            // duplicate label index
            if (checkDuplicateLabel(labelIndex, sub)) {
                return false;
            }
            // The SubroutineOperon goes into the name's value slot and a label named after that
            // slot is added at this line, which the listing and report functions read.
            program.setValue(labelIndex, sub);
            program.addLabel(program.getValueName(labelIndex), lineIndex, labelIndex,
                    true, false);
            return true;
        }

        // Leftover tokens are reported with the first one found.
        program.addError(R.string.error_syntax_expecting_eol, lineIndex, context.keywords.foundOpcode(currentOpcode));
        return false;
    }

    /**
     * A simple listing of the pre-scanned line tokens.
     */
    private void writeListing(String ext, boolean showCode) {

        // The local outputPath shadows the field; listings go beside the source as <name>.<ext>.
        String outputPath = FileIO.getPath(sourcePath) + '/' + FileIO.getFileNameNoExt(sourcePath) + "." + ext;

        // Each indent level is one two-char bar. A 10018 line adds two levels so that clause
        // lines, treated as else clauses, step back one level for themselves while their bodies
        // sit two deep; 10338 removes both.
        String VERT_BAR = "\u2502\u2504";
        String VERT_BARS = VERT_BAR + VERT_BAR;
        String filename = "";
        String indent = "";

        FileIO writer = new FileIO();

        writer.open(outputPath, "w");

        writer.writeln("\u2026\r\n");

        // Reuses the shared lineIndex; the resolvers have already run when compileLines calls
        // this.
        lineIndex = 0;

        while (lineIndex < program.getDisplayLineCount()) {

            String incfilename;

            // The heading is the line's source path with the programs directory prefix cut off;
            // when substring throws, for a path shorter than that prefix, only the file name is
            // used.
            try {
                incfilename = getLineText(lineIndex).substring(context.getProgramsDir().length() + 1);
            } catch (Exception e) {
                incfilename = FileIO.getFileName(getLineText(lineIndex));
            }

            // A heading is written each time the source file changes between consecutive lines,
            // compared ignoring case.
            if (!incfilename.equalsIgnoreCase(filename)) {
                writer.writeln("");
                writer.writeln(incfilename);
                filename = incfilename;
            }

            columnIndex = 0;
            // Only the line's first token decides the indentation.
            currentOpcode = readOpcode();

            // list the labels of this line and where they are referenced
            ArrayList<Label> labels = program.getLabelsAtLine(lineIndex);

            if (labels != null) {
                // Plain labels are printed first, each on its own line with the lines referring to
                // it, then subroutine labels.
                for (int i = 0; i < labels.size(); i++) {
                    Label label = labels.get(i);
                    if (label != null && !label.isSubroutine) {
                        writer.writeln("\r\n" + label.name + ":"
                                + program.formatLineNumbers(label, "", "\u21b4"));
                    }
                }
                for (int i = 0; i < labels.size(); i++) {
                    Label label = labels.get(i);
                    if (label != null && label.isSubroutine) {
                        writer.writeln(program.formatLineNumbers(label, "", "\u21b4"));
                    }
                }
            }

            // An opener prints at the current indent and indents what follows. Example: a 10020
            // line at indent "" prints flush and its body gets one bar.
            if (isBlockOpener(currentOpcode)) {
                writer.writeln(program.formatLine(lineIndex, indent, showCode));
                indent += VERT_BAR;
            } else if (isSelectStatement(currentOpcode)) {
                writer.writeln(program.formatLine(lineIndex, indent, showCode));
                indent += VERT_BARS;
            } else if (isElseClause(currentOpcode)) {
                // Clause lines step back one level for themselves and forward again for the lines
                // after them; the guard keeps the indent from going below empty, so unmatched
                // clauses and closers print flush.
                indent = (indent.length() >= VERT_BAR.length()) ? indent.substring(VERT_BAR.length()) : indent;
                writer.writeln(program.formatLine(lineIndex, indent, showCode));
                indent += VERT_BAR;
            } else if (isBlockCloser(currentOpcode)) {
                // Closers step back one level before printing.
                indent = (indent.length() >= VERT_BAR.length()) ? indent.substring(VERT_BAR.length()) : indent;
                writer.writeln(program.formatLine(lineIndex, indent, showCode));
            } else if (isEndSelect(currentOpcode)) {
                // Undoes the two levels a 10018 line added.
                indent = (indent.length() >= VERT_BARS.length()) ? indent.substring(VERT_BARS.length()) : indent;
                writer.writeln(program.formatLine(lineIndex, indent, showCode));
            } else {
                writer.writeln(program.formatLine(lineIndex, indent, showCode));
            }

            boolean errorsPrinted = false;

            // Errors recorded for the line are printed beneath it, each after an arrow mark.
            ArrayList<ProgramCompiler.ErrorEntry> errors = program.getErrors(lineIndex);
            if (errors != null) {
                for (int i = 0; i < errors.size(); i++) {
                    ProgramCompiler.ErrorEntry each = errors.get(i);
                    writer.writeln("\u21b3 " + program.formatError(each));
                    errorsPrinted = true;
                }
            }

            // A blank line follows any line with errors and every 10337 line.
            if (errorsPrinted || currentOpcode == 10337) {
                writer.writeln("");
            }

            lineIndex++;

        }
        writer.writeln("\r\n\u2026");
        writer.close();
    }

    private String buildCrossReport() {
        StringBuilder buffer = new StringBuilder();

        buffer.append('\u2026');
        buffer.append("\r\n");

        buffer.append(buildErrorReport());

        buffer.append(program.formatVariableReferences(
                R.string.output_cross_reference_scalar_title,
                R.string.output_cross_reference_scalar_total,
                1003));

        buffer.append(program.formatVariableReferences(
                R.string.output_cross_reference_array_title,
                R.string.output_cross_reference_array_total,
                1004));

        buffer.append(program.formatVariableReferences(
                R.string.output_cross_reference_string_title,
                R.string.output_cross_reference_string_total,
                1002));

        buffer.append(program.formatVariableReferences(
                R.string.output_cross_reference_string_array_title,
                R.string.output_cross_reference_string_array_total,
                1005));

        buffer.append("\r\n");
        buffer.append('\u200b');
        buffer.append(context.getString(R.string.output_cross_reference_variable_total));
        buffer.append(' ');
        buffer.append(Integer.toString(program.getValueCount()));
        buffer.append("\r\n");

        buffer.append(program.formatUnusedVariables());
        buffer.append(program.formatUsedLabels());
        buffer.append(program.formatUnusedLabels());
        buffer.append(program.formatUsedSubroutines());
        buffer.append(program.formatUnusedSubroutines());

        buffer.append("\r\n");
        buffer.append('\u2026');

        return buffer.toString();
    }

    /**
     * Lists every display line with errors, followed by those errors; the framed header is written
     * once, before the first such line. The total counts errors, not lines, and with no errors
     * only the total line, ending in 0, is produced.
     */
    private String buildErrorReport() {
        StringBuilder buffer = new StringBuilder();

        int total = 0;
        boolean hasErrors = false;
        String header = context.getString(R.string.output_cross_reference_error_title);
        // The divider is as long as the header text so it frames the title exactly.
        String divider = CharHelper.repeatString('\u2504', header.length());

        for (int i = 0; i < program.getDisplayLineCount(); i++) {
            ArrayList<ProgramCompiler.ErrorEntry> errors = program.getErrors(i);
            if (errors != null) {
                if (!hasErrors) {
                    buffer.append(divider);
                    buffer.append("\r\n");
                    buffer.append("   ");
                    buffer.append(header);
                    buffer.append("\r\n");
                    buffer.append(divider);
                    buffer.append("\r\n");
                    hasErrors = true;
                }

                buffer.append(program.formatLine(i, "", false));
                buffer.append("\r\n");

                for (int j = 0; j < errors.size(); j++) {
                    ProgramCompiler.ErrorEntry each = errors.get(j);
                    buffer.append(' ');
                    buffer.append('\u21b3');
                    buffer.append(' ');
                    buffer.append(program.formatError(each));
                    buffer.append("\r\n");
                    total++;
                }

                buffer.append("\r\n");
            }
        }

        buffer.append(context.getString(R.string.output_cross_reference_error_total));
        buffer.append(' ');
        buffer.append(Integer.toString(total));
        buffer.append("\r\n");

        return buffer.toString();
    }

    /**
     * Removes the .iCode output and the .list and .xref files from an earlier run; each is deleted
     * only if it exists.
     */
    private void deleteOldOutputs() {
        if (FileIO.isFile(outputPath)) {
            FileIO.delete(outputPath);
        }

        String listPath = FileIO.getPath(sourcePath) + "/" + FileIO.getFileNameNoExt(sourcePath) + ".list";
        if (FileIO.isFile(listPath)) {
            FileIO.delete(listPath);
        }

        String xrefPath = FileIO.getPath(sourcePath) + "/" + FileIO.getFileNameNoExt(sourcePath) + ".xref";
        if (FileIO.isFile(xrefPath)) {
            FileIO.delete(xrefPath);
        }
    }

    /**
     * Reports block commands whose matching command (pair) was not found when the pending blocks were resolved.
     */
    private void checkBlockPairs() {
        lineIndex = 0;

        while (lineIndex < program.getDisplayLineCount()) {
            // Only each line's first token is checked; the resolvers have already recorded in
            // blockStates which partners they found.
            columnIndex = 0;
            currentOpcode = readOpcode();

            // isBlockStartOf means the line knows its opening partner and isBlockEndOf its closing
            // one; a line whose resolver found no partner has no record, so both tests fail for
            // it.
            switch (currentOpcode) {
                case 10017:
                    if (!isBlockStartOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_ENDIF_MISSING_IF, lineIndex);
                    }
                    break;
                // A 10018 record holds its closing 10338 line as the start and its first clause as
                // the end, so a missing start means no closer and a missing end means no clause.
                case 10018:
                    if (!isBlockStartOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_SELECT_MISSING_END_SELECT, lineIndex);
                        break;
                    }
                    if (!isBlockEndOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_SELECT_MISSING_CASE, lineIndex);
                    }
                    break;
                // A clause gets its start from the select line or previous clause and its end from
                // the next clause or closer; with neither it lies outside any resolved select.
                case 10019:
                case 10339:
                    if (!isBlockStartOf(lineIndex, currentOpcode)) {
                        if (!isBlockEndOf(lineIndex, currentOpcode)) {
                            program.addErrorAt(R.string.ERR_CASE_OUTSIDE_SELECT, lineIndex);
                            break;
                        }
                        program.addErrorAt(R.string.ERR_CASE_MISSING_SELECT, lineIndex);
                        break;
                    }
                    if (!isBlockEndOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_CASE_MISSING_END_SELECT, lineIndex);
                    }
                    break;
                case 10020:
                    if (!isBlockEndOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_FOR_MISSING_NEXT, lineIndex);
                    }
                    break;
                case 10021:
                    if (!isBlockStartOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_NEXT_MISSING_FOR, lineIndex);
                    }
                    break;
                case 10150:
                    if (!isBlockEndOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_SUB_MISSING_END_SUB, lineIndex);
                    }
                    break;
                case 10334:
                    if (!isBlockEndOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_IF_MISSING_ENDIF, lineIndex);
                    }
                    break;
                case 10335:
                    if (!isBlockStartOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_ELSEIF_MISSING_IF, lineIndex);
                    }
                    if (!isBlockEndOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_ELSEIF_MISSING_ENDIF, lineIndex);
                    }
                    break;
                case 10336:
                    if (!isBlockStartOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_ELSE_MISSING_IF, lineIndex);
                    }
                    if (!isBlockEndOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_ELSE_MISSING_ENDIF, lineIndex);
                    }
                    break;
                case 10337:
                    if (!isBlockStartOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_END_SUB_MISSING_SUB, lineIndex);
                    }
                    break;
                // A 10338 line gets its start when its select finds it and its end only when the
                // clause walk reaches it.
                case 10338:
                    if (!isBlockStartOf(lineIndex, currentOpcode)) {
                        if (!isBlockEndOf(lineIndex, currentOpcode)) {
                            program.addErrorAt(R.string.ERR_END_SELECT_OUTSIDE_SELECT, lineIndex);
                            break;
                        }
                        program.addErrorAt(R.string.ERR_END_SELECT_MISSING_CASE, lineIndex);
                        break;
                    }
                    if (!isBlockEndOf(lineIndex, currentOpcode)) {
                        program.addErrorAt(R.string.ERR_END_MISSING_SELECT, lineIndex);
                    }
                    break;
                // DoLoopBlock records every opener as 10340 and every closer as 10343 whatever
                // variant the line uses, so the variants are checked under those two opcodes.
                case 10340:
                case 10341:
                case 10342:
                    if (!isBlockEndOf(lineIndex, 10340)) {
                        program.addErrorAt(R.string.ERR_DO_MISSING_LOOP, lineIndex);
                    }
                    break;
                case 10343:
                case 10344:
                case 10345:
                    if (!isBlockStartOf(lineIndex, 10343)) {
                        program.addErrorAt(R.string.ERR_LOOP_MISSING_DO, lineIndex);
                    }
                    break;
                default:
                    break;
            }
            lineIndex++;
        }

    }

    /**
     * Converts one display line: statement and block tokens go on operandStack, expressions are
     * converted by parseExpression, and at a 217 token or the end of the line the stack is popped
     * into outBuf last-in first. So a command pushed before its expression e comes out as e
     * followed by the command, operands before operator.
     */
    private String convertToPostfix() {
        inCallArgs = false;

        columnIndex = 0;
        previousOpcode = -1;
        currentOpcode = readOpcode();

        // operand stack size right after a statement separator, -1 otherwise
        int counter = -1;

        Stack<String> operandStack = new Stack<>();
        StringBuilder outBuf = new StringBuilder();

        while (currentOpcode != 999) {
            StringBuilder operon = new StringBuilder();

            switch (currentOpcode) {
                case 41:
                    reportError(R.string.ERR_UNMATCHED_CPAREN);
                    expectOpcode(currentOpcode);
                    break;

                case 58:
                    program.addError(R.string.ERR_SYNTAX_UNEXPECTED_CHARACTER, lineIndex,
                            context.keywords.foundOpcode(currentOpcode));
                    expectOpcode(currentOpcode);
                    break;

                case 93:
                    reportError(R.string.ERR_ARRAY_TOO_MANY_CLOSE_BRACKETS);
                    expectOpcode(currentOpcode);
                    break;

                case 125:
                    reportError(R.string.ERR_ARRAY_TOO_MANY_CLOSE_BRACES);
                    expectOpcode(currentOpcode);
                    break;

                case 217:
                    expectOpcode(currentOpcode);
                    // copy the contents of operandStack to the postfix string
                    while (!operandStack.isEmpty()) {
                        outBuf.append(operandStack.pop());
                    }
                    // Always 0 here since the stack was just emptied; continue skips the reset
                    // below, so the next expression still sees it.
                    counter = operandStack.size();
                    continue;

                // Copied straight to the output; inCallArgs stays on for the rest of the line.
                case 10009:
                case 10173:
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    inCallArgs = true;
                    continue;

                case 10019:
                    expectOpcode(10019);
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append('\u271a');
                    operon.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    operon.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    operon.append('\u2723');
                    operandStack.push(operon.toString());
                    continue;

                case 10020:
                    expectOpcode(currentOpcode);
                    if (currentOpcode == 1013) {
                        operon.append((char) currentOpcode);
                        expectOpcode(currentOpcode);
                        operon.append((char) currentOpcode);
                        expectOpcode(currentOpcode);
                    }
                    operon.append('\u2724');
                    operandStack.push(operon.toString());
                    continue;

                case 10150:
                    operandStack.push("" + (char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append('\u271a');
                    continue;

                // The token and its placeholder pair are consumed and only the token is kept;
                // 10333 is what IfBlock writes for a line without endsWithThen, and that line's
                // pair is never filled.
                case 10333:
                    operandStack.push("" + (char) currentOpcode);
                    expectOpcode(currentOpcode);
                    expectOpcode(currentOpcode);
                    expectOpcode(currentOpcode);
                    continue;

                case 10334:
                    expectOpcode(currentOpcode);
                    operon.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    operon.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    operon.append('\u285e');
                    operandStack.push(operon.toString());
                    continue;

                case 10335:
                    expectOpcode(currentOpcode);
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append('\u271a');
                    operon.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    operon.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    operon.append('\u285f');
                    operandStack.push(operon.toString());
                    continue;

                case 10336:
                    expectOpcode(currentOpcode);
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append('\u271a');
                    operandStack.push("\u2860");
                    continue;

                case 10339:
                    expectOpcode(10339);
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append((char) currentOpcode);
                    expectOpcode(currentOpcode);
                    outBuf.append('\u271a');
                    operon.append('\u2863');
                    operandStack.push(operon.toString());
                    continue;

                // Pair and token are pushed as one string, so the output is the condition, if any,
                // then the pair, then the token.
                case 10340:
                case 10341:
                case 10342:
                case 10346: {
                    int token = currentOpcode;
                    expectOpcode(currentOpcode);
                    if (currentOpcode == 1013) {
                        operon.append((char) currentOpcode);
                        expectOpcode(currentOpcode);
                        operon.append((char) currentOpcode);
                        expectOpcode(currentOpcode);
                    }
                    operon.append((char) token);
                    operandStack.push(operon.toString());
                    continue;
                }

                default: {
                    // Statement tokens are pushed alone so they come out after their operands.
                    if (isStatementToken(currentOpcode)) {
                        operandStack.push("" + (char) currentOpcode);
                        expectOpcode(currentOpcode);
                        break;
                    }

                    String operand = parseExpression();

                    // a lone variable right after a statement separator is marked
                    if (operand.length() == 2
                            && !KeywordIndex.isSubOpcode(operand.charAt(0))
                            && KeywordIndex.isVariableOpcode(operand.charAt(0))
                            && counter >= 0 && counter == operandStack.size()) {
                        // The marker is pushed only for a two-char operand of a non-sub variable
                        // kind while counter still holds the stack size set at the last 217 token
                        // and the stack has not grown since; pushed first, it comes out right
                        // after the variable.
                        operandStack.push("\u271a");
                    }
                    operandStack.push(operand);
                    break;
                }
            }

            // Any case that reaches here closes that window.
            counter = -1;

        }

        // Whatever remains pops last-in first.
        while (!operandStack.isEmpty()) {
            outBuf.append(operandStack.pop());
        }

        // a single operand on its own is not a valid statement
        char kindType;
        if (outBuf.length() == 2 && KeywordIndex.isVariableOpcode(kindType = outBuf.charAt(0))
                && kindType != '\u03f0' && kindType != '\u03f3' && kindType != '\u0408') {
            if (kindType == '\u03f4') {
                program.addError(R.string.ERR_SYNTAXUNEXPECTEDCOMMAND, lineIndex,
                        "" + decodeSignedIndex(outBuf.charAt(1)));
            } else if (kindType == '\u03f5') {
                program.addError(R.string.ERR_SYNTAXUNEXPECTEDCOMMAND, lineIndex,
                        "" + applyOffset(outBuf.charAt(1), lineIndex));
            } else {
                program.addError(R.string.ERR_SYNTAXUNEXPECTEDCOMMAND, lineIndex,
                        context.keywords.foundOpcode(kindType));
            }
        }

        return outBuf.toString();
    }

    /**
     * Convert an infix expression to postfix notation where operators follow their operands.
     */
    private String parseExpression() {

        Stack<String> operatorStack = new Stack<>();
        StringBuilder outBuf = new StringBuilder();

        // Starting at -1 makes the first token count as not following an operand, so a leading '+'
        // is dropped and a leading '-' becomes unary 221.
        previousOpcode = -1;

        // Comma (44) is a statement token, so each comma-separated argument is a separate call,
        // stacked separately by parseArguments.
        while (currentOpcode != 999 && !isStatementToken(currentOpcode)) {
            // a sign that does not follow an operand is unary
            if (!KeywordIndex.isVariableOpcode(previousOpcode) && !isClosingToken(previousOpcode)
                    && !KeywordIndex.isFunctionOpcode(previousOpcode)) {
                if (currentOpcode == 43) {
                    // ignore this unary operator
                    expectOpcode(currentOpcode);
                    continue;
                }
                if (currentOpcode == 45) {
                    // unary negation
                    currentOpcode = 221;
                }
            }

            // peekOpcode supplies the following token because tokens 20278-20287 and 30105 count
            // as operators only when no '(' follows them.
            if (canPushOperator(currentOpcode, peekOpcode())) {

                // pop operators that bind at least as strongly
                while (!operatorStack.isEmpty()
                        && canPushOperator(previousOpcode = operatorStack.peek().charAt(0), 999)
                        && hasHigherPrecedence(currentOpcode, previousOpcode)) {
                    // Example: for a*b-c the '-' (precedence 6) pops '*' (5), since 6 - 5 >= 0,
                    // giving a b * c -; for a-b*c the '*' does not pop '-' and the result is a b c
                    // * -.
                    outBuf.append(operatorStack.pop());
                }

                if (currentOpcode == 204) {
                    outBuf.append('\u00f5');
                }
                if (currentOpcode == 205) {
                    outBuf.append('\u00f6');
                }

                operatorStack.push("" + (char) currentOpcode);
                previousOpcode = currentOpcode;
                expectOpcode(currentOpcode);

                // in command arguments the value after := is parsed as its own argument list
                if (inCallArgs && previousOpcode == 224
                        && currentOpcode != 999
                        && currentOpcode != 123 && currentOpcode != 91) {

                    outBuf.append('\u00fa');
                    outBuf.append(parseExpression());

                    // parse the next comma separated argument
                    while (currentOpcode == 44) {
                        expectOpcode(44);
                        outBuf.append(',');
                        outBuf.append(parseExpression());
                    }

                    outBuf.append('\u00f9');
                }

                continue;
            }

            switch (currentOpcode) {

                case 40:
                    operatorStack.push("(");
                    previousOpcode = currentOpcode;
                    // previousOpcode is 40, which is neither an operand nor a closing token, so a
                    // sign right after '(' is unary.
                    currentOpcode = readOpcode();
                    continue;

                // Pops back to the matching '('. A ')' without one on this stack returns
                // unconsumed, so parseArguments can take it as its delimiter or convertToPostfix
                // reports it as unmatched.
                case 41:
                    while (!operatorStack.isEmpty() && !operatorStack.peek().equals("(")) {
                        outBuf.append(operatorStack.pop());
                    }

                    if (!operatorStack.isEmpty() && operatorStack.peek().equals("(")) {
                        operatorStack.pop();
                        expectOpcode(41);
                        continue;
                    }
                    return outBuf.toString();

                // ':' ends the expression unconsumed so the ternary case or parseArguments can
                // handle it.
                case 58:
                    while (!operatorStack.isEmpty()) {
                        outBuf.append(operatorStack.pop());
                    }
                    return outBuf.toString();

                case 63:
                    // pop all higher precedence operators off the stack
                    while (!operatorStack.isEmpty() && canPushOperator(operatorStack.peek().charAt(0), 999)
                            && hasHigherPrecedence(currentOpcode, operatorStack.peek().charAt(0))) {
                        outBuf.append(operatorStack.pop());
                    }

                    outBuf.append('?');
                    expectOpcode(63);
                    outBuf.append(parseExpression());
                    if (expectOpcode(58)) {
                        outBuf.append('\u00f7');
                        outBuf.append(parseExpression());
                        outBuf.append('\u00f8');
                    }
                    continue;

                // A closing ']' or '}' ends the expression unconsumed so the enclosing
                // parseArguments can match it.
                case 93:
                case 125:
                    while (!operatorStack.isEmpty()) {
                        outBuf.append(operatorStack.pop());
                    }
                    return outBuf.toString();

                default:
                    // parseOperand consumes the operand and sets previousOpcode, so a sign after
                    // it is binary.
                    outBuf.append(parseOperand());
                    continue;
            }
        }

        while (!operatorStack.isEmpty()) {
            outBuf.append(operatorStack.pop());
        }
        return outBuf.toString();
    }

    /**
     * Converts a single operand (literal, variable, array, sub call or function call) to postfix.
     */
    private String parseOperand() {

        StringBuilder buffer = new StringBuilder();

        // The first token, stored in previousOpcode at the end; cases that return early instead
        // leave previousOpcode at the last token expectOpcode consumed.
        int kind = currentOpcode;

        switch (currentOpcode) {

            // In literal mode parseLine kept the string's raw chars in the display line;
            // readStringLiteral copies them up to the closing quote and both quotes are written
            // back around them.
            case 34: {
                buffer.append('"');
                expectOpcode(34);
                readStringLiteral(buffer);
                buffer.append('"');
                break;
            }

            case 91: {
                // call parseArguments but skip the opening bracket...
                expectOpcode(91);
                parseArguments(93, buffer, true, R.string.ERR_NEEDS_MORE_ARRAY_ELEMENTS);
                // Output is the ']' written by parseArguments, then the items last-pushed first,
                // then '['. Example: [1,2] gives ']', 2, ',', 1, '[' with each number in its
                // encoded two-char form.
                buffer.append('[');
                return buffer.toString();
            }

            case 123: {
                // call parseArguments but skip the opening brace...
                expectOpcode(123);
                parseArguments(125, buffer, true, R.string.ERR_NEEDS_MORE_ARRAY_ELEMENTS);
                buffer.append('{');
                return buffer.toString();
            }

            // Single-token operands, copied as they are.
            case 209:
            case 210:
            case 211:
            case 212:
            case 20000:
            case 20001: {
                buffer.append((char) currentOpcode);
                expectOpcode(currentOpcode);
                break;
            }

            case 1002:
            case 1003:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
            case 1021:
            case 1022: {
                // kind and index
                buffer.append((char) currentOpcode);
                expectOpcode(currentOpcode);
                buffer.append((char) currentOpcode);
                expectOpcode(currentOpcode);
                break;
            }

            case 1004:
            case 1005:
            case 1023:
            case 1024:
            case 1025:
            case 1026:
            case 1027:
            case 1028:
            case 1029:
            case 1030:
            // Array access: parseIdentifier absorbed the '(' into the name, so the subscripts
            // follow directly and end at ')'; the kind and index go after them and act as the
            // operator.
            case 1031: {
                int varChar = currentOpcode;
                expectOpcode(currentOpcode);
                int varNdx = currentOpcode;
                expectOpcode(currentOpcode);
                parseArguments(41, buffer, true, R.string.ERR_NEEDS_MORE_ARRAY_DIMENSIONS);
                buffer.append((char) varChar);
                buffer.append((char) varNdx);
                break;
            }

            case 1006:
            case 1007: {
                int matrixChar = currentOpcode;
                expectOpcode(currentOpcode);
                int matrixNdx = currentOpcode;
                expectOpcode(currentOpcode);
                if (currentOpcode == 243) {
                    expectOpcode(currentOpcode);
                    parseArguments(41, buffer, true, R.string.ERR_NEEDS_MORE_ARRAY_DIMENSIONS);
                    // add operator (and args) at the end of the string
                    buffer.append('\u00f3');
                    buffer.append((char) matrixChar);
                    buffer.append((char) matrixNdx);
                    return buffer.toString();
                }
                buffer.append((char) matrixChar);
                buffer.append((char) matrixNdx);
                break;
            }

            case 1008:
            case 1011: {
                int cmd = currentOpcode;
                expectOpcode(currentOpcode);

                int labelIndex = currentOpcode;
                expectOpcode(currentOpcode);

                // a sub with parameters takes an argument list
                Value value = program.getValue(decodeIndex(labelIndex));
                if (value != null && value.isSub() && ((SubroutineOperon) value).getParamCount() > 0) {
                    parseArguments(41, buffer, true, R.string.ERR_NEEDS_MORE_SUB_PARAMETERS);
                }

                buffer.append((char) cmd);
                buffer.append((char) labelIndex);

                return buffer.toString();
            }

            case 1032: {
                int kind2 = currentOpcode;
                expectOpcode(currentOpcode);

                int opcode = currentOpcode;
                expectOpcode(currentOpcode);

                buffer.append((char) kind2);
                buffer.append((char) opcode);
                return buffer.toString();
            }

            default:

                // A function needs '(' after its token; the output is ')' and the arguments in
                // stack order, then '(' and the function token.
                if (KeywordIndex.isFunctionOpcode(currentOpcode)) {

                    int opcode = currentOpcode;
                    expectOpcode(currentOpcode);
                    expectOpcode(40);
                    parseArguments(41, buffer, true, R.string.ERR_NEEDS_MORE_FUNCTION_PARAMETERS);
                    // arguments first, then ( and the function token
                    buffer.append('(');
                    buffer.append((char) opcode);
                    break;
                }

                // Any other token, including unexpected ones, is copied and consumed so the
                // callers' loops always advance.
                buffer.append((char) currentOpcode);
                expectOpcode(currentOpcode);

                break;
        }

        // The char cast leaves token values below 65536 unchanged.
        previousOpcode = (char) kind;
        return buffer.toString();
    }

    /**
     * Find the next token in the input line, while skipping whitespace. Returns 1001 for a number, 997 for a name or
     * keyword, 999 at the end of the line or at a comment, otherwise the operator token.
     */
    private int nextTokenType(String input3) {
        // Operators and the opening quote are consumed here; for names and numbers charIndex is
        // left at their first char.
        charIndex = skipWhitespace(input3, charIndex);

        if (charIndex >= input3.length()) {
            return 999; // End-Of-Line
        }

        // A digit or '.' starts a number, so .5 reaches parseNumber.
        if (!CharHelper.isDigit(CharHelper.charAt(input3, charIndex)) && CharHelper.charAt(input3, charIndex) != '.') {

            switch (CharHelper.charAt(input3, charIndex)) {
                case '!':
                    charIndex++;
                    return 33;

                case '"':
                    charIndex++;
                    return 34;

                case '%':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 229; // %=
                    }
                    return 207;

                case '&':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 231; // &=
                    }
                    // Right after '(', ',' or an array name (lastToken 40, 44, 1004, 1005) '&'
                    // starts an operand and becomes 222, which has precedence 0; elsewhere it is
                    // the binary 38.
                    if (isOperandContext()) {
                        return 222;
                    }
                    return 38;

                case '\'':
                    charIndex++;
                    return 999; // ignores everything past a comment

                case '(':
                    charIndex++;
                    return 40;

                case ')':
                    charIndex++;
                    return 41;

                case '*':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 227; // *=
                    }
                    return 42;

                case '+':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 225; // +=
                    }
                    // '++' becomes 238 when a name starts right after it and 240 otherwise; 238
                    // groups as an assignment, while 240 is binary and counts as a closing token,
                    // so a sign after it is binary.
                    if (CharHelper.charAt(input3, charIndex) == '+') {
                        charIndex++;
                        if (charIndex < input3.length() && CharHelper.isVariableStartChar(CharHelper.charAt(input3, charIndex))) {
                            return 238; // variable follows
                        }
                        return 240;
                    }
                    return 43;

                case ',':
                    charIndex++;
                    return 44;

                case '-':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 226; // -=
                    }
                    // Same split for '--': 239 before a name, 241 otherwise.
                    if (CharHelper.charAt(input3, charIndex) == '-') {
                        charIndex++;
                        if (charIndex < input3.length() && CharHelper.isVariableStartChar(CharHelper.charAt(input3, charIndex))) {
                            return 239; // variable follows
                        }
                        return 241;
                    }
                    return 45;

                case '/':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 228; // /=
                    }
                    return 47;

                case ':':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 224; // :=
                    }
                    return 58;

                case ';':
                    charIndex++;
                    return 59;

                case '<':
                    charIndex++;
                    switch (CharHelper.charAt(input3, charIndex)) {
                        case '<':
                            charIndex++;
                            if (CharHelper.charAt(input3, charIndex) == '=') {
                                charIndex++;
                                return 235; // <<=
                            }
                            return 200; // <<
                        case '=':
                            charIndex++;
                            return 219; // <=
                        case '>':
                            charIndex++;
                            return 218; // <>
                        default:
                            return 60;
                    }

                case '=':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 223; // ==
                    }
                    return 61;

                case '>':
                    charIndex++;
                    switch (CharHelper.charAt(input3, charIndex)) {
                        case '=':
                            charIndex++;
                            return 220; // >=
                        case '>':
                            charIndex++;
                            if (CharHelper.charAt(input3, charIndex) == '=') {
                                charIndex++;
                                return 236; // >>=
                            }
                            if (CharHelper.charAt(input3, charIndex) == '>') {
                                charIndex++;
                                if (CharHelper.charAt(input3, charIndex) == '=') {
                                    charIndex++;
                                    return 237; // >>>=
                                }
                                return 202; // >>>
                            }
                            return 201; // >>
                        default:
                            return 62;
                    }

                case '?':
                    charIndex++;
                    return 63;

                case '[':
                    charIndex++;
                    return 91;

                case ']':
                    charIndex++;
                    return 93;

                case '^':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 230; // ^=
                    }
                    return 94;

                case '{':
                    charIndex++;
                    return 123;

                case '|':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 232; // |=
                    }
                    if (CharHelper.charAt(input3, charIndex) == '|') {
                        charIndex++;
                        if (CharHelper.charAt(input3, charIndex) == '=') {
                            charIndex++;
                            return 233; // ||=
                        }
                        return 208; // ||
                    }
                    return 124;

                case '}':
                    charIndex++;
                    return 125;

                case '~':
                    charIndex++;
                    if (CharHelper.charAt(input3, charIndex) == '=') {
                        charIndex++;
                        return 234; // ~=
                    }
                    return 126;

                default:
                    return 997; // keyword or name
            }
        }
        // Reached for a digit or '.'; the number is left for parseNumber.
        return 1001;
    }

    /**
     * Scans a keyword or name and replaces it with its token. Block commands get placeholders for their jump offsets,
     * which are written when the pending blocks are resolved.
     */
    private String parseIdentifier(String input3, int line, int startPos) {

        // Only a valid name-start char begins a name; any other char is reported, consumed and
        // copied as it is at the end.
        if (CharHelper.isVariableStartChar(CharHelper.charAt(input3, charIndex))) {

            StringBuilder buffer = new StringBuilder();
            char next;

            // next ends up holding the first char after the name.
            while (CharHelper.isValidVarChar(next = CharHelper.charAt(input3, charIndex))) {
                buffer.append(next);
                charIndex++;
            }

            // 1003 is the default kind; a trailing '$' makes it 1002, and a following '(' turns
            // these into 1004 or 1005.
            int type = 1003;

            // a trailing $ marks a string variable
            if (next == '$') {
                buffer.append('$');
                charIndex++;
                type = 1002;
            }

            StringBuilder outBuf = new StringBuilder();

            // convert identifier to single character token
            int token = context.keywords.keywordToOpcode(buffer.toString());

            // Keywords 213 and 214 are turned into the comma token 44 and act as separators from
            // here on.
            if (token == 213 || token == 214) {
                token = 44;
            }

            // A positive token means the name is a keyword; keywords without a returning case are
            // written as their token char after the switch.
            if (token > 0) {

                switch (token) {
                    // At the start of the line or right after 217, 209 is written as 10012
                    // instead.
                    case 209:
                        if (startPos != 0 && lastToken != 217) {
                            lastToken = 209;
                        } else {
                            lastToken = 10012;
                        }
                        return "" + (char) lastToken;

                    case 215:
                        operandExpected = true;
                        if (startPos == 0) {
                            outBuf.append((char) 10346);
                            pendingBlocks.add(new DoLoopBlock(lineIndex, 0));
                            outBuf.append('\u03f5');
                            outBuf.append(encodeSmallInt(1));
                            return outBuf.toString();
                        }
                        lastToken = token;
                        return "" + (char) token;

                    case 216:
                        operandExpected = true;
                        lastToken = token;
                        return "" + (char) token;

                    case 217:
                        expectingType = true;
                        outBuf.append('\u00d9');
                        lastToken = 217;
                        return outBuf.toString();

                    case 10002:
                        // a following SELECT or SUB keyword completes this command
                        charIndex = skipWhitespace(input3, charIndex);
                        if (CharHelper.charAt(input3, charIndex) != '\u03e7') {
                            if (nextTokenType(input3) == 997) {
                                String operand = parseIdentifier(input3, line, charIndex);
                                if (operand.length() > 0) {
                                    switch (operand.charAt(0)) {
                                        case '\u2722':
                                            token = 10338;
                                            break;
                                        case '\u27a6':
                                            token = 10337;
                                            break;
                                        default:
                                            reportError(R.string.error_syntax_expecting_eol);
                                            break;
                                    }
                                }
                                break;
                            }
                            reportError(R.string.error_syntax_expecting_eol);
                        }
                        break;

                    case 10010:
                    case 10011:
                        // a line label may follow
                        labelPending = true;
                        break;

                    case 10014:
                        expectingType = false;
                        operandExpected = true;
                        outBuf.append('\u271e');
                        if (startPos == 0) {
                            pendingBlocks.add(new IfBlock(lineIndex, 0));
                            outBuf.append('\u03f5');
                            outBuf.append(encodeSmallInt(1));
                        }
                        lastToken = 10014;
                        return outBuf.toString();

                    case 10015:
                        outBuf.append('\u271f');
                        if (startPos == 0) {
                            pendingBlocks.add(new IfBlock(lineIndex, 0));
                            outBuf.append('\u03f5');
                            outBuf.append(encodeSmallInt(1));
                        }
                        lastToken = 10015;
                        return outBuf.toString();

                    case 10016:
                        expectingType = false;
                        operandExpected = true;
                        outBuf.append('\u2720');
                        if (startPos == 0) {
                            pendingBlocks.add(new IfBlock(lineIndex, 0));
                            outBuf.append('\u03f5');
                            outBuf.append(encodeSmallInt(1));
                            outBuf.append('\u03f5');
                            outBuf.append(encodeSmallInt(1));
                        }
                        lastToken = 10016;
                        return outBuf.toString();

                    // Queues a SelectCaseBlock but reserves no pair; the clause lines carry the
                    // offsets.
                    case 10018:
                        outBuf.append('\u2722');
                        if (startPos == 0) {
                            pendingBlocks.add(new SelectCaseBlock(lineIndex, 0));
                        }
                        lastToken = 10018;
                        return outBuf.toString();

                    // Only as a line's first token does 10019 produce output; elsewhere it returns
                    // an empty string. When the rest of the line is exactly ELSE, in any case, it
                    // becomes 10339 with one pair; otherwise it gets two pairs.
                    case 10019:
                        if (startPos == 0) {
                            operandExpected = true;

                            charIndex = skipWhitespace(input3, charIndex);

                            // The test needs the word to end the text: charIndex must equal length
                            // - 4.
                            if (charIndex == (input3.length() - 4) && input3.substring(charIndex).equalsIgnoreCase("ELSE")) {
                                charIndex += 4;
                                token = 10339;
                                outBuf.append('\u2863');
                                outBuf.append('\u03f5');
                                outBuf.append(encodeSmallInt(1));
                            } else {
                                outBuf.append('\u2723');
                                outBuf.append('\u03f5');
                                outBuf.append(encodeSmallInt(1));
                                outBuf.append('\u03f5');
                                outBuf.append(encodeSmallInt(1));
                            }
                        }
                        lastToken = token;
                        return outBuf.toString();

                    case 10020:
                        outBuf.append('\u2724');
                        if (startPos == 0) {
                            pendingBlocks.add(new ForNextBlock(lineIndex, 0));
                            outBuf.append('\u03f5');
                            outBuf.append(encodeSmallInt(1));
                        }
                        lastToken = 10020;
                        return outBuf.toString();

                    case 10024:
                        charIndex = skipWhitespace(input3, charIndex);
                        if (CharHelper.charAt(input3, charIndex) != '\u03e7') {
                            if (nextTokenType(input3) == 997) {
                                String operand = parseIdentifier(input3, line, charIndex);
                                if (operand.length() > 0) {
                                    switch (operand.charAt(0)) {
                                        case '\u00d7':
                                        case '\u2724':
                                        case '\u2864':
                                            token = 10349;
                                            break;
                                        default:
                                            reportError(R.string.error_syntax_expecting_eol);
                                            break;
                                    }
                                }
                                break;
                            }
                            reportError(R.string.error_syntax_expecting_eol);
                        }
                        break;

                    case 10150:
                        outBuf.append('\u27a6');
                        if (startPos == 0) {
                            pendingBlocks.add(new SubBlock(lineIndex, 0));
                            outBuf.append('\u03f5');
                            outBuf.append(encodeSmallInt(1));
                        }
                        lastToken = 10150;
                        return outBuf.toString();

                    case 10340:
                        if (startPos == 0) {
                            // DO may be followed by WHILE or UNTIL
                            charIndex = skipWhitespace(input3, charIndex);
                            if (CharHelper.charAt(input3, charIndex) != '\u03e7') {
                                if (nextTokenType(input3) == 997) {
                                    String operand = parseIdentifier(input3, line, charIndex);
                                    if (operand.length() > 0) {
                                        switch (operand.charAt(0)) {
                                            case '\u00d7':
                                                token = 10341;
                                                operandExpected = true;
                                                break;
                                            case '\u00d8':
                                                token = 10342;
                                                operandExpected = true;
                                                break;
                                            default:
                                                reportError(R.string.ERR_DO_FOLLOW_WHILE_UNTIL);
                                                break;
                                        }
                                    }
                                } else {
                                    reportError(R.string.ERR_DO_FOLLOW_WHILE_UNTIL);
                                }
                            }
                            outBuf.append((char) token);
                            pendingBlocks.add(new DoLoopBlock(lineIndex, 0));
                            outBuf.append('\u03f5');
                            outBuf.append(encodeSmallInt(1));
                            lastToken = token;
                            return outBuf.toString();
                        }
                        outBuf.append((char) token);
                        lastToken = token;
                        return outBuf.toString();

                    // Becomes 10344 or 10345 the same way but reserves no pair and queues no
                    // block; DoLoopBlock finds it by scanning.
                    case 10343:
                        if (startPos == 0) {
                            // LOOP may be followed by WHILE or UNTIL
                            charIndex = skipWhitespace(input3, charIndex);
                            if (CharHelper.charAt(input3, charIndex) != '\u03e7') {
                                if (nextTokenType(input3) == 997) {
                                    String operand = parseIdentifier(input3, line, charIndex);
                                    if (operand.length() > 0) {
                                        switch (operand.charAt(0)) {
                                            case '\u00d7':
                                                token = 10344;
                                                break;
                                            case '\u00d8':
                                                token = 10345;
                                                break;
                                            default:
                                                reportError(R.string.ERR_LOOP_FOLLOW_WHILE_UNTIL);
                                                break;
                                        }
                                    }
                                } else {
                                    reportError(R.string.ERR_LOOP_FOLLOW_WHILE_UNTIL);
                                }
                            }
                        }
                        outBuf.append((char) token);
                        lastToken = token;
                        return outBuf.toString();

                    case 20078:
                    case 30001:
                        // the keyword itself is dropped
                        operandExpected = true;
                        return outBuf.toString();

                    default:
                        break;
                }
                // Keywords whose case only breaks, such as 10002, 10010, 10011 and 10024, end here
                // with their possibly changed token.
                lastToken = token;
                return "" + (char) token;
            }

            // a name followed by ( is an array or a sub call
            if (type == 1002 && CharHelper.charAt(input3, charIndex) == '(') {
                // The '(' is appended to the name, so "A(" and "A" are interned as separate
                // entries.
                type = 1005;
                buffer.append('(');
                charIndex++;
            } else if (CharHelper.charAt(input3, charIndex) == '(') {
                type = 1004;
                buffer.append('(');
                charIndex++;
            }

            // A SubReference at the name's output position lets the kind be rewritten once values
            // are known; it uses 1011 for string names and 1008 otherwise.
            if (type == 1004 || type == 1005) {

                if (type == 1005) {
                    pendingBlocks.add(new SubReference(line, startPos, 1011));
                } else {
                    pendingBlocks.add(new SubReference(line, startPos, 1008));
                }

                charIndex = skipWhitespace(input3, charIndex);

                if (CharHelper.charAt(input3, charIndex) == ')') {
                    // empty argument list
                    charIndex++;
                    // An empty list maps 1004 to 1006 and 1005 to 1007 and consumes the ')' here,
                    // so no argument tokens follow.
                    char marker = mapParamMarker((char) type);
                    labelPending = false;
                    outBuf.append(marker);
                    outBuf.append((char) (program.internVariable(buffer.toString()) + 1000));
                    lastToken = marker;
                    return outBuf.toString();
                }

                // With a bare ':' or '*' argument the mapped kind is followed by 243; the
                // arguments stay in the text and are tokenized next.
                if (hasTopLevelDelimiter(input3)) {
                    char marker = mapParamMarker((char) type);
                    labelPending = false;
                    outBuf.append(marker);
                    outBuf.append((char) (program.internVariable(buffer.toString()) + 1000));
                    outBuf.append('\u00f3');
                    lastToken = marker;
                    return outBuf.toString();
                }
            }

            // check if identifier resolves to a label in the program
            Label label = program.getLabel(buffer.toString());

            if (label != null && !label.isSubroutine) {

                // add the reference to this label
                label.addReference(line);

                if (!labelPending && lastToken != 217 || CharHelper.charAt(input3, charIndex) == '=') {
                    // a label used as a value is its line number
                    lastToken = 1012;
                    return encodeNumber(new BigDecimal(label.lineIndex));
                }

                // placeholder for the jump offset, written when the reference is resolved
                pendingBlocks.add(new LabelReference(line, startPos, buffer.toString()));
                lastToken = 1013;
                return "\u03f5" + encodeSmallInt(1);
            }

            // Any other name ends a label list and becomes a variable: interned, referenced at
            // this line, and written as kind char plus slot + 1000. Example: kind 1003 at slot 3
            // gives chars 1003 and 1003.
            labelPending = false;

            int varTableIndex = program.internVariable(buffer.toString());
            program.addVariableRef(buffer.toString(), line, varTableIndex, type);

            lastToken = type;

            return "" + (char) type + (char) (varTableIndex + 1000);
        }
        // the current character did not start a valid name
        program.addError(R.string.ERR_SYNTAX_UNEXPECTED_CHAR_OR_KEYWORD, line,
                context.keywords.foundOpcode(CharHelper.charAt(input3, charIndex)));
        // The offending char is copied and consumed so tokenizing continues.
        return "" + CharHelper.charAt(input3, charIndex++);

    }

    /**
     * Collects consecutive digits at charIndex as a label name. With none found it records an
     * error and returns an empty string, which makes parseLine write no placeholder.
     */
    private String parseDigits(SourceLine2 line) {
        charIndex = skipWhitespace(line.text, charIndex);
        int first = charIndex;
        char buf = CharHelper.charAt(line.text, charIndex);

        while (CharHelper.isDigit(buf)) {
            buf = CharHelper.charAt(line.text, ++charIndex);
        }

        String digits = line.text.substring(first, charIndex);

        if (isNumericString(digits)) {
            return digits;
        }

        program.addError(R.string.ERR_EXPECTING_NUMERIC_STRING, line.lineNumber, digits);

        return "";
    }

    /**
     * Parse the characters of a number. Integers may also be written in base 2 (0b), 8 (0c) or 16 (0x).
     */
    private BigDecimal parseNumber(SourceLine2 line) {
        charIndex = skipWhitespace(line.text, charIndex);
        int first = charIndex;
        boolean exp = false;
        char buf = CharHelper.charAt(line.text, charIndex);
        // The char after a leading 0 is lower-cased, so 0B, 0C and 0X work as well.
        if (buf == '0') {
            switch (Character.toLowerCase(CharHelper.charAt(line.text, charIndex + 1))) {
                case 'b':
                    charIndex += 2; // advance index past 0b prefix
                    return parseBinary(line);
                case 'c':
                    charIndex += 2; // advance index past 0c prefix
                    return parseOctal(line);
                case 'x':
                    charIndex += 2; // advance index past 0x prefix
                    return parseHex(line);
                default:
                    break;
            }
        }

        // Scans digit and decimal chars; an 'e' or 'E' allows one '+' or '-' right after it, and
        // any other char ends the number.
        do {
            if (buf == 'e' || buf == 'E') {
                exp = true;
            } else if (!(CharHelper.isDouble(buf) || (exp && (buf == '+' || buf == '-')))) {
                break;
            } else {
                exp = false;
            }
            buf = CharHelper.charAt(line.text, ++charIndex);
        } while (true);

        try {
            // BigMath.parse converts the text; a failure records the text with the exception
            // message and yields 0 so tokenizing continues.
            return BigMath.parse(line.text.substring(first, charIndex));
        } catch (Exception e) {
            program.addError(R.string.ERR_EXPECTING_NUMERIC_STRING, line.lineNumber, line.text.substring(first, charIndex) + "\n\n" + '\u200b' + e.getMessage());

            return BigDecimal.ZERO;
        }

    }

    /**
     * Parse the characters of a base 2 number.
     */
    private BigDecimal parseBinary(SourceLine2 line) {
        // Converted with BigInteger radix 2, e.g. 0b101 gives 5. With no digits the BigInteger
        // constructor throws on the empty string, which is recorded and yields 0.
        charIndex = skipWhitespace(line.text, charIndex);
        int first = charIndex;
        StringBuilder buffer = new StringBuilder();
        char buf = CharHelper.charAt(line.text, charIndex);
        while (CharHelper.isBinaryDigit(buf)) {
            buffer.append(buf);
            buf = CharHelper.charAt(line.text, ++charIndex);
        }
        try {
            return new BigDecimal(new BigInteger(buffer.toString(), 2));
        } catch (Exception e) {
            program.addError(R.string.ERR_EXPECTING_BINARY_STRING, line.lineNumber, line.text.substring(first, charIndex) + "\n\n" + '\u200b' + e.getMessage());
            return BigDecimal.ZERO;
        }
    }

    /**
     * Parse the characters of a base 8 number.
     */
    private BigDecimal parseOctal(SourceLine2 line) {
        // Radix 8 version of parseBinary: 0c17 gives 15.
        charIndex = skipWhitespace(line.text, charIndex);
        int first = charIndex;
        StringBuilder buffer = new StringBuilder();
        char buf = CharHelper.charAt(line.text, charIndex);
        while (CharHelper.isOctalDigit(buf)) {
            buffer.append(buf);
            buf = CharHelper.charAt(line.text, ++charIndex);
        }
        try {
            return new BigDecimal(new BigInteger(buffer.toString(), 8));
        } catch (Exception e) {
            program.addError(R.string.ERR_EXPECTING_OCTAL_STRING, line.lineNumber, line.text.substring(first, charIndex) + "\n\n" + '\u200b' + e.getMessage());
            return BigDecimal.ZERO;
        }
    }

    /**
     * Parse the characters of a base 16 number.
     */
    private BigDecimal parseHex(SourceLine2 line) {
        // Radix 16 version of parseBinary: 0x1F gives 31.
        charIndex = skipWhitespace(line.text, charIndex);
        int first = charIndex;
        StringBuilder buffer = new StringBuilder();
        char buf = CharHelper.charAt(line.text, charIndex);
        while (CharHelper.isHexDigit(buf)) {
            buffer.append(buf);
            buf = CharHelper.charAt(line.text, ++charIndex);
        }
        try {
            return new BigDecimal(new BigInteger(buffer.toString(), 16));
        } catch (Exception e) {
            program.addError(R.string.ERR_EXPECTING_HEX_STRING, line.lineNumber, line.text.substring(first, charIndex) + "\n\n" + '\u200b' + e.getMessage());
            return BigDecimal.ZERO;
        }
    }

    /**
     * Copies a quoted string up to its closing quote, keeping escape sequences as written.
     */
    private String parseQuotedString(SourceLine2 line) {
        StringBuilder s = new StringBuilder();
        s.append('"');
        int length = line.text.length();
        char buf;
        while (charIndex < length && (buf = CharHelper.charAt(line.text, charIndex)) != '"') {
            s.append(buf);
            charIndex++;
            // A backslash and the char after it are copied together, so an escaped quote does not
            // end the string.
            if (buf == '\\') {
                // keep the escaped character
                s.append(CharHelper.charAt(line.text, charIndex));
                charIndex++;
            }
        }
        // Running off the end records a missing-quote error; the partial text is still returned.
        if (CharHelper.charAt(line.text, charIndex) == '"') {
            s.append('"');
            charIndex++;
        } else {
            program.addErrorAt(R.string.ERR_MISSINGQUOTE, line.lineNumber);
        }
        return s.toString();
    }

    /**
     * Processes a list of arguments up to the given delimiter. Uses a Stack to put the arguments in postfix order.
     */
    private String parseArguments(int delimiter, StringBuilder operon, boolean includeTerminal, int message) {

        boolean stop = false;

        // Output is appended to operon in place; the returned string has the same content.
        if (operon == null) {
            operon = new StringBuilder();
        }

        Stack<String> stack = new Stack<>();

        // A command token or end of line before the delimiter ends the list and is reported below.
        while (!stop && (currentOpcode != 999 && !KeywordIndex.isCommandOpcode(currentOpcode))) {
            // On the delimiter the delimiter char is written first (with includeTerminal), then
            // the items last-pushed first.
            if (currentOpcode == delimiter) {
                // append the trailing terminal character...if requested
                if (includeTerminal) {
                    operon.append((char) delimiter);
                }
                expectOpcode(delimiter);
                while (!stack.isEmpty()) {
                    operon.append(stack.pop());
                }

                return operon.toString();
            }
            switch (currentOpcode) {
                // separators
                case 36:
                // Separators are stacked as items of their own and come out between the arguments
                // in reverse order.
                case 44:
                case 58:
                case 59:
                case 243:
                    stack.push("" + (char) currentOpcode);
                    expectOpcode(currentOpcode);
                    break;

                case 42:
                    // * as an argument
                    stack.push("\u00f4");
                    expectOpcode(currentOpcode);
                    break;

                // stop leaves the loop without consuming the token, and the missing delimiter is
                // then reported.
                case 213:
                case 214:
                case 215:
                case 216:
                case 217:
                    // terminate current argument list...
                    stop = true;
                    break;

                default:
                    stack.push(parseExpression());
                    break;
            }
        }
        // the delimiter was not found
        program.addError(R.string.ERR_NEEDS_MORE_SYNTAX, lineIndex,
                context.getString(message) + "\n\n" + context.keywords
                        .expectingFoundOpcode(delimiter, currentOpcode));

        // The items gathered before the error are still appended, so the caller gets a partial
        // list.
        while (!stack.isEmpty()) {
            operon.append(stack.pop());
        }

        return operon.toString();
    }

    /**
     * Operators for which hasHigherPrecedence pops a stacked operator of equal precedence, giving
     * left-to-right grouping.
     */
    private boolean isBinaryOperator(int token) {
        switch (token) {
            case 33:
            case 38:
            case 42:
            case 43:
            case 45:
            case 47:
            case 58:
            case 60:
            case 61:
            case 62:
            case 63:
            case 94:
            case 124:
            case 126:
            case 200:
            case 201:
            case 202:
            case 204:
            case 205:
            case 206:
            case 207:
            case 208:
            case 218:
            case 219:
            case 220:
            case 240:
            case 241:
            case 248:
                return true;
            default:
                return false;
        }
    }

    /**
     * Operators grouped right to left: hasHigherPrecedence pops a stacked one only when the new
     * one has a strictly larger value. Example: a := b := c keeps both 224 tokens stacked (16 - 16
     * = 0) and ends as a b c := :=.
     */
    private boolean isAssignOperator(int token) {
        switch (token) {
            case 203:
            case 221:
            case 222:
            case 223:
            case 224:
            case 225:
            case 226:
            case 227:
            case 228:
            case 229:
            case 230:
            case 231:
            case 232:
            case 233:
            case 234:
            case 235:
            case 236:
            case 237:
            case 238:
            case 239:
            case 20278:
            case 20279:
            case 20280:
            case 20281:
            case 20282:
            case 20283:
            case 20284:
            case 20285:
            case 20286:
            case 20287:
            case 30105:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true, after recording an error, only when the slot already holds a value that is not
     * a sub equal to operon by sameAs; an empty slot or a matching redeclaration is not a
     * duplicate.
     */
    private boolean checkDuplicateLabel(int labelIndex, SubroutineOperon operon) {

        Value compare = program.getValue(labelIndex);

        if (operon != null && compare != null) {
            // a matching sub declaration is not a duplicate
            if (compare.isSub() && operon.sameAs((SubroutineOperon) compare)) {
                return false;
            } else {
                program.addError(R.string.error_duplicate_sub_label,
                        lineIndex,
                        context.keywords.expectingFoundOperon(operon, compare));
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Tells whether the stacked operator opr2 must be output before opr1 is pushed; lower values
     * bind more strongly, and an opr1 that is neither binary nor assignment never pops anything.
     */
    private boolean hasHigherPrecedence(int opr1, int opr2) {
        return (isBinaryOperator(opr1) && (getPrecedence(opr1) - getPrecedence(opr2)) >= 0)
                || (isAssignOperator(opr1) && (getPrecedence(opr1) - getPrecedence(opr2)) > 0);
    }

    /**
     * Unlisted tokens get -1, which canPushOperator reads as not an operator; statement tokens get
     * 100.
     */
    private int getPrecedence(int token) {

        // lower values bind more strongly
        switch (token) {
            case 33:
                return 2;

            case 38:
                return 10;

            case 42:
            case 47:
            case 206:
            case 207:
                return 5;

            case 43:
            case 45:
                return 6;

            // comma has the lowest precedence
            case 44:
                return 17;

            case 58:
            case 63:
            case 248:
                return 15;

            case 60:
            case 62:
            case 219:
            case 220:
                return 8;

            case 61:
            case 218:
            case 223:
                return 9;

            case 94:
                return 3;

            case 124:
                return 12;

            case 126:
            case 203:
                return 4;

            case 200:
            case 201:
            case 202:
                return 7;

            case 204:
                return 13;

            case 205:
                return 14;

            case 208:
                return 11;

            case 221:
            case 238:
            case 239:
            case 240:
            case 241:
                return 1;

            // These bind tightest of all, ahead of unary minus at 1.
            case 222:
            case 10009:
            case 20278:
            case 20279:
            case 20280:
            case 20281:
            case 20282:
            case 20283:
            case 20284:
            case 20285:
            case 20286:
            case 20287:
            case 30105:
                return 0;

            // ':=' and the compound assignments are weaker than everything but the comma.
            case 224:
            case 225:
            case 226:
            case 227:
            case 228:
            case 229:
            case 230:
            case 231:
            case 232:
            case 233:
            case 234:
            case 235:
            case 236:
            case 237:
                return 16;

            default:
                if (isStatementToken(token)) {
                    return 100;
                }
                return -1;
        }
    }

    /**
     * Copies a literal-mode string from the display line, starting at columnIndex, up to a quote
     * char, keeping each backslash with the char after it. Afterwards columnIndex is past the
     * closing quote, or a missing-quote error is recorded. The loop bound is the length of the
     * display line's code field.
     */
    private StringBuilder readStringLiteral(StringBuilder result) {
        if (result == null) {
            result = new StringBuilder();
        }
        int length = program.getDisplayLine(lineIndex).code.length();
        char buf = program.getCharAt(lineIndex, columnIndex);
        while (columnIndex < length && !CharHelper.isQuoteChar(buf)) {
            result.append(buf);
            columnIndex++;
            if (buf == '\\' && columnIndex < length) {
                buf = program.getCharAt(lineIndex, columnIndex++);
                result.append(buf);
            }
            buf = program.getCharAt(lineIndex, columnIndex);
        }
        buf = program.getCharAt(lineIndex, columnIndex);
        // a missing closing quote is an error
        if (!CharHelper.isQuoteChar(buf)) {
            reportError(R.string.ERR_MISSINGQUOTE);
        } else {
            columnIndex++;
        }

        return result;
    }

    /**
     * Accepts text NumberUtils.isNumber recognizes, also after commas are turned into dots, so 1,5
     * passes as 1.5. Empty or blank text returns false without an error; other rejected text
     * records an error showing the comma-replaced form.
     */
    private boolean isNumericString(String value) {
        String trimmed = value.trim();
        if (trimmed.length() > 0) {
            if (org.apache.commons.lang.math.NumberUtils.isNumber(trimmed)) {
                return true;
            }
            // some locales use a comma as decimal point
            String locNum = trimmed.replace(',', '.');

            if (org.apache.commons.lang.math.NumberUtils.isNumber(locNum)) {
                return true;
            }
            program.addError(R.string.ERR_EXPECTING_NUMERIC_STRING, lineIndex, locNum);
        }
        return false;
    }

    /**
     * True after '(', ',' or an array name, where a '&' begins an operand rather than acting as a
     * binary operator.
     */
    private boolean isOperandContext() {
        switch (lastToken) {
            case 40:
            case 44:
            case 1004:
            case 1005:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tokens after which a '+' or '-' is binary, together with the variable and function tokens
     * parseExpression also checks.
     */
    private boolean isClosingToken(int token) {
        switch (token) {
            case 33:
            case 41:
            case 93:
            case 125:
            case 240:
            case 241:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tokens that end an expression in parseExpression and are pushed alone in convertToPostfix;
     * the 20278-20287 and 30105 group is excluded before KeywordIndex's command test.
     */
    private boolean isStatementToken(int token) {
        switch (token) {
            case 44:
            case 59:
            case 210:
            case 213:
            case 214:
            case 215:
            case 216:
            case 217:
            case 999:
                return true;
            case 20278:
            case 20279:
            case 20280:
            case 20281:
            case 20282:
            case 20283:
            case 20284:
            case 20285:
            case 20286:
            case 20287:
            case 30105:
                return false;
            default:
                return KeywordIndex.isCommandOpcode(token);
        }
    }

    /**
     * 44, 58, 63 and 217 are never stacked as operators, the 20278 group only when not followed by
     * '(', anything else when its precedence is 0 or more. Stacked tokens are checked with next
     * 999, so the group counts as an operator there.
     */
    private boolean canPushOperator(int token, int next) {
        switch (token) {
            case 44:
            case 58:
            case 63:
            case 217:
                return false;
            case 20278:
            case 20279:
            case 20280:
            case 20281:
            case 20282:
            case 20283:
            case 20284:
            case 20285:
            case 20286:
            case 20287:
            case 30105:
                // followed by ( these are function calls
                return next != 40;
            default:
                return getPrecedence(token) >= 0;
        }
    }

    /**
     * Opcode recorded for the line in blockStates, or 0 when none is.
     */
    private int getBlockTarget(int line) {
        BlockState state = blockStates.get(line);
        if (state != null) {
            return state.opcode;
        }
        return 0;
    }

    /**
     * Records or updates the block state of a line; a startLine or endLine of -1 leaves that side
     * unchanged on an existing record and stays -1, meaning unknown, on a new one. The first
     * registration fixes the opcode: a later one with a different opcode records a mismatch and
     * returns false. 10014, 10015 and 10016 are stored as 10334, 10336 and 10335, the block tokens
     * IfBlock writes over them.
     */
    private boolean registerBlock(int recordedOperation, int line, int startLine, int endLine) {

        // single keyword forms are recorded as their block command
        switch (recordedOperation) {
            case 10014:
                recordedOperation = 10334;
                break;
            case 10015:
                recordedOperation = 10336;
                break;
            case 10016:
                recordedOperation = 10335;
                break;
            default:
                break;
        }

        BlockState state = blockStates.get(line);

        if (state != null) {

            // must have the same recordedOperation
            if (state.opcode != recordedOperation) {
                program.addError(R.string.ERR_MATCH_COMMAND_ERROR,
                        line,
                        context.keywords.expectingFoundOpcode(recordedOperation, state.opcode) + '\n');
                return false;
            }
            // block exists; set new values unless no change (from -1)
            if (startLine >= 0) {
                state.startPos = startLine;
            }
            if (endLine >= 0) {
                state.endPos = endLine;
            }

        } else {
            blockStates.put(line, new BlockState(recordedOperation, startLine, endLine));
        }
        return true;
    }

    /**
     * True when the line's record has this opcode and its start side set.
     */
    private boolean isBlockStartOf(int line, int recordedOperation) {
        BlockState state = blockStates.get(line);
        return (state != null && state.opcode == recordedOperation && state.startPos >= 0);
    }

    /**
     * Same test for the end side.
     */
    private boolean isBlockEndOf(int line, int recordedOperation) {
        BlockState state = blockStates.get(line);
        return (state != null && state.opcode == recordedOperation && state.endPos >= 0);
    }

    /**
     * Checks the first token, then the opcode blockStates holds for the current lineIndex field
     * rather than for a parameter.
     */
    private boolean isBlockOpener(int recordedOperation) {
        switch (recordedOperation) {
            case 10020:
            case 10150:
            case 10334:
            case 10340:
                return true;
            default:
                break;
        }
        switch (getBlockTarget(lineIndex)) {
            case 10020:
            case 10150:
            case 10334:
            case 10340:
                return true;
            default:
                return false;
        }
    }

    /**
     * Same two-step test for 10018.
     */
    private boolean isSelectStatement(int recordedOperation) {
        if (recordedOperation == 10018) {
            return true;
        }
        return getBlockTarget(lineIndex) == 10018;
    }

    /**
     * Clause tokens, checked the same two ways; they step back one level in the listing.
     */
    private boolean isElseClause(int recordedOperation) {
        switch (recordedOperation) {
            case 10015:
            case 10016:
            case 10019:
            case 10335:
            case 10336:
            case 10339:
                return true;
            default:
                break;
        }
        switch (getBlockTarget(lineIndex)) {
            case 10015:
            case 10016:
            case 10019:
            case 10335:
            case 10336:
            case 10339:
                return true;
            default:
                return false;
        }
    }

    /**
     * Closer tokens, checked the same two ways.
     */
    private boolean isBlockCloser(int recordedOperation) {
        switch (recordedOperation) {
            case 10017:
            case 10021:
            case 10337:
            case 10343:
                return true;
            default:
                break;
        }
        switch (getBlockTarget(lineIndex)) {
            case 10017:
            case 10021:
            case 10343:
                return true;
            default:
                return false;
        }
    }

    private boolean isEndSelect(int recordedOperation) {
        return recordedOperation == 10338;
    }

    /**
     * Returns the source file of the given display line, compiling the program first if nothing is loaded.
     */
    String getLineText(int line) {
        // With no source lines loaded, a compile without saving runs first; if it fails the result
        // is an empty string.
        if (program.getLineCount() < 1 && !compile(false)) {
            return "";
        }
        if (program.getLineCount() >= 1 && program.getDisplayLineCount() >= 1) {
            // Out-of-range indexes are clamped to the first or last display line.
            if (line <= 0) {
                line = 0;
            } else if (line >= program.getDisplayLineCount()) {
                line = program.getDisplayLineCount() - 1;
            }
            String file = program.getSourceFile(line);
            // A line without a recorded source file falls back to the main source path.
            if (file == null) {
                file = sourcePath;
            }
            return file;
        }
        return sourcePath;
    }

    /**
     * Checks whether the argument list that follows holds, at its top level, a ':' that is not part of a ternary
     * expression or a '*' argument.
     */
    private boolean hasTopLevelDelimiter(String line) {
        int level = 1;
        char lastBuffer = '(';
        boolean hasItem = false;
        char buffer;

        for (int index = 0; level > 0 && (buffer = CharHelper.charAt(line, charIndex + index)) != '\u03e7'; index++) {
            if (!CharHelper.isWhiteSpace(buffer)) {
                if (buffer == '"') {
                    // skip the string literal
                    buffer = CharHelper.charAt(line, charIndex + ++index);
                    while (buffer != '"' && buffer != '\u03e7') {
                        buffer = CharHelper.charAt(line, charIndex + ++index);
                        // skip an escaped quote
                        if (buffer == '\\') {
                            buffer = CharHelper.charAt(line, charIndex + ++index);
                            if (buffer == '"') {
                                buffer = CharHelper.charAt(line, charIndex + ++index);
                            }
                        }
                    }
                }

                // Only depth 1 counts. Each '?' arms one ':' as part of a ternary, and a ':' with
                // none armed returns true: (a ? b : c) gives false, (a : b) gives true.
                if (level == 1) {
                    if (buffer == '?') {
                        hasItem = true;
                    }
                    if (buffer == ':') {
                        if (!hasItem) {
                            return true;
                        }
                        hasItem = false;
                    }
                    // '*' right after '(' or ',' is a star argument and returns true; after an
                    // operand it is multiplication.
                    if (buffer == '*' && (lastBuffer == '(' || lastBuffer == ',')) {
                        return true;
                    }
                }

                if (buffer == '(') {
                    level++;
                }

                // A ')' also disarms a pending '?'.
                if (buffer == ')') {
                    level--;
                    hasItem = false;
                }

                lastBuffer = buffer;
            }
        }
        return false;
    }

    private char mapParamMarker(char kindType) {
        switch (kindType) {
            case '\u03ec':
                return '\u03ee';
            case '\u03ed':
                return '\u03ef';
            default:
                return '\0';
        }
    }

    /**
     * Replaces the escape sequences of a string literal with the characters they stand for.
     */
    private StringBuilder unescapeString(StringBuilder text) {
        boolean escaped = false;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (escaped) {
                if (text.charAt(i) == 'b') {
                    result.append('\b');
                } else if (text.charAt(i) == 't') {
                    result.append('\t');
                } else if (text.charAt(i) == 'n') {
                    result.append('\n');
                } else if (text.charAt(i) == 'r') {
                    result.append('\r');
                } else if (text.charAt(i) == 'f') {
                    result.append('\f');
                } else if (text.charAt(i) == 'x') {
                    try {
                        result.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
                        i += 2;
                    } catch (Exception e) {
                        // A bad or cut-off escape records an error and returns what was decoded so
                        // far, dropping the rest.
                        program.addErrorAt(R.string.ERR_STRINGBADHEX, lineIndex);
                        return result;
                    }
                } else if (text.charAt(i) == 'u') {
                    try {
                        result.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                        i += 4;
                    } catch (Exception e) {
                        program.addErrorAt(R.string.ERR_STRINGBADUNICODE, lineIndex);
                        return result;
                    }
                } else if (Character.isDigit(text.charAt(i))) {
                    int digits;
                    for (digits = 1; digits < 2 && i + digits < text.length() && Character.isDigit(text.charAt(i + digits)); digits++) {
                    }
                    try {
                        result.append((char) Integer.parseInt(text.substring(i, i + digits + 1), 8));
                        i += digits;
                    } catch (Exception e) {
                        program.addErrorAt(R.string.ERR_STRINGBADOCTALESCAPE, lineIndex);
                        return result;
                    }
                } else {
                    // Any other escaped char is kept as itself, so \" gives a quote and \\ a
                    // backslash.
                    result.append(text.charAt(i));
                }
                escaped = false;
            } else if (text.charAt(i) == '\\') {
                // The backslash itself is never copied.
                escaped = true;
            } else {
                result.append(text.charAt(i));
            }
        }
        return result;
    }

    /**
     * Returns the first index at or after index that CharHelper does not class as whitespace.
     */
    private int skipWhitespace(String text, int index) {
        while (CharHelper.isWhiteSpace(CharHelper.charAt(text, index))) {
            index++;
        }
        return index;
    }

    /**
     * Reads the text of a string literal up to its closing quote.
     */
    private StringBuilder readQuotedText(String text) {
        // Starts just past the opening quote nextTokenType consumed; the closing quote is consumed
        // but not copied, and a missing one records an error.
        int length = text.length();
        StringBuilder result = new StringBuilder();
        char buf;
        while (charIndex < length && (buf = CharHelper.charAt(text, charIndex)) != '"') {
            result.append(buf);
            charIndex++;
            // The backslash stays with its next char so an escaped quote does not end the text and
            // unescapeString can decode the pair.
            if (buf == '\\' && charIndex < length) {
                result.append(CharHelper.charAt(text, charIndex++));
            }
        }
        if (CharHelper.charAt(text, charIndex) == '"') {
            charIndex++;
        } else {
            program.addErrorAt(R.string.ERR_MISSINGQUOTE, lineIndex);
        }
        return result;
    }

    /**
     * Returns false once past the last display line, which ends every forward scan in the
     * resolvers.
     */
    private boolean nextLine() {
        columnIndex = 0;
        return ++lineIndex < program.getDisplayLineCount();
    }

    /**
     * Lookahead without advancing, used for the '(' test on the 20278 group.
     */
    private int peekOpcode() {
        return program.getDisplayChar(lineIndex, columnIndex);
    }

    /**
     * Each token is one position of the display line, so two-char forms such as a kind and its
     * index take two reads.
     */
    private int readOpcode() {
        return program.getDisplayChar(lineIndex, columnIndex++);
    }

    /**
     * Checks that the current token is the expected one and reads the next, or reports an error.
     */
    private boolean expectOpcode(int expected) {

        // On a mismatch nothing is consumed and false is returned; an end of line (999) gets a
        // needs-more-syntax error, anything else an unexpected-token error. Callers passing
        // currentOpcode itself always match and simply advance.
        if (currentOpcode != expected) {
            if (currentOpcode == 999) {
                program.addError(R.string.ERR_NEEDS_MORE_SYNTAX, lineIndex, context.keywords.expectingOpcode(expected));
            } else {
                program.addError(R.string.ERR_SYNTAX_UNEXPECTED_CHAR_OR_KEYWORD, lineIndex,
                        context.keywords.expectingFoundOpcode(expected, currentOpcode));
            }
            return false;
        }
        previousOpcode = currentOpcode;
        currentOpcode = readOpcode();
        return true;
    }

    /**
     * Removes the +1000 offset used for table slots: char 1005 gives slot 5.
     */
    static int decodeIndex(int glyphOpcode) {
        return glyphOpcode - 1000;
    }

    /**
     * Reverses encodeSmallInt: bit 0x8000 is the sign and the low 15 bits hold magnitude + 1000.
     * Example: 33773 has the sign bit and 33773 & 0x7fff = 1005, giving -5; 1005 gives 5.
     */
    static int decodeSignedIndex(int glyphOpcode) {
        return ((glyphOpcode & 0x8000) == 0)
                ? (glyphOpcode & 0x7fff) - 1000
                : -((glyphOpcode & 0x7fff) - 1000);
    }

    /**
     * Relative jump to absolute line: base 10 with offset char 1003 gives 13.
     */
    static int applyOffset(int glyphOpcode, int baseLine) {
        return baseLine + decodeSignedIndex(glyphOpcode);
    }

    private String encodeNumber(BigDecimal value) {
        // small integers are embedded in the code
        if (value.equals(new BigDecimal(value.toBigInteger())) && value.abs().compareTo(MAX_INLINE_NUMBER) <= 0) {
            return "\u03f4" + encodeSmallInt(value.intValue());
        }
        if (value.precision() <= 12 && value.abs().compareTo(Interpreter.DOUBLE_ROUND_LIMIT) <= 0) {
            return "\u03eb" + encodeDouble(value.doubleValue());
        }
        return "\u03fd" + encodeBigDecimal(value);
    }

    /**
     * + binds before |, so magnitude + 1000 fills the low bits and signBit adds 0x8000 for
     * negatives: 5 gives 1005 and -5 gives 33773.
     */
    private char encodeSmallInt(int value) {
        return (char) (Math.abs(value) + 1000 | signBit(value));
    }

    /**
     * Stores the value in the int constant table and returns slot + 1000; used for jump targets
     * too far for an inline offset.
     */
    private char encodeIndex(int index) {
        return (char) (program.getIntConstantIndex(index) + 1000);
    }

    private char encodeDouble(double value) {
        return (char) (program.getDoubleConstantIndex(value) + 1000);
    }

    private char encodeBigDecimal(BigDecimal value) {
        return (char) (program.getDecimalConstantIndex(value) + 1000);
    }

    /**
     * String, double and decimal constants all use the same slot + 1000 form.
     */
    private char encodeName(String value) {
        return (char) (program.getStringConstantIndex(value) + 1000);
    }

    private void writeJumpOffset(int line, int column, int blockLine) {

        int offset = blockLine - line;

        if (Math.abs(offset) <= 31767) {
            program.setDisplayChar(line, column, '\u03f5');
            program.setDisplayChar(line, column + 1, encodeSmallInt(offset));
        } else {
            // too far for an inline offset: store the line number as a constant
            program.setDisplayChar(line, column, '\u03f9');
            program.setDisplayChar(line, column + 1, encodeIndex(blockLine));
        }
    }

    private int signBit(int value) {
        return (value < 0) ? 32768 : 0;
    }

    /**
     * Records the message at the current lineIndex with no extra text.
     */
    private void reportError(int message) {
        program.addError(message, lineIndex, null);
    }

    /**
     * A block or reference whose jump offset is written once all labels and lines are known.
     */
    private class PendingBlock {

        /**
         * line is the display line; column is the output position of the entry's token or
         * placeholder, 0 for block entries that start their line.
         */
        int line;
        int column;

        PendingBlock(int line, int column) {
            this.line = line;
            this.column = column;
        }

        /**
         * Does nothing by default; each subclass finds its partner and patches placeholders.
         */
        void resolve() {
        }
    }

    /**
     * Block record of one line: opcode plus partner start and end lines, -1 while unknown.
     */
    private class BlockState {

        int opcode;
        int startPos;
        int endPos;

        BlockState(int opcode, int startPos, int endPos) {
            this.opcode = opcode;
            this.startPos = startPos;
            this.endPos = endPos;
        }
    }

    /**
     * Jump to a numbered or named label, patched once every label is registered.
     */
    private class LabelReference extends PendingBlock {

        String labelName;

        LabelReference(int line, int column, String name) {
            super(line, column);
            // A null name is kept as an empty string so getLabel gets a non-null key.
            labelName = (name == null) ? "" : name;
        }

        /**
         * An unknown label records a link error at the referring line. A subroutine label leaves
         * the placeholder as it is; any other is counted as referenced and the offset to its line
         * is written.
         */
        @Override
        void resolve() {
            Label label = program.getLabel(labelName);

            if (label == null) {
                program.addError(R.string.compile_link_line_label_error, line,
                        context.getString(R.string.LINE_LABEL) + " < " + labelName + " >");
                return;
            }

            if (!label.isSubroutine) {
                label.addReference(line);
                writeJumpOffset(line, column, label.lineIndex);
            }
        }
    }

    /**
     * Pairs a 10150 line with the next 10337 line, skipping nested 10150 lines recursively. The
     * pair at column + 1 jumps to the line after the closer and both lines are recorded; without a
     * closer nothing is written and checkBlockPairs reports the line.
     */
    private class SubBlock extends PendingBlock {

        SubBlock(int line, int column) {
            super(line, column);
        }

        @Override
        void resolve() {
            columnIndex = 0;
            lineIndex = line;

            if (!skipToEndSub()) {
                return;
            }

            writeJumpOffset(line, column + 1, lineIndex + 1);
            registerBlock(10150, line, -1, lineIndex);
            registerBlock(10337, lineIndex, line, -1);
        }

        /**
         * Leaves lineIndex on the closing line when it returns true.
         */
        private boolean skipToEndSub() {
            while (nextLine()) {
                currentOpcode = readOpcode();
                if (currentOpcode == 10337) {
                    return true;
                }
                if (currentOpcode == 10150 && !skipToEndSub()) {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Once values are known, decides whether an array-style name at (line, column) is a sub and,
     * if so, overwrites its kind char with markerCode.
     */
    private class SubReference extends PendingBlock {

        char markerCode;

        SubReference(int line, int column, int markerCode) {
            super(line, column);
            this.markerCode = (char) markerCode;
        }

        @Override
        void resolve() {

            columnIndex = column;
            lineIndex = line;

            currentOpcode = readOpcode();

            // Consumes the kind char so currentOpcode holds the index char.
            expectOpcode(currentOpcode);

            int subIndex = decodeIndex(currentOpcode);
            char first = program.getCharAt(line, 0);

            Value operand = program.getValue(subIndex);

            if (operand != null && operand.isSub()) {

                if (context.keywords.isSetInterruptSub(first)) {
                    // use special opcode for interrupt subroutines
                    markerCode = '\u0408';
                    operand = new ArgumentList((SubroutineOperon) operand);
                    program.setValue(subIndex, operand);
                }

                program.setDisplayChar(line, column, markerCode);

                if (first != '\u27a6') {

                    int subLine = ((SubroutineOperon) operand).getSubroutineId() - 1;
                    ArrayList<Label> labels = program.getLabelsAtLine(subLine);

                    if (labels != null && labels.size() > 0) {
                        for (int i = 0; i < labels.size(); i++) {
                            Label label = labels.get(i);
                            if (label != null && label.lineIndex == subLine) {
                                // mark a reference to label on current line
                                label.addReference(line);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves a line queued for 10014, 10015 or 10016: it rewrites the token at column 0 and
     * fills the pairs after it.
     */
    private class IfBlock extends PendingBlock {

        IfBlock(int line, int column) {
            super(line, column);
        }

        @Override
        void resolve() {
            columnIndex = 0;
            lineIndex = line;

            currentOpcode = readOpcode();

            if (isIfOpener(currentOpcode)) {
                if (program.endsWithThen(line)) {
                    program.setDisplayChar(line, column, '\u285e');
                    if (!findNextIfClause()) {
                        return;
                    }
                    // Jumps to the next clause or closer at this nesting level, which records this
                    // line as its start.
                    writeJumpOffset(line, column + 1, lineIndex);
                    registerBlock(10334, line, -1, lineIndex);
                    registerBlock(currentOpcode, lineIndex, line, -1);
                    return;
                }
                // single line IF
                program.setDisplayChar(line, column, '\u285d');
            } else if (isElseIfOpener(currentOpcode)) {
                if (!program.endsWithThen(line)) {
                    program.addError(R.string.error_syntax_expecting_eol, line,
                            context.getString(R.string.ERR_ELSEIF_MISSING_THEN));
                    return;
                }
                program.setDisplayChar(line, column, '\u285f');
                if (!findNextIfClause()) {
                    return;
                }
                registerBlock(10335, line, -1, lineIndex);
                registerBlock(currentOpcode, lineIndex, line, -1);
                int blockEnd = lineIndex;
                if (currentOpcode != 10017 && !skipToEndIf()) {
                    return;
                }
                writeJumpOffset(line, column + 1, lineIndex + 1);
                writeJumpOffset(line, column + 3, blockEnd);
            } else if (isElseBlockOpener(currentOpcode)) {
                program.setDisplayChar(line, column, '\u2860');
                if (!skipToEndIf()) {
                    return;
                }
                writeJumpOffset(line, column + 1, lineIndex + 1);
                registerBlock(10336, line, -1, lineIndex);
                registerBlock(currentOpcode, lineIndex, line, -1);
            }
        }

        /**
         * Stops on the next clause or closer; nested multi-line blocks are skipped whole through
         * skipToEndIf, while single-line forms are stepped over like other lines.
         */
        private boolean findNextIfClause() {
            while (nextLine()) {
                currentOpcode = readOpcode();
                if (isIfOpener(currentOpcode) && program.endsWithThen(lineIndex)) {
                    if (!skipToEndIf()) {
                        return false;
                    }
                    continue;
                }
                if (isIfTerminator(currentOpcode)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Leaves lineIndex on the 10017 line that closes the current block.
         */
        private boolean skipToEndIf() {
            while (nextLine()) {
                currentOpcode = readOpcode();
                if (isIfOpener(currentOpcode) && program.endsWithThen(lineIndex)) {
                    if (!skipToEndIf()) {
                        return false;
                    }
                    continue;
                }
                if (currentOpcode == 10017) {
                    return true;
                }
            }
            return false;
        }

        private boolean isIfOpener(int recordedOperation) {
            switch (recordedOperation) {
                case 10014:
                case 10333:
                case 10334:
                    return true;
                default:
                    return false;
            }
        }

        private boolean isElseBlockOpener(int recordedOperation) {
            switch (recordedOperation) {
                case 10015:
                case 10336:
                    return true;
                default:
                    return false;
            }
        }

        private boolean isElseIfOpener(int recordedOperation) {
            switch (recordedOperation) {
                case 10016:
                case 10335:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Original and rewritten tokens both count, for the same reason as in isIfOpener.
         */
        private boolean isIfTerminator(int recordedOperation) {
            switch (recordedOperation) {
                case 10015:
                case 10016:
                case 10017:
                case 10335:
                case 10336:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Resolves a 10018 line: finds its closer and first clause, records them, then walks the
     * clauses at this nesting level, filling each clause's pairs once the next clause or the
     * closer is found.
     */
    private class SelectCaseBlock extends PendingBlock {

        SelectCaseBlock(int line, int column) {
            super(line, column);
        }

        @Override
        void resolve() {
            columnIndex = 0;
            lineIndex = line;

            currentOpcode = readOpcode();

            // A line that does not start with 10018 stops here without a record.
            if (!expectOpcode(10018)) {
                return;
            }

            int endLine = -1;
            // skip forward to matching END SELECT
            if (skipToEndSelect()) {
                // Without a closer endLine stays -1.
                endLine = lineIndex;
            }
            // return to initial position
            lineIndex = line;
            // The first clause must be the very next line; any other token there leaves selectLine
            // at -1.
            int selectLine = -1;
            // a CASE must follow on the next line
            if (nextLine()) {
                currentOpcode = readOpcode();
                if (currentOpcode == 10019 || currentOpcode == 10339) {
                    expectOpcode(currentOpcode);
                    selectLine = lineIndex;
                }
            }

            // The select line stores its closer as start and first clause as end, the reverse of
            // other blocks, which is what checkBlockPairs tests for 10018.
            registerBlock(10018, line, endLine, selectLine);
            registerBlock(10338, endLine, line, -1);

            // resolve each CASE
            int clauseOpcode = 0;
            int previous = line;
            int previousColumn = -1;
            columnIndex = 0;
            lineIndex = line;
            currentOpcode = readOpcode();
            while (findNextClause()) {

                if (previousColumn >= 0) {
                    writeJumpOffset(previous, previousColumn, endLine + 1);

                    if (clauseOpcode == 10019) {
                        writeJumpOffset(previous, previousColumn + 2, lineIndex);
                    }
                    registerBlock(clauseOpcode, previous, -1, lineIndex);
                    previousColumn = -1;
                }

                // The closer ends the walk; its record gets the last clause, or the select line
                // when there is none, as start and the select line as end.
                if (currentOpcode == 10338) {
                    expectOpcode(10338);
                    registerBlock(10338, lineIndex, previous, line);
                    return;
                }

                if (currentOpcode != 10019 && currentOpcode != 10339) {
                    continue;
                }

                // A clause's start is the previous clause or the select line.
                registerBlock(currentOpcode, lineIndex, previous, -1);

                clauseOpcode = currentOpcode;
                previous = lineIndex;
                // After readOpcode took the clause token columnIndex is 1, where parseIdentifier
                // put the first pair.
                previousColumn = columnIndex;

                expectOpcode(currentOpcode);
            }
        }

        /**
         * Stops at the next clause or closer of this select; nested 10018 blocks are skipped
         * whole.
         */
        private boolean findNextClause() {
            while (nextLine()) {
                currentOpcode = readOpcode();
                if (currentOpcode == 10019 || currentOpcode == 10339) {
                    return true;
                }
                if (currentOpcode == 10338) {
                    return true;
                }
                if (currentOpcode == 10018 && !skipToEndSelect()) {
                    return false;
                }
            }
            return false;
        }

        /**
         * Leaves lineIndex on the matching 10338 line.
         */
        private boolean skipToEndSelect() {
            while (nextLine()) {
                currentOpcode = readOpcode();
                if (currentOpcode == 10338) {
                    return true;
                }
                if (currentOpcode == 10018 && !skipToEndSelect()) {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Pairs a 10020 line with the next 10021 line not claimed by a nested 10020.
     */
    private class ForNextBlock extends PendingBlock {

        ForNextBlock(int line, int column) {
            super(line, column);
        }

        @Override
        void resolve() {
            columnIndex = 0;
            lineIndex = line;

            currentOpcode = readOpcode();

            if (!expectOpcode(10020)) {
                return;
            }
            // skip forward to matching NEXT
            if (!skipToNext()) {
                return;
            }

            expectOpcode(10021);

            registerBlock(10020, line, -1, lineIndex);
            registerBlock(10021, lineIndex, line, -1);

            // The pair points at the 10021 line itself, unlike SubBlock and the else jumps, which
            // point one past their closer.
            writeJumpOffset(line, column + 1, lineIndex);
        }

        /**
         * Nested 10020 lines are skipped together with their own 10021.
         */
        private boolean skipToNext() {
            while (nextLine()) {
                currentOpcode = readOpcode();
                if (currentOpcode == 10021) {
                    return true;
                }
                if (currentOpcode == 10020 && !skipToNext()) {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Pairs an opener (10340, 10341, 10342 or 10346) with the next unnested closer (10343, 10344,
     * 10345 or 10347), whatever variants the two lines use.
     */
    private class DoLoopBlock extends PendingBlock {

        DoLoopBlock(int line, int column) {
            super(line, column);
        }

        @Override
        void resolve() {
            columnIndex = 0;
            lineIndex = line;

            currentOpcode = readOpcode();

            // skip forward to matching loop
            if (!skipToLoopEnd()) {
                return;
            }

            // The pair points at the closer line, and the two lines are recorded under 10340 and
            // 10343.
            writeJumpOffset(line, column + 1, lineIndex);

            registerBlock(10340, line, -1, lineIndex);
            registerBlock(10343, lineIndex, line, -1);
        }

        /**
         * Leaves lineIndex on the closer when it returns true.
         */
        private boolean skipToLoopEnd() {
            while (nextLine()) {
                currentOpcode = readOpcode();
                switch (currentOpcode) {
                    case 10343:
                    case 10344:
                    case 10345:
                    case 10347:
                        return true;
                    case 10340:
                    case 10341:
                    case 10342:
                    case 10346:
                        // nested loop
                        if (!skipToLoopEnd()) {
                            return false;
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }

}
