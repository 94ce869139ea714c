package hec.data.usgsRating;

public class XmlStreamRatingProxy
{
}
