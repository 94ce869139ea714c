package hec.data.cwmsRating.io;

import java.io.Serializable;

/**
 * Carries a rating container with the name it is listed under.
 */
public class AbstractRatingContainerWrapper implements Serializable
{
  private static final long serialVersionUID = 1L;
  public String fullName;
  private final AbstractRatingContainer _container;

  public AbstractRatingContainerWrapper(AbstractRatingContainer container)
  {
    _container = container;
  }

  public AbstractRatingContainer getAbstractRatingContainer()
  {
    return _container;
  }
}
