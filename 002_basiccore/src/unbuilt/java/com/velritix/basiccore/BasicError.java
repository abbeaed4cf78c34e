/*
 * Holds an integer error code and a flag, and sorts the code into soft, hard, range and not-found
 * groups by fixed values. The static create factory maps a code to a concrete object that is
 * assignable to BasicError.
 */
package com.velritix.basiccore;

public class BasicError {

	private int code;
	private boolean flag;

	BasicError(int code, boolean flag) {
		this.code = code;
		this.flag = flag;
	}

    public int getCode() {return code;}

	public boolean isSoftError(){
		return code == 1003 || code == 1004;
	}

	public boolean isHardError(){
		return code == 1002 || code == 1005;
	}

	public boolean isRangeError(){
		return code == 1009 || code == 1010;
	}

	public boolean isNotFound(){
		return code == 1008;
	}

    public boolean isFlagged(){return flag;}
    public void setFlagged(){flag = true;}

	public void reset(){
	}

	/**
	 * Builds an ArrayVariable around this error and returns whatever its copyToStorage gives back.
	 */
	public BasicError copy(){
		ArrayVariable newArrayVariable = new ArrayVariable(this);
		BasicError newBasicError = newArrayVariable.copyToStorage();
		return newBasicError;
	}

	public String localize(String str){
		return str;
	}

	public String format(String str){
		return str;
	}

    /**
     * Only 1002, 1003, 1004, 1005, 1009 and 1010 produce an object. Any other code returns null,
     * including 1008, which isNotFound checks for, so callers must test the result.
     */
    public static BasicError create(int err)
    {
        switch (err)
        {
            case 1002: return new ForFrame2(false, "");
            case 1003: return new ArrayValue(false,0.0);
            case 1004: return new TabDataStream(false,false);
            case 1005: return new ObjectArrayValue(false,false);
			case 1009: return new CodeValue(0);
			case 1010: return new DoubleArrayValue(false,0);
        }
        return null;
    }
}
