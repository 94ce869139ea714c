package hec.data.tx;

/**
 * Quality codes of data values, kept as bits of an int:
 * bit 0 screened; bits 1-4 validity (okay, missing, questionable, rejected); bits 5-6 value range;
 * bit 7 changed; bits 8-10 cause of a change (1 automatic, 2 interactive, 3 manual, 4 restored);
 * bits 11-14 method of replacement (1 linear interpolation, 2 explicit, 3 missing, 4 graphical);
 * bits 15-25 the tests failed (absolute magnitude, constant value, rate of change, relative
 * magnitude, duration magnitude, negative increment, ...); bit 31 protected.
 */
public class QualityTx
{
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
}
