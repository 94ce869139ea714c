package hec.data.usgsRating;

public class DssStreamRatingProxy
{
}
