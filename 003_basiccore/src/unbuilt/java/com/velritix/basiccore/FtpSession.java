/*
 * Wraps a container or resource payload under type code 1009, with an int subtype that selects how
 * the payload is copied, released, saved and loaded. Subtypes 8 to 12 hold ArrayList, HashMap,
 * LinkedList, SparseArray and Stack collections of StringValue2 elements, and each operation
 * recurses into their elements. Other subtypes hold a single object such as a Bitmap,
 * TilesetAtlas, BitmapFont2 or Sprite3. appendTo writes tab-separated fields: the header, a format
 * number, the subtype, then either an empty field for a null payload or the subtype's data. accept
 * reads those fields back in the same order.
 */
package com.velritix.basiccore;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.Sprite3;
import com.velritix.basiccore.sprite.TilesetAtlas;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

public class FtpSession extends StringValue2 {
	/**
	 * Payload whose Java type depends on the subtype in client; it may be null.
	 */
	private Object state;
	/**
	 * Subtype code; reset() returns it, and accept overwrites it from the stream.
	 */
	private int client;
	
	public FtpSession (int client) {
		// 1009 is the same type code that appendTo writes first and accept requires.
		super (1009, false);
		this.client = client;
		this.state = null;
	}

	public FtpSession (int client, Object state) {
		super (1009, false);
		this.client = client;
		this.state = state;
	}

	public int reset () {
		return client;
	}

	public Object getText () {
		return this.state;
	}

	public void setValue (Object value) {
		this.state = value;
	}

	@Override
	public StringValue2 copy2 () {
		// The new object starts out sharing this payload; the container cases below replace it
		// with new collections.
		FtpSession result = new FtpSession(reset(), getText());
		
		if (getText()==null) {
			return result;
		}
		
		// make copy
		switch ((int)reset()) {
		case 8:
			// make copy
			ArrayList<StringValue2>lstarrsv2 = (ArrayList<StringValue2>) getText(); // get original
			ArrayList<StringValue2>result2 = new ArrayList<StringValue2>();
			
			final int n=lstarrsv2.size();
			StringValue2 sNext;
			
			for (int ix=0; ix<n; ix++) {
				sNext=lstarrsv2.get(ix);
				if (sNext==null) {
					result2.add(ix, null);
				} else
					result2.add(ix, sNext.copy2());
			}
			result.setValue(result2);
	     break;
		case 9:
			// make copy
			HashMap<String, StringValue2> hmpsv2 = (HashMap<String, StringValue2>) getText();
			HashMap<String, StringValue2>result3=new HashMap<String, StringValue2>();
			final int n2=hmpsv2.size();
			sNext=null;
			// The keys are taken into an array first, and each key maps to a deep copy of its
			// value.
			String [] keys=hmpsv2.keySet().toArray(new String[n2]);
			for (int ix=0; ix<n2; ix++) {
				sNext=hmpsv2.get(keys[ix]);
				if (sNext==null) {
					result3.put(keys[ix], null);
				} else
					result3.put(keys[ix], sNext.copy2());
			}
			result.setValue(result3);
			break;
		case 10:
			// make copy
			final LinkedList<StringValue2> lstsv2 = (LinkedList<StringValue2>) ((LinkedList<StringValue2>)getText()).clone();
			final LinkedList<StringValue2> resultQ = new LinkedList<StringValue2>();
			sNext=null;
			while (lstsv2.size()>0) {
				sNext=lstsv2.remove();
				if (sNext==null) {
					resultQ.add(null);
				} else
					resultQ.add(sNext.copy2());
			}
			result.setValue(resultQ);
			break;
		case 11:
			SparseArray<StringValue2> spasv2 = (SparseArray<StringValue2>) getText(); // get original
			SparseArray<StringValue2> result4 = new SparseArray<StringValue2>();
			final int n3=spasv2.size();
			sNext=null;
			for (int ix=0; ix<n3; ix++) {
				sNext=spasv2.valueAt(ix);
				if (sNext==null) {
					result4.put(spasv2.keyAt(ix), null);
				} else
					result4.put(spasv2.keyAt(ix), sNext.copy2());
			}
			result.setValue(result4);
			break;
		case 12:
			// make copy
			Stack<StringValue2> stValues=(Stack<StringValue2>)getText();
			final int n4=stValues.size();
			sNext=null;
			StringValue2 [] array = new StringValue2[n4];
			// toArray returns bottom-to-top order, so pushing the copies in that order rebuilds
			// the same top element.
			array = stValues.toArray(array);
			Stack<StringValue2>result5=new Stack<StringValue2>();
			for (int i=0; i<n4; i++) {
				if (array[i]==null)
					result5.push(null);
				else
					result5.push(array[i].copy2());
			}
			result.setValue(result5);
			break;
		default:
			// Any other subtype shares the same object, so a Bitmap of subtype 2 is not
			// duplicated.
			result.setValue(getText());
		}
		
		return result;
	}

	/**
	 * Frees native-backed payloads, recursively frees every element of a container and empties it,
	 * then drops the payload and finishes with the base class.
	 */
	@Override
	public void copy() {
		// release resources
		switch ((int)reset ()) {
		case 13:
			final TilesetAtlas atlas = (TilesetAtlas) getText();
			if (atlas != null) {
				atlas.release();
			}
			break;
		case 2:
			final Bitmap bitmap = (Bitmap) getText();
			if (bitmap != null) {
				bitmap.recycle();
			}
			break;
		case 16:
			final BitmapFont2 font = (BitmapFont2) getText();
			if (font != null) {
				font.release();
			}
			break;

		case 8:
			final ArrayList<StringValue2> arrstr = (ArrayList<StringValue2>) getText();
			// recurse all elements
			final int n = arrstr.size();
			StringValue2 s1;
			for (int ix = 0; ix < n; ix++) {
				s1 = arrstr.get(ix);
				if (s1 != null) {
					s1.copy();
				}
			}
			// The list is emptied after its elements are released, so it keeps no references to
			// them.
			arrstr.clear();
			break;
		case 11:
			final SparseArray<StringValue2> spasv2 = (SparseArray<StringValue2>) getText();
			// recurse all elements
			final int n1 = spasv2.size();
			for (int ix = 0; ix < n1; ix++) {
				s1 = spasv2.valueAt(ix);
				if (s1 != null) {
					s1.copy();
				}
			}
			spasv2.clear();
			break;
		case 9:
			final HashMap<String, StringValue2> hmpsv2 = (HashMap<String, StringValue2>) getText();
			s1 = null;
			// recurse all elements
			final int n2 = hmpsv2.size();
			final String[] keys = hmpsv2.keySet().toArray(new String[n2]);

			for (int ix = 0; ix < n2; ix++) {
				s1 = hmpsv2.get(keys[ix]);
				if (s1 != null) {
					s1.copy();
				}
			}
			hmpsv2.clear();
			break;

		case 10:

			final LinkedList<StringValue2> sv2lst = (LinkedList<StringValue2>) getText();
			s1 = null;
			// recurse all elements
			while (sv2lst.size() > 0) {
				// remove drains the list as it goes, so the clear that follows has nothing left to
				// do.
				s1 = sv2lst.remove();
				if (s1 != null) {
					s1.copy();
				}
			}

			sv2lst.clear();
			break;
		case 12:
			Stack<StringValue2> stValues = (Stack<StringValue2>) getText();
			// recurse all elements
			final int n3 = stValues.size();
			StringValue2[] array = new StringValue2[n3];
			array = stValues.toArray(array);

			for (int i = 0; i < n3; i++) {
				if (array[i] != null) {
					array[i].copy();
				}
			}
			stValues.clear();
			break;
		}
		
		// Dropping the reference after release means the object no longer points at a freed
		// resource.
		setValue(null);

		super.copy();
	}
	
//////////////// FILE STORAGE /////////////////////////////////////

	@Override
	public StringBuilder appendTo (StringBuilder out) {
		// appends to "out" the serialized version of this object and its subtype data
		
		if (out.length() > 0) {
			// The separator goes only between fields, so a value written first into an empty
			// builder has no leading tab.
			out.append('\t');
		}
		
		// The header is followed by format number 2; accept reads that number as codeFormat and
		// URL-decodes hash keys only when it is above 1.
		R2.write(out, 1009);
		out.append('\t');
		R2.write(out, 2);
		
// write the subtype:
		out.append('\t');
		// The subtype is stored so accept can pick the matching branch before it reads any
		// payload.
		R2.write(out, reset());	// pass the subtype to be processed

		// SUBTYPE storage
		if (getText() == null) {
			// An empty field marks a null payload; accept checks for this separator straight after
			// the subtype.
			out.append('\t');
			return out;
		}
		
		switch ((int)reset()) {
		// Example: a list holding a null and a string gives the fields 1009, 2, 8 and the count 2,
		// then an empty field, then the string's own fields.
		case 8:
			// save the element count, followed by the elements
			// recursive save mechanism
			ArrayList<StringValue2>arrValues=null;
			StringValue2 s1;
			arrValues= (ArrayList<StringValue2>) getText();
			

			final int n=arrValues.size();
			out.append('\t');
			R2.write(out, n);

			for (int i=0; i<n; i++) {

				s1=arrValues.get(i);
				if (s1==null) {
					// A null element becomes an empty field; a non-null element's appendTo adds
					// its own leading tab.
					out.append('\t');
				} else
				out = s1.appendTo (out);
			}
			break;
		case 9:
			// save all data within hash  withOUT vars format
			// recursive save mechanism
			HashMap<String, StringValue2> hmpsv2 = (HashMap<String, StringValue2>) getText();

			final int n2=hmpsv2.size();
			out.append('\t');
			R2.write(out, n2);
			if (n2>0) {
				String [] keys;
				try {
					keys=hmpsv2.keySet().toArray(new String[n2]);
					// Sorting case-insensitively gives a stable key order in the output, whatever
					// order the HashMap iterates in.
					Arrays.sort(keys, 0, keys.length, String.CASE_INSENSITIVE_ORDER);
				} catch (Exception e) {
					// On failure the error is recorded and the switch ends with only the count
					// written.
					Run.setErrorCode(R.string.ERR_SAVECODEFORMATERROR, e.getMessage());
					break;
				} catch (Error e) {
					Run.setErrorCode(R.string.ERR_OUTOFMEMORY, e.getMessage());
					break;
				}
				for (int ix=0; ix<n2; ix++) {
					out.append('\t');
					try {
						// URL-encoding keeps tabs and spaces inside a key from splitting the
						// field; for example, "a b" becomes "a+b".
						out.append(URLEncoder.encode(keys[ix],"utf-8"));
					} catch(Exception e) {
						Run.setErrorCode(R.string.ERR_SAVECODEFORMATERROR, e.getMessage());
						// This break leaves only the key loop, not the switch.
						break;
					}
					s1=hmpsv2.get(keys[ix]);
					if (s1==null) {
						out.append('\t');
					} else
						s1.appendTo (out);
				}
			}
			break;
		case 10:
			// save the element count, followed by the elements
			// recursive save mechanism

			final LinkedList<StringValue2> sv2lst = (LinkedList<StringValue2>) ((LinkedList<StringValue2>)getText()).clone();
			final int n7=sv2lst.size();
			out.append('\t');
			R2.write(out, n7);

			StringValue2 sNext=null;
			while (sv2lst.size()>0) {
				sNext=sv2lst.remove();
				if (sNext==null) {
					out.append('\t');
				} else
					out = sNext.appendTo (out);
			}
			break;
		case 11:
			// save the element count, followed by each key and element
			// recursive save mechanism
			SparseArray<StringValue2> spasv2 = (SparseArray<StringValue2>) getText();

			final int n3=spasv2.size();
			out.append('\t');
			R2.write(out, n3);

			for (int i=0; i<n3; i++) {
			  out.append('\t');
			  // Each entry is written as its key, then its value, in the SparseArray's ascending
			  // key order.
			  R2.write(out, spasv2.keyAt(i));
				StringValue2 svNext=spasv2.valueAt(i);
				if (svNext==null) {
					out.append('\t');
				} else
				out = svNext.appendTo (out);
			}

			break;
		case 12:
			// save the element count, followed by the elements
			// recursive save mechanism
			Stack<StringValue2> stklValues=(Stack<StringValue2>)getText();

			final int n4 = stklValues.size();
			out.append('\t');
			R2.write(out, n4);
			StringValue2[] array=new StringValue2[n4];
			array = stklValues.toArray(array);
			for (int i=0; i<n4; i++) {

				if (array[i]==null) {
					out.append('\t');
				} else
				out = array[i].appendTo (out);
			}
			break;
		case 15:
			// The sprite writes its own format, so the method returns straight away.
			return ((Sprite3)getText()).serialize(out);
		default:
			// Other subtypes, such as a Bitmap, are not saved; the header and subtype fields are
			// already in out.
			Run.reportErrorCode(R.string.ERR_SAVECODEOBJECT);
		}
	    
		return out;
    }
	
	// overloadable function
	@Override
	public void accept (R2 in) {
		// overloadable function for reseting data from stream

		if (in.atSeparator()) {
			// An empty field in place of the header means no object, so the payload is cleared and
			// the separator is consumed.
			setValue((Object[])null);
			in.readToken(); // advance token pointer
			return;
		}

		int header=in.readInt();
		int code=R.string.ERR_LOADCODEERROR_OBJ;

		// Any header other than 1009 is reported and nothing more is read.
		if (header!=1009) {
			Run.reportErrorCode(code);
			return;
		}
		
		// codeFormat is the format number that appendTo wrote, followed in the stream by the
		// subtype, which replaces client.
		int codeFormat = in.readInt();

		// SUBTYPE storage
		
		client = in.readInt();

		// SUBTYPE storage
		if (in.atSeparator()) {
			// An empty field after the subtype is the null payload that appendTo writes.
			in.readToken(); // advance token pointer
			setValue((Object[])null);
			return;
		}
		
		int count=0;

		switch ((int)reset()) {
		case 8:
			// data was saved as the element count, followed by the elements

			// recursive load mechanism
			count=in.readInt();

			ArrayList<StringValue2> listtmp=new ArrayList<StringValue2>();

			StringValue2 listNext=null;

			for (int ix=0; ix<count; ix++) {
				// On abort the loop stops early, and the partly filled list is still stored by
				// setValue.
				if (Run.isAborted()) break;
				if (in.atSeparator()) {
					listtmp.add(ix, null);
					in.readToken(); // advance token pointer
					continue;
				}
				// peekInt reads the element's type code without consuming it, so the created
				// element's accept can read and check its own header.
				listNext=StringValue2.create2(in.peekInt());
				if (listNext==null) {
					// Returning here skips setValue, so the partly read list is dropped.
					Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
					return;
				}
				listNext.accept(in);
				listtmp.add(ix, listNext);
			}
			setValue(listtmp);
			break;
		case 9:
			// data was saved as the element count, followed by each key and element

			// recursive load mechanism
			count=in.readInt();
	
			HashMap<String, StringValue2> hashtmp=new HashMap<String, StringValue2>();
			String key = "";
	
			StringValue2 sNext=null;

			for (int ix=0; ix<count; ix++) {
				if (Run.isAborted()) break;
				// Format 2 keys were URL-encoded, while earlier formats stored the raw token.
				if (codeFormat>1) {
					try {
						key=URLDecoder.decode(in.readToken().toString(), "UTF-8");
					} catch (Exception e1) {
						// On a decode failure the error is recorded and key keeps its previous
						// value, or "" for the first entry.
						Run.setErrorCode(R.string.ERR_LOADCODEERROR_HASH_KEY, e1.getMessage());
					} catch (Error e2) {
						Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
					}
				} else {
					key = in.readToken().toString();
				}
				if (in.atSeparator()) {
					hashtmp.put(key, null);
					in.readToken(); // advance token pointer
					continue;
				}
				sNext=StringValue2.create2(in.peekInt());
				if (sNext==null) {
					Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
					return;
				}
				sNext.accept(in);
				hashtmp.put(key, sNext);
			}
			setValue(hashtmp);
			break;
		case 10:
			// data was saved as the element count, followed by the elements

			// recursive load mechanism
			count=in.readInt();
	
			LinkedList<StringValue2> sv2lst=new LinkedList<StringValue2>();
	
			StringValue2 sv2Next=null;

			for (int ix=0; ix<count; ix++) {
				if (Run.isAborted()) break;
				if (in.atSeparator()) {
					sv2lst.add(null);
					in.readToken(); // advance token pointer
					continue;
				}
				sv2Next=StringValue2.create2(in.peekInt());
				if (sv2Next==null) {
					Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
					return;
				}
				sv2Next.accept(in);
				sv2lst.add(sv2Next);
			}
			setValue(sv2lst);
			break;
		case 11:
			// data was saved as the element count, followed by each key and element

			// recursive load mechanism
			count=in.readInt();

			int skey=0;

			SparseArray<StringValue2> sparsetmp=new SparseArray<StringValue2>();

			StringValue2 sNext2=null;

			for (int ix=0; ix<count; ix++) {
				if (Run.isAborted()) break;

				// The key is read before the value, in the order appendTo wrote them.
				skey=in.readInt();
				if (in.atSeparator()) {
					sparsetmp.put(skey, null);
					in.readToken(); // advance token pointer
					continue;
				}
				sNext2=StringValue2.create2(in.peekInt());
				if (sNext2==null) {
					Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
					return;
				}
				sNext2.accept(in);
				sparsetmp.put(skey, sNext2);
			}
			setValue(sparsetmp);
			break;

		case 12:
			// data was saved as the element count, followed by the elements

			// recursive load mechanism
			count=in.readInt();

			Stack<StringValue2> stklvalues=new Stack<StringValue2>();

			sNext2=null;

			for (int ix=0; ix<count; ix++) {
				if (Run.isAborted()) break;
				if (in.atSeparator()) {
					// Values arrive bottom-to-top, so pushing them in order restores the saved
					// top.
					stklvalues.push(null);
					in.readToken(); // advance token pointer
					continue;
				}
				sNext2=StringValue2.create2(in.peekInt());
				if (sNext2==null) {
					Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
					return;
				}
				sNext2.accept(in);
				stklvalues.push(sNext2);
			}
			setValue(stklvalues);
			break;
		case 15:
			// The sprite reads its own fields and is passed codeFormat to interpret them.
			Sprite3 spate=new Sprite3(null);
			spate.deserialize (in, codeFormat);
			setValue(spate);
		}
	}
	
////////////////////////////////////////////////////////////////////
}
