package com.velritix.basiccore;

public class Position 
	{
	private int x = 0;
	private int run = 0; 
	private Position child = null;
	
	Position()
	{

	} 

	public void setXY (int newX, int newRun)
	{
		x = newX;
		run = newRun;
	}

	public int onReset()
	{ 
		return x;
	}
	
	public int getY()
	{ 
		return run;
	}
	
	public Position createChild()
	{ 
		child = new Position();
		return child;
	}

	public Position getChild()
    { 
        return child;
    }

	// the pair as the handlers read it: the type code, the variable's key and the next pair
	public int getType() { return x; }
	public int getX() { return x; }
	public int getKey() { return run; }
	public Position getNext() { return child; }
	}
