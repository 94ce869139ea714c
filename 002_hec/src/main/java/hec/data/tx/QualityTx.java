package hec.data.tx;

/**
 * Quality codes of data values, kept as bits of an int:
 * bit 0 screened; bits 1-4 validity (okay, missing, questionable, rejected); bits 5-6 value range;
 * bit 7 changed; bits 8-10 cause of a change (1 automatic, 2 interactive, 3 manual, 4 restored);
 * bits 11-14 method of replacement (1 linear interpolation, 2 explicit, 3 missing, 4 graphical);
 * bits 15-25 the tests failed (absolute magnitude, constant value, rate of change, relative
 * magnitude, duration magnitude, negative increment, ...); bit 31 protected.
 * The byte[] form holds the same int in four bytes, most significant first (its setters change the
 * array and return it). An instance holds the
 * qualities of the values of a data set.
 */
public class QualityTx implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;
	private static final String TEST_LETTERS = "ACRLDNSMVUE";
	public static final int SCREENED = 1;
	public static final int OKAY = 1 << 1;
	public static final int MISSING = 1 << 2;
	public static final int QUESTION = 1 << 3;
	public static final int REJECT = 1 << 4;
	private static final int VALIDITY = OKAY | MISSING | QUESTION | REJECT;
	public static final int CHANGED = 1 << 7;
	private static final int CAUSE_SHIFT = 8;
	private static final int CAUSE = 7 << CAUSE_SHIFT;
	private static final int METHOD_SHIFT = 11;
	private static final int METHOD = 15 << METHOD_SHIFT;
	public static final int ABSOLUTE_MAGNITUDE = 1 << 15;
	public static final int RATE_OF_CHANGE = 1 << 17;
	public static final int DURATION_MAGNITUDE = 1 << 19;
	public static final int PROTECTED = 1 << 31;

	private static int setValidity(int quality, int validity)
	{
		return (quality & ~VALIDITY) | SCREENED | validity;
	}

	public static boolean isOkay_int(int quality)
	{
		return (quality & OKAY) != 0;
	}

	public static boolean isMissing_int(int quality)
	{
		return (quality & MISSING) != 0;
	}

	public static boolean isQuestion_int(int quality)
	{
		return (quality & QUESTION) != 0;
	}

	public static boolean isReject_int(int quality)
	{
		return (quality & REJECT) != 0;
	}

	public static boolean isProtected_int(int quality)
	{
		return (quality & PROTECTED) != 0;
	}

	public static boolean isNotProtected_int(int quality)
	{
		return !isProtected_int(quality);
	}

	public static int setOkay_int(int quality)
	{
		return setValidity(quality, OKAY);
	}

	public static int setMissing_int(int quality)
	{
		return setValidity(quality, MISSING);
	}

	public static int setQuestion_int(int quality)
	{
		return setValidity(quality, QUESTION);
	}

	public static int setReject_int(int quality)
	{
		return setValidity(quality, REJECT);
	}

	/** Clears the missing flag, leaving the value screened but with no validity. */
	public static int clearMissing_int(int quality)
	{
		return quality & ~MISSING;
	}

	public static int setAbsoluteMagnitude_int(int quality)
	{
		return quality | ABSOLUTE_MAGNITUDE;
	}

	public static int setRateOfChange_int(int quality)
	{
		return quality | RATE_OF_CHANGE;
	}

	public static int setDurationMagnitude_int(int quality)
	{
		return quality | DURATION_MAGNITUDE;
	}

	/** Marks the value changed automatically. */
	public static int setRevisedAutomatically_int(int quality)
	{
		return (quality & ~CAUSE) | CHANGED | (1 << CAUSE_SHIFT);
	}

	/** Marks the value replaced with missing. */
	public static int setReplaceWithMissing_int(int quality)
	{
		return (quality & ~METHOD) | CHANGED | (3 << METHOD_SHIFT);
	}

	private final int[] _quality;

	/** Qualities for count values, all zero (unscreened). */
	public QualityTx(int count)
	{
		_quality = new int[count];
	}

	public QualityTx(int[] quality)
	{
		_quality = quality.clone();
	}

	public int[] getIntQuality()
	{
		return _quality;
	}

	public int getSize()
	{
		return _quality.length;
	}

	public void setIntegerAt(int quality, int index)
	{
		_quality[index] = quality;
	}

	public static byte[] getBytes(int quality)
	{
		return getBytes(quality, new byte[4]);
	}

	/** Fills bytes with the quality, most significant byte first, and returns it. */
	public static byte[] getBytes(int quality, byte[] bytes)
	{
		for (int i = 0; i < 4; i++)
		{
			bytes[i] = (byte) (quality >>> (24 - 8 * i));
		}
		return bytes;
	}

	public static int getInteger(byte[] bytes)
	{
		int q = 0;
		for (int i = 0; i < 4; i++)
		{
			q = (q << 8) | (bytes[i] & 0xff);
		}
		return q;
	}

	private static byte[] put(byte[] bytes, int quality)
	{
		return getBytes(quality, bytes);
	}

	private static int cause(int quality)
	{
		return (quality & CAUSE) >>> CAUSE_SHIFT;
	}

	private static int method(int quality)
	{
		return (quality & METHOD) >>> METHOD_SHIFT;
	}

	public static boolean isScreened(byte[] bytes)
	{
		return (getInteger(bytes) & SCREENED) != 0;
	}

	public static boolean isOkay(byte[] bytes)
	{
		return isOkay_int(getInteger(bytes));
	}

	public static boolean isMissing(byte[] bytes)
	{
		return isMissing_int(getInteger(bytes));
	}

	public static boolean isNotMissing(byte[] bytes)
	{
		return !isMissing(bytes);
	}

	public static boolean isQuestion(byte[] bytes)
	{
		return isQuestion_int(getInteger(bytes));
	}

	public static boolean isNotQuestion(byte[] bytes)
	{
		return !isQuestion(bytes);
	}

	public static boolean isReject(byte[] bytes)
	{
		return isReject_int(getInteger(bytes));
	}

	public static boolean isNotReject(byte[] bytes)
	{
		return !isReject(bytes);
	}

	public static boolean isProtected(byte[] bytes)
	{
		return isProtected_int(getInteger(bytes));
	}

	/** No flag of any kind is set. */
	public static boolean isEmpty(byte[] bytes)
	{
		return getInteger(bytes) == 0;
	}

	/** Screened and okay, and not changed. */
	public static boolean isAccepted(byte[] bytes)
	{
		int q = getInteger(bytes);
		return (q & SCREENED) != 0 && isOkay_int(q) && (q & CHANGED) == 0;
	}

	public static boolean isRevisedAutomatically(byte[] bytes)
	{
		return cause(getInteger(bytes)) == 1;
	}

	public static boolean isRevisedInteractively(byte[] bytes)
	{
		return cause(getInteger(bytes)) == 2;
	}

	public static boolean isRevisedManually(byte[] bytes)
	{
		return cause(getInteger(bytes)) == 3;
	}

	public static boolean isInterpolated(byte[] bytes)
	{
		return method(getInteger(bytes)) == 1;
	}

	public static boolean isKeyboardInput(byte[] bytes)
	{
		return method(getInteger(bytes)) == 2;
	}

	public static boolean isGraphicalEstimate(byte[] bytes)
	{
		return method(getInteger(bytes)) == 4;
	}

	public static byte[] setMissing(byte[] bytes)
	{
		return put(bytes, setMissing_int(getInteger(bytes)));
	}

	public static byte[] setProtected(byte[] bytes)
	{
		return put(bytes, getInteger(bytes) | PROTECTED | SCREENED);
	}

	public static byte[] clearProtected(byte[] bytes)
	{
		return put(bytes, getInteger(bytes) & ~PROTECTED);
	}

	private static byte[] setReplacement(byte[] bytes, int method)
	{
		return put(bytes, (getInteger(bytes) & ~METHOD) | CHANGED | (method << METHOD_SHIFT));
	}

	public static byte[] setReplaceLinearInterpolation(byte[] bytes)
	{
		return setReplacement(bytes, 1);
	}

	public static byte[] setReplaceGraphicalChange(byte[] bytes)
	{
		return setReplacement(bytes, 4);
	}

	public static byte[] setRevisedManually(byte[] bytes)
	{
		return put(bytes, (getInteger(bytes) & ~CAUSE) | CHANGED | (3 << CAUSE_SHIFT));
	}

	/**
	 * Applies flag letters to a quality: P protects (its absence unprotects), O, M, Q or R set the
	 * validity, U unscreens an unprotected value. A revised value is marked as changed manually.
	 */
	public static byte[] getQualUsingFlags(byte[] bytes, String flags, boolean isRevised)
	{
		int q = getInteger(bytes);
		String f = flags == null ? "" : flags.toUpperCase();
		q = f.indexOf('P') >= 0 ? q | PROTECTED | SCREENED : q & ~PROTECTED;
		// the validity is the first word past the protection mark; a later word tells how the value
		// was revised ("PU M": unscreened, revised manually)
		String v = f.replace('P', ' ').trim().split(" ")[0];
		if (v.indexOf('R') >= 0)
			q = setReject_int(q);
		else if (v.indexOf('Q') >= 0)
			q = setQuestion_int(q);
		else if (v.indexOf('M') >= 0)
			q = setMissing_int(q);
		else if (v.indexOf('O') >= 0)
			q = setOkay_int(q);
		else if (v.indexOf('U') >= 0 && !isProtected_int(q))
			q = q & ~(SCREENED | VALIDITY);
		byte[] result = getBytes(q);
		if (isRevised)
			setRevisedManually(result);
		return result;
	}

	/**
	 * Two letters: P when protected (else a blank), then the validity: O okay, M missing,
	 * Q questionable, R rejected, U unscreened.
	 */
	public static String getSymbolicString(int quality)
	{
		char validity = 'U';
		if ((quality & SCREENED) != 0)
			validity = isReject_int(quality) ? 'R' : isQuestion_int(quality) ? 'Q'
					: isMissing_int(quality) ? 'M' : 'O';
		return (isProtected_int(quality) ? "P" : " ") + validity;
	}

	/**
	 * How a value was revised: the cause (A automatic, I interactive, M manual, R restored) and the
	 * method (L linear interpolation, E explicit, M missing, G graphical); empty when unchanged.
	 */
	public static String getSymbolicRevisedString(int quality)
	{
		if ((quality & CHANGED) == 0)
			return "";
		int c = cause(quality);
		int m = method(quality);
		return (c > 0 && c <= 4 ? "AIMR".substring(c - 1, c) : "")
				+ (m > 0 && m <= 4 ? "LEMG".substring(m - 1, m) : "");
	}

	/** One letter for each test failed, in bit order (A absolute magnitude, C constant, R rate of change, ...). */
	public static String getSymbolicTestsString(int quality)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < TEST_LETTERS.length(); i++)
			if ((quality & (1 << (15 + i))) != 0)
				sb.append(TEST_LETTERS.charAt(i));
		return sb.toString();
	}
}
