/*
 * Immutable complex number held as two doubles, with parsing, arithmetic and trigonometric helpers
 * that each return a new instance. parse tries a plain real first, then the a+bi, a-bi and bi
 * forms, and the j-prefixed form that toString emits for pure imaginaries. The String constructor
 * swallows any parse failure and yields zero. Ordering compares magnitudes only, so compareTo and
 * equals can disagree.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.Utility.ItemList;

import java.io.Serializable;

public class Complex implements Serializable,Comparable {

    private final double real;
    private final double imag;

    /**
     * These shared instances cannot be altered by callers because both fields are final.
     */
    public static final Complex MINUS_ONE = new Complex(-1, 0);
    public static final Complex ZERO = new Complex(0, 0);
    public static final Complex ONE = new Complex(1, 0);

    public Complex(double real, double imag) {
        this.real = real;
        this.imag = imag;
    }
    
    public Complex(String value) {
        Complex result;
    	try {
    		result=Complex.parse(value);
    	} catch (Exception e) { result=Complex.ZERO; };
    	this.real=result.getReal();
    	this.imag=result.getImag();
    }
    
    public double getReal() {
        return real;
    }
    
    public double getImag() {
        return imag;
    }

    public String toString() {
    	// Pure reals print without an imaginary part, e.g. 3.0; pure imaginaries print with a
    	// leading j, e.g. j2.0, which parse reads back through its j branch.
    	if (imag==0) return real+"";
    	if (real==0) return "j"+imag;
    	// A negative imaginary part prints as a subtraction, e.g. 1.0 - 2.0i.
    	if (imag<0) return real + " - " + (-imag) + "i";
        return real + " + " + imag + "i";
    }
    
	public static Complex parse(String str) {

		if (str==null) return Complex.ZERO;
		str=str.trim();
		// Null and blank text both parse as zero.
		if (str.length()<1) return Complex.ZERO;
		
		if (str.equals("i")||str.equals("j")) return new Complex(0,1);
		
		// Try to parse anything as Double	
		try { 
			// Plain reals, including signed ones like -3.5, are handled here before any complex
			// form is tried.
			return new Complex(Double.parseDouble(str),0);
		} catch (Exception e) {};

		// A trailing i marks the a+bi forms; an empty coefficient defaults to 1 or -1, so "3-i"
		// gives 3-1i.
		if (str.charAt(str.length()-1)=='i') {
			str=str.substring(0,str.length()-1);
			// Complex a+b[i]
			if (str.indexOf('+')>=0) {
				try { 
					double re=0;
					double im=1;
					String t;
					t=ItemList.extract(str,0,'+').trim();
					if (t.length()>0) {
						re=Double.parseDouble(t);
					}
					t=ItemList.extract(str,1,'+').trim();
					if (t.length()>0) {
						im=Double.parseDouble(t);
					}
					return new Complex(re,im);
				} catch (Exception e) { throw new NumberFormatException("Invalid complex expression: " + str);}
			}
			// Complex a-b[i]
			if (str.indexOf('-')>=0) {
				try { 
					double re=0;
					double im=-1;
					String t;
					// The last '-' is used so that a leading sign stays with the real part, e.g.
					// "3-4i" gives 3-4i, while "-2i" leaves an empty real part, read as 0, and
					// gives imaginary -2.
					int p=str.lastIndexOf('-');
					t=str.substring(0,p).trim();
					if (t.length()>0) {
						re=Double.parseDouble(t);
					}
					t=str.substring(p+1).trim();
					if (t.length()>0) {
						im=-Double.parseDouble(t);
					}
					return new Complex(re,im);
				} catch (Exception e) { throw new NumberFormatException("Invalid complex expression: " + str);}
			}
			// Complex [r]i
			try { 
				// A bare coefficient such as "2i" is purely imaginary, and "i" alone would give 1.
				if (str.length()>0) return new Complex(0,Double.parseDouble(str));
				else return new Complex(0,1);
			} catch (Exception e) { throw new NumberFormatException("Invalid complex expression: " + str);}
		}
		// Complex j[i]
		if (str.charAt(0)=='j') {
			str=str.substring(1);
			// Complex -b[i]
			if (str.indexOf('-')>=0) {
				try { 
					double im=-1;
					String t;
					t=ItemList.extract(str,1,'-').trim();
					if (t.length()>0) {
						im=-Double.parseDouble(t);
					}
					return new Complex(0,im);
				} catch (Exception e) { throw new NumberFormatException("Invalid complex expression: " + str);}
			}
			// Complex +b[i]
			try { 
				double im=1;
				String t=str;
				if (str.indexOf('+')>=0) {
					t=ItemList.extract(str,1,'+').trim();
				}
				if (t.length()>0) {
					im=Double.parseDouble(t);
				}
				return new Complex(0,im);
			} catch (Exception e) { throw new NumberFormatException("Invalid complex expression: " + str);}
		}
		// Text matching none of the forms is rejected.
		throw new NumberFormatException("Invalid complex expression: " + str);
	}
	
	public Complex abs() {
		// Math.hypot gives the same length as magnitude without overflow in the squared terms; the
		// result is returned as a real complex number.
		return new Complex(Math.hypot(this.real, this.imag)  ,0);
	}

	public double magnitude() {
		return Math.sqrt(real * real + imag * imag);
	}

	
    public Complex incrementReal() {
		return new Complex(real+1,imag);
    }
    
    public Complex decrementReal() {
		return new Complex(real-1,imag);
    }
    
	public Complex add(Complex rhs) {
		return new Complex(this.real + rhs.real, this.imag + rhs.imag);
	}

	public Complex subtract(Complex rhs) {
		return new Complex(this.real - rhs.real, this.imag - rhs.imag);
	}

	public Complex multiply(Complex rhs) {
		// (a+bi)(c+di) = (ac-bd) + (ad+bc)i, e.g. (1+2i)(3+4i) = -5+10i.
		return new Complex(this.real * rhs.real - this.imag * rhs.imag, this.real * rhs.imag + this.imag * rhs.real);
	}

	public Complex reciprocal() {
		double scale = this.real * this.real + this.imag * this.imag;
		// Zero has no reciprocal, so zero is returned, and dividing by zero therefore yields 0+0i
		// instead of infinities.
		if (scale==0) return Complex.ZERO;
		// The conjugate divided by the squared length, e.g. 3+4i gives 0.12-0.16i.
		return new Complex(this.real / scale, -this.imag / scale);
	}

	public Complex divide(Complex rhs) {
		return this.multiply(rhs.reciprocal());
	}

	public Complex exp() {
		// Euler's formula: e^a times (cos b + i sin b).
		return new Complex(Math.exp(this.real) * Math.cos(this.imag), Math.exp(this.real) * Math.sin(this.imag));
	}

	public Complex sin() {
		return new Complex(Math.sin(this.real) * Math.cosh(this.imag), Math.cos(this.real) * Math.sinh(this.imag));
	}

	public Complex cos() {
		return new Complex(Math.cos(this.real) * Math.cosh(this.imag), -Math.sin(this.real) * Math.sinh(this.imag));
	}
	
	public Complex tan() {
		// A zero cosine gives a zero result through reciprocal.
		return this.sin().divide(cos());
	}

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        final Complex other = (Complex) obj;
        // Exact double comparison, so NaN parts never compare equal and 0.0 matches -0.0.
        return real == other.real && imag == other.imag;
    }
    

	public int compare(Complex x) {
        // Compares lengths only, so 3+4i and 5 compare as 0 while equals returns false.
        return (int) Math.signum(magnitude() - x.magnitude());
	}
	
	@Override
	public int compareTo(Object f) {
	   // A non-Complex argument throws ClassCastException.
	   return this.compare((Complex)f);
	}
}
