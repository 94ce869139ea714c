package hec.hecmath.computation;

import hec.data.tx.QualityTx;

/**
 * Ranks quality codes by how far they cast doubt on a value.
 */
public class QualityTest
{
	/**
	 * @return 0 unscreened, 1 okay, 2 questionable, 3 rejected, 4 missing
	 */
	public static int rank(int quality)
	{
		if (QualityTx.isMissing_int(quality))
			return 4;
		if (QualityTx.isReject_int(quality))
			return 3;
		if (QualityTx.isQuestion_int(quality))
			return 2;
		return QualityTx.isOkay_int(quality) ? 1 : 0;
	}

	/**
	 * @return negative if quality1 is better than quality2, 0 if equal in rank, positive if worse
	 */
	public static int compareQuality(int quality1, int quality2)
	{
		return Integer.compare(rank(quality1), rank(quality2));
	}
}
