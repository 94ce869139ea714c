/*
 * Reads rating specifications and their effective dates from the rating table, filtered by spec id
 * and office masks that use * and ?. Results go into TreeMaps and TreeSets ordered by BY_TEXT, so
 * keys compare by their text, ignoring case. retrieveRatingDates maps each specification to its
 * sorted dates; retrieveRatingSpecificationCatalog groups specifications by location, then by the
 * template part of their id, and returns a catalog view of that map. Both run their query through
 * JdbcDao.work.
 */
package hec.db.jdbc;

import hec.data.cwmsRating.RatingSpec;
import hec.data.location.LocationTemplate;
import hec.data.rating.IRatingSpecCatalog;
import hec.data.rating.IRatingSpecification;
import hec.data.rating.IRatingTemplate;
import hec.db.CwmsRatingDao;
import hec.db.DataAccessFactory;
import hec.db.DbIoException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Reads the rating specifications and dates of the rating table over JDBC.
 */
public class JdbcCwmsRatingDao extends JdbcDao implements CwmsRatingDao
{
  /**
   * Orders by toString ignoring case, so two keys whose text differs only in case are treated as
   * the same entry.
   */
  private static final Comparator<Object> BY_TEXT = new Comparator<Object>()
  {
    public int compare(Object a, Object b)
    {
      return a.toString().compareToIgnoreCase(b.toString());
    }
  };

  /** The template part of a specification id: IndParameters;DepParameter.TemplateVersion. */
  private static final class Template implements IRatingTemplate
  {
    private final String _id;

    Template(String specId)
    {
      // Needs at least three '.'-separated parts: "A.B.C.D" gives "B.C"; an id with fewer parts is
      // kept whole.
      String[] parts = specId.split("\\.");
      _id = parts.length > 2 ? parts[1] + "." + parts[2] : specId;
    }

    public String toString()
    {
      return _id;
    }
  }

  public JdbcCwmsRatingDao(DataAccessFactory factory, Connection connection)
  {
    super(factory, connection);
  }

  private List<List<Object>> specs(Connection c, String specIdMask, String officeIdMask, Long start, Long end)
      throws java.sql.SQLException
  {
    // A leading '-' is removed from the spec mask before matching, so "-X*" matches the same ids
    // as "X*".
    String spec = specIdMask != null && specIdMask.startsWith("-") ? specIdMask.substring(1) : specIdMask;
    // Null masks become "*", which like() turns into %, and a null start or end becomes a fixed
    // far bound, so each missing filter matches every row; the bounds are bound in UTC by prepare,
    // and rows come sorted by office, spec and date.
    return rows(c, "SELECT o.office_id, r.rating_spec_id, r.effective_date FROM rating r JOIN office o "
        + "ON o.office_code = r.office_code WHERE upper(r.rating_spec_id) LIKE upper(?) AND upper(o.office_id) LIKE upper(?) "
        + "AND r.effective_date >= ? AND r.effective_date <= ? ORDER BY 1, 2, 3", like(spec == null ? "*" : spec),
        like(officeIdMask == null ? "*" : officeIdMask), new Timestamp(start == null ? -62135596800000L : start),
        new Timestamp(end == null ? 253402300799000L : end));
  }

  public NavigableMap<IRatingSpecification, NavigableSet<Date>> retrieveRatingDates(final String specIdMask,
      final String officeIdMask, final Long startTime, final Long endTime) throws DbIoException
  {
    return work(c -> {
      NavigableMap<IRatingSpecification, NavigableSet<Date>> map =
          new TreeMap<IRatingSpecification, NavigableSet<Date>>(BY_TEXT);
      // Same query as specs() without the ORDER BY, read straight from the ResultSet;
      // replaceFirst("^-", "") removes the leading '-' as specs() does.
      try (java.sql.PreparedStatement ps = prepare(c, "SELECT o.office_id, r.rating_spec_id, r.effective_date FROM rating r "
          + "JOIN office o ON o.office_code = r.office_code WHERE upper(r.rating_spec_id) LIKE upper(?) "
          + "AND upper(o.office_id) LIKE upper(?) AND r.effective_date >= ? AND r.effective_date <= ?",
          like(specIdMask == null ? "*" : specIdMask.replaceFirst("^-", "")), like(officeIdMask == null ? "*" : officeIdMask),
          new Timestamp(startTime == null ? -62135596800000L : startTime),
          new Timestamp(endTime == null ? 253402300799000L : endTime));
          java.sql.ResultSet rs = ps.executeQuery())
      {
        while (rs.next())
        {
          RatingSpec spec = new RatingSpec(rs.getString(1), rs.getString(2));
          // A spec seen for the first time gets a new TreeSet, which keeps its dates sorted and
          // drops repeats.
          NavigableSet<Date> dates = map.get(spec);
          if (dates == null)
            map.put(spec, dates = new TreeSet<Date>());
          // Read with the UTC calendar, matching how prepare writes the Timestamp bounds.
          dates.add(new Date(rs.getTimestamp(3, UTC).getTime()));
        }
      }
      return map;
    });
  }

  public IRatingSpecCatalog retrieveRatingSpecificationCatalog(final String specIdMask, final String officeIdMask)
      throws DbIoException
  {
    // Declared outside the lambda so it can be filled inside work and returned afterwards;
    // locations are ordered by LocationTemplate's natural order.
    final Map<LocationTemplate, NavigableMap<IRatingTemplate, NavigableSet<IRatingSpecification>>> map =
        new TreeMap<LocationTemplate, NavigableMap<IRatingTemplate, NavigableSet<IRatingSpecification>>>();
    work(c -> {
      // No date bounds, so every effective date of a matching spec gives a row; a spec with
      // several dates is added again each time, and the set keeps one entry.
      for (List<Object> row : specs(c, specIdMask, officeIdMask, null, null))
      {
        RatingSpec spec = new RatingSpec((String) row.get(0), (String) row.get(1));
        NavigableMap<IRatingTemplate, NavigableSet<IRatingSpecification>> byTemplate = map.get(spec.getLocationRef());
        if (byTemplate == null)
          map.put(spec.getLocationRef(), byTemplate = new TreeMap<IRatingTemplate, NavigableSet<IRatingSpecification>>(BY_TEXT));
        // The template key comes from the full spec id, e.g. "A.B.C.D" is filed under "B.C".
        Template template = new Template(spec.toString());
        NavigableSet<IRatingSpecification> set = byTemplate.get(template);
        if (set == null)
          byTemplate.put(template, set = new TreeSet<IRatingSpecification>(BY_TEXT));
        set.add(spec);
      }
      // Nothing to return from work; the results are in map.
      return null;
    });
    // The catalog is a lambda that returns the map filled above.
    return () -> map;
  }
}
