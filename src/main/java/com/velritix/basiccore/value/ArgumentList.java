/*
 * Collects the argument values for one subroutine call and, when getFlags runs, binds them into
 * the interpreter's argument map before returning the subroutine id. Values are appended in call
 * order with add or addArgument. parseArguments pairs the k-th value with the k-th node of the
 * parameter chain from getFirstParam, and keys it by that node's index. toString renders the call
 * with a label for each parameter: either the kind's brief opcode name or a generic scalar or
 * array label.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.data.value.Value;

import java.util.ArrayList;

public class ArgumentList extends SubroutineOperon {
    /**
     * Order matters here: parseArguments binds the entry at position k to the k-th parameter node.
     */
    private ArrayList<Value> arguments = new ArrayList<>();

    public ArgumentList(com.velritix.basiccore.Utility.Interpreter machine) {
        super(machine);
    }

    public ArgumentList(SubroutineOperon subroutine) {
        super(subroutine);
    }

    public ArgumentList(ArgumentList other) {
        super(other);
    }

    @Override
    public int getOpcode() {
        return 1032;
    }

    @Override
    public boolean isStackable() {
        return true;
    }

    @Override
    public boolean isSubReference() {
        return true;
    }

    /**
     * Besides returning the subroutine id, this call sets the machine's current arguments as a
     * side effect, passing null when the subroutine declares no parameters.
     */
    @Override
    public int getFlags() {
        if (getParamCount() > 0) {
            this.machine.setArguments(parseArguments());
        } else {
            this.machine.setArguments((com.velritix.basiccore.Utility.VariableMap) null);
        }
        return getSubroutineId();
    }

    public ArgumentList add(Value arg) { return addArgument(arg); }

    public ArgumentList addArgument(Value arg) {
        this.arguments.add(arg);
        return this;
    }

    /**
     * Returns null for a parameterless subroutine; otherwise returns a fresh map from the machine.
     */
    private com.velritix.basiccore.Utility.VariableMap parseArguments() {
        if (getParamCount() <= 0) {
            return null;
        }
        int k;
        ParamNode parameter = getFirstParam();
        com.velritix.basiccore.Utility.VariableMap argumentMap = this.machine.createArgumentMap();
        // The loop stops at the parameter count or at the end of the chain, whichever comes first.
        // For example, nodes with indexes 7 and 9 and arguments [a, b] yield the map {7: a, 9: b}.
        for (k = 0; k < getParamCount() && parameter != null; k++) {
            int i = parameter.getIndex();
            argumentMap.put(i, this.arguments.get(k));
            parameter = parameter.getNext();
        }
        return argumentMap;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.machine.opcodes.translateOpcodeBrief(getOpcode()));
        sb.append(' ');
        sb.append(buildName(this.machine.getVariableName(getSlot()), "", '₄', false));
        for (ParamNode parameter = getFirstParam(); parameter != null; parameter = parameter.getNext()) {
            sb.append('‹');
            // When the machine is not running or the parameter's variable cannot be found, no live
            // kind is available, so the declared shape decides between the ARRAY and SCALAR
            // labels.
            if (!this.machine.isRunning() || this.machine.findVariable(parameter.getIndex()) == null) {
                if (parameter.isArray()) {
                    sb.append(this.machine.getResourceString(R.string.ARRAY));
                } else {
                    sb.append(this.machine.getResourceString(R.string.SCALAR));
                }
            } else {
                sb.append(this.machine.opcodes.translateOpcodeBrief(parameter.getKind()));
            }
            String paramName = this.machine.getVariableName(parameter.getIndex());
            if (paramName.length() > 0) {
                sb.append(' ');
            }
            sb.append(paramName);
            // Array parameters get a closing parenthesis after their name, inside the angle
            // quotes.
            if (parameter.isArray()) {
                sb.append(')');
            }
            sb.append('›');
            if (parameter.getNext() != null) {
                sb.append(", ");
            }
        }
        sb.append(')');
        return sb.toString();
    }
}
