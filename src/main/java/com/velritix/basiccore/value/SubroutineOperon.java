/*
 * Represents a call to a numbered subroutine along with its declared parameter chain. When the
 * interpreter asks for its flags, it reads the call's actual arguments from the token stream and
 * checks each one against the matching ParamNode. The interpreter then receives a map from
 * parameter index to either an alias of the caller's variable or a reference to a resolved value.
 * The chain is built with addParam and ParamNode.addNext, which together keep paramCount in step.
 * appendTo and visit save and restore the chain.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.VariableMap;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

/**
 * Refers to a subroutine (or function) definition, and is capable of retrieving the arguments from the interpreter's state machine and return
 * an argument map.
 *
 *
 */
public class SubroutineOperon extends com.velritix.basiccore.data.value.Value {
    private int subroutineId = 0;
    private ParamNode firstParam = null;
    /**
     * Public because ParamNode.addNext increments it directly.
     */
    public int paramCount = 0;

    public SubroutineOperon(Interpreter machine) {
        super(true,machine);
    }
    /**
     * The copy shares the same ParamNode chain, so a change to a node through either copy affects
     * both.
     */
    public SubroutineOperon(SubroutineOperon other) {
        super(other.isConstant(),other.machine);
        this.subroutineId = other.subroutineId;
        this.firstParam = other.firstParam;
        this.paramCount = other.paramCount;
    }

    public SubroutineOperon(int id, Interpreter machine) {
        super(true,machine);
        this.subroutineId = id;
        this.firstParam = null;
    }

    @Override
    public int getFlags() {
        // Besides returning the id, this has side effects. With parameters it calls prepareCall
        // before parsing and storing the arguments; without them it clears the argument map.
        if (paramCount > 0) {
            machine.prepareCall();
            machine.setArguments(parseArguments());
        } else
            machine.setArguments((VariableMap) null);
        return getSubroutineId();
    }

    private VariableMap parseArguments() {
        if (this.paramCount < 1)
            return null;

        // Arguments are read starting at the current operand, and the ParamNodes are consumed in
        // declaration order as arguments are matched.
        Operand subparam = machine.peekOperand();
        ParamNode P = this.firstParam;
        VariableMap subparams = machine.newArgumentMap();

        // Opcode 41 ends the argument list, opcode 44 separates arguments
        while (subparam.getOpcode() != 41 && !subparam.isEos()) {
            // An earlier error stops parsing and returns whatever has been collected so far.
            if (machine.hasError())
                break;

            // The chain ran out first, meaning more arguments were given than parameters declared.
            if (null == P) {
                machine.reportError(R.string.ERR_SUBTOOMANYPARAMS, machine.translator.expectingFoundOpcode(41, subparam.getOpcode()));
                return subparams;
            }

            Variable S = machine.parseVariable(true);

            if (S == null)
                return subparams;

            if (!S.isValue()) {
                machine.reportError(R.string.error_invalid_sub_param, machine.translator.expectingFoundOpcode(P.getKind(), subparam.getOpcode()));
                return subparams;
            }

            // A scalar parameter needs a scalar argument and an array parameter needs an array;
            // either mismatch is reported and ends parsing.
            if (S.isScalar() && P.isArray()) {
                machine.reportError(R.string.ERR_EXPECTING_ARRAY_SUB_PARAM, machine.translator.triedOnOperon(S, new Variable(P.getIndex(), P.getKind(), machine)) + "\n\n" + toString());
                return subparams;
            }

            if (!S.isScalar() && !P.isArray()) {
                machine.reportError(R.string.ERR_EXPECTING_SCALAR_SUB_PARAM, machine.translator.triedOnOperon(S, new Variable(P.getIndex(), P.getKind(), machine)) + "\n\n" + toString());
                return subparams;
            }

            // A plain variable whose array-ness matches the parameter is passed by reference, and
            // a constant cannot be passed that way. Every other argument is resolved and passed by
            // value.
            if (subparam.isVariable() && S.isArray() == P.isArray()) {
                if (S.isConstant()) {
                    machine.reportError(R.string.ERR_CONSTANT_REF_PARAMETER, machine.translator.foundOperon(S));
                    return subparams;
                }
                // This basically aliases S to P as another variable index/type
                subparams.put(P.getIndex(), S.asVariableRef());
            } else
                // Other values are resolved first and passed on by value
                subparams.put(P.getIndex(), S.resolveSelf().asVariableRef());

            // After each argument, either the list ends or a separator must be consumed before the
            // next argument.
            subparam = machine.peekOperand();

            if (41 != subparam.getOpcode()) {
                machine.expect(44);
                subparam = machine.peekOperand();
            }

            P = P.getNext();
        }

        // Leftover parameters mean too few arguments were given; otherwise the closing opcode is
        // consumed.
        if (null != P) {
            machine.reportError(R.string.ERR_SUBNOTENOUGHPARAMS, machine.translator.expectingFoundOpcode(P.getKind(), machine.currentToken().getOpcode()));
        } else
            machine.expect(41);
        return subparams;
    }

    public int getSubroutineId() {
        return subroutineId;
    }

    @Override
    public int getOpcode() {
        return 1008;
    }

    public ParamNode addParam() {
        // Creates and counts a fresh head node; later parameters are appended with addNext on the
        // returned node.
        this.paramCount++;
        this.firstParam = new ParamNode(this);
        return this.firstParam;
    }

    public ParamNode getFirstParam() {
        return this.firstParam;
    }

    public int getParamCount() {
        return paramCount;
    }

    @Override
    public boolean isSub() {
        return true;
    }

    @Override
    public boolean isStackable() {
        return false;
    }

    public boolean sameAs(SubroutineOperon b) {
        // Two subroutine references match when their ids agree and both parameter chains match in
        // length, kind and index.
        if (b == this)
            return true;
        if (this.subroutineId != b.subroutineId)
            return false;
        if (null == firstParam && b.firstParam == null)
            return true;
        if (null == firstParam || b.firstParam == null)
            return false;
        return firstParam.sameAs(b.firstParam);
    }

    @Override
    public StringBuilder appendTo(StringBuilder b) {
        if (b.length() > 0)
            b.append('\t');

        b.append(getOpcode());
        b.append('\t');
        DataStream.appendCode(b, this.subroutineId);

        // Each parameter is packed as two chars: its kind, then its index offset by 1000, so index
        // 5 becomes char 1005. visit removes the offset.
        if (null != firstParam) {
            b.append('\t');
            ParamNode P = this.firstParam;
            while (P != null) {
                b.append((char) P.getKind());
                b.append((char) (P.getIndex() + 1000));
                P = P.getNext();
            }
        }

        return b;
    }

    @Override
    public void visit(DataStream r) {
        if (r.readInt() != getOpcode()) {
            machine.raiseError(R.string.ERR_LOADCODEERROR_SUBROUTINE);
            return;
        }

        // The chain and count are reset before reading, so a reload does not add to old
        // parameters.
        this.subroutineId = r.readInt();
        this.firstParam = null;
        this.paramCount = 0;

        if (r.available() >= 2) {
            addParam();
            ParamNode P = this.firstParam;
            // Two chars are read per parameter, and a node is appended only when another pair
            // follows. Three pairs therefore give three nodes and a paramCount of 3.
            while (r.available() >= 2) {
                P.set(r.readChar(), r.readChar() - 1000);
                if (r.available() >= 2)
                    P = P.addNext();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(machine.translator.translateOpcodeBrief(getOpcode()));
        b.append(' ');
        b.append(buildName(machine.getName(getSlot()),"",'\u2083',false));
        com.velritix.basiccore.data.value.Value A;
        ParamNode P = getFirstParam();
        while (P != null) {
            // While the program runs and the parameter's operon exists, that operon's own text is
            // shown; otherwise a placeholder with ARRAY or SCALAR and the parameter's name is
            // built.
            if (machine.isRunning() && (null != (A = machine.findOperon(P.getIndex()))))
                b.append(A.toString());
            else {
                b.append('\u2039');
                if (P.isArray())
                    b.append(machine.getString(R.string.ARRAY));
                else
                    b.append(machine.getString(R.string.SCALAR));
                b.append(' ');
                b.append(machine.getName(P.getIndex()));
                if (P.isArray())
                    b.append(')');
                b.append('\u203a');
            }
            P = P.getNext();
            if (P != null)
                b.append(", ");
        }
        b.append(')');
        return b.toString();
    }

    @Override
    public String toBriefString(boolean locals) {
        String subname = buildName(machine.getName(getSlot()),"",'\u2083',locals);
        // For a subroutine without parameters, the ')' is attached here: appended normally, or
        // prepended when locals is set.
        if (getParamCount() < 1) {
            if (locals)
                return ')'+subname;
            else
                return subname+')';
        }
        return subname;
    }
}
