package hec.data.usgsRating;

public class SimpleRatingProxy
{
}
