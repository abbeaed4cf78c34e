package com.velritix.basiccore;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

//******************************************************************************
// BigDecimalMath
//******************************************************************************
public class BigDecimalMath {
	
	// variáveis do formatador -------------------------------------------------
	private static int precision = 50;   // default
	private static int scale = -1;	  	 // default
	private static int minWidth = -1;    // default
	private static boolean scientific = false;  // default
	private static boolean degrees = false;
	private static char decimalSeparator = '.';
	// -------------------------------------------------------------------------
	
	// variáveis do cálculo ----------------------------------------------------
	public final static BigDecimal TWO = new BigDecimal("2");
	public final static BigDecimal FOUR = new BigDecimal("4");
	private final static StringBuilder padBuffer = new StringBuilder();
	// -------------------------------------------------------------------------

	// reset -------------------------------------------------------------------
	public static void reset(){
		scale = -1;
		minWidth = -1;
		precision = 50;
		scientific = false;
		disableDegrees();
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
		decimalSeparator = symbols.getDecimalSeparator();
	}
	// -------------------------------------------------------------------------	
	
	// configuração do formatador ----------------------------------------------
	public static void setScale(int scale){
		BigDecimalMath.scale = scale;
	}
	
	public static void setMinWidth(int minWidth){
		BigDecimalMath.minWidth = minWidth;
	}
	
	public static void setPrecision(int precision){
		BigDecimalMath.precision = precision;
	}
	
	public static int getPrecision(){
		return precision;
	}
	
	public static void setScientific(boolean scientific){
		BigDecimalMath.scientific = scientific;
	}
	
	public static void enableDegrees(){
		degrees = true;
	}
	
	public static void disableDegrees(){
		degrees = false;
	}
	// -------------------------------------------------------------------------
	
	// conversão e formatação --------------------------------------------------
	public static boolean isValid(String number) {
		try {
			parse(number).multiply(BigDecimal.ONE);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isZero(String number) {
		BigDecimal value = parse(number);
		return value.compareTo(BigDecimal.ZERO) == 0;
	}
	
	public static String normalize(String number) {
		BigDecimal value = parse(number);
		return formatNormalized(value);
	}
	
	// accepts the locale decimal separator, or a comma when the locale uses a dot
	public static BigDecimal parse(String number){
		if(decimalSeparator != '.'){
			return new BigDecimal(number.replace(decimalSeparator, '.'));
		}
		return new BigDecimal(number.replace(',', '.'));
	}
	
	public static String formatPlain(BigDecimal value){
		if(decimalSeparator != '.'){
			return value.toPlainString().replace('.', decimalSeparator);
		}
		return value.toPlainString();
	}
	
	// mantissa in [1, 10) followed by an exponent when it is not zero
	private static String formatNormalized(BigDecimal value){
		if(value.compareTo(BigDecimal.ZERO) == 0){
			return pad("0");
		} else {
			int exp = 0;
			String plus = "";
			while(value.abs().compareTo(BigDecimal.ONE) < 0){
				value = value.movePointRight(1);
				exp--;
			}
			while(value.abs().compareTo(BigDecimal.TEN) >= 0){
				value = value.movePointLeft(1);
				exp++;
			}
			if(exp == 0){
				if(scale < 0){
					return pad(formatPlain(value.stripTrailingZeros()));
				}
				return pad(formatPlain(value.setScale(scale, BigDecimal.ROUND_HALF_UP)));
			}
			if(exp > 0) plus = "+";
			if(scale < 0){
				return pad(formatPlain(value.stripTrailingZeros())) + "E" + plus + Integer.toString(exp);
			}
			return pad(formatPlain(value.setScale(scale, BigDecimal.ROUND_HALF_UP))) + "E" + plus + Integer.toString(exp);
		}
	}
	
	private static String format(BigDecimal value){
		if(scientific) return formatNormalized(value);
		if(scale < 0){
			return pad(formatPlain(value.stripTrailingZeros()));
		}
		return pad(formatPlain(value.setScale(scale, BigDecimal.ROUND_HALF_UP)));
	}
	
	// left-pads with zeros up to minWidth, keeping a leading minus sign in front
	private static String pad(String s){
		if(minWidth > 0){
			int len = s.length();
			while(padBuffer.length() < (minWidth - len)){
				padBuffer.append('0');
			}
			if((minWidth - len) > 0){
				if(len > 0){
					if(s.charAt(0) == '-'){
						s = "-" + padBuffer.substring(0, minWidth - len) + s.substring(1);
					} else {
						s = padBuffer.substring(0, minWidth - len) + s;
					}
				} else {
					s = padBuffer.substring(0, minWidth);
				}
			}
		}
		return s;
	}
	// -------------------------------------------------------------------------
	
	// métodos aritméticos -----------------------------------------------------
	public static String add2(String number, String other){
		BigDecimal value = parse(number);
		BigDecimal operand = parse(other);
		
		BigDecimal 	result = null;
		
		try{
			result = value.add(operand);
		} catch(Exception ex){
			return "ERROR";
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}

	}
	
	public static String subtract(String number, String other){
		BigDecimal value = parse(number);
		BigDecimal operand = parse(other);
		
		BigDecimal 	result = null;
		
		try{
			result = value.subtract(operand);
		} catch(Exception ex){
			return "ERROR";
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static String multiply2(String number, String other){
		BigDecimal value = parse(number);
		BigDecimal operand = parse(other);
		
		BigDecimal 	result = null;
		
		try{
			result = value.multiply(operand);
		} catch(Exception ex){
			return "ERROR";
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}

	}
	
	public static String divide2(String number, String other, int digits){
		BigDecimal value = parse(number);
		BigDecimal operand = parse(other);
		
		BigDecimal 	result = null;
		
		try{
			result = value.divide(operand, new MathContext(digits));
		} catch(Exception ex){
			return "ERROR";
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	//divideRemainder
	public static String[] divideRemainder(String number, String other, int digits){
		BigDecimal value = parse(number);
		BigDecimal operand = parse(other);
		
		BigDecimal[] parts = null;
		String[] result = new String[2];
		result[0] = "ERROR";
		result[1] = "ERROR";
		
		try{
			parts = value.divideAndRemainder(operand, new MathContext(digits));
		} catch(Exception ex){
			return result;
		}
		
		if(parts == null){
			return result;
		} else {
			result[0] = format(parts[0]);
			result[1] = format(parts[1]);
		}
		
		return result;
	}
	// -------------------------------------------------------------------------
	
	// métodos de precisão -----------------------------------------------------
	public static int compare(String number, String other){
		BigDecimal value = parse(number);
		BigDecimal val = parse(other);
		
		int result = -2;
		
		try{
			result = value.compareTo(val);
		} catch(Exception ex){
		}
		
		return result;
	}
	
	public static String max(String number, String other){
		BigDecimal value = parse(number);
		BigDecimal operand = parse(other);
		
		BigDecimal result = null;
		
		try{
			result = value.max(operand);
		}
		
		catch(Exception ex){
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static String min(String number, String other){
		BigDecimal value = parse(number);
		BigDecimal operand = parse(other);
		
		BigDecimal result = null;
		
		try{
			result = value.min(operand);
		}
		
		catch(Exception ex){
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static int signum(String number){
		return parse(number).signum();
	}
	
	public static String movePointLeft(String number, int n){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = value.movePointLeft(n);
		}
		
		catch(Exception ex){
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static String movePointRight(String number, int n){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = value.movePointRight(n);
		}
		
		catch(Exception ex){
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static String abs2(String number){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = value.abs();
		} catch(Exception ex){
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static String scaleTo(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = value.setScale(scale, BigDecimal.ROUND_HALF_UP);
		} catch(Exception ex){
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static String truncate(String number){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			result = truncate(value);
		} catch (Exception ex) {
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static BigDecimal truncate(BigDecimal value){
		return value.setScale(0, BigDecimal.ROUND_DOWN);
	}
	
	public static String floor(String number){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			result = floor(value);
		} catch (Exception ex){
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static BigDecimal floor(BigDecimal value){
		return value.setScale(0, BigDecimal.ROUND_FLOOR);
	}

	public static String ceiling(String number){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			result = ceiling(value);
		} catch (Exception ex){
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static BigDecimal ceiling(BigDecimal value){
		return value.setScale(0, BigDecimal.ROUND_CEILING);
	}
	
	public static String truncRemainder(String number, String other){
		BigDecimal value = parse(number);
		BigDecimal operand = parse(other);
		
		BigDecimal result = null;
		
		try {
			result = truncRemainder(value, operand);
		} catch (Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal truncRemainder(BigDecimal a, BigDecimal b){
		if(b.compareTo(BigDecimal.ZERO) == 0) return BigDecimal.ZERO;
		int scale = Math.max(a.precision(), b.precision());
		MathContext mc = new MathContext(scale + 10);
		BigDecimal c = a.divide(b, mc);
		return a.subtract(b.multiply(truncate(c)));
	}
	
	public static String floorRemainder(String number, String other){
		BigDecimal value = parse(number);
		BigDecimal operand = parse(other);
		
		BigDecimal result = null;
		
		try {
			result = floorRemainder(value, operand);
		} catch (Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}

	public static BigDecimal floorRemainder(BigDecimal a, BigDecimal b){
		if(b.compareTo(BigDecimal.ZERO) == 0) return BigDecimal.ZERO;
		int scale = Math.max(a.precision(), b.precision());
		MathContext mc = new MathContext(scale + 10);
		BigDecimal c = a.divide(b, mc);
		return a.subtract(b.multiply(floor(c)));
	}
	
	public static String pow(String number, int n){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			result = value.pow(n);
		} catch (Exception ex){
		}
		
		if(result == null){
			return "ERROR";
		} else {
			return format(result);
		}
	}
	
	public static String sqrt(String number, int scale){
		return format(sqrt(parse(number), scale));
	}
	
	// Newton iteration starting from a power of ten near the root
	public static BigDecimal sqrt(BigDecimal value, int scale){
		if(value.compareTo(BigDecimal.ZERO) < 0){
			throw new ArithmeticException("negative argument " + value.toString() + " of square root");

		}
		if(value.compareTo(BigDecimal.ZERO) == 0){
			return BigDecimal.ZERO.setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		BigDecimal precision = BigDecimal.ONE.movePointLeft(scale + 5);
		MathContext mc = new MathContext(scale + 10);
		BigDecimal x, x1;
		String s = value.toBigInteger().toString();
		int digits = s.length();
		int offset = digits % 2 == 0 ? digits - 1 : digits;
		x1 = BigDecimal.ONE.movePointRight(offset / 2);
		do{
			x = x1;
			x1 = value.divide(x, mc).add(x).divide(TWO, mc);
		} while (x1.subtract(x).abs().compareTo(precision) > 0);
		return x1.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static String pi(int scale){
		BigDecimal result = null;
		
		try{
			result = computePi(scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	// Gauss-Legendre algorithm
	public static BigDecimal computePi(int scale){
		if(scale <= PI.scale()){
			return PI.setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		MathContext mc = new MathContext(scale + 10);
		BigDecimal precision = BigDecimal.ONE.movePointLeft(scale + 5);
		BigDecimal a = BigDecimal.ONE.setScale(scale + 10);
		BigDecimal b = BigDecimal.ONE.divide(sqrt(TWO, scale + 10), mc);
		BigDecimal t = new BigDecimal("0.25").setScale(scale + 10);
		BigDecimal x = BigDecimal.ONE.setScale(scale + 10);
		BigDecimal y;
		while (a.subtract(b).abs().compareTo(precision) > 0){
			y = a;
			a = a.add(b).divide(TWO, mc);
			b = sqrt(b.multiply(y), scale + 10);
			t = t.subtract(x.multiply(y.subtract(a).multiply(y.subtract(a))));
			x = TWO.multiply(x);
		}
		PI = a.add(b).multiply(a.add(b)).divide(t.multiply(FOUR), mc).setScale(scale, BigDecimal.ROUND_HALF_UP);
		return PI;
	}
	
	private static BigDecimal PI = new BigDecimal("3.14159265358979323846264338327950288419716939937510582097494459230781640628620899862803482534211706798214808651328230664709384460955058223172535940812848111745028410270193852110555964462294895493038196442881097566593344612847564823378678316527120190914564856692346034861045432664821339360726024914127372458700660631558817488152092096282925409171536436789259036001133053054882046652138414695194151160943305727036575959195309218611738193261179310511854807446237996274956735188575272489122793818301194912983367336244065664308602139494639522473719070217986094370277053921717629317675238467481846766940513200056812714526356082778577134275778960917363717872146844090122495343014654958537105079227968925892354201995611212902196086403441815981362977477130996051870721134999999837297804995105973173281609631859502445945534690830264252230825334468503526193118817101000313783875288658753320838142061717766914730359825349042875546873115956286388235378759375195778185778053217122680661300192787661119590921642019893809525720106548586327886593615338182796823030195203530185296899577362259941389124972177528347913151557485724245415069595082953311686172785588907509838175463746493931925506040092770167113900984882401285836160356370766010471018194295559619894676783744944825537977472684710404753464620804668425906949129331367702898915210475216205696602405803815019351125338243003558764024749647326391419927260426992279678235478163600934172164121992458631503028618297455570674983850549458858692699569092721079750930295532116534498720275596023648066549911988183479775356636980742654252786255181841757467289097777279380008164706001614524919217321721477235014");

	private static BigDecimal E = new BigDecimal("2.71828182845904523536028747135266249775724709369995957496696762772407663035354759457138217852516642742746639193200305992181741359662904357290033429526059563073813232862794349076323382988075319525101901157383418793070215408914993488416750924476146066808226480016847741185374234544243710753907774499206955170276183860626133138458300075204493382656029760673711320070932870912744374704723069697720931014169283681902551510865746377211125238978442505695369677078544996996794686445490598793163688923009879312773617821542499922957635148220826989519366803318252886939849646510582093923982948879332036250944311730123819706841614039701983767932068328237646480429531180232878250981945581530175671736133206981125099618188159304169035159888851934580727386673858942287922849989208680582574927961048419844436346324496848756023362482704197862320900216099023530436994184914631409343173814364054625315209618369088870701676839642437814059271456354906130310720851038375051011574770417189861068739696552126715468895703503540212340784981933432106817012100562788023519303322474501585390473041995777709350366041699732972508868769664035557071622684471625607988265178713419512466520103059212366771943252786753985589448969709640975459185695638023637016211204774272283648961342251644507818244235294863637214174023889344124796357437026375529444833799801612549227850925778256209262264832627793338656648162772516401910590049164499828931");
	
	public static String eValue(int scale){
		BigDecimal result = null;
		
		try{
			result = computeE(scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal computeE(int scale){
		if(scale <= E.scale()){
			return E.setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		E = exp(BigDecimal.ONE, scale);
		return E;
	}
	
	public static String reduceModPi(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = reduceModPi(value, scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	// reduces x into [-pi/2, pi/2]
	public static BigDecimal reduceModPi(BigDecimal x, int scale){
		BigDecimal PI = computePi(scale + 10);
		BigDecimal modPi = PI.divide(TWO);
		x = x.remainder(PI);
		if(x.compareTo(modPi) > 0){
			x = x.subtract(PI);
		}
		else if(x.compareTo(modPi.negate()) < 0){
			x = x.add(PI);
		}
		return x.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static String reduceTwoPi(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = reduceTwoPi(value, scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	// reduces x into [0, 2*pi)
	public static BigDecimal reduceTwoPi(BigDecimal x, int scale){
		BigDecimal PI = computePi(scale + 10);
		BigDecimal twoPi = PI.multiply(TWO);
		x = x.remainder(twoPi);
		if(x.compareTo(BigDecimal.ZERO) < 0){
			x = x.add(twoPi);
		}
		return x.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static String toDegrees(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = toDegrees(value, scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal toDegrees(BigDecimal x, int scale){
		MathContext mc = new MathContext(scale + 10);
		BigDecimal c = new BigDecimal(180).divide(computePi(scale + 10), mc);
		return x.multiply(c).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static String toRadians(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = toRadians(value, scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal toRadians(BigDecimal x, int scale){
		MathContext mc = new MathContext(scale + 10);
		BigDecimal c = computePi(scale + 10).divide(new BigDecimal(180), mc); 
		return x.multiply(c).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	// -------------------------------------------------------------------------
	
	// métodos logaritmos ------------------------------------------------------
	public static String exp(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = exp(value, scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	// Taylor series; negative arguments use 1 / exp(-x)
	public static BigDecimal exp(BigDecimal x, int scale){
		MathContext mc = new MathContext(scale + 10);
		if(x.compareTo(BigDecimal.ZERO) < 0){
			BigDecimal e = exp(x.negate(), scale + 10);
			return BigDecimal.ONE.divide(e, mc).setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		if(x.compareTo(BigDecimal.ZERO) == 0){
			return BigDecimal.ONE.setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		BigDecimal i = BigDecimal.ONE;
		BigDecimal z = x;
		BigDecimal s = x.add(BigDecimal.ONE);
		BigDecimal tolerance = BigDecimal.ONE.movePointLeft(scale + 5);
		do{
			i = i.add(BigDecimal.ONE);
			z = z.multiply(x.divide(i, mc));
			s = s.add(z);
		} while (z.compareTo(tolerance) > 0);
		return s.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
		
	public static String ln(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = ln(value, scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	// scales x by powers of two into [0.75, 1.5], then sums the atanh series
	public static BigDecimal ln(BigDecimal x, int scale){
		if(x.compareTo(BigDecimal.ZERO) <= 0){
			throw new ArithmeticException();
		}
		if(x.compareTo(BigDecimal.ONE) == 0){
			return BigDecimal.ZERO.setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		BigDecimal LN = ln2(scale + 10);
		if(x.compareTo(TWO) == 0){
			return LN.setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		if(scale > 250){
			return 	lnAgm(x, scale);
		}
		MathContext mc = new MathContext(scale + 10);
		BigDecimal z = x;
		BigDecimal e = BigDecimal.ZERO;
		BigDecimal upper = new BigDecimal(1.5);
		BigDecimal lower = new BigDecimal(0.75);
		if(z.compareTo(BigDecimal.ONE) > 0){
			while (z.compareTo(upper) > 0){
				z = z.divide(TWO, mc);
				e = e.add(BigDecimal.ONE);
			}
		}
		else{
			while (z.compareTo(lower) < 0){
				z = z.multiply(TWO, mc);
				e = e.subtract(BigDecimal.ONE);
			}
		}
		BigDecimal tolerance = BigDecimal.ONE.movePointLeft(scale + 5);
		BigDecimal f = z.subtract(BigDecimal.ONE).divide(z.add(BigDecimal.ONE), mc);
		int k = 1;
		BigDecimal s = f;
		BigDecimal p = f;
		BigDecimal f2 = f.multiply(f);
		BigDecimal term;
		BigDecimal olds;
		do{
			olds = s;
			p = p.multiply(f2);
			term = p.divide(new BigDecimal(2 * k + 1), mc);
			s = s.add(term);
			k++;
		} while (s.subtract(olds).abs().compareTo(tolerance) > 0);
		s = s.multiply(TWO).add(e.multiply(LN));
		return s.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	private static BigDecimal LN2 = new BigDecimal("0.69314718055994530941723212145817656807550013436025525412068000949339362196969471560586332699641868754200148102057068573368552023575813055703267075163507596193072757082837143519030703862389167347112335011536449795523912047517268157493206515552473413952588295045300709532636664265410423915781495204374043038550080194417064167151864471283996817178454695702627163106454615025720740248163777338963855069526066834113727387372292895649354702576265209885969320196505855476470330679365443254763274495125040606943814710468994650622016772042452452961268794654619316517468139267250410380254625965686914419287160829380317271436778265487756648508567407764845146443994046142260319309673540257444607030809608504748663852313818167675143866747664789088143714198549423151997354880375165861275352916610007105355824987941472950929311389715599820565439287170007218085761025236889213244971389320378439353088774825970171559107088236836275898425891853530243634214367061189236789192372314672321720534016492568727477823445353476481149418642386776774406069562657379600867076257199184734022651462837904883062033061144630073719489002743643965002580936519443041191150608094879306786515887090060520346842973619384128965255653968602219412292420757432175748909770675268711581705113700915894266547859596489065305846025866838294002283300538207400567705304678700184162404418833232798386349001563121889560650553151272199398332030751408426091479001265168243443893572472788205486271552741877243002489794540196187233980860831664811490930667519339312890431641370681397776498176974868903887789991296503619270710889264105230924783917373501229842420499568935992206602204654941510613");
	
	// ln(2) = 2 * ln(sqrt(2))
	public static BigDecimal ln2(int scale){
		if(scale <= LN2.scale()){
			return LN2.setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		LN2 = lnAgm(sqrt(TWO, scale + 10), scale + 10).multiply(TWO).setScale(scale, BigDecimal.ROUND_HALF_UP);
		return LN2;
	}
	
	// logarithm from the arithmetic-geometric mean, used for high precision
	public static BigDecimal lnAgm(BigDecimal x, int scale){
		BigDecimal m = BigDecimal.ONE.movePointLeft(scale * 2);
		BigDecimal agm1 = agm(BigDecimal.ONE, m, scale * 2 + 1);
		BigDecimal agm2 = agm(BigDecimal.ONE, x.multiply(m), scale * 2 + 1);
		BigDecimal d = BigDecimal.ONE.divide(agm1, scale + 100, 6)
				.subtract(BigDecimal.ONE.divide(agm2, scale * 2 + 1, 6)).divide(TWO, scale + 10, 6);
		return computePi(scale + 10).multiply(d).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static BigDecimal agm(BigDecimal a, BigDecimal b, int scale){
		BigDecimal precision = BigDecimal.ONE.movePointLeft(scale + 5);
		BigDecimal a1;
		do{
			a1 = a.add(b).divide(TWO, scale + 10, 6);
			BigDecimal b1 = sqrt(a.multiply(b), scale + 10);
			a = a1;
			b = b1;
		} while (a.subtract(b).abs().compareTo(precision) > 0);
		return a1;
	}

	public static String logBase(String number, String other, int scale){
		BigDecimal operand = parse(other);
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = logBase(value, operand, scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	// logarithm of b in base x
	public static BigDecimal logBase(BigDecimal x, BigDecimal b, int scale){
		MathContext mc = new MathContext(scale + 10);
		return ln(b, scale + 10).divide(ln(x, scale + 10), mc).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static String power(String number, String other, int scale){
		BigDecimal fx = parse(number);
		BigDecimal fy = parse(other);
		
		BigDecimal result = null;
		
		try{
			result = power(fx, fy, scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result); 
	}
	
	public static BigDecimal power(BigDecimal x, BigDecimal y, int scale){
		return exp(y.multiply(ln(x, scale + 10)), scale + 10).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static String root(String number, String other, int scale){
		BigDecimal fx = parse(other);
		BigDecimal n = parse(number);
		
		BigDecimal result = null;
		
		try{
			result = root(n, fx, scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal root(BigDecimal n, BigDecimal x, int scale){
		MathContext mc = new MathContext(scale + 10);
		return exp(ln(x, scale + 10).divide(n, mc), scale + 10).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static String hypot(String number, String other, int scale){
		BigDecimal value = parse(number);
		BigDecimal operand = parse(other);
		
		BigDecimal result = null;
		
		try{
			result = hypot(value, operand, scale);
		} catch(Exception ex){
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal hypot(BigDecimal a, BigDecimal b, int scale){
		return sqrt(a.pow(2).add(b.pow(2)), scale + 10).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	// -------------------------------------------------------------------------
	
	// métodos trigonométricos -------------------------------------------------
	public static String sin(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			if(degrees) {
				value = toRadians(value, scale + 10);
			}
			result = sin(value, scale);
		} catch (Exception ex) {
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal sin(BigDecimal x, int scale){
		MathContext mc = new MathContext(scale + 10);
		if(x.compareTo(BigDecimal.ZERO) < 0){
			return sin(x.negate(), scale).negate();
		}
		if(x.compareTo(BigDecimal.ZERO) == 0){
			return BigDecimal.ZERO;
		}
		x = reduceTwoPi(x, scale + 10);
		BigDecimal PI = computePi(scale + 10);
		if(x.compareTo(PI) > 0){
			return sin(x.subtract(PI), scale).negate(); 
		}
		if(x.multiply(TWO).compareTo(PI) > 0){
			return sin(PI.subtract(x), scale);
		}
		BigDecimal z = x.multiply(FOUR);
		int i = 1;
		BigDecimal f = x;
		BigDecimal s = x;
		BigDecimal precision = BigDecimal.ONE.movePointLeft(scale + 5);
		BigInteger k = BigInteger.ONE;
		// above pi/4 the cosine series of the complement is used
		if(z.compareTo(PI) > 0){
			if(z.subtract(PI).abs().compareTo(precision) > 0){
				return cos(PI.divide(TWO, mc).subtract(x), scale);
			}
		}
		BigDecimal term;
		do{
			k = k.multiply(new BigInteger("" + 2 * i)).multiply(new BigInteger("" + (2 * i + 1)));
			f = f.multiply(x).multiply(x).negate();
			term = f.divide(new BigDecimal(k), mc);
			s = s.add(term);
			if(term.abs().compareTo(precision) < 0){
				return s.setScale(scale, BigDecimal.ROUND_HALF_UP);
			}
			i++;
		} while (true);
	}
	
	public static String cos(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			if(degrees){
				value = toRadians(value, scale + 10);
			}
			result = cos(value, scale);
		} catch (Exception e) {
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal cos(BigDecimal x, int scale){
		MathContext mc = new MathContext(scale + 10);
		if(x.compareTo(BigDecimal.ZERO) < 0){
			return cos(x.negate(), scale);
		}
		if(x.compareTo(BigDecimal.ZERO) == 0){
			return BigDecimal.ONE;
		}
		x = reduceTwoPi(x, scale + 10);
		BigDecimal PI = computePi(scale + 10);
		if(x.compareTo(PI) > 0){
			return cos(x.subtract(PI), scale).negate();
		}
		if(x.multiply(TWO).compareTo(PI) > 0){
			return cos(PI.subtract(x), scale).negate();
		}
		BigDecimal z = x.multiply(FOUR);
		int i = 1;
		BigDecimal f = BigDecimal.ONE;
		BigDecimal s = BigDecimal.ONE;
		BigDecimal precision = BigDecimal.ONE.movePointLeft(scale + 5);
		BigInteger k = BigInteger.ONE;
		// above pi/4 the sine series of the complement is used
		if(z.compareTo(PI) > 0){
			if(z.subtract(PI).abs().compareTo(precision) > 0){
				return sin(PI.divide(TWO, mc).subtract(x), scale);
			}
		}
		BigDecimal term;
		do{
			k = k.multiply(new BigInteger("" + (2 * i - 1))).multiply(new BigInteger("" + 2 * i));
			f = f.multiply(x).multiply(x).negate();
			term = f.divide(new BigDecimal(k), mc);
			s = s.add(term);
			if(term.abs().compareTo(precision) < 0){
				return s.setScale(scale, BigDecimal.ROUND_HALF_UP);
			}
			i++;
		} while (true);
	}
	
	public static String tan(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			if(degrees){
				value = toRadians(value, scale + 10);
			}
			result = tan(value, scale);
		} catch (Exception ex) {
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal tan(BigDecimal x, int scale){
		if(x.compareTo(BigDecimal.ZERO) == 0){
			return BigDecimal.ZERO;
		}
		if(x.compareTo(BigDecimal.ZERO) < 0){
			return tan(x.negate(), scale).negate();
		}
		x = reduceModPi(x, scale + 10);
		MathContext mc = new MathContext(scale + 10);
		return sin(x, scale + 10).divide(cos(x, scale + 10), mc).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static String cot(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			if(degrees){
				value = toRadians(value, scale + 10);
			}
			result = cot(value, scale);
		} catch (Exception ex) {
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal cot(BigDecimal x, int scale){
		if(x.compareTo(BigDecimal.ZERO) == 0){
			throw new ArithmeticException("Cannot take cot of zero " + x.toString());
		}
		if(x.compareTo(BigDecimal.ZERO) < 0){
			return cot(x.negate(), scale).negate();
		}
		x = reduceModPi(x, scale + 10);
		MathContext mc = new MathContext(scale + 10);
		return cos(x, scale + 10).divide(sin(x, scale + 10), mc).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static String asin(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			result = asin(value, scale + 10);
			if(degrees){
				result = toDegrees(result, scale + 10);
			}
			result = result.setScale(scale, BigDecimal.ROUND_HALF_UP);
		} catch (Exception ex) {
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal asin(BigDecimal x, int scale){
		MathContext mc = new MathContext(scale + 10);
		if(x.compareTo(BigDecimal.ONE) > 0 || x.compareTo(BigDecimal.ONE.negate()) < 0){
			throw new ArithmeticException("Out of range argument " + x.toString() + " of asin"); 
		}
		if(x.compareTo(BigDecimal.ZERO) == 0){
			return BigDecimal.ZERO;
		}
		if(x.compareTo(BigDecimal.ONE) == 0){
			return computePi(scale + 10).divide(TWO, mc).setScale(scale, BigDecimal.ROUND_HALF_UP).setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		if(x.compareTo(BigDecimal.ZERO) < 0){
			BigDecimal s = asin(x.negate(), scale);
			return s.negate();
		}
		// near 1 the series in (1 - x) converges faster
		if(x.compareTo(new BigDecimal(0.7)) > 0){
			BigDecimal y = BigDecimal.ONE.subtract(x);
			BigDecimal f = y.divide(FOUR, mc);
			BigDecimal s = BigDecimal.ONE;
			BigDecimal p = BigDecimal.ONE;
			BigInteger k = BigInteger.ONE;
			BigInteger j = BigInteger.ONE;
			BigDecimal precision = BigDecimal.ONE.movePointLeft(scale + 5);
			int n = 1;
			BigDecimal term;
			do{
				k = k.multiply(new BigInteger("" + (2 * n - 1)));
				j = j.multiply(new BigInteger("" + n));
				if(n == 1){
					p = f;
				}
				else{
					p = p.multiply(f);
				}
				term = p.multiply(new BigDecimal(k));
				term = term.divide(new BigDecimal(j.multiply(new BigInteger("" + (2 * n + 1)))), mc);
				s = s.add(term);
				if(term.abs().compareTo(precision) < 0){
					BigDecimal z = sqrt(y.multiply(TWO), scale + 10).multiply(s); 
					return computePi(scale + 10).divide(TWO, mc).subtract(z).setScale(scale, BigDecimal.ROUND_HALF_UP);
				}
				n++;
			} while (true);
		}
		BigDecimal z = x.multiply(x);
		BigDecimal s = x.plus();
		BigDecimal p = x;
		BigInteger k = BigInteger.ONE;
		BigInteger j = BigInteger.ONE;
		BigDecimal precision = BigDecimal.ONE.movePointLeft(scale + 5);
		int n = 1;
		BigDecimal term;
		do{
			k = k.multiply(new BigInteger("" + (2 * n - 1)));
			j = j.multiply(new BigInteger("" + 2 * n));
			p = p.multiply(z);
			term = p.multiply(new BigDecimal(k));
			term = term.divide(new BigDecimal(j.multiply(new BigInteger("" + (2 * n + 1)))), mc);
			s = s.add(term);
			if(term.abs().compareTo(precision) < 0){
				return s.setScale(scale, BigDecimal.ROUND_HALF_UP);
			}
			n++;
		} while (true);
	}
	
	public static String acos(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			result = acos(value, scale + 10);
			if(degrees){
				result = toDegrees(result, scale + 10);
			}
			result = result.setScale(scale, BigDecimal.ROUND_HALF_UP);
		} catch (Exception ex) {
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal acos(BigDecimal x, int scale){
		BigDecimal s = asin(x, scale + 10);
		MathContext mc = new MathContext(scale + 10);
		return computePi(scale + 10).divide(TWO, mc).subtract(s).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
	
	public static String atan(String number, int scale){
		BigDecimal value = parse(number);
		
		BigDecimal result = null;
		
		try {
			result = atan(value, scale + 10);
			if(degrees){
				result = toDegrees(result, scale + 10);
			}
			result = result.setScale(scale, BigDecimal.ROUND_HALF_UP);
		} catch (Exception ex) {
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal atan(BigDecimal x, int scale){
		if(x.compareTo(BigDecimal.ZERO) < 0){
			return atan(x.negate(), scale).negate();
		}
		if(x.compareTo(BigDecimal.ZERO) == 0){
			return BigDecimal.ZERO;
		}
		// half-angle reduction: atan(x) = 2 * atan((sqrt(1 + x^2) - 1) / x)
		if(x.compareTo(new BigDecimal("0.7")) > 0 && x.compareTo(new BigDecimal("3")) < 0){
			MathContext mc = new MathContext(scale + 10);
			BigDecimal z = hypot(BigDecimal.ONE, x, scale + 10);
			z = z.subtract(BigDecimal.ONE);
			z = z.divide(x, mc);
			z = atan(z, scale + 10);
			return z.multiply(TWO).setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		BigDecimal z;
		if(x.compareTo(new BigDecimal("0.7")) <= 0){
			z = x;
			BigDecimal f = z.multiply(z).negate();
			BigDecimal s = z.plus();
			BigDecimal p = z;
			BigDecimal precision = BigDecimal.ONE.movePointLeft(scale + 5);
			MathContext mc = new MathContext(scale + 10);
			int n = 1;
			BigDecimal term;
			do{
				p = p.multiply(f);
				term = p.divide(new BigDecimal(2 * n + 1), mc);
				s = s.add(term);
				if(term.abs().compareTo(precision) < 0){
					return s.setScale(scale, BigDecimal.ROUND_HALF_UP);
				}
				n++;
			} while (true);
		}
		// large x: atan(x) = pi/2 - atan(1/x)
		MathContext mc = new MathContext(scale + 10);
		z = computePi(scale + 10).divide(TWO, mc);
		BigDecimal s = BigDecimal.ONE.negate().divide(x, mc);
		BigDecimal f = s.multiply(s).negate();
		BigDecimal p = s;
		BigDecimal precision = BigDecimal.ONE.movePointLeft(scale + 5);
		int n = 0;
		BigDecimal term;
		do{
			term = p.divide(new BigDecimal(2 * n + 1), mc);
			z = z.add(term);
			if(term.abs().compareTo(precision) < 0){
				return z.setScale(scale, BigDecimal.ROUND_HALF_UP);
			}
			p = p.multiply(f);
			n++;
		} while (true);
	}
	
	// factorial ---------------------------------------------------------------
	public static String factorial(int n){
		BigDecimal result = null;
		
		try{
			result = factorial2(n);
		} catch(Exception ex) {
			return "ERROR";
		}
		
		return format(result);
	}
	
	public static BigDecimal factorial2(int n){
		if(n < 0){
			throw new ArithmeticException("Cannot take factorial of a negative number " + n);
		}
		BigDecimal result = BigDecimal.ONE;
		for(int i = 1; i <= n; ++i){
			result = result.multiply(new BigDecimal(i));
		}
		return result;
	}
	
	
}
