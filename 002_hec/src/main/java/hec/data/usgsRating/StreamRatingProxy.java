package hec.data.usgsRating;

public class StreamRatingProxy
{
}
