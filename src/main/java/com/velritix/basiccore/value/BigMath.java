package com.velritix.basiccore.value;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Static arbitrary-precision arithmetic helpers working on BigDecimal values
 * and on their String forms. Methods taking Strings return "ERROR" on failure.
 */
public class BigMath extends BigDecimal {
	
	/* Math parameters. */
	
	private static int precision = 50;
	private static MathContext mathContext = new MathContext(50);
	private static int decimalPlaces = -1; // < 0 means do not round, preserve original precision
	private static int padWidth = -1; // <= 0 means no padding
	private static boolean scientificMode = false;
	private static boolean degreeMode = false;
	private static char decimalSeparator = '.';
	
	/* BigDecimal parameters */

	public static final BigDecimal TWO = new BigDecimal("2");
	public static final BigDecimal FOUR = new BigDecimal("4");

	private static final StringBuilder zeroBuffer = new StringBuilder();

	private static BigDecimal E = new BigDecimal("2.71828182845904523536028747135266249775724709369995957496696762772407663035354759457138217852516642742746639193200305992181741359662904357290033429526059563073813232862794349076323382988075319525101901157383418793070215408914993488416750924476146066808226480016847741185374234544243710753907774499206955170276183860626133138458300075204493382656029760673711320070932870912744374704723069697720931014169283681902551510865746377211125238978442505695369677078544996996794686445490598793163688923009879312773617821542499922957635148220826989519366803318252886939849646510582093923982948879332036250944311730123819706841614039701983767932068328237646480429531180232878250981945581530175671736133206981125099618188159304169035159888851934580727386673858942287922849989208680582574927961048419844436346324496848756023362482704197862320900216099023530436994184914631409343173814364054625315209618369088870701676839642437814059271456354906130310720851038375051011574770417189861068739696552126715468895703503540212340784981933432106817012100562788023519303322474501585390473041995777709350366041699732972508868769664035557071622684471625607988265178713419512466520103059212366771943252786753985589448969709640975459185695638023637016211204774272283648961342251644507818244235294863637214174023889344124796357437026375529444833799801612549227850925778256209262264832627793338656648162772516401910590049164499828931");

	private static BigDecimal PI = new BigDecimal("3.14159265358979323846264338327950288419716939937510582097494459230781640628620899862803482534211706798214808651328230664709384460955058223172535940812848111745028410270193852110555964462294895493038196442881097566593344612847564823378678316527120190914564856692346034861045432664821339360726024914127372458700660631558817488152092096282925409171536436789259036001133053054882046652138414695194151160943305727036575959195309218611738193261179310511854807446237996274956735188575272489122793818301194912983367336244065664308602139494639522473719070217986094370277053921717629317675238467481846766940513200056812714526356082778577134275778960917363717872146844090122495343014654958537105079227968925892354201995611212902196086403441815981362977477130996051870721134999999837297804995105973173281609631859502445945534690830264252230825334468503526193118817101000313783875288658753320838142061717766914730359825349042875546873115956286388235378759375195778185778053217122680661300192787661119590921642019893809525720106548586327886593615338182796823030195203530185296899577362259941389124972177528347913151557485724245415069595082953311686172785588907509838175463746493931925506040092770167113900984882401285836160356370766010471018194295559619894676783744944825537977472684710404753464620804668425906949129331367702898915210475216205696602405803815019351125338243003558764024749647326391419927260426992279678235478163600934172164121992458631503028618297455570674983850549458858692699569092721079750930295532116534498720275596023648066549911988183479775356636980742654252786255181841757467289097777279380008164706001614524919217321721477235014");

	private static BigDecimal LN2 = new BigDecimal("0.69314718055994530941723212145817656807550013436025525412068000949339362196969471560586332699641868754200148102057068573368552023575813055703267075163507596193072757082837143519030703862389167347112335011536449795523912047517268157493206515552473413952588295045300709532636664265410423915781495204374043038550080194417064167151864471283996817178454695702627163106454615025720740248163777338963855069526066834113727387372292895649354702576265209885969320196505855476470330679365443254763274495125040606943814710468994650622016772042452452961268794654619316517468139267250410380254625965686914419287160829380317271436778265487756648508567407764845146443994046142260319309673540257444607030809608504748663852313818167675143866747664789088143714198549423151997354880375165861275352916610007105355824987941472950929311389715599820565439287170007218085761025236889213244971389320378439353088774825970171559107088236836275898425891853530243634214367061189236789192372314672321720534016492568727477823445353476481149418642386776774406069562657379600867076257199184734022651462837904883062033061144630073719489002743643965002580936519443041191150608094879306786515887090060520346842973619384128965255653968602219412292420757432175748909770675268711581705113700915894266547859596489065305846025866838294002283300538207400567705304678700184162404418833232798386349001563121889560650553151272199398332030751408426091479001265168243443893572472788205486271552741877243002489794540196187233980860831664811490930667519339312890431641370681397776498176974868903887789991296503619270710889264105230924783917373501229842420499568935992206602204654941510613");
	
	/*
		Constructors are hidden. All methods are static.
	*/
	private BigMath() {
		super(0);
	}
	
	/*
		reset
		Reset formatting, precision and decimal separator to default
	*/
	public static void reset() {
		decimalPlaces = -1;
		padWidth = -1;
		precision = 50;
		mathContext = new MathContext(precision);
		scientificMode = false;
		setRadianMode();
		decimalSeparator = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();
	}
	
	/*
	setDecimalPlaces
	Set the number of decimal places used when formatting output.
	A negative value strips trailing zeroes instead of rounding.
	*/
	public static void setDecimalPlaces(int places) {
		decimalPlaces=places;
	}
	
	/*
	setPadWidth
	Set the minimum width to which displayed output is padded with leading zeroes
	*/
	public static void setPadWidth(int width) {
		padWidth=width;
	}
	
	public static void setPrecision(int digits) {
		precision=digits;
		mathContext=new MathContext(precision);
	}
	
	public static int getPrecision() {
		return precision;
	}
	
	/*
	getMathContext
	Retrieve the MathContext for the current precision
	*/
	public static MathContext getMathContext() {
		return mathContext;
	}
	
	public static void setScientificMode(boolean enabled) {
		scientificMode=enabled;
	}
	
	public static void setDegreeMode() {
		degreeMode=true;
	}
	
	public static void setRadianMode() {
		degreeMode=false;
	}

	public static boolean isDegreeMode() {
		return degreeMode;
	}
	
	/*
		Check to see if a String can be converted into a BigDecimal
	*/
	public static boolean isValid(String s){
		try{
			parse(s).multiply(BigDecimal.ONE);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	/*
	isZero
	Compare a parsed String to zero
	*/
	public static boolean isZero(String s){
		return (parse(s).compareTo(BigDecimal.ZERO)==0);
	}
	
	/*
		Return the scientific notation
	*/
	public static String toScientific(String s) {
		return formatScientific(parse(s));
	}

	public static BigInteger toWholeBigInteger(String s) {
		if(s==null || s.length()<1)
			return BigInteger.ZERO;
		else if(decimalSeparator!='.')
			return new BigDecimal(s.replace(decimalSeparator,'.')).toBigInteger();
		else
			return new BigDecimal(s.replace(',','.')).toBigInteger();
	}

	/*
		Parse a String using the locale's decimal separator.
		Null or empty Strings give zero; invalid Strings throw.
	*/
	public static BigDecimal parse(String s) {
		if(s==null || s.length()<1)
			return BigDecimal.ZERO;
		else if(decimalSeparator!='.')
			return new BigDecimal(s.replace(decimalSeparator,'.'));
		else
			return new BigDecimal(s.replace(',','.')); //a comma is also accepted as decimal point
	}

	/*
	In order to stop scientific notation from slipping in, we must manually specify the decimal separator.
	*/
	public static String toPlainText(BigDecimal x) {
		if(decimalSeparator!='.')
			return x.toPlainString().replace('.',decimalSeparator);
		else
			return x.toPlainString();
	}

	/*
	formatScientific
	This method will format a number into scientific notation based on the current decimal places
	*/
	private static String formatScientific(BigDecimal x) {
		if (x.compareTo(ZERO)==0)
			return applyPadding("0");
		int xp=0;
		while(x.abs().compareTo(BigDecimal.ONE)<0) {
			x = x.movePointRight(1);
			xp--;
		}
		while(x.abs().compareTo(BigDecimal.TEN)>=0) {
			x = x.movePointLeft(1);
			xp++;
		}
		if (xp == 0) {
			if (decimalPlaces<0) {
				return applyPadding(toPlainText(x.stripTrailingZeros()));
			}
			else {
				return applyPadding(toPlainText(x.setScale(decimalPlaces,RoundingMode.HALF_UP)));
			}
		}
		else {
			String exp = "";
			if (xp>0)
				exp ="+";
			if (decimalPlaces<0)
				return applyPadding(toPlainText(x.stripTrailingZeros())) + "E" + exp + Integer.toString(xp);
			else
				return applyPadding(toPlainText(
					x.setScale(decimalPlaces,RoundingMode.HALF_UP))) + "E"+ exp + Integer.toString(xp);
		}
	}

	/*
	format
	Return the BigDecimal to be displayed with the current settings.
	*/
	public static String format(BigDecimal x) {
		if(x==null) //if ERROR occurred
			return "ERROR";
		if(scientificMode)
			return formatScientific(x);
		else if(decimalPlaces<0)
			return applyPadding(toPlainText(x.stripTrailingZeros()));
		else
			return applyPadding(toPlainText(x.setScale(decimalPlaces,RoundingMode.HALF_UP)));
	}

	/*
		applyPadding
		Pads the String with leading zeroes (after any minus sign) up to the pad width
	*/
	private static String applyPadding(String s) {
		if (padWidth>0) {
			int l=s.length();
			while (zeroBuffer.length()<padWidth-l)
				zeroBuffer.append('0');
			if (padWidth-l>0) {
				if (l>0) {
					if (s.charAt(0)=='-')
						s="-" + zeroBuffer.substring(0, padWidth-l) + s.substring(1);
					else
						s=zeroBuffer.substring(0, padWidth-l) + s;
				}
				else
					s=zeroBuffer.substring(0, padWidth);
			}
		}
		return s;
	}
	
	/*
	sum
	Returns the sum of two Strings, as a String
	*/
	public static String sum(String a, String b) {
		BigDecimal ad=parse(a);
		BigDecimal bd=parse(b);
		BigDecimal result=null;
		try {
			result=ad.add(bd);
		}
		catch(Exception e) {
			return "ERROR";
		}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}
	
	/*
	difference
	Returns the difference between two Strings, as a String
	*/
	public static String difference(String a, String b) {
		BigDecimal ad=parse(a);
		BigDecimal bd=parse(b);
		BigDecimal result=null;
		try {
			result=ad.subtract(bd);
		}
		catch(Exception e) {
			return "ERROR";
		}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}
	
	/*
	product
	Returns the product of two Strings, as a String
	*/
	public static String product(String a, String b) {
		BigDecimal ad=parse(a);
		BigDecimal bd=parse(b);
		BigDecimal result=null;
		try {
			result=ad.multiply(bd);
		}
		catch(Exception e) {
			return "ERROR";
		}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}
	
	/*
	quotient
	Returns numerator/denominator to precision significant digits
	*/
	public static String quotient(String a, String b, int precision) {
		return format(quotient(parse(a),parse(b),precision));
	}
	
	/*
	quotient
	Returns numerator/denominator as a BigDecimal to precision significant digits, or zero on failure
	*/
	public static BigDecimal quotient(BigDecimal numerator, BigDecimal denominator, int precision) {
		try {
			return numerator.divide(denominator,new MathContext(precision));
		}
		catch(Exception e) {
			return BigDecimal.ZERO;
		}
	}
	
	/*
	quotientAndRemainder
	Returns a String[] {integer part of numerator/denominator, remainder} using the given precision
	*/
	public static String[] quotientAndRemainder(String a, String b, int precision) {
		BigDecimal ad=parse(a);
		BigDecimal bd=parse(b);
		BigDecimal[] result=null;
		String[] output={"ERROR","ERROR"};
		try {
			result=ad.divideAndRemainder(bd,new MathContext(precision));
		}
		catch(Exception e) {
			return output;
		}
		if(result==null)
			return output;
		else {
			output[0]=format(result[0]);
			output[1]=format(result[1]);
			return output;
		}
	}
	
	/*
	compare
	Compares two BigDecimals as BigDecimal.compareTo(BigDecimal), and returns the value as an integer.
	
	-1 if a < b
	0 if a.compareTo(b)==0
	1 if a > b
	If something goes wrong, -2 will be returned.
	*/
	public static int compare(String a, String b) {
		BigDecimal ad=parse(a);
		BigDecimal bd=parse(b);
		try {
			return ad.compareTo(bd);
		}
		catch(Exception e) {
			return -2;
		}
	}
	
	/*
	larger
	Returns the larger of two BigDecimals, as a String
	*/
	public static String larger(String a, String b) {
		BigDecimal ad=parse(a);
		BigDecimal bd=parse(b);
		BigDecimal result=null;
		try {
			result=ad.max(bd);
		}
		catch(Exception e) {}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}
	
	/*
	smaller
	Returns the smaller of two BigDecimals, as a String
	*/
	public static String smaller(String a, String b) {
		BigDecimal ad=parse(a);
		BigDecimal bd=parse(b);
		BigDecimal result=null;
		try {
			result=ad.min(bd);
		}
		catch(Exception e) {}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}
	
	/*
	sign
	Returns the sign of a BigDecimal, as an integer
	
	-1 if x is less than zero
	0 if x is equal to zero
	1 if x is greater than zero
	*/
	public static int sign(String s) {
		return parse(s).signum();
	}
	
	/*
	shiftPointLeft
	Returns X.movePointLeft(n) as a String
	*/
	public static String shiftPointLeft(String s, int n) {
		BigDecimal ad=parse(s);
		BigDecimal result=null;
		try {
			result=ad.movePointLeft(n);
		}
		catch(Exception e) {}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}

	/*
	shiftPointRight
	Returns X.movePointRight(n) as a String
	*/
	public static String shiftPointRight(String s, int n) {
		BigDecimal ad=parse(s);
		BigDecimal result=null;
		try {
			result=ad.movePointRight(n);
		}
		catch(Exception e) {}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}

	/*
	absolute
	Returns the absolute value of the argument
	*/
	public static String absolute(String s) {
		BigDecimal ad=parse(s);
		BigDecimal result=null;
		try {
			result=ad.abs();
		}
		catch(Exception e) {}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}

	/*
	scaleTo
	Returns X with the number of decimal places changed to N
	*/
	public static String scaleTo(String x, int n) {
		BigDecimal ad=parse(x);
		BigDecimal result=null;
		try {
			result=ad.setScale(n,RoundingMode.HALF_UP);
		}
		catch(Exception e) {}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}
	
	/*
	truncate
	Returns X with the decimal part discarded
	*/
	public static String truncate(String s) {
		BigDecimal ad=parse(s);
		BigDecimal result=null;
		try {
			result=truncate(ad);
		}
		catch(Exception e) {}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}
	
	/*
	truncate(BigDecimal)
	Returns X with the decimal part discarded, as a BigDecimal
	*/
	public static BigDecimal truncate(BigDecimal ad) {
		return ad.setScale(0,RoundingMode.DOWN);
	}
	
	/*
	floor
	Returns the largest (closest to positive infinity) value that is less than or equal to the argument and is equal to a mathematical integer
	*/
	public static String floor(String s) {
		BigDecimal ad=parse(s);
		BigDecimal result=null;
		try {
			result=floor(ad);
		}
		catch(Exception e) {}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}
	
	/*
	floor(BigDecimal)
	Returns the largest (closest to positive infinity) value that is less than or equal to the argument and is equal to a mathematical integer. Returns a BigDecimal.
	*/
	public static BigDecimal floor(BigDecimal ad) {
		return ad.setScale(0,RoundingMode.FLOOR);
	}
	
	/*
	ceil
	Returns the smallest (closest to negative infinity) value that is greater than or equal to the argument and is equal to a mathematical integer
	*/
	public static String ceil(String s) {
		BigDecimal ad=parse(s);
		BigDecimal result=null;
		try {
			result=ceil(ad);
		}
		catch(Exception e) {}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}
	
	/*
	ceil(BigDecimal)
	Returns the smallest (closest to negative infinity) value that is greater than or equal to the argument and is equal to a mathematical integer. Returns a BigDecimal.
	*/
	public static BigDecimal ceil(BigDecimal ad) {
		return ad.setScale(0,RoundingMode.CEILING);
	}
	
	/*
	modulo
	a % b = a − b * (a / b rounded to integer towards zero). The remainder has the same sign as the dividend and is strictly less than the divisor.
	*/
	public static String modulo(String a, String b) {
		BigDecimal ad=parse(a);
		BigDecimal bd=parse(b);
		BigDecimal result;
		try {
			result=modulo(ad,bd);
		}
		catch(Exception e) {
			return "ERROR";
		}
		return format(result);
	}

	/*
	modulo(BigDecimal,BigDecimal)
	a % b = a − b * (a / b rounded to integer towards zero). The remainder has the same sign as the dividend and is strictly less than the divisor. Returns a BigDecimal.
	*/
	public static BigDecimal modulo(BigDecimal ad, BigDecimal bd) {
		if(bd.compareTo(BigDecimal.ZERO)==0)
			return BigDecimal.ZERO;
		return ad.subtract(bd.multiply(truncate(ad.divide(bd,new MathContext(Math.max(ad.precision(),bd.precision())+10)))));
	}

	/*
	floorModulo
	a % b = a − b * (a / b rounded down to an integer). The remainder has the same sign as the divisor, its absolute value is less than that of the divisor.
	*/
	public static String floorModulo(String a, String b) {
		BigDecimal ad=parse(a);
		BigDecimal bd=parse(b);
		BigDecimal result;
		try {
			result=floorModulo(ad,bd);
		}
		catch(Exception e) {
			return "ERROR";
		}
		return format(result);
	}
	
	/*
	floorModulo
	a % b = a − b * (a / b rounded down to an integer). The remainder has the same sign as the divisor, its absolute value is less than that of the divisor. Returns a BigDecimal.
	*/
	public static BigDecimal floorModulo(BigDecimal ad, BigDecimal bd) {
		if(bd.compareTo(BigDecimal.ZERO)==0)
			return BigDecimal.ZERO;
		return ad.subtract(bd.multiply(floor(ad.divide(bd,new MathContext(Math.max(ad.precision(),bd.precision())+10)))));
	}
	
	/*
	power
	Return the base raised to an integer exponent
	*/
	public static String power(String base, int exp) {
		BigDecimal b=parse(base);
		BigDecimal result=null;
		try {
			result=b.pow(exp); //BigDecimal.pow does not use the MathContext
		}
		catch(Exception e) {}
		if(result==null)
			return "ERROR";
		else
			return format(result);
	}
	
	/*
	squareRoot
	Return the square root to the specified number of decimal places
	*/
	public static String squareRoot(String s, int precision) {
		return format(squareRoot(parse(s),precision));
	}
	
	/*
	squareRoot
	Return the square root to the specified number of decimal places (using an initial estimate)
	*/
	public static BigDecimal squareRoot(BigDecimal x, int precision) {
		if(x.compareTo(BigDecimal.ZERO)==0)
			return BigDecimal.ZERO.setScale(precision);
		if(x.compareTo(BigDecimal.ZERO)<0){
			throw new ArithmeticException("negative argument " + x.toString() + " of square root");
		}
		BigDecimal result;
		MathContext mcroot = new MathContext(precision + 10);
		//first, initialize the result (= initial estimate)
		String xbigint=x.toBigInteger().toString();
		int len=xbigint.length();
		if(len%2==0) len--;
		int pos=len/2;
		//initial estimate is 10^pos
		BigDecimal est=BigDecimal.ONE.movePointRight(pos);
		BigDecimal tolerance = BigDecimal.ONE.movePointLeft(precision+5);
		do{
			result=est; // begin iterative loop
			// Newton's formula: x_{n+1}=(x/x_n+x_n)/2
			est=x.divide(est,mcroot).add(est).divide(TWO,mcroot);
		}while(est.subtract(result).abs().compareTo(tolerance)>0);
		return est.setScale(precision,RoundingMode.HALF_UP);
	}
	
	/**
	<center>
	<table border="1" cellpadding="3" width="90%">
		<tr bgcolor="#ccccff">
			<th align=left>Here is the notation of the <i>Gauss-Legendre algorithm</i>:
			<tr bgcolor="#eeeeff">
			<td nowrap>Initial values:
			<td nowrap>$a_0=1$,
			$b_{0}=1/{\sqrt{2}}$ and
			$t_0=1/4$.<br>
			<tr bgcolor="#eeeeff">
			<td nowrap>Iterate:
			<td nowrap>$$a_{n+1}=\frac{a_n+b_n}2,$$
			$$b_{n+1}=\sqrt{a_nb_n},$$
			$$t_{n+1}=t_n - p_n(a_n-a_{n+1})^2,$$<br>
			$p_0=1$ and $p_{n+1}=2p_n$.<br>
			<tr bgcolor="#eeeeff">
			<td nowrap>Termination:
			<td nowrap>$|a_{n+1}-b_{n+1}|$ less than a predefined constant.
			<tr bgcolor="#eeeeff">
			<td nowrap><center><i>Then</i></center></td>
			<tr bgcolor="#eeeeff">
			<td nowrap>$\pi\approx\frac{(a_{n+1}+b_{n+1})^2}{4t_{n+1}}.$</td>
		</tr>
	</table>
	</center>
		
	Return the first digits of $\pi$.
	*/
	public static String pi(int prec){
		BigDecimal result;
		try{
			result=computePi(prec);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}
	
	/*
	computePi
	Return PI rounded to prec digits after the decimal point, caching the result.
	*/
	public static BigDecimal computePi(int prec){
		if(prec<=PI.scale()) //if the precision is high enough, we already have PI stored.
			return PI.setScale(prec,RoundingMode.HALF_UP);
		MathContext mccomp = new MathContext(prec + 10); // extra digits for intermediate steps
		BigDecimal tolerance = BigDecimal.ONE.movePointLeft(prec+5);
		BigDecimal a = BigDecimal.ONE.setScale(prec + 10);
		BigDecimal b = BigDecimal.ONE.divide(squareRoot(TWO,prec + 10),mccomp);
		BigDecimal t = new BigDecimal("0.25").setScale(prec + 10);
		BigDecimal p = BigDecimal.ONE.setScale(prec + 10);
		BigDecimal anp= BigDecimal.ZERO;
		BigDecimal an;
		BigDecimal bn;
		BigDecimal tn;
		BigDecimal pn;
		BigDecimal anmb;
		BigDecimal tmpa;
		BigDecimal ab;
		BigDecimal tmpb;
		BigDecimal tmpt;
		BigDecimal num;
		BigDecimal dem;
		while (a.subtract(b).abs().compareTo(tolerance)>0) {
			tmpa=a.add(b);
			an=tmpa.divide(TWO,mccomp);
			ab=a.multiply(b);
			bn=squareRoot(ab,prec + 10);
			anmb=a.subtract(an);
			tmpt=p.multiply(anmb.multiply(anmb));
			tn=t.subtract(tmpt);
			pn=TWO.multiply(p);
			tmpb=an.add(bn);
			dem=FOUR.multiply(tn);
			num=tmpb.multiply(tmpb);
			anp=num.divide(dem,mccomp);
			p=pn;
			b=bn;
			a=an;
			t=tn;
		}
		PI = anp.setScale(prec,RoundingMode.HALF_UP);
		return PI;
	}

	/*
	modPi
	Return the argument reduced modulo PI to the specified precision (on the range [-PI/2,PI/2])
	*/
	public static String modPi(String s, int precision) {
		BigDecimal x = parse(s);
		BigDecimal result;
		try {
			result=modPi(x,precision);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}
	
	public static BigDecimal modPi(BigDecimal x, int precision) {
		BigDecimal l = computePi(precision+10);
		BigDecimal u = l.divide(TWO);
		BigDecimal result=x.remainder(l);
		if (result.compareTo(u) > 0)
			result=result.subtract(l);
		else if (result.compareTo(u.negate()) < 0)
			result=result.add(l);
		return result.setScale(precision,RoundingMode.HALF_UP);
	}
	
	/*
	modTwoPi
	Return the argument reduced modulo 2PI to the specified precision (on the range [0,2PI])
	*/
	public static String modTwoPi(String s, int precision) {
		BigDecimal x = parse(s);
		BigDecimal result;
		try {
			result=modTwoPi(x,precision);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}
	
	public static BigDecimal modTwoPi(BigDecimal x, int precision) {
		BigDecimal l = (computePi(precision+10)).multiply(TWO);
		BigDecimal result=x.remainder(l);
		if (result.compareTo(ZERO) < 0)
			result=result.add(l);
		return result.setScale(precision,RoundingMode.HALF_UP);
	}
	
	/*
	To Degrees
	Return the degree conversion from a given number in radians to the specified precision
	*/
	
	public static String toDegrees(String s, int precision) {
		BigDecimal x = parse(s);
		BigDecimal result;
		try {
			result=toDegrees(x,precision);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}
	
	public static BigDecimal toDegrees(BigDecimal x, int precision) {
		MathContext mcroot = new MathContext(precision+10);
		return x.multiply(new BigDecimal(180).divide(computePi(precision+10),mcroot)).setScale(precision,RoundingMode.HALF_UP);
	}
	
	/*
	To Radians
	Return the radian conversion from a given number in degrees to the specified precision
	*/
	public static String toRadians(String s, int precision) {
		BigDecimal x = parse(s);
		BigDecimal result;
		try {
			result=toRadians(x,precision);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}

	public static BigDecimal toRadians(BigDecimal x, int precision) {
		MathContext mcroot = new MathContext(precision+10);
		return x.multiply(computePi(precision+10).divide(new BigDecimal(180),mcroot)).setScale(precision,RoundingMode.HALF_UP);
	}
	
	/**
	$$e=\sum_{n=0}^{\infty}\frac1{n!}.$$
	Return Euler's number to the specified precision
	*/
	public static String euler(int prec) {
		BigDecimal result;
		try {
			result=computeEuler(prec);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}
	
	public static BigDecimal computeEuler(int prec) {
		if(prec<=E.scale())
			return E.setScale(prec,RoundingMode.HALF_UP);
		E = exp(BigDecimal.ONE,prec);
		return E;
	}
	
	/**
	$$e^x=\sum_{n=0}^{\infty}\frac{x^n}{n!}.$$
	Return Euler's number raised to the specified power to the specified precision.
	*/
	public static String exp(String x, int prec) {
		BigDecimal arg = parse(x);
		BigDecimal result;
		try {
			result=exp(arg,prec);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}
	
	public static BigDecimal exp(BigDecimal x, int prec) {
		BigDecimal result;
		MathContext mcroot = new MathContext(prec+10);
		if(x.compareTo(BigDecimal.ZERO)<0)
			return BigDecimal.ONE.divide(exp(x.negate(),prec+10),mcroot).setScale(prec,RoundingMode.HALF_UP);
		else if(x.compareTo(BigDecimal.ZERO)==0)
			return BigDecimal.ONE.setScale(prec,RoundingMode.HALF_UP);
		else {
			BigDecimal counter = BigDecimal.ONE;  // initialize the loop counter
			BigDecimal iter = x; // x^1  (first iteration)
			result = x.add(BigDecimal.ONE); // x + 1  (first terms)
			BigDecimal tolerance = BigDecimal.ONE.movePointLeft(prec+5);
			do{
				counter = counter.add(BigDecimal.ONE);
				iter = iter.multiply(x.divide(counter,mcroot));
				result = result.add(iter);
			}while(iter.compareTo(tolerance)>0);
			return result.setScale(prec,RoundingMode.HALF_UP);
		}
	}
	
	/*
	ln
	This method will find the natural logarithm of a given number, and return that result to a designatable precision.
	*/
	
	public static String ln(String x, int prec) {
		BigDecimal arg = parse(x);
		BigDecimal result;
		try {
			result=ln(arg,prec);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}
	
	/* - Computes the value of ln(2), caching the result, using
		ln(2)=2*ln(sqrt(2))
	*/
	public static BigDecimal computeLn2(int prec) {
		if(prec<=LN2.scale())
			return LN2.setScale(prec,RoundingMode.HALF_UP);
		LN2 = ln(squareRoot(TWO,prec + 10),prec + 10).multiply(TWO).setScale(prec,RoundingMode.HALF_UP);
		return LN2;
	}

	public static BigDecimal ln(BigDecimal x, int prec) {
		BigDecimal result;
		if(x.compareTo(BigDecimal.ZERO)<=0)
			throw new ArithmeticException();
		if(x.compareTo(BigDecimal.ONE)==0){
			result = BigDecimal.ZERO;
			return result.setScale(prec,RoundingMode.HALF_UP);
		}else{
			BigDecimal L2 = (x.compareTo(TWO)==0 || prec<=250) ? computeLn2(prec + 10) : null;
			if(x.compareTo(TWO)==0)
				return L2.setScale(prec,RoundingMode.HALF_UP);
			else if(prec>250)
				return lnLarge(x,prec);
			else{
				MathContext mcroot = new MathContext(prec + 10);
				BigDecimal m = x;

				// scale into [0.75,1.5] by powers of two
				BigDecimal sf = BigDecimal.ZERO;
				BigDecimal TWO_LOWER=new BigDecimal(1.5);
				BigDecimal TWO_UPPER=new BigDecimal(0.75);

				if (m.compareTo(BigDecimal.ONE) > 0) {
					while (m.compareTo(TWO_LOWER) > 0){
						m=m.divide(TWO,mcroot);
						sf=sf.add(BigDecimal.ONE);
					}
				} else {
					while (m.compareTo(TWO_UPPER) < 0){
						m=m.multiply(TWO,mcroot);
						sf=sf.subtract(BigDecimal.ONE);
					}
				}

				BigDecimal term = BigDecimal.ZERO;
				BigDecimal tolerance = BigDecimal.ONE.movePointLeft(prec+5); //need tolerance to not be zero
				int counter = 1;
				BigDecimal numerator=m.subtract(BigDecimal.ONE);
				BigDecimal denominator=m.add(BigDecimal.ONE);
				BigDecimal exponent=numerator.divide(denominator,mcroot);
				result=exponent; // e^1
				BigDecimal lastresult=BigDecimal.ZERO;
				BigDecimal expsquare=exponent.multiply(exponent);

				// ln(m) = 2 * sum of y^(2k+1)/(2k+1) with y=(m-1)/(m+1)
				do{
					lastresult=result;
					exponent=exponent.multiply(expsquare);
					term=exponent.divide(new BigDecimal(2*counter+1),mcroot);
					result=result.add(term);
					counter++;
				}while((result.subtract(lastresult)).abs().compareTo(tolerance)>0);


				result=result.multiply(TWO);
				result = result.add(sf.multiply(L2));
				return result.setScale(prec,RoundingMode.HALF_UP);
			}
		}
	}
	
	/* - Follow the formula
	* ln(x) = PI/(2*AGM(1, 4/s)) - m*ln(2)
	* Where AGM is the arithmetic/geometric mean, x is large
	* and x = s*2^m. This method needs iterations less than other
	* methods for large x.
	*/
	public static BigDecimal lnLarge(BigDecimal x, int prec) {

		BigDecimal result;

		BigDecimal s = BigDecimal.ONE.movePointLeft(prec*2);
		BigDecimal a = squareRoot(BigDecimal.ONE,s,prec * 2 + 1);

		BigDecimal b = squareRoot(BigDecimal.ONE,x.multiply(s),prec * 2 + 1);

		result = ((BigDecimal.ONE.divide(a,prec + 100,RoundingMode.HALF_EVEN))
					.subtract((BigDecimal.ONE.divide(b,prec * 2 + 1,RoundingMode.HALF_EVEN)))).divide(TWO,prec + 10,RoundingMode.HALF_EVEN);

		result = computePi(prec + 10).multiply(result);
		result = result.setScale(prec,RoundingMode.HALF_UP);
		return result;
	}
	
	/**
	This will find the Arithmetic/Geometric Mean 
	of two numbers. (secondary method for calculating natural logs)
	*/
	public static BigDecimal squareRoot(BigDecimal a, BigDecimal b, int prec) {
		BigDecimal tolerance = BigDecimal.ONE.movePointLeft(prec+5);
		BigDecimal an;
		do {
			an = a.add(b).divide(TWO,prec + 10,RoundingMode.HALF_EVEN);
			BigDecimal bn = squareRoot(a.multiply(b),prec + 10);
			a = an;
			b = bn;
		} while (a.subtract(b).abs().compareTo(tolerance)>0);
		return an;
	}

	
	/* - This will only use the ln() method to find the log_base of a given
	* number x.

	* - More efficient to use powers of the base to estimate the log_base
	* before using this. Otherwise this method will call ln() on very large
	* numbers, leading to an unreasonably large number of iterations.
	*/
	
	public static String logBase(String baseBD, String exponentBD, int prec) {
		BigDecimal result;
		BigDecimal exponent = parse(exponentBD);
		BigDecimal base = parse(baseBD);
		try {
			result=logBase(base,exponent,prec);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}

	public static BigDecimal logBase(BigDecimal x, BigDecimal base, int prec) {
		MathContext mcroot = new MathContext(prec+10);
		return ln(base,prec+10).divide(ln(x,prec+10),mcroot).setScale(prec,RoundingMode.HALF_UP);
	}
	
	/*
	power
	Return the base raised to the exponent to the specified precision
	*/
	public static String power(String b, String e, int prec) {
		BigDecimal base=parse(b);
		BigDecimal exponent = parse(e);
		BigDecimal result;
		try {
			result=power(base,exponent,prec);
		}catch(Exception ex){
			return "ERROR";
		}
		return format(result);
	}
	
	public static BigDecimal power(BigDecimal base, BigDecimal exponent, int prec) {
		return exp(exponent.multiply(ln(base,prec + 10)),prec + 10).setScale(prec,RoundingMode.HALF_UP);
	}
	
	/*
	root
	Return the exponent-th root of the base
	*/
	public static String root(String iexponent, String ibase, int prec) {
		BigDecimal base = parse(ibase);
		BigDecimal exponent = parse(iexponent);
		BigDecimal result;
		try {
			result=root(exponent,base,prec);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}
	
	public static BigDecimal root(BigDecimal exponent, BigDecimal base, int prec) {
		MathContext mcroot = new MathContext(prec+10);
		return exp(ln(base,prec+10).divide(exponent,mcroot),prec + 10).setScale(prec,RoundingMode.HALF_UP);
	}
	
	/*
	sin
	Return the sine of an angle, in degree or radian mode, to the specified precision.
	*/
	public static String sin(String s, int prec) {
		BigDecimal angle = parse(s);
		BigDecimal result;
		try {
			if(degreeMode) angle = toRadians(angle,prec+10); // Converts angle to radians
			result = sin(angle,prec);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}
	
	public static BigDecimal sin(BigDecimal angle, int prec) {
		BigDecimal result;
		MathContext mcroot = new MathContext(prec+10);
		if(angle.compareTo(BigDecimal.ZERO)<0) // sin(-x) = -sin(x)
			return sin(angle.negate(),prec).negate();
		else if(angle.compareTo(BigDecimal.ZERO)==0)
			return BigDecimal.ZERO;
		else{
			BigDecimal theta = modTwoPi(angle,prec+10); // gets angle within 0-2PI
			BigDecimal PI = computePi(prec+10); // gets PI
			if(theta.compareTo(PI)>0) // sin(x) = -sin(x-PI)
				return sin(theta.subtract(PI),prec).negate();
			else if((theta.multiply(TWO)).compareTo(PI)>0) // sin(x) = sin(PI-x)
				return sin(PI.subtract(theta),prec);
			else{
				BigDecimal fourtheta=(theta.multiply(FOUR));
				BigDecimal tolerance = BigDecimal.ONE.movePointLeft(prec+5);
				if(fourtheta.compareTo(PI)>0) // switches to cosine (x=PI/2-x)
					if(fourtheta.subtract(PI).abs().compareTo(tolerance)>0)
						return cos(PI.divide(TWO,mcroot).subtract(theta),prec);
				// Calculates the taylor series and returns the sine
				BigDecimal dterm;
				result=theta;
				BigDecimal power = theta; // the power x with respect to term
				BigInteger nominator=BigInteger.ONE;
				BigInteger denominator =BigInteger.ONE;
				int counter=1;
				do{
					nominator=nominator.multiply(new BigInteger(""+(2*counter)));
					denominator=denominator.multiply(new BigInteger(""+(2*counter+1)));
					power=power.multiply(theta).multiply(theta).negate(); // switches sign each time
					dterm=power.divide(new BigDecimal(nominator.multiply(denominator)),mcroot);
					result=result.add(dterm);
					counter++;
				// Will end when the term is less than the tolerance
				} while((dterm.abs()).compareTo(tolerance)>=0);
			}
		}
		return result.setScale(prec,RoundingMode.HALF_UP);
	}

	/*
	cos
	Return the cosine of an angle, in degree or radian mode.
	*/
	public static String cos(String s, int prec) {
		BigDecimal angle = parse(s);
		BigDecimal result;
		try {
			if(degreeMode) angle = toRadians(angle,prec+10); // Converts angle to radians
			result = cos(angle,prec);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}

	public static BigDecimal cos(BigDecimal angle, int prec) {
		BigDecimal result;
		MathContext mcroot = new MathContext(prec+10);
		if(angle.compareTo(BigDecimal.ZERO)<0) // cos(-x) = cos(x)
			return cos(angle.negate(),prec);
		else if(angle.compareTo(BigDecimal.ZERO)==0)
			return BigDecimal.ONE;
		else{
			BigDecimal theta = modTwoPi(angle,prec+10); // gets angle within 0-2PI
			BigDecimal PI = computePi(prec+10); // gets PI
			if(theta.compareTo(PI)>0) // cos(x) = -cos(x-PI)
				return cos(theta.subtract(PI),prec).negate();
			else if((theta.multiply(TWO)).compareTo(PI)>0) // cos(x) = -cos(PI-x)
				return cos(PI.subtract(theta),prec).negate();
			else{
				BigDecimal fourtheta=(theta.multiply(FOUR));
				BigDecimal tolerance = BigDecimal.ONE.movePointLeft(prec+5);
				if(fourtheta.compareTo(PI)>0) // switches to sine (as x'=PI/2-x)
					if(fourtheta.subtract(PI).abs().compareTo(tolerance)>0)
						return sin(PI.divide(TWO,mcroot).subtract(theta),prec);

				// Calculates the taylor series and returns the cosine
				BigDecimal dterm;
				result= BigDecimal.ONE;
				BigDecimal power = BigDecimal.ONE; // the power x with respect to term
				BigInteger nominator=BigInteger.ONE;
				BigInteger denominator =BigInteger.ONE;
				int counter=1;
				do{
					nominator=nominator.multiply(new BigInteger(""+(2*(counter)-1)));
					denominator=denominator.multiply(new BigInteger(""+(2*(counter))));
					power=power.multiply(theta).multiply(theta).negate(); // switches sign each time
					dterm=power.divide(new BigDecimal(nominator.multiply(denominator)),mcroot);
					result=result.add(dterm);
					counter++;
				} while(dterm.abs().compareTo(tolerance)>=0); // Ends when the term is less than the tolerance
			}
		}
		return result.setScale(prec,RoundingMode.HALF_UP);
	}

	/*
	tan
	Return the tangent of an angle, in degree or radian mode.
	*/
	public static String tan(String s, int scale) {
		BigDecimal arg=parse(s);
		BigDecimal result;
		try {
			if(degreeMode) arg = toRadians(arg,scale+10); // Converts angle to radians
			result = tan(arg,scale);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}

	public static BigDecimal tan(BigDecimal arg, int scale) {
		if(arg.compareTo(BigDecimal.ZERO)==0){
			return BigDecimal.ZERO;
		}
		else if(arg.compareTo(BigDecimal.ZERO)<0){
			return tan(arg.negate(),scale).negate();
		}
		else {
			BigDecimal x = modPi(arg,scale+10); // gets the angle between -PI/2 and PI/2
			BigDecimal sineBD=sin(x,scale+10);
			MathContext mcroot = new MathContext(scale+10);
			BigDecimal cosineBD = cos(x,scale+10);
			BigDecimal result=sineBD.divide(cosineBD,mcroot); // divides the results: tan=sin/cos
			return result.setScale(scale,RoundingMode.HALF_UP);
		}
	}

	/*
	cot
	Return the cotangent of an angle, in degree or radian mode.
	*/
	public static String cot(String s, int scale) {
		BigDecimal arg=parse(s);
		BigDecimal result;
		try {
			if(degreeMode) arg = toRadians(arg,scale+10); // Converts angle to radians
			result = cot(arg,scale);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}

	public static BigDecimal cot(BigDecimal arg, int scale) {
		if(arg.compareTo(BigDecimal.ZERO)==0){
			throw new ArithmeticException("Cannot take cot of zero " + arg.toString());
		}
		else if(arg.compareTo(BigDecimal.ZERO)<0){
			return cot(arg.negate(),scale).negate();
		}
		else {
			BigDecimal x = modPi(arg,scale+10); // gets the angle between -PI/2 and PI/2
			MathContext mcroot = new MathContext(scale+10);
			BigDecimal cosineBD=cos(x,scale+10);
			BigDecimal sineBD=sin(x,scale+10);
			BigDecimal result=cosineBD.divide(sineBD,mcroot); // divides the results: cot=cos/sin
			return result.setScale(scale,RoundingMode.HALF_UP);
		}
	}

	/*
	asin
	Return the inverse sine of a ratio, in degree or radian mode.

	Uses the taylor series function expansion equation:
		sin-1(x)=x +(1/2)*(x^3/3) + (1*3/2*4)*(x^5/5) +
		+ (1*3*5/2*4*6)*(x^7/7)+...
	for arguments up to 0.7, and a series around 1 above that.
	*/
	public static String asin(String s, int prec) {
		BigDecimal arg=parse(s);
		BigDecimal result;
		try {
			result = asin(arg,prec+10);
			if(degreeMode) result=toDegrees(result,prec+10); //conversion to degrees
			result=result.setScale(prec,RoundingMode.HALF_UP);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}

	public static BigDecimal asin(BigDecimal arg, int prec) {
		MathContext mcroot = new MathContext(prec+10);
		if(arg.compareTo(BigDecimal.ONE)>0||arg.compareTo(BigDecimal.ONE.negate())<0){
			throw new ArithmeticException("Out of range argument " + arg.toString() + " of asin");
		}
		else if(arg.compareTo(BigDecimal.ZERO)==0){
			return BigDecimal.ZERO;
		}
		else if(arg.compareTo(BigDecimal.ONE)==0){
			return computePi(prec+10).divide(TWO,mcroot).setScale(prec,RoundingMode.HALF_UP).setScale(prec,RoundingMode.HALF_UP);
		}
		else if(arg.compareTo(BigDecimal.ZERO)<0){
			return asin(arg.negate(),prec).negate();
		}
		else{
			BigDecimal term;
			//Function (1*3*5*7*9...*(2n-1)/(2*4*6*8)*x^n+2 = x +(1/2)*(x^3/3) + (1*3/2*4)*(x)^5/5)+...
			//-------------------------------------------------------------------------------------------
            if(arg.compareTo(new BigDecimal(.7))>0){
                // asin(x) = PI/2 - sqrt(2(1-x)) * series in (1-x)/4
                BigDecimal berry = BigDecimal.ONE.subtract(arg);
                BigDecimal grapes=(berry.divide(FOUR,mcroot));
                BigDecimal cherry = BigDecimal.ONE;
                BigDecimal dish=BigDecimal.ONE;
                BigInteger kiwi=BigInteger.ONE;
                BigInteger cake=BigInteger.ONE;
                int i=1;
                BigDecimal tol = BigDecimal.ONE.movePointLeft(prec + 5);
                while(true){
                    cake=cake.multiply(new BigInteger(""+(2*(i)-1)));
                    kiwi=kiwi.multiply(new BigInteger(""+(i)));
                    if(i==1){
                        dish=grapes;
                    }else
                        dish=dish.multiply(grapes);
                    term = dish.multiply(new BigDecimal(cake)).divide(new BigDecimal(kiwi.multiply((new BigInteger(""+(2*i+1))))),mcroot);
                    cherry=cherry.add(term);
                    if((term.abs()).compareTo(tol)<0){
                        BigDecimal watermelon = squareRoot(berry.multiply(TWO),prec+10).multiply(cherry);
                        BigDecimal banana=computePi(prec+10).divide(TWO,mcroot).subtract(watermelon);
                        return banana.setScale(prec,RoundingMode.HALF_UP);
                    }
                    i++;
                }
            }else{
                BigDecimal x3=(arg.multiply(arg));
                BigDecimal apple = arg.plus();
                BigDecimal pear = arg;
                BigInteger kiwi=BigInteger.ONE;
                BigInteger cake=BigInteger.ONE;
                int i=1;
                BigDecimal tol = BigDecimal.ONE.movePointLeft(prec + 5);

                while(true){

                    cake=cake.multiply(new BigInteger(""+(2*(i)-1)));
                    kiwi=kiwi.multiply(new BigInteger(""+(2*(i))));
                    pear=pear.multiply(x3);
                    term = pear.multiply(new BigDecimal(cake)).divide(new BigDecimal(kiwi.multiply((new BigInteger(""+(2*i+1))))),mcroot);
                    apple=apple.add(term);
                    if((term.abs()).compareTo(tol)<0){
                        BigDecimal ans = apple;
                        return ans.setScale(prec,RoundingMode.HALF_UP);
                    }
                    i++;
                }
            }
		}
	}
	
	/*
	acos
	Return the inverse cosine in degree or radian mode
		
	acos(x)=(pi/2)-asin(x)
	*/
	public static String acos(String arg, int prec) {
		BigDecimal trigRatio = parse(arg);
		BigDecimal result;
		try {
			result=acos(trigRatio,prec+10);
			if(degreeMode) result=toDegrees(result,prec+10);
			result=result.setScale(prec,RoundingMode.HALF_UP);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}

	public static BigDecimal acos(BigDecimal trigRatio, int prec) {
		BigDecimal result = asin(trigRatio,prec+10);
		MathContext mcroot = new MathContext(prec+10);
		result=computePi(prec+10).divide(TWO,mcroot).subtract(result);
		return result.setScale(prec,RoundingMode.HALF_UP);
	}
	
	/*
	atan
	Return the arctangent of a ratio, in degree or radian mode.

	Uses the taylor series function expansion equations:
		tan-1(x)=x-(x^3/3)+(x^5/5)-(x^7/7)+...

	on the range [-1,1] and
		tan-1(x)=PI*H(-x)/2-1/x+1/(3x^3)-1/(5x^5)+...
	On the range |x|>1.
	*/
	public static String atan(String trigRatio, int prec) {
		BigDecimal arg = parse(trigRatio);
		BigDecimal result;
		try {
			result=atan(arg,prec+10);
			if(degreeMode) result=toDegrees(result,prec+10); //conversion to degrees
			result=result.setScale(prec,RoundingMode.HALF_UP);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}

	public static BigDecimal atan(BigDecimal arg, int prec) {
		BigDecimal result;
		if(arg.compareTo(BigDecimal.ZERO)<0) // atan(-x) = -atan(x)
			return atan(arg.negate(),prec).negate();
		else if(arg.compareTo(BigDecimal.ZERO)==0)
			return BigDecimal.ZERO;
		else if (arg.compareTo(new BigDecimal("0.7"))>0 && arg.compareTo(new BigDecimal("3"))<0) { //This function is for tan close to 1. Note: If too far from 1, the iterations needed to make the result accurate is significantly higher.
			MathContext mcroot = new MathContext(prec+10);

			result=(hypot(BigDecimal.ONE,arg,prec+10)).subtract(BigDecimal.ONE).divide(arg,mcroot);
			result = atan(result,prec+10).multiply(TWO); // Uses the relation arctan(x) = 2 arctan( (sqrt(1+x^2) -1)/x)

			result=result.setScale(prec,RoundingMode.HALF_UP);
		}
		else if(arg.compareTo(new BigDecimal("0.7"))<=0){
			BigDecimal term;
			//Function (x)^(2n-1)/(2n-1)= x-(x^3/3)+(x^5/5)-(x^7/7)+...
			//------------------------------------
			BigDecimal x3=arg.multiply(arg).negate();
			result=arg.plus();
			BigDecimal power = arg;
			BigDecimal tol = BigDecimal.ONE.movePointLeft(prec + 5);
			MathContext mcroot = new MathContext(prec + 10);
			for(int i=1; ; i++){
				power=power.multiply(x3);
				term=power.divide(new BigDecimal(2*i+1),mcroot);
				result=result.add(term);
				if((term.abs()).compareTo(tol)<0){
					return result.setScale(prec,RoundingMode.HALF_UP);
				}
			}
		}else{
			BigDecimal term;
			//Function PI*H(-x)/2+(-1)^(n)*(1/(2*n+1)*x^(2*n))= PI*H(-x)/2-1/x+1/(3x^3)-1/(5x^5)+...
			//------------------------------------
			MathContext mcroot = new MathContext(prec + 10);
			result=(computePi(prec+10)).divide(TWO,mcroot);
			BigDecimal power=BigDecimal.ONE.negate().divide(arg, mcroot);
			BigDecimal power2=power.multiply(power).negate();
			BigDecimal tol = BigDecimal.ONE.movePointLeft(prec + 5);
			for(int i=0; ; i++){
				term=power.divide(new BigDecimal(2*i+1),mcroot);
				result=result.add(term);
				if((term.abs()).compareTo(tol)<0){
					return result.setScale(prec,RoundingMode.HALF_UP);
				}
				power=power.multiply(power2);
			}
		}
		return result;
	}
	
	/*
	hypot
	Return the side of a right triangle given the other two sides
	
	PYTHAGOREAN THEOREM
	a^2 + b^2 = c^2
	
	c=sqrt(a^2 + b^2)
	*/
	public static String hypot(String b, String l, int prec) {
		BigDecimal base= parse(b);
		BigDecimal length = parse(l);
		BigDecimal result;
		try {
			result=hypot(base,length,prec);
		}catch(Exception e){
			return "ERROR";
		}
		return format(result);
	}

	public static BigDecimal hypot(BigDecimal base, BigDecimal length, int prec) {
		return squareRoot((base.pow(2)).add(length.pow(2)),prec+10).setScale(prec,RoundingMode.HALF_UP);
	}

	/*
	factorial
	Return the factorial of an integer.
	Although the result is expected to be a positive integer, a BigDecimal will be returned.
	*/
	public static String factorialText(int argument) {
		BigDecimal x;
		try{
			x = factorial(argument);
		}catch(Exception e){
			return "ERROR";
		}
		return format(x);
	}

	public static BigDecimal factorial(int arg) {
		if(arg<0){
			throw new ArithmeticException("Cannot take factorial of a negative number " + arg);
		}
		else{
			BigDecimal k = BigDecimal.ONE;
			for(int i=1;i<=arg;++i) k = k.multiply(new BigDecimal(i));
			return k;
		}
	}
}
