package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.HttpService;
import com.velritix.basiccore.Utility.Interpreter;

// NetPing(url$): milliseconds the server takes to answer a HEAD request, -1 when it does not answer 200
public class NetPing extends NumericFunction
{

    public NetPing(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        machine.expect(40);
        String url = machine.readString();
        machine.expect(41);
        if (machine.hasError())
            return 0;
        return HttpService.ping(machine.getContext(), url);
    }
}
