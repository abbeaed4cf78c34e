/*
 * Evaluates arithmetic, rounding, exponential, logarithmic and trigonometric functions on numbers
 * given as decimal strings, with a digit count passed to each call. Most public operations parse
 * their text with parse, run a private BigDecimal routine inside a try that turns an exception
 * into the string ERROR, and format the value with formatResult. The formatting settings and the
 * angle unit live in static fields shared by all callers, so a setter changes every later call
 * until reset restores the defaults. The private routines build on one another: sin and cos hand
 * angles above pi/4 to each other, tan, cot, asin and atan need computePi and sqrt, and ln needs
 * computeLn2. The pi, ln 2 and e caches are replaced by a result with more places whenever a
 * larger scale is requested.
 */
package com.velritix.basiccore;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Arbitrary precision arithmetic on decimal strings. Every public operation
 * parses its arguments, computes with {@link BigDecimal} and returns the
 * formatted result, or "ERROR" when the computation fails.
 */
public final class BigDecimalMath2 {

	// ===========================================================================

	private static int precision = 50;
	/**
	 * Decimal places used by formatResult and formatScientific; a negative value means trailing
	 * zeros are stripped instead of rounding to a fixed scale.
	 */
	private static int outputScale = -1;
	/**
	 * Minimum width applied by padLeft; zero or negative turns padding off.
	 */
	private static int padLength = -1;
	/**
	 * When true, formatResult hands every result to formatScientific.
	 */
	private static boolean scientific = false;
	/**
	 * When true, the public sin, cos, tan and cot read their argument in degrees, and asin, acos
	 * and atan return degrees; the private routines always work in radians.
	 */
	private static boolean degreeMode = false;
	/**
	 * Separator accepted by parse and written by formatPlain; it starts as '.', and reset replaces
	 * it with the default locale's separator.
	 */
	private static char decimalSeparator = '.';

	/**
	 * Multiplies by 180/pi, with pi and the quotient carried at n + 10 digits so that the final
	 * rounding to n decimal places absorbs their error; an input of pi gives 180.
	 */
	private static BigDecimal radiansToDegrees(final BigDecimal x, final int n) {

		final MathContext mc = new MathContext(n + 10);
		final BigDecimal factor = new BigDecimal(180).divide(computePi(n + 10), mc);
		BigDecimal result = x.multiply(factor);

		return result.setScale(n, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Multiplies by pi/180 computed with ten guard digits, then rounds to n decimal places; 90
	 * becomes pi/2 to n places.
	 */
	private static BigDecimal degreesToRadians(final BigDecimal x, final int n) {

		final MathContext mc = new MathContext(n + 10);
		final BigDecimal factor = computePi(n + 10).divide(new BigDecimal(180), mc);
		BigDecimal result = x.multiply(factor);

		return result.setScale(n, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * BigDecimal.remainder keeps the sign of the dividend, so a negative remainder is shifted up
	 * by 2pi, giving a result in [0, 2pi); for example -1 becomes 2pi - 1, about 5.2832.
	 */
	private static BigDecimal modTwoPiDecimal(final BigDecimal x, final int n) {

		final BigDecimal twoPi = computePi(n + 10).multiply(TWO);
		BigDecimal result = x.remainder(twoPi);
		if (result.compareTo(BigDecimal.ZERO) < 0) {
			result = result.add(twoPi);
		}
		return result.setScale(n, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Computes sin(x) to n decimal places. Each pass of the loop applies a symmetry, sin(-x) =
	 * -sin(x), sin(r) = -sin(r - pi) on (pi, 2pi) and sin(r) = sin(pi - r) on (pi/2, pi), so the
	 * Taylor series below only sees an angle in [0, pi/2], or hands over to cos above pi/4.
	 */
	private static BigDecimal sin(BigDecimal x, final int n) {
		MathContext mc;
		BigDecimal reduced;
		BigDecimal pi;
		// fold the argument into [0, pi/2]
		while (true) {
			mc = new MathContext(n + 10);
			if (x.compareTo(BigDecimal.ZERO) < 0) {
				return sin(x.negate(), n).negate();
			}
			if (x.compareTo(BigDecimal.ZERO) == 0) {
				return BigDecimal.ZERO;
			}
			// Reduction and pi use ten extra places so that their error stays below the n places
			// of the result.
			reduced = modTwoPiDecimal(x, n + 10);
			pi = computePi(n + 10);
			if (reduced.compareTo(pi) > 0) {
				return sin(reduced.subtract(pi), n).negate();
			}
			if (reduced.multiply(TWO).compareTo(pi) <= 0) {
				break;
			}
			// The new x, pi - r, lies in [0, pi/2), so the next pass of the loop breaks out.
			x = pi.subtract(reduced);
		}
		final BigDecimal quadruple = reduced.multiply(FOUR);
		// The series stops once a term falls below 10^-(n+5), five places beyond the requested
		// scale.
		final BigDecimal eps = BigDecimal.ONE.movePointLeft(n + 5);
		// above pi/4 use sin(x) = cos(pi/2 - x)
		if (quadruple.compareTo(pi) > 0 && quadruple.subtract(pi).abs().compareTo(eps) > 0) {
			// Angles above pi/4 by more than the eps margin go to cos as pi/2 - r, which lies
			// below pi/4; an angle within the margin of pi/4 stays on the sine series.
			return cos(pi.divide(TWO, mc).subtract(reduced), n);
		}
		// Builds r - r^3/3! + r^5/5! - ... step by step: lastTerm carries the signed odd power and
		// factorial gains the factors 2k and 2k+1, so step 1 adds -r^3/6 and step 2 adds r^5/120.
		BigInteger factorial = BigInteger.ONE;
		BigDecimal lastTerm = reduced;
		BigDecimal sum = lastTerm;
		int step = 1;
		while (true) {
			factorial = factorial.multiply(new BigInteger("" + (2 * step)))
					.multiply(new BigInteger("" + (2 * step + 1)));
			lastTerm = lastTerm.multiply(reduced).multiply(reduced).negate();
			final BigDecimal term = lastTerm.divide(new BigDecimal(factorial), mc);
			sum = sum.add(term);
			// The small term has already been added, so the sum includes every term down to the
			// first one below eps.
			if (term.abs().compareTo(eps) < 0) {
				return sum.setScale(n, BigDecimal.ROUND_HALF_UP);
			}
			step++;
		}
	}

	/**
	 * Computes cos(x) to n decimal places using cos(-x) = cos(x), cos(r) = -cos(r - pi) on (pi,
	 * 2pi) and cos(r) = -cos(pi - r) on (pi/2, pi), each by a recursive call, so the series only
	 * sees angles in [0, pi/2].
	 */
	private static BigDecimal cos(BigDecimal x, final int n) {
		final MathContext mc = new MathContext(n + 10);
		if (x.compareTo(BigDecimal.ZERO) < 0) {
			x = x.negate();
		}
		if (x.compareTo(BigDecimal.ZERO) == 0) {
			// cos(0) is exactly 1; returning here also skips computing pi.
			return BigDecimal.ONE;
		}
		final BigDecimal reduced = modTwoPiDecimal(x, n + 10);
		final BigDecimal pi = computePi(n + 10);
		if (reduced.compareTo(pi) > 0) {
			return cos(reduced.subtract(pi), n).negate();
		}
		if (reduced.multiply(TWO).compareTo(pi) > 0) {
			return cos(pi.subtract(reduced), n).negate();
		}
		final BigDecimal quadruple = reduced.multiply(FOUR);
		final BigDecimal eps = BigDecimal.ONE.movePointLeft(n + 5);
		// above pi/4 use cos(x) = sin(pi/2 - x)
		if (quadruple.compareTo(pi) > 0 && quadruple.subtract(pi).abs().compareTo(eps) > 0) {
			// cos(r) = sin(pi/2 - r) gives sin an angle below pi/4, where sin takes its series
			// path without handing the angle back.
			return sin(pi.divide(TWO, mc).subtract(reduced), n);
		}
		// Series 1 - r^2/2! + r^4/4! - ...: factorial gains (2k-1)(2k) per step, so step 1 divides
		// by 2 and step 2 by 24.
		BigDecimal sum = BigDecimal.ONE;
		BigDecimal lastTerm = BigDecimal.ONE;
		BigInteger factorial = BigInteger.ONE;
		int step = 1;
		while (true) {
			factorial = factorial.multiply(new BigInteger("" + (2 * step - 1)))
					.multiply(new BigInteger("" + (2 * step)));
			lastTerm = lastTerm.multiply(reduced).multiply(reduced).negate();
			final BigDecimal term = lastTerm.divide(new BigDecimal(factorial), mc);
			sum = sum.add(term);
			if (term.abs().compareTo(eps) < 0) {
				return sum.setScale(n, BigDecimal.ROUND_HALF_UP);
			}
			step++;
		}
	}

	/**
	 * Starting value of the cache read by computeLn2; its scale only grows, because computeLn2
	 * replaces it only for a request longer than the cached one.
	 */
	private static BigDecimal ln2Cache = new BigDecimal(
			"0.69314718055994530941723212145817656807550013436025525412068000949339362196969471560586332699641868754200148102057068573368552023575813055703267075163507596193072757082837143519030703862389167347112335011536449795523912047517268157493206515552473413952588295045300709532636664265410423915781495204374043038550080194417064167151864471283996817178454695702627163106454615025720740248163777338963855069526066834113727387372292895649354702576265209885969320196505855476470330679365443254763274495125040606943814710468994650622016772042452452961268794654619316517468139267250410380254625965686914419287160829380317271436778265487756648508567407764845146443994046142260319309673540257444607030809608504748663852313818167675143866747664789088143714198549423151997354880375165861275352916610007105355824987941472950929311389715599820565439287170007218085761025236889213244971389320378439353088774825970171559107088236836275898425891853530243634214367061189236789192372314672321720534016492568727477823445353476481149418642386776774406069562657379600867076257199184734022651462837904883062033061144630073719489002743643965002580936519443041191150608094879306786515887090060520346842973619384128965255653968602219412292420757432175748909770675268711581705113700915894266547859596489065305846025866838294002283300538207400567705304678700184162404418833232798386349001563121889560650553151272199398332030751408426091479001265168243443893572472788205486271552741877243002489794540196187233980860831664811490930667519339312890431641370681397776498176974868903887789991296503619270710889264105230924783917373501229842420499568935992206602204654941510613");

	/**
	 * Returns ln 2 rounded to n decimal places. Requests within the cache's scale round the cache;
	 * otherwise 2 * (1/3 + (1/3)^3/3 + (1/3)^5/5 + ...) is summed with ten guard digits and the
	 * result replaces the cache.
	 */
	private static BigDecimal computeLn2(final int n) {

		if (n <= ln2Cache.scale()) {
			return ln2Cache.setScale(n, BigDecimal.ROUND_HALF_UP);
		}

		final int scale = n + 10;
		// ln(2) = 2 * atanh(1/3)
		final MathContext mc = new MathContext(scale);
		final BigDecimal eps = BigDecimal.ONE.movePointLeft(scale);
		final BigDecimal ninth = BigDecimal.ONE.divide(new BigDecimal(9), mc);
		BigDecimal power = BigDecimal.ONE.divide(new BigDecimal(3), mc);
		BigDecimal sum = power;
		int k = 1;
		// power is (1/3)^(2k+1) and shrinks ninefold per step, close to one decimal digit each
		// time; the loop ends once it reaches 10^-(n+10).
		while (power.compareTo(eps) > 0) {
			power = power.multiply(ninth, mc);
			sum = sum.add(power.divide(new BigDecimal(2 * k + 1), mc));
			k++;
		}
		ln2Cache = sum.multiply(TWO).setScale(n, BigDecimal.ROUND_HALF_UP);
		return ln2Cache;
	}

	/**
	 * Cache read and replaced by computePi, the same way computeLn2 uses its own cache.
	 */
	private static BigDecimal piCache = new BigDecimal(
			"3.14159265358979323846264338327950288419716939937510582097494459230781640628620899862803482534211706798214808651328230664709384460955058223172535940812848111745028410270193852110555964462294895493038196442881097566593344612847564823378678316527120190914564856692346034861045432664821339360726024914127372458700660631558817488152092096282925409171536436789259036001133053054882046652138414695194151160943305727036575959195309218611738193261179310511854807446237996274956735188575272489122793818301194912983367336244065664308602139494639522473719070217986094370277053921717629317675238467481846766940513200056812714526356082778577134275778960917363717872146844090122495343014654958537105079227968925892354201995611212902196086403441815981362977477130996051870721134999999837297804995105973173281609631859502445945534690830264252230825334468503526193118817101000313783875288658753320838142061717766914730359825349042875546873115956286388235378759375195778185778053217122680661300192787661119590921642019893809525720106548586327886593615338182796823030195203530185296899577362259941389124972177528347913151557485724245415069595082953311686172785588907509838175463746493931925506040092770167113900984882401285836160356370766010471018194295559619894676783744944825537977472684710404753464620804668425906949129331367702898915210475216205696602405803815019351125338243003558764024749647326391419927260426992279678235478163600934172164121992458631503028618297455570674983850549458858692699569092721079750930295532116534498720275596023648066549911988183479775356636980742654252786255181841757467289097777279380008164706001614524919217321721477235014");
	/**
	 * Cache read by eConstant; a request with more places stores exp(1, n) here, so its scale only
	 * grows.
	 */
	private static BigDecimal eCache = new BigDecimal(
			"2.71828182845904523536028747135266249775724709369995957496696762772407663035354759457138217852516642742746639193200305992181741359662904357290033429526059563073813232862794349076323382988075319525101901157383418793070215408914993488416750924476146066808226480016847741185374234544243710753907774499206955170276183860626133138458300075204493382656029760673711320070932870912744374704723069697720931014169283681902551510865746377211125238978442505695369677078544996996794686445490598793163688923009879312773617821542499922957635148220826989519366803318252886939849646510582093923982948879332036250944311730123819706841614039701983767932068328237646480429531180232878250981945581530175671736133206981125099618188159304169035159888851934580727386673858942287922849989208680582574927961048419844436346324496848756023362482704197862320900216099023530436994184914631409343173814364054625315209618369088870701676839642437814059271456354906130310720851038375051011574770417189861068739696552126715468895703503540212340784981933432106817012100562788023519303322474501585390473041995777709350366041699732972508868769664035557071622684471625607988265178713419512466520103059212366771943252786753985589448969709640975459185695638023637016211204774272283648961342251644507818244235294863637214174023889344124796357437026375529444833799801612549227850925778256209262264832627793338656648162772516401910590049164499828931");
	/**
	 * The value <code>2</code>.
	 */
	public static final BigDecimal TWO = new BigDecimal("2");
	/**
	 * The value <code>4</code>.
	 */
	public static final BigDecimal FOUR = new BigDecimal("4");
	/**
	 * Shared run of '0' characters that padLeft lengthens as needed and slices from; it is never
	 * shortened.
	 */
	private static final StringBuilder padBuffer = new StringBuilder();

	/**
	 * toPlainString writes no exponent, so 1E+3 becomes 1000; then '.' is swapped for the
	 * configured separator, so 2.5 becomes 2,5 with a comma separator.
	 */
	private static String formatPlain(final BigDecimal n) {

		if (decimalSeparator != '.') {
			return n.toPlainString().replace('.', decimalSeparator);
		}
		return n.toPlainString();
	}

	/**
	 * Newton iteration x' = (a/x + x)/2 for the square root of a, rounded to n decimal places; a
	 * negative input throws and zero returns 0 at scale n.
	 */
	private static BigDecimal sqrt(final BigDecimal ad, final int n) {

		if (ad.compareTo(BigDecimal.ZERO) < 0) {
			throw new ArithmeticException(
					("negative argument " + ad.toString()) + " of square root");
		}
		if (ad.signum() == 0) {
			return BigDecimal.ZERO.setScale(n);
		}
		final MathContext mc = new MathContext(n + 10);
		// The start guess is 10^(d/2), where d is the digit count of the integer part made odd:
		// 12345.6 has 5 digits and starts at 100, 1234 has 4, made 3, and starts at 10, and 0.25
		// starts at 1.
		final BigInteger digits = ad.toBigInteger();
		int digitCount = digits.toString().length();
		if ((digitCount % 2) == 0) {
			digitCount--;
		}
		digitCount = digitCount / 2;
		BigDecimal xn = BigDecimal.ONE.movePointRight(digitCount);
		final BigDecimal eps = BigDecimal.ONE.movePointLeft(n + 5);
		while (true) {
			final BigDecimal xnp1 = (ad.divide(xn, mc).add(xn)).divide(TWO, mc);
			// Stops when a step moves the estimate by at most 10^-(n+5); divisions use n + 10
			// significant digits.
			if (xnp1.subtract(xn).abs().compareTo(eps) <= 0) {
				return xnp1.setScale(n, BigDecimal.ROUND_HALF_UP);
			}
			xn = xnp1;
		}
	}

	/**
	 * Arithmetic-geometric mean of a and g: the mean and the square root are both taken with ten
	 * extra places, and the loop returns the arithmetic mean once the two agree within
	 * 10^-(scale+5).
	 */
	private static BigDecimal agm(BigDecimal a, BigDecimal g, final int scale) {
		// arithmetic geometric mean
		final BigDecimal eps = BigDecimal.ONE.movePointLeft(scale + 5);
		while (true) {
			final BigDecimal ab = (a.add(g)).divide(TWO, scale + 10, BigDecimal.ROUND_HALF_EVEN);
			// The geometric mean must use the old a, so the new mean stays in ab and is assigned
			// to a only after this line.
			g = sqrt(a.multiply(g), scale + 10);
			if (ab.subtract(g).abs().compareTo(eps) <= 0) {
				return ab;
			}
			a = ab;
		}
	}

	/**
	 * Restores every setting to its default; the separator becomes the default locale's rather
	 * than '.', so parse and formatPlain can behave differently after this call.
	 */
	public static void reset() {
		outputScale = -1;
		padLength = -1;
		precision = 50;
		scientific = false;
		degreeMode = false;
		decimalSeparator = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();
	}

	/**
	 * A negative value makes formatResult strip trailing zeros instead of fixing the scale.
	 */
	public static void setOutputScale(final int n) {
		outputScale = n;
	}

	public static void disableDegreeMode() {
		degreeMode = false;
	}

	public static void setScientific(final boolean flag) {
		scientific = flag;
	}

	/**
	 * True when parse accepts the text; its NumberFormatException, or the NullPointerException for
	 * null text, is caught here and gives false.
	 */
	public static boolean isValid(final String text1) {
		BigDecimal bg;
		boolean valid = true;
		try {
			bg = parse(text1);
			bg.multiply(BigDecimal.ONE);
		} catch (final Exception e) {
			valid = false;
		}
		return valid;
	}

	public static int getPrecision() {
		return precision;
	}

	/**
	 * Exact sum. parse runs before the try, so malformed text throws NumberFormatException to the
	 * caller; only a failure in the arithmetic gives the ERROR string, and the other two-operand
	 * operations below work the same way.
	 */
	public static String add4(final String text01, final String text02) {
		final BigDecimal bd1 = parse(text01);
		final BigDecimal bd2 = parse(text02);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.add(bd2);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Returns -1, 0 or 1 as the first value is below, equal to or above the second, ignoring
	 * scale, so 2.0 equals 2; -2 is returned if the comparison throws.
	 */
	public static int compare(final String text01, final String text02) {
		final BigDecimal bd1 = parse(text01);
		final BigDecimal bd2 = parse(text02);
		try {
			return bd1.compareTo(bd2);
		} catch (final Exception e) {
			return -2;
		}
	}

	/**
	 * Exact product, handled as in add4; its scale is the sum of the operand scales until
	 * formatResult strips or sets it.
	 */
	public static String multiply4(final String text01, final String text02) {
		final BigDecimal bd1 = parse(text01);
		final BigDecimal bd2 = parse(text02);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.multiply(bd2);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Rounds the quotient to n significant digits, not n decimal places: 1 and 3 with n = 5 give
	 * 0.33333. With n = 0 the precision is unlimited, so 1/3 throws and gives ERROR, as does a
	 * zero divisor.
	 */
	public static String divide4(final String text01, final String text02, final int n) {
		final BigDecimal bd1 = parse(text01);
		final BigDecimal bd2 = parse(text02);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.divide(bd2, new MathContext(n));
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Integer part of the quotient and the remainder, so 7 and 2 give {"3", "1"}; when the integer
	 * quotient needs more than n digits the call throws and both entries are ERROR.
	 */
	public static String[] divideWithRemainder(final String text101, final String text201, final int n) {
		final BigDecimal bd1 = parse(text101);
		final BigDecimal bd2 = parse(text201);
		final String[] err = new String[] { "ERROR", "ERROR" };
		BigDecimal[] bds = null;
		try {
			bds = bd1.divideAndRemainder(bd2, new MathContext(n));
			if (bds == null) {
				return err;
			}
		} catch (final Exception e) {
			return err;
		}
		return new String[] { formatResult(bds[0]), formatResult(bds[1]) };
	}

	/**
	 * Exact difference, with the same error handling as add4.
	 */
	public static String subtract3(final String text01, final String text02) {
		final BigDecimal bd1 = parse(text01);
		final BigDecimal bd2 = parse(text02);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.subtract(bd2);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * BigDecimal.pow accepts only exponents 0 to 999999999, so a negative exponent throws and
	 * gives ERROR.
	 */
	public static String power(final String text, final int exp) {
		final BigDecimal bd = parse(text);
		BigDecimal bd1 = null;
		String err = "ERROR";
		try {
			bd1 = bd.pow(exp);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd1 == null) {
			return err;
		}
		return formatResult(bd1);
	}

	/**
	 * Computes arg^exp as exp(exp * ln(arg)) with ten guard digits, then rounds to n places, so 2
	 * and 0.5 give sqrt 2. ln rejects values at or below zero, so any non-positive base gives
	 * ERROR, even with an integer exponent.
	 */
	public static String powerDecimal(final String arg, final String exp, final int n) {
		final BigDecimal bd = parse(arg);
		final BigDecimal bd2 = parse(exp);
		final int scale = n + 10;
		BigDecimal bd3;
		try {
			bd3 = exp(bd2.multiply(ln(bd, scale)), scale).setScale(n, BigDecimal.ROUND_HALF_UP);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd3);
	}

	// degree-th root of value, computed as exp(ln(value) / degree)
	public static String root(final String degreeText, final String valueText, final int n) {
		// Degree 3 and value 27 give exp(ln 27 / 3) = 3 to n places; a zero degree makes the
		// division throw and a non-positive value makes ln throw, both giving ERROR.
		final BigDecimal value = parse(valueText);
		final BigDecimal degree = parse(degreeText);
		BigDecimal bd3;
		try {
			final MathContext mc = new MathContext(n + 10);
			bd3 = exp(ln(value, n + 10).divide(degree, mc), n + 10).setScale(n, BigDecimal.ROUND_HALF_UP);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd3);
	}

	/**
	 * Rounds toward zero: -2.7 becomes -2 and 2.7 becomes 2.
	 */
	public static String truncate(final String text0) {
		final BigDecimal bd1 = parse(text0);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.setScale(0, BigDecimal.ROUND_DOWN);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Multiplies by 10^offset by moving the decimal point; a negative offset moves it left.
	 */
	public static String scaleUp(final String text0, final int offset) {
		final BigDecimal bd1 = parse(text0);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.movePointRight(offset);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Divides by 10^offset by moving the point left: 123 with offset 2 gives 1.23.
	 */
	public static String scaleDown(final String text0, final int offset) {
		final BigDecimal bd1 = parse(text0);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.movePointLeft(offset);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Rounds toward negative infinity: -2.3 becomes -3.
	 */
	public static String floor(final String text0) {
		final BigDecimal bd1 = parse(text0);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.setScale(0, BigDecimal.ROUND_FLOOR);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	public static String min(final String text01, final String text02) {
		final BigDecimal bd1 = parse(text01);
		final BigDecimal bd2 = parse(text02);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.min(bd2);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	public static String abs4(final String text0) {
		final BigDecimal bd1 = parse(text0);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.abs();
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	public static String max(final String text01, final String text02) {
		final BigDecimal bd1 = parse(text01);
		final BigDecimal bd2 = parse(text02);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.max(bd2);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Rounds half up to n decimal places (mode 4 is ROUND_HALF_UP): 2.345 with n = 2 gives 2.35,
	 * and a negative n rounds to tens, hundreds and so on, so 1234.5 with n = -2 prints as 1200.
	 */
	public static String roundTo(final String text0, final int n) {
		final BigDecimal bd1 = parse(text0);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.setScale(n, 4);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Rounds toward positive infinity: -2.7 becomes -2 and 2.1 becomes 3.
	 */
	public static String ceil(final String text0) {
		final BigDecimal bd1 = parse(text0);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			bd3 = bd1.setScale(0, BigDecimal.ROUND_CEILING);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Remainder a - b * trunc(a / b), whose sign follows a: for -7 and 3 the quotient -2.33...
	 * truncates to -2, giving -7 - (-6) = -1. A zero divisor returns 0 rather than ERROR.
	 */
	public static String truncRemainder(final String text0, final String text02) {
		final BigDecimal bd = parse(text0);
		final BigDecimal bd2 = parse(text02);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			if (bd2.compareTo(BigDecimal.ZERO) == 0) {
				bd3 = BigDecimal.ZERO;
			} else {
				// The quotient is rounded to the larger operand precision plus ten significant
				// digits before its fraction is dropped.
				final MathContext mc = new MathContext(
						Math.max(bd.precision(), bd2.precision()) + 10);
				bd3 = bd.subtract(bd2.multiply(bd.divide(bd2, mc).setScale(0, BigDecimal.ROUND_DOWN)));
			}
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Remainder a - b * floor(a / b), whose sign follows b: for -7 and 3, floor(-2.33...) = -3,
	 * giving -7 + 9 = 2. A zero divisor returns 0.
	 */
	public static String floorModulo(final String text0, final String text02) {
		final BigDecimal bd = parse(text0);
		final BigDecimal bd2 = parse(text02);
		BigDecimal bd3 = null;
		String err = "ERROR";
		try {
			if (bd2.compareTo(BigDecimal.ZERO) == 0) {
				bd3 = BigDecimal.ZERO;
			} else {
				final MathContext mc = new MathContext(
						Math.max(bd.precision(), bd2.precision()) + 10);
				bd3 = bd.subtract(bd2.multiply(bd.divide(bd2, mc).setScale(0, BigDecimal.ROUND_FLOOR)));
			}
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd3 == null) {
			return err;
		}
		return formatResult(bd3);
	}

	/**
	 * Sign of the value as -1, 0 or 1; malformed text throws from parse.
	 */
	public static int signum2(final String text0) {
		return parse(text0).signum();
	}

	/**
	 * Returns e to n places by rounding eCache when it holds enough places; otherwise exp(1, n) is
	 * summed and stored as the new, longer cache.
	 */
	public static String eConstant(final int n) {
		BigDecimal bd = null;
		String err = "ERROR";
		try {
			if (n <= eCache.scale()) {
				bd = eCache.setScale(n, BigDecimal.ROUND_HALF_UP);
			} else {
				bd = exp(BigDecimal.ONE, n);
				eCache = bd;
			}
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd == null) {
			return err;
		}
		return formatResult(bd);
	}

	public static String pi(final int n) {
		BigDecimal bd = null;
		String err = "ERROR";
		try {
			bd = computePi(n);
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (bd == null) {
			return err;
		}
		return formatResult(bd);
	}

	/**
	 * No try block here, so the ArithmeticException for a negative argument reaches the caller
	 * instead of becoming ERROR.
	 */
	public static String sqrt(final String text, final int n) {
		return formatResult(sqrt(parse(text), n));
	}

	/**
	 * Zero or negative turns padding off.
	 */
	public static void setPadLength(final int value) {
		padLength = value;
	}

	/**
	 * Writes scientific notation whatever the scientific flag holds, still using outputScale and
	 * padLength.
	 */
	public static String toScientific(final String text) {
		return formatScientific(parse(text));
	}

	/**
	 * Shared exit of the public operations. Unless scientific is set, the value is stripped of
	 * trailing zeros when outputScale is negative (2.500 becomes 2.5) or rounded half up to
	 * outputScale places, then written plainly and left-padded.
	 */
	private static String formatResult(final BigDecimal value) {
		BigDecimal adjusted = null;
		if (scientific) {
			return formatScientific(value);
		}
		if (outputScale < 0) {
			adjusted = value.stripTrailingZeros();
		} else {
			adjusted = value.setScale(outputScale, 4);
		}
		return padLeft(formatPlain(adjusted));
	}

	/**
	 * Moves the decimal point one place at a time until the mantissa's magnitude is in [1, 10),
	 * counting in exponent: 0.0123 gives 1.23E-2 and 12345 gives 1.2345E+4, while an exponent of 0
	 * prints the mantissa alone. Only the mantissa is padded, before the exponent is appended.
	 */
	private static String formatScientific(final BigDecimal value) {
		BigDecimal normalized = value;
		String exponentText = "";
		// Zero is handled first because neither loop could bring it into [1, 10).
		if (normalized.compareTo(BigDecimal.ZERO) == 0) {
			return padLeft("0");
		}
		int exponent = 0;

		while (normalized.abs().compareTo(BigDecimal.ONE) < 0) {
			normalized = normalized.movePointRight(1);
			exponent--;
		}
		while (normalized.abs().compareTo(BigDecimal.TEN) >= 0) {
			normalized = normalized.movePointLeft(1);
			exponent++;
		}
		if (exponent == 0) {
			if (outputScale < 0) {
				return padLeft(formatPlain(normalized.stripTrailingZeros()));
			}
			return padLeft(formatPlain(normalized.setScale(outputScale, 4)));
		}
		if (exponent > 0) {
			exponentText = "+";
		}
		if (outputScale < 0) {
			return padLeft(formatPlain(normalized.stripTrailingZeros())) + "E" + exponentText
					+ Integer.toString(exponent);
		}
		return padLeft(formatPlain(normalized.setScale(outputScale, 4))) + "E" + exponentText
				+ Integer.toString(exponent);
	}

	/**
	 * Left-pads with zeros to padLength characters, putting them after a leading minus sign: width
	 * 6 turns -12 into -00012 and 42 into 000042. Text already at or above the width comes back
	 * unchanged.
	 */
	private static String padLeft(final String s) {
		if (padLength <= 0) {
			return s;
		}
		final int sLen = s.length();
		while (padBuffer.length() < padLength - sLen) {
			padBuffer.append('0');
		}
		if ((padLength - sLen) <= 0) {
			return s;
		}
		if (sLen > 0) {
			if (s.charAt(0) == '-') {
				return ("-" + padBuffer.substring(0, padLength - sLen)) + s.substring(1);
			}
			return padBuffer.substring(0, padLength - sLen) + s;
		}
		// Empty text becomes padLength zeros.
		return padBuffer.substring(0, padLength);
	}

	// reduce x modulo PI into [-PI/2, PI/2]
	private static BigDecimal reduceToPi(final BigDecimal x, final int n) {
		final BigDecimal pi = computePi(n + 10);
		// Halving a finite decimal always terminates, so this division needs no MathContext.
		final BigDecimal piHalf = pi.divide(TWO);
		BigDecimal val = x.remainder(pi);
		if (val.compareTo(piHalf) > 0) {
			val = val.subtract(pi);
		} else {
			if (val.compareTo(piHalf.negate()) < 0) {
				val = val.add(pi);
			}
		}
		return val.setScale(n, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * The square root is taken at n + 10 places and rounded to n: 3 and 4 give 5.
	 */
	private static BigDecimal hypot(final BigDecimal x, final BigDecimal y, final int n) {
		return sqrt(x.pow(2).add(y.pow(2)), n + 10).setScale(n, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Accepts the configured separator: with a comma separator, 1,5 and 1.5 both parse as 1.5, and
	 * with '.' as separator a comma is also read as the point. Null text throws
	 * NullPointerException and malformed text NumberFormatException.
	 */
	private static BigDecimal parse(final String arg) {
		if (decimalSeparator != '.') {
			return new BigDecimal(arg.replace(decimalSeparator, '.'));
		}
		return new BigDecimal(arg.replace(',', '.'));
	}

	public static String exp(final String arg, final int n) {
		final BigDecimal d = parse(arg);
		BigDecimal bd;
		try {
			bd = exp(d, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd);
	}

	/**
	 * Taylor series for e^x on non-negative x; a negative x is computed as 1 / e^-x, where the
	 * inner value carries ten extra places so the reciprocal keeps n correct places.
	 */
	private static BigDecimal exp(final BigDecimal arg, final int n) {
		final MathContext mc = new MathContext(n + 10);
		BigDecimal bd;
		if (arg.compareTo(BigDecimal.ZERO) < 0) {
			bd = BigDecimal.ONE.divide(exp(arg.negate(), n + 10), mc);
		} else {
			if (arg.compareTo(BigDecimal.ZERO) != 0) {
				// Taylor series: sum of arg^k / k!
				BigDecimal divisor = BigDecimal.ONE;
				// The sum starts from the first two terms, 1 + x, and each step multiplies power
				// by x/k, so power is x^k/k! with no separate factorial: for x = 1 it runs 0.5,
				// 0.1666..., 0.041666...
				BigDecimal sum = arg.add(BigDecimal.ONE);
				final BigDecimal eps = BigDecimal.ONE.movePointLeft(n + 5);
				BigDecimal power = arg;
				do {
					divisor = divisor.add(BigDecimal.ONE);
					power = power.multiply(arg.divide(divisor, mc));
					sum = sum.add(power);
				} while (power.compareTo(eps) > 0);
				return sum.setScale(n, BigDecimal.ROUND_HALF_UP);
			}
			bd = BigDecimal.ONE;
		}
		return bd.setScale(n, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * A non-positive argument makes the private ln throw, which gives ERROR.
	 */
	public static String ln(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		BigDecimal bd2;
		try {
			bd2 = ln(bd, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd2);
	}

	/**
	 * Logarithm of the second argument in the base given by the first, ln(arg02) / ln(arg01), so 2
	 * and 8 give 3; base 1 has logarithm 0, so the division throws and ERROR is returned.
	 */
	public static String logBase(final String arg01, final String arg02, final int n) {
		final BigDecimal bd1 = parse(arg02);
		final BigDecimal bd2 = parse(arg01);
		BigDecimal bd3;
		try {
			final MathContext mc = new MathContext(n + 10);
			bd3 = ln(bd1, n + 10).divide(ln(bd2, n + 10), mc).setScale(n, BigDecimal.ROUND_HALF_UP);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd3);
	}

	/**
	 * Natural logarithm to n places. The values 1 and 2 return directly; up to n = 250 the
	 * argument is scaled by powers of two into [0.75, 1.5] and an atanh series summed, and above
	 * that the AGM formula is used.
	 */
	private static BigDecimal ln(BigDecimal arg, final int n) {
		BigDecimal result;
		if (arg.compareTo(BigDecimal.ZERO) <= 0) {
			throw new ArithmeticException();
		}
		// ln(1)=0
		if (arg.compareTo(BigDecimal.ONE) == 0) {
			result = BigDecimal.ZERO;
		} else {
			final int scale = n + 10;
			final BigDecimal ln2 = computeLn2(scale);
			// ln(2)=ln2
			if (arg.compareTo(TWO) == 0) {
				return ln2.setScale(n, BigDecimal.ROUND_HALF_UP);
			}
			if (n <= 250) {
				final MathContext mc = new MathContext(scale);
				BigDecimal help = BigDecimal.ZERO;
				final BigDecimal upper = new BigDecimal(1.5);
				final BigDecimal lower = new BigDecimal(0.75);
				// bring arg into [0.75, 1.5] by powers of two, counted in help
				if (arg.compareTo(BigDecimal.ONE) > 0) {
					// For example 10 is halved three times to 1.25, so help = 3 and ln 10 = ln
					// 1.25 + 3 ln 2.
					while (arg.compareTo(upper) > 0) {
						arg = arg.divide(TWO, mc);
						help = help.add(BigDecimal.ONE);
					}
				} else {
					while (arg.compareTo(lower) < 0) {
						arg = arg.multiply(TWO, mc);
						help = help.subtract(BigDecimal.ONE);
					}
				}
				final BigDecimal eps = BigDecimal.ONE.movePointLeft(n + 5);
				// ln(c) = 2 * atanh((c - 1) / (c + 1))
				BigDecimal u = (arg.subtract(BigDecimal.ONE)).divide(arg.add(BigDecimal.ONE), mc);
				final BigDecimal uSq = u.multiply(u);
				// From here u is the running sum and v the odd power of the first u; next adds one
				// more term, and the loop ends once that term is at most 10^-(n+5).
				BigDecimal v = u;
				int l = 1;
				while (true) {
					v = v.multiply(uSq);
					final BigDecimal next = u.add(v.divide(new BigDecimal(2 * l + 1), mc));
					l++;
					if (next.subtract(u).abs().compareTo(eps) <= 0) {
						// Doubling the atanh sum gives ln c, and help * ln 2 undoes the scaling by
						// powers of two.
						result = next.multiply(TWO).add(help.multiply(ln2));
						return result.setScale(n, BigDecimal.ROUND_HALF_UP);
					}
					u = next;
				}
			}
			// large precision: logarithm through the arithmetic geometric mean
			final int m = 2 * n;
			final BigDecimal t1 = BigDecimal.ONE.movePointLeft(m);
			final BigDecimal agm1 = agm(BigDecimal.ONE, t1, m + 1);
			final BigDecimal agm2 = agm(BigDecimal.ONE, arg.multiply(t1), m + 1);
			// Rounding mode 6 is ROUND_HALF_EVEN.
			final BigDecimal lnc = BigDecimal.ONE.divide(agm1, n + 100, 6)
					.subtract(BigDecimal.ONE.divide(agm2, m + 1, 6)).divide(TWO, scale, 6);
			result = computePi(scale).multiply(lnc);
		}
		return result.setScale(n, BigDecimal.ROUND_HALF_UP);
	}

	public static void enableDegreeMode() {
		degreeMode = true;
	}

	/**
	 * Stores the value returned by getPrecision; the computing methods take their digit count as a
	 * parameter.
	 */
	public static void setPrecision(final int n) {
		precision = n;
	}

	/**
	 * Numeric test, so 0.000 also counts as zero.
	 */
	public static boolean isZero(final String text) {
		return parse(text).compareTo(BigDecimal.ZERO) == 0;
	}

	/**
	 * Exact product 1 * 2 * ... * arg: 0 gives 1 and 5 gives 120, while a negative arg throws
	 * inside the try and gives ERROR.
	 */
	public static String factorial(final int arg) {
		BigDecimal result = null;
		String err = "ERROR";

		try {
			if (arg < 0) {
				throw new ArithmeticException(
						("Cannot take factorial of a negative number " + arg));
			}
			result = BigDecimal.ONE;
			for (int i = 1; i <= arg; i++) {
				result = result.multiply(new BigDecimal(i));
			}
		} catch (final Exception e) {
			err = "ERROR";
		}
		if (result == null) {
			return err;
		}
		return formatResult(result);
	}

	/**
	 * pi to n places, from piCache when it holds enough places, otherwise by the Gauss-Legendre
	 * iteration with ten guard digits, after which the longer result replaces the cache.
	 */
	private static BigDecimal computePi(final int n) {

		if (n <= piCache.scale()) {
			return piCache.setScale(n, BigDecimal.ROUND_HALF_UP);
		}

		// Gauss-Legendre iteration
		final MathContext mc = new MathContext(n + 10);
		final BigDecimal eps = BigDecimal.ONE.movePointLeft(n + 5);
		// Starts from a = 1, b = 1/sqrt(2), t = 1/4, p = 1 (x1); each pass sets the mean y1, sets
		// b to sqrt(a * b) with the old a, subtracts p * (a - y1)^2 from t, doubles p, and
		// estimates pi as (y1 + b)^2 / (4t).
		BigDecimal a2 = BigDecimal.ONE.setScale(n + 10);
		BigDecimal b2 = BigDecimal.ONE.divide(sqrt(TWO, n + 10), mc);
		BigDecimal t = new BigDecimal("0.25").setScale(n + 10);
		BigDecimal x1 = BigDecimal.ONE.setScale(n + 10);
		BigDecimal pi = BigDecimal.ZERO;
		BigDecimal y1;
		// a2 = y1 runs after the body, so the body still sees the old a; the loop ends once a and
		// b agree within 10^-(n+5), and each pass roughly doubles the correct digits.
		for (; a2.subtract(b2).abs().compareTo(eps) > 0; a2 = y1) {
			y1 = a2.add(b2).divide(TWO, mc);
			b2 = sqrt(a2.multiply(b2), n + 10);
			final BigDecimal diff = a2.subtract(y1);
			t = t.subtract(x1.multiply(diff.multiply(diff)));
			x1 = TWO.multiply(x1);
			final BigDecimal sum = y1.add(b2);
			pi = sum.multiply(sum).divide(FOUR.multiply(t), mc);
		}
		piCache = pi.setScale(n, BigDecimal.ROUND_HALF_UP);
		return piCache;
	}

	/**
	 * tan x = sin r / cos r after reducing x into [-pi/2, pi/2], with all three at ten extra
	 * places; negative x uses odd symmetry, and a cos of exactly 0 makes the division throw, which
	 * the public tan turns into ERROR.
	 */
	private static BigDecimal tan(final BigDecimal x, final int n) {
		if (x.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}
		if (x.compareTo(BigDecimal.ZERO) < 0) {
			return tan(x.negate(), n).negate();
		}
		final int scale = n + 10;
		final BigDecimal reduced = reduceToPi(x, scale);
		final MathContext mc = new MathContext(scale);
		return sin(reduced, scale).divide(cos(reduced, scale), mc).setScale(n, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * cos r / sin r on the same reduced angle as tan; zero throws at once, and any other angle
	 * whose sine comes out 0 makes the division throw.
	 */
	private static BigDecimal cot(final BigDecimal x, final int n) {
		if (x.compareTo(BigDecimal.ZERO) == 0) {
			throw new ArithmeticException("Cannot take cot of zero " + x.toString());
		}
		if (x.compareTo(BigDecimal.ZERO) < 0) {
			return cot(x.negate(), n).negate();
		}
		final int scale = n + 10;
		final BigDecimal reduced = reduceToPi(x, scale);
		final MathContext mc = new MathContext(scale);
		return cos(reduced, scale).divide(sin(reduced, scale), mc).setScale(n, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Arcsine to n places for x in [-1, 1]; values outside throw. 0 and 1 return directly,
	 * negatives use asin(-x) = -asin(x), values above 0.7 use the expansion around 1 and the rest
	 * the Maclaurin series.
	 */
	private static BigDecimal asin(final BigDecimal x, final int n) {
		BigDecimal power = x;
		final MathContext mc = new MathContext(n + 10);
		if (x.compareTo(BigDecimal.ONE) > 0 || x.compareTo(BigDecimal.ONE.negate()) < 0) {
			throw new ArithmeticException("Out of range argument " + x.toString() + " of asin");
		}
		if (x.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}
		if (x.compareTo(BigDecimal.ONE) == 0) {
			return computePi(n + 10).divide(TWO, mc).setScale(n, BigDecimal.ROUND_HALF_UP)
					.setScale(n, BigDecimal.ROUND_HALF_UP);
		}
		if (x.compareTo(BigDecimal.ZERO) < 0) {
			return asin(x.negate(), n).negate();
		}
		if (x.compareTo(new BigDecimal(0.7)) > 0) {
			// near 1: asin(x) = pi/2 - sqrt(2(1-x)) * series in (1-x)/4
			final BigDecimal y = BigDecimal.ONE.subtract(x);
			final BigDecimal z = y.divide(FOUR, mc);
			BigDecimal sum = BigDecimal.ONE;
			BigDecimal zPower = BigDecimal.ONE;
			BigInteger numerator = BigInteger.ONE;
			BigInteger denominator = BigInteger.ONE;
			final BigDecimal eps = BigDecimal.ONE.movePointLeft(n + 5);
			int step = 1;
			while (true) {
				numerator = numerator.multiply(new BigInteger("" + (2 * step - 1)));
				denominator = denominator.multiply(new BigInteger(String.valueOf(step)));
				if (step == 1) {
					zPower = z;
				} else {
					zPower = zPower.multiply(z);
				}
				final BigDecimal term = zPower.multiply(new BigDecimal(numerator))
						.divide(new BigDecimal(denominator.multiply(new BigInteger("" + (2 * step + 1)))), mc);
				sum = sum.add(term);
				if (term.abs().compareTo(eps) < 0) {
					final BigDecimal correction = sqrt(y.multiply(TWO), n + 10).multiply(sum);
					return computePi(n + 10).divide(TWO, mc).subtract(correction)
							.setScale(n, BigDecimal.ROUND_HALF_UP);
				}
				step++;
			}
		}
		// Maclaurin series x + (1/2) x^3/3 + (1*3)/(2*4) x^5/5 + ...: numerator and denominator
		// hold the odd and even products, and power the odd power of x.
		final BigDecimal xSq = x.multiply(x);
		BigDecimal sum = x.plus();
		BigInteger numerator = BigInteger.ONE;
		BigInteger denominator = BigInteger.ONE;
		final BigDecimal eps = BigDecimal.ONE.movePointLeft(n + 5);
		int step = 1;
		while (true) {
			numerator = numerator.multiply(new BigInteger("" + (2 * step - 1)));
			denominator = denominator.multiply(new BigInteger("" + (2 * step)));
			power = power.multiply(xSq);
			final BigDecimal term = power.multiply(new BigDecimal(numerator))
					.divide(new BigDecimal(denominator.multiply(new BigInteger("" + (2 * step + 1)))), mc);
			sum = sum.add(term);
			if (term.abs().compareTo(eps) < 0) {
				return sum.setScale(n, BigDecimal.ROUND_HALF_UP);
			}
			step++;
		}
	}

	/**
	 * Arctangent to n places, chosen by size: the series up to 0.7, the half-angle identity on
	 * (0.7, 3), and pi/2 - atan(1/x) from 3 upward; negative x uses odd symmetry.
	 */
	private static BigDecimal atan(BigDecimal x, final int n) {
		if (x.compareTo(BigDecimal.ZERO) < 0) {
			return atan(x.negate(), n).negate();
		}
		if (x.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}
		if (x.compareTo(new BigDecimal("0.7")) > 0 && x.compareTo(new BigDecimal("3")) < 0) {
			// atan(x) = 2 * atan((sqrt(1 + x^2) - 1) / x)
			final int scale = n + 10;
			final MathContext mc = new MathContext(scale);
			// Each level maps x to tan(atan(x)/2): 1 becomes sqrt(2) - 1, about 0.414, which takes
			// the series path, while values near 3 need one more level before falling to 0.7 or
			// below.
			return atan(hypot(BigDecimal.ONE, x, scale).subtract(BigDecimal.ONE).divide(x, mc), scale)
					.multiply(TWO).setScale(n, BigDecimal.ROUND_HALF_UP);
		}
		if (x.compareTo(new BigDecimal("0.7")) <= 0) {
			// Series x - x^3/3 + x^5/5 - ...: x is reused as the signed odd power, multiplied by
			// -x^2 each step.
			final BigDecimal factor = x.multiply(x).negate();
			BigDecimal sum = x.plus();
			final BigDecimal eps = BigDecimal.ONE.movePointLeft(n + 5);
			final MathContext mc = new MathContext(n + 10);
			int step = 1;
			while (true) {
				x = x.multiply(factor);
				final BigDecimal term = x.divide(new BigDecimal(step * 2 + 1), mc);
				sum = sum.add(term);
				if (term.abs().compareTo(eps) < 0) {
					return sum.setScale(n, BigDecimal.ROUND_HALF_UP);
				}
				step++;
			}
		}
		// large arguments: atan(x) = pi/2 - atan(1/x)
		final int scale = n + 10;
		final MathContext mc = new MathContext(scale);
		// The sum starts at pi/2 and adds -1/x + 1/(3x^3) - 1/(5x^5) + ..., the series of
		// -atan(1/x); with x at least 3 each power shrinks at least ninefold.
		BigDecimal sum = computePi(scale).divide(TWO, mc);
		BigDecimal power = BigDecimal.ONE.negate().divide(x, mc);
		final BigDecimal factor = power.multiply(power).negate();
		final BigDecimal eps = BigDecimal.ONE.movePointLeft(n + 5);
		int step = 0;
		while (true) {
			final BigDecimal term = power.divide(new BigDecimal(step * 2 + 1), mc);
			sum = sum.add(term);
			if (term.abs().compareTo(eps) < 0) {
				return sum.setScale(n, BigDecimal.ROUND_HALF_UP);
			}
			power = power.multiply(factor);
			step++;
		}
	}

	/**
	 * The result lies in [-pi/2, pi/2] at n places.
	 */
	public static String reduceToPi(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		BigDecimal bd2;
		try {
			bd2 = reduceToPi(bd, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd2);
	}

	public static String hypot(final String arg01, final String arg02, final int n) {
		final BigDecimal bd1 = parse(arg01);
		final BigDecimal bd2 = parse(arg02);
		BigDecimal bd3;
		try {
			bd3 = hypot(bd1, bd2, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd3);
	}

	/**
	 * The result lies in [0, 2pi) at n places.
	 */
	public static String modTwoPiDecimal(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		BigDecimal bd2;
		try {
			bd2 = modTwoPiDecimal(bd, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd2);
	}

	public static String radiansToDegrees(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		BigDecimal bd2;
		try {
			bd2 = radiansToDegrees(bd, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd2);
	}

	public static String degreesToRadians(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		BigDecimal bd2;
		try {
			bd2 = degreesToRadians(bd, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd2);
	}

	/**
	 * In degree mode the argument is converted to radians with ten extra places, keeping the
	 * conversion error below the n places of the result; 30 degrees gives 0.5 to n places.
	 */
	public static String sin(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		BigDecimal bd2;
		try {
			bd2 = sin(degreeMode ? degreesToRadians(bd, n + 10) : bd, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd2);
	}

	public static String cos(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		BigDecimal bd2;
		try {
			bd2 = cos(degreeMode ? degreesToRadians(bd, n + 10) : bd, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd2);
	}

	public static String tan(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		BigDecimal bd2;
		try {
			bd2 = tan(degreeMode ? degreesToRadians(bd, n + 10) : bd, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd2);
	}

	/**
	 * Zero, in either angle unit, makes cot throw and returns ERROR.
	 */
	public static String cot(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		BigDecimal bd2;
		try {
			bd2 = cot(degreeMode ? degreesToRadians(bd, n + 10) : bd, n);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(bd2);
	}

	/**
	 * The angle is computed with ten extra places and, in degree mode, converted before the final
	 * rounding to n, so only one rounding reaches the result.
	 */
	public static String asin(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		final int scale = n + 10;
		BigDecimal result;
		try {
			final BigDecimal angle = asin(bd, scale);
			result = (degreeMode ? radiansToDegrees(angle, scale) : angle).setScale(n, BigDecimal.ROUND_HALF_UP);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(result);
	}

	/**
	 * acos x = pi/2 - asin x: asin and pi/2 are taken at n + 20 places, the difference rounded to
	 * n + 10, converted to degrees if needed and finally rounded to n, so 0 gives pi/2 and 1 gives
	 * 0.
	 */
	public static String acos(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		final int scale = n + 10;
		final int innerScale = scale + 10;
		BigDecimal result;
		try {
			final BigDecimal angle = asin(bd, innerScale);
			final MathContext mc = new MathContext(innerScale);
			// acos(x) = pi/2 - asin(x)
			final BigDecimal complement = computePi(innerScale).divide(TWO, mc).subtract(angle)
					.setScale(scale, BigDecimal.ROUND_HALF_UP);
			result = (degreeMode ? radiansToDegrees(complement, scale) : complement).setScale(n,
					BigDecimal.ROUND_HALF_UP);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(result);
	}

	/**
	 * Works like the public asin, with atan at n + 10 places; in degree mode 1 gives 45.
	 */
	public static String atan(final String arg, final int n) {
		final BigDecimal bd = parse(arg);
		final int scale = n + 10;
		BigDecimal result;
		try {
			final BigDecimal angle = atan(bd, scale);
			result = (degreeMode ? radiansToDegrees(angle, scale) : angle).setScale(n, BigDecimal.ROUND_HALF_UP);
		} catch (final Exception e) {
			return "ERROR";
		}
		return formatResult(result);
	}

}
