/*
 * Lists the location levels of one office, and optionally of one location, as Level objects. The
 * single query runs through JdbcDao.work and uses PostgreSQL's DISTINCT ON with a descending
 * effective date, so for each office and level id only the most recent row survives. Values arrive
 * as text from rows() and are parsed here.
 */
package hec.db.jdbc;

import hec.data.level.ILocationLevel;
import hec.data.location.LocationTemplate;
import hec.db.CwmsLevelDao;
import hec.db.DataAccessFactory;
import hec.db.DbIoException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the location_level table over JDBC; each level id is listed once with its latest value.
 */
public class JdbcCwmsLevelDao extends JdbcDao implements CwmsLevelDao
{
  /** A level as read: its location, id, value and units. */
  public static class Level implements ILocationLevel
  {
    /**
     * All fields are set once in the constructor; the level id is used only by toString.
     */
    private final LocationTemplate _locationRef;
    private final String _id;
    private final Double _value;
    private final String _units;

    Level(LocationTemplate locationRef, String id, Double value, String units)
    {
      _locationRef = locationRef;
      _id = id;
      _value = value;
      _units = units;
    }

    public LocationTemplate getLocationRef()
    {
      return _locationRef;
    }

    public Double getValue()
    {
      return _value;
    }

    public String getUnits()
    {
      return _units;
    }

    /**
     * Returns the level id, not the value.
     */
    public String toString()
    {
      return _id;
    }
  }

  public JdbcCwmsLevelDao(DataAccessFactory factory, Connection connection)
  {
    super(factory, connection);
  }

  public List<ILocationLevel> retrieveLocationLevelList(final LocationTemplate locRef) throws DbIoException
  {
    return work(c -> {
      List<ILocationLevel> levels = new ArrayList<ILocationLevel>();
      // DISTINCT ON keeps the first row of each office and level id in ORDER BY order, which the
      // descending effective_date makes the latest; the office is the template's or, if null, the
      // session's, and a null location id lists every location of that office.
      for (List<Object> row : rows(c, "SELECT DISTINCT ON (o.office_id, v.location_level_id) o.office_id, l.location_id, "
          + "v.location_level_id, v.level_value, v.units FROM location_level v JOIN office o ON o.office_code = v.office_code "
          + "JOIN location l ON l.location_code = v.location_code WHERE upper(o.office_id) = upper(?) "
          + "AND (CAST(? AS varchar) IS NULL OR upper(l.location_id) = upper(CAST(? AS varchar))) "
          + "ORDER BY o.office_id, v.location_level_id, v.effective_date DESC",
          officeOrSession(locRef.getOfficeId()), locRef.getLocationId(), locRef.getLocationId()))
      {
        // Columns come back as text, so the value is parsed with Double.valueOf, and a null value
        // stays null.
        levels.add(new Level(new LocationTemplate((String) row.get(0), (String) row.get(1)), (String) row.get(2),
            row.get(3) == null ? null : Double.valueOf((String) row.get(3)), (String) row.get(4)));
      }
      return levels;
    });
  }
}
