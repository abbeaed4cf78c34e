/*
 * Parses a TCP connect statement: a connection number from 1 to 100, a host, a port and a
 * one-letter mode, c or s. Optional send timeout, receive timeout and blocking flag may follow,
 * and the connect then runs on a background thread. In blocking mode the thread resumes the
 * interpreter after connect and -3 is returned; otherwise the connect runs unattended and -2 is
 * returned at once.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class TcpConnectCommand extends Opcode {

	public TcpConnectCommand (Interpreter parent) {
		super(parent);
	}


	@Override
	public int getFlags() {
		final Interpreter interp = machine;
		final int connum = machine.evalInteger () - 1;
		int sendTimeout = 10000;
		int receiveTimeout = 10000;
		boolean blocking = true;

		if (connum < 0 || connum >= 100) {
			machine.setError(R.string.ERR_TCPINVALIDCONNECTIONNUMBER);
			return -4;
		}
		if (machine.hasError()) return -2;

		machine.expect (',');
		final String host = machine.evalString ();
		machine.expect (',');
		final int port = machine.evalInteger ();
		machine.expect (',');
		String s = machine.evalString ();
		if (s.length() != 1) {
			machine.setError(R.string.ERR_TCPINVALIDOPENMODE);
			return -4;
		}
		final char c = s.charAt(0);
		if (c != 'c'  &&  c != 's') {
			machine.setError(R.string.ERR_TCPINVALIDOPENMODE);
			return -4;
		}
		final char mode = c;

		// The optional arguments nest, so a receive timeout needs a send timeout first; both
		// default to 10000.
		if (machine.peekToken() == ',') {
			machine.expect (',');
			sendTimeout = machine.evalInteger ();
			if (machine.peekToken() == ',') {
				machine.expect (',');
				receiveTimeout = machine.evalInteger ();
				if (machine.peekToken() == ',') {
					machine.expect (',');
					// A flag of 0 selects blocking; any other value selects the non-blocking path.
					blocking = (machine.evalInteger() == 0) ? true : false;
				}
			}
		}

		// These copies are needed because the anonymous Runnable may only capture effectively
		// final locals, and the timeouts are reassigned above.
		final int sendTimeOut = sendTimeout;
		final int receiveTimeOut = receiveTimeout;
		if (!machine.hasError()) {
			if (blocking) {
				Thread thread = new Thread (new Runnable() {
					@Override
					public void run(){
						interp.tcpConnection(connum).connect(host, port, mode, sendTimeOut, receiveTimeOut);
						interp.resume();
					}
				});
				thread.start ();
				return -3;				
			} 
			else {
				Thread thread = new Thread (new Runnable() {
					@Override
					public void run(){
						interp.tcpConnection(connum).connect(host, port, mode, sendTimeOut, receiveTimeOut);	
					}
				});
				thread.start ();
			}
		}

		return -2;
	}

}
