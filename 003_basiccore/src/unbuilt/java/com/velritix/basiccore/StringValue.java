/*
 * A 1002-typed string value whose text is never null. It saves itself as the header followed by
 * its text URL-encoded in UTF-8, and accept checks that header and decodes the text back.
 */
package com.velritix.basiccore;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringValue extends StringValue2 {
	private String text = new String();

	StringValue(boolean readOnly, String in) {
		super(1002, readOnly);
		this.setText(in);
	}

	StringValue(boolean readOnly, StringBuilder in) {
		super(1002, readOnly);
		this.setTextFromBuilder(in);
	}

	public void setText(String in) {
		// Null input becomes an empty string, so reset() and appendTo never see null.
		if (in == null) {
			text = new String();
		} else
			text = in;
	}

	public void setTextFromBuilder(StringBuilder in) {
		if (in == null) {
			text = new String();
		} else
			text = in.toString();
	}

	public String reset() {
		if (text == null) {
			text = new String();
		}
		return text;
	}
	
	@Override
	public StringBuilder appendTo (StringBuilder out) {
		// appends to "out" the serialized version of the string
		if (out.length() > 0) {
			out.append('\t');
		}
		try {
			R2.write(out, 1002);
			out.append('\t');
			// Encoding turns tabs and spaces into escapes, so "a b" is written as "a+b" and cannot
			// split the tab-separated field.
			out.append(URLEncoder.encode(reset().toString(), "UTF-8"));
		} catch (Exception e) {
			Run.setErrorCode(R.string.ERR_SAVECODEFORMATERROR, e.getMessage());
		} catch (Error e) {
			Run.reportErrorCode (R.string.ERR_OUTOFMEMORY);
		}
		return out;
	}

	@Override
	public void accept(R2 in) {
		// overloadable function for reseting data from stream
		int code=R.string.ERR_LOADCODEERROR_STR;

		if (in.readInt()!=1002) {
			Run.reportErrorCode(code);
			return;
		}
		// decode from a tokenized format
		try {
			// On a decode error the error is recorded and the previous text is kept.
			setTextFromBuilder(new StringBuilder (URLDecoder.decode(in.readToken().toString(), "UTF-8")));
		} catch (Exception e) {
			Run.setErrorCode(R.string.ERR_LOADCODEERROR_STR_DECODE, e.getMessage());
		} catch (Error e) {
			Run.reportErrorCode (R.string.ERR_OUTOFMEMORY);
		}
	}

}
