/*
 * Runs a shell command on a background thread and can store its standard output and standard error
 * in two string variables. The statement is parsed and checked on the calling thread. The worker
 * then writes the command to an sh process after changing into the interpreter's working
 * directory. The method returns -3 at once; the worker writes the captured text into the variables
 * and then calls continueExecution on the interpreter.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public class ShellExecuteStatement extends Opcode
{

    public ShellExecuteStatement( Interpreter machine )
    {
        super( machine );
    }

    @Override
    public int getFlags()
    {
        // The first optional variable, stdIn, receives the command's standard output; the second,
        // stdOut, receives its standard error.
        Variable stdIn = null;
        Variable stdOut = null;
        final String command = machine.evalString();
        // Each optional variable must be a non-constant string and not a whole array. The error
        // variable can only be given after the output variable.
        if ( machine.peekToken() == 44 )
        {
            machine.expectToken( 44 );
            stdIn = machine.parseVariable( true );
            if ( stdIn == null )
                return -4;
            if ( !stdIn.isString() )
            {
                machine.reportError( R.string.ERR_EXPECTINGSTRINGFORRETURN );
                return -4;
            }
            if ( stdIn.isConstant() )
            {
                machine.reportError( R.string.ERR_CONSTANT_VARIABLE );
                return -4;
            }
            if ( stdIn.isWholeArray() )
            {
                machine.reportError( R.string.ERR_ARRAYNOTALLOWED );
                return -4;
            }
            if ( machine.peekToken() == 44 )
            {
                machine.expectToken( 44 );
                stdOut = machine.parseVariable( true );
                if ( stdOut == null )
                    return -4;
                if ( !stdOut.isString() )
                {
                    machine.reportError( R.string.ERR_EXPECTINGSTRINGFORRETURN );
                    return -4;
                }
                if ( stdOut.isConstant() )
                {
                    machine.reportError( R.string.ERR_CONSTANT_VARIABLE );
                    return -4;
                }
                if ( stdOut.isWholeArray() )
                {
                    machine.reportError( R.string.ERR_ARRAYNOTALLOWED );
                    return -4;
                }
            }
        }
        // The variables are copied into final locals so the anonymous Runnable can capture them.
        if ( !machine.hasError() )
        {
            final Variable out = stdIn;
            final Variable err = stdOut;
            final Interpreter interp = machine;
            (new Thread( new Runnable() {
                @Override
                public void run()
                {
                    String output = "";
                    String error = "";
                    try {
                        // The command is not passed to exec directly. It is written to the shell's
                        // input instead, followed by exit, so the shell ends and its output
                        // streams reach end of file.
                        Process process = Runtime.getRuntime().exec( "sh" );
                        DataOutputStream localDataOutputStream = new DataOutputStream( process.getOutputStream() );
                        BufferedReader stdInput = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
                        final BufferedReader stdError = new BufferedReader( new InputStreamReader( process.getErrorStream() ) );
                        // quote the directory so spaces or quotes in it can't break the shell line
                        String directory = String.valueOf( interp.getWorkingDirectory() );
                        // For example, a directory a'b becomes 'a'\''b': the quote is closed, an
                        // escaped quote is added, and the quote is reopened.
                        localDataOutputStream.writeBytes("cd '"+directory.replace( "'", "'\\''" )+"'\n" );
                        // The command line is written exactly as given, so any shell syntax in it
                        // is interpreted by sh.
                        localDataOutputStream.writeBytes( command + "\n" );
                        localDataOutputStream.writeBytes( "exit\n" );
                        localDataOutputStream.flush();
                        final StringBuffer errSB = new StringBuffer();
                        // Standard error is drained on its own thread while this thread reads
                        // standard output, so neither pipe can fill up and block the process while
                        // the other is being read.
                        Thread errReader = new Thread( new Runnable() {
                            @Override
                            public void run()
                            {
                                try {
                                    String line;
                                    while ( (line = stdError.readLine()) != null )
                                    {
                                        errSB.append( line );
                                        errSB.append( "\n" );
                                    }
                                }
                                catch ( Exception ignored )
                                {
                                }
                            }
                        } );
                        errReader.start();
                        StringBuffer tmpSB = new StringBuffer();
                        String s;
                        while ( (s = stdInput.readLine()) != null )
                        {
                            tmpSB.append( s );
                            tmpSB.append( "\n" );
                        }
                        // Joining the reader first ensures errSB holds all of standard error
                        // before it is read below.
                        errReader.join();
                        process.waitFor();
                        // Output is copied only when an output variable exists, and error text
                        // only when both exist; this matches the parse order, in which the error
                        // variable depends on the output variable.
                        if ( out != null )
                        {
                            output = tmpSB.toString();
                            if ( err != null )
                            {
                                error = errSB.toString();
                            }
                        }
                    }
                    catch ( Exception localException )
                    {
                        // On failure the exception message becomes the error text and the output
                        // stays empty.
                        error = localException.getMessage();
                    }
                    if ( out != null )
                        out.setString( output );
                    if ( err != null )
                        err.setString( error );
                    // Reached after success or a caught exception, so the interpreter resumes in
                    // both cases once the worker's work ends.
                    interp.continueExecution();
                }
            }) ).start();
            // Returned only after the worker thread has been started; the -4 below covers an error
            // while parsing the arguments.
            return -3;
        }
        else
        {
            return -4;
        }
    }
}
