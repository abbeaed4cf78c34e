package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.RealNumber;

public class NumericFunction extends Opcode
{
    public NumericFunction(Interpreter m)
    {
        super(m);
        parser = m;
    }

    // The interpreter under the name the functions read their arguments from
    protected final Interpreter parser;

    // The function's value, computed from the arguments on the operand stack
    public double evaluate()
    {
        raiseInvalid();
        return 0d;
    }

    // Angles: results go out, and arguments come in, in the program's angle unit
    protected double fromRadians(double v) { return toDegrees(v); }
    protected double toAngleUnits(double v) { return toDegrees(v); }
    protected double fromAngleUnits(double v) { return toRadians(v); }
    protected double convertAngle(double v) { return toRadians(v); }

    // A string literal as a program writes it: the text between its quotes (an unquoted text stands for itself)
    public static String parseLiteral(String s)
    {
        s = s.trim();
        if (!s.startsWith("\"")) return s;
        int end = 1;
        while (end < s.length() && s.charAt(end) != '"') end += (s.charAt(end) == '\\') ? 2 : 1;
        if (end >= s.length()) throw new IllegalArgumentException(s);
        return s.substring(1, end);
    }

    // The escape sequences of string literals: backslash and b t n r f, x and 2 hex digits, u and 4, up to 3 octal digits
    public static String unescape(String s)
    {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || ++i >= s.length()) { out.append(c); continue; }
            c = s.charAt(i);
            int n = 0;
            if ("btnrf".indexOf(c) >= 0) out.append("\b\t\n\r\f".charAt("btnrf".indexOf(c)));
            else if (c == 'x' || c == 'u') { n = (c == 'x') ? 2 : 4; out.append((char) Integer.parseInt(s.substring(i + 1, i + 1 + n), 16)); }
            else if (c >= '0' && c <= '7') { while (n < 2 && i + n + 1 < s.length() && s.charAt(i + n + 1) >= '0' && s.charAt(i + n + 1) <= '7') n++; out.append((char) Integer.parseInt(s.substring(i, i + n + 1), 8)); }
            else out.append(c);
            i += n;
        }
        return out.toString();
    }

    // Pushes the evaluated result as a number onto the interpreter
    @Override
    public int getFlags()
    {
        machine.push(new RealNumber(true,evaluate(),machine));
        return -1;
    }
}
