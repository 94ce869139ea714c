package hec.data.usgsRating;

public interface SimpleRatingListener
{
}
