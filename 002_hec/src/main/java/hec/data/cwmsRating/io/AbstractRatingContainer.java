package hec.data.cwmsRating.io;

import java.io.Serializable;

/**
 * What identifies one rating: its office, specification id (Location.Ind;Dep.Template.Version) and
 * effective date, with its units id (Ind;Dep) and description.
 */
public class AbstractRatingContainer implements Serializable
{
  private static final long serialVersionUID = 1L;
  public String officeId;
  public String ratingSpecId;
  public String unitsId;
  public long effectiveDateMillis;
  public String description;
}
