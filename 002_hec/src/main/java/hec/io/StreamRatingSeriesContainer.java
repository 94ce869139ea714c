package hec.io;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of stream ratings for one location, each taking effect at its date.
 */
public class StreamRatingSeriesContainer extends DataContainer
{
  private static final long serialVersionUID = 1L;

  /** the ratings, in order of effective date */
  public List<StreamRatingContainer> ratings = new ArrayList<>();

  public StreamRatingSeriesContainer()
  {
  }

  public void add(StreamRatingContainer rating)
  {
    ratings.add(rating);
  }

  public int size()
  {
    return ratings.size();
  }

  public StreamRatingContainer get(int index)
  {
    return ratings.get(index);
  }

  @Override
  public void clone(DataContainer dc)
  {
    super.clone(dc);
    if (dc instanceof StreamRatingSeriesContainer)
    {
      List<StreamRatingContainer> copy = new ArrayList<>();
      for (StreamRatingContainer r : ratings)
      {
        copy.add(r == null ? null : (StreamRatingContainer) r.clone());
      }
      ((StreamRatingSeriesContainer) dc).ratings = copy;
    }
  }
}
