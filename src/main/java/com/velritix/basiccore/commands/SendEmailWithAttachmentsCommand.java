package com.velritix.basiccore.commands;

import android.widget.Toast;

import com.velritix.basiccore.BasicActivity;
import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;
import com.velritix.basiccore.Utility.ValueStack;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

/**
 * Sends an email with optional file attachments on a background thread and reports success through
 * a program variable. The mail object and the result variable are kept in fields so the thread can
 * reach them. The result variable is set to 0 before sending and to 1 only after a successful
 * send. The thread clears both fields and then calls resume on the interpreter.
 */
public class SendEmailWithAttachmentsCommand extends Opcode {
	public SendEmailWithAttachmentsCommand (Interpreter m) { super(m); }
	/**
	 * Built on the calling thread and read by the send thread, which sets it back to null when it
	 * finishes.
	 */
	private ValueStack mailer;
	/**
	 * Program variable written by the send thread; it is set to null together with mailer.
	 */
	private Variable emailResult;
	@Override
    public int getFlags () {

		String username, password, fromName, toName, subject, message, addCommaSeperatedList;
		int i;

		username = machine.evalString();

		machine.expect(',');

		password = machine.evalString();

		machine.expect(',');

		fromName = machine.evalString();

		machine.expect(',');

		toName = machine.evalString();

		machine.expect(',');

		subject = machine.evalString();

		machine.expect(',');

		message = machine.evalString();

		machine.expect(',');

		addCommaSeperatedList = machine.evalString();

		machine.expect(',');

		// Now get the result variable (1 = done, 0 = notdone)
		emailResult = machine.parseVariable(true);
		if (emailResult == null)
			return -4;

		if (emailResult.isConstant()) {
			machine.setError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}

		// 1003 is the type code the result variable must have
		if (emailResult.getOpcode() != 1003) {
			machine.setError(R.string.ERR_INCORRECTEMAILRESULT);
			return -4;
		}

		// Clear the result variable -> 0 = not done yet
		emailResult.setInt(0);

		if (username.length() < 1) {
			machine.setError(R.string.ERR_NOEMAILUSERNAME);
			return -4;
		}

		if (password.length() < 1) {
			machine.setError(R.string.ERR_NOEMAILPASSWORD);
			return -4;
		}

		if (fromName.length() < 1) {
			machine.setError(R.string.ERR_NOEMAILFROM);
			return -4;
		}

		if (toName.length() < 1) {
			machine.setError(R.string.ERR_NOEMAILADDRESS);
			return -4;
		}
		
		// Catches errors left by the earlier string evaluations or by expect.
		if (machine.hasError()) {
			return -4;
		}

		try {
			/* Creates a new valueStack instance */
			mailer = new ValueStack(username, password);

		    // The recipient string is split by splitCommaList, so one argument can hold several
		    // addresses.
		    String toArr[] = BasicActivity.splitCommaList(toName);
		    mailer.setRecipients(toArr);

		    mailer.setFrom(fromName);

		    // Empty subject and body strings are not passed to the mailer at all.
		    if (subject.length() > 0)
		    	mailer.setSubject(subject);

		    if (message.length() > 0)
		    	mailer.setBody(message);

		    if (addCommaSeperatedList.length() > 0) {
				// Each item in the list is joined to the current directory and passed through
				// stripDoubleSlash; for example, item "a.txt" in "/data" becomes the path
				// "/data/a.txt".
				int numAttachments = ItemList.count(addCommaSeperatedList, ',');
				for (i = 0; i < numAttachments; i++) {
					mailer.addAttachment(FileIO.stripDoubleSlash(machine.getCurrentDir() + "/" + ItemList.extract(addCommaSeperatedList, i, ',')));
				}
		    }
		} catch (Exception e) {
			// A failure while building the message shows a long toast and returns -2 without
			// setting an interpreter error or starting the thread.
			Toast.makeText(machine.getContext(), machine.getResourceString(R.string.email_could_not_be_sent), Toast.LENGTH_LONG).show();
			return -2;
		}

		// machine is copied into a final local so that the anonymous Runnable can use it.
		final Interpreter interpreter = machine;
		new Thread(new Runnable() {
			public void run() {
				try {
					if (mailer != null) {
				        // Send off the mail
				        if (mailer.send())
				        	if (emailResult != null)
				        		emailResult.setInt(1);
					}
				} catch (Exception e) {
					// An exception thrown by send is stored as ERR_ERRORSENDINGEMAIL together with
					// the exception text, and the result variable stays 0.
					interpreter.setErrorDetail(R.string.ERR_ERRORSENDINGEMAIL, e.toString());
				}
				mailer = null;
				emailResult = null;
				// resume is reached on every path through run, whether the send succeeded, failed
				// or threw.
				interpreter.resume();
			}
		}).start();

		// Returns -3 while the thread runs; the thread's call to resume follows it.
		return -3;
	}

}
