package hec.data.usgsRating;

/**
 * Told when the values of a rating table change.
 */
public interface SimpleRatingListener
{
	void dataChanged(SimpleRatingProxy proxy);
}
