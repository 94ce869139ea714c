/*
 * Reads, stores, renames and deletes locations and their aliases, the rows of loc_group_assignment
 * that tie a location to a location group. Each method that touches one location first resolves
 * its code from its office, or the session office, and its id through code(). Stores and renames
 * go through write() inside transaction(), which updates or inserts the location row and then
 * replaces its aliases, so a failure leaves both untouched. COLUMNS fixes the order in which
 * values are read in retrieveLocation and bound in write.
 */
package hec.db.jdbc;

import hec.data.location.Alternative;
import hec.data.location.Location;
import hec.data.location.LocationTemplate;
import hec.db.DataAccessFactory;
import hec.db.DbIoException;
import hec.db.LocationDao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Locations and their aliases (assignments to location groups) over JDBC.
 */
public class JdbcLocationDao extends JdbcDao implements LocationDao
{
  /**
   * The order here must match r.get(1..11) in retrieveLocation and the values array in write; a
   * new column also needs one more placeholder in the INSERT and UPDATE.
   */
  private static final String COLUMNS = "location_kind, public_name, long_name, state_initial, county_name, time_zone_name, "
      + "latitude, longitude, elevation, vertical_datum, description";

  public JdbcLocationDao(DataAccessFactory factory, Connection connection)
  {
    super(factory, connection);
  }

  /**
   * Columns come as text from rows(); null stays null.
   */
  private static Double number(Object text)
  {
    return text == null ? null : Double.valueOf((String) text);
  }

  /**
   * Null when the office exists but has no location of that id, ignoring case; an unknown office
   * throws from officeCode.
   */
  private Integer code(Connection c, LocationTemplate lt) throws SQLException, DbIoException
  {
    Object code = single(c, "SELECT location_code FROM location WHERE office_code = ? AND upper(location_id) = upper(?)",
        officeCode(c, officeOrSession(lt.getOfficeId())), lt.getLocationId());
    return code == null ? null : ((Number) code).intValue();
  }

  public Location retrieveLocation(final LocationTemplate lt) throws DbIoException
  {
    return work(c -> {
      Integer code = code(c, lt);
      if (code == null)
        throw new DbIoException("No location " + lt);
      // The code was found just above, so one row is expected.
      List<Object> r = rows(c, "SELECT location_id, " + COLUMNS + " FROM location WHERE location_code = ?", code).get(0);
      // The id is taken as stored, which may differ in case from the requested one; the office is
      // the requested one or the session's.
      Location loc = new Location(new LocationTemplate(officeOrSession(lt.getOfficeId()), (String) r.get(0)));
      loc.setLocationType((String) r.get(1));
      loc.setPublicName((String) r.get(2));
      loc.setLongName((String) r.get(3));
      loc.setStateInitial((String) r.get(4));
      loc.setCountyName((String) r.get(5));
      loc.setTimezoneId((String) r.get(6));
      // A null latitude or longitude becomes NaN, while a null elevation stays null; write() turns
      // NaN back into null.
      loc.setLatitude(r.get(7) == null ? Double.NaN : number(r.get(7)));
      loc.setLongitude(r.get(8) == null ? Double.NaN : number(r.get(8)));
      loc.setElevation(number(r.get(9)));
      loc.setVerticalDatum((String) r.get(10));
      loc.setDescription((String) r.get(11));
      // Each group assignment becomes an Alternative of category, group and alias id.
      for (List<Object> a : rows(c, "SELECT g.category_id, g.group_id, a.alias_id FROM loc_group_assignment a JOIN loc_group g "
          + "ON g.loc_group_code = a.loc_group_code WHERE a.location_code = ?", code))
        loc.addAlternative(new Alternative((String) a.get(0), (String) a.get(1), (String) a.get(2)));
      return loc;
    });
  }

  public SortedSet<LocationTemplate> retrieveLocationTemplatesByKind(final String catOfcId, final String kindId)
      throws DbIoException
  {
    return work(c -> {
      SortedSet<LocationTemplate> set = new TreeSet<LocationTemplate>();
      // Office and kind match ignoring case; the TreeSet sorts the templates and drops repeats.
      for (List<Object> r : rows(c, "SELECT o.office_id, l.location_id FROM location l JOIN office o ON o.office_code = l.office_code "
          + "WHERE upper(o.office_id) = upper(?) AND upper(l.location_kind) = upper(?)", officeOrSession(catOfcId), kindId))
        set.add(new LocationTemplate((String) r.get(0), (String) r.get(1)));
      return set;
    });
  }

  /** Inserts the location or updates the one of that id, and replaces its aliases. */
  public void storeLocation(final Location loc) throws DbIoException
  {
    transaction(c -> {
      // code() returns null for a new location, which makes write() insert instead of update.
      write(c, code(c, loc), loc);
      return null;
    });
  }

  private void write(Connection c, Integer code, Location loc) throws SQLException, DbIoException
  {
    // Fails with DbIoException, and so rolls back the calling transaction, when the office is
    // unknown.
    int office = officeCode(c, officeOrSession(loc.getOfficeId()));
    // Bound in COLUMNS order followed by location_id; NaN coordinates are stored as null.
    Object[] values = {loc.getLocationType(), loc.getPublicName(), loc.getLongName(), loc.getStateInitial(),
        loc.getCountyName(), loc.getTimezoneId(), Double.isNaN(loc.getLatitude()) ? null : loc.getLatitude(),
        Double.isNaN(loc.getLongitude()) ? null : loc.getLongitude(), loc.getElevation(), loc.getVerticalDatum(),
        loc.getDescription(), loc.getLocationId()};
    if (code == null)
    {
      // Thirteen values, the twelve above and the office code; RETURNING gives the new code needed
      // for the aliases below.
      Object[] p = new Object[values.length + 1];
      System.arraycopy(values, 0, p, 0, values.length);
      p[values.length] = office;
      code = ((Number) single(c, "INSERT INTO location (" + COLUMNS + ", location_id, office_code) VALUES "
          + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING location_code", p)).intValue();
    }
    else
    {
      // Twelve values are set, plus the code in WHERE; office_code isn't updated, so a location
      // keeps its office.
      Object[] p = new Object[values.length + 1];
      System.arraycopy(values, 0, p, 0, values.length);
      p[values.length] = code;
      update(c, "UPDATE location SET (" + COLUMNS + ", location_id) = (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) "
          + "WHERE location_code = ?", p);
    }
    // Old aliases are all removed and the current ones inserted, so aliases dropped from loc are
    // gone after a store.
    update(c, "DELETE FROM loc_group_assignment WHERE location_code = ?", code);
    for (Alternative alt : loc.getAlternativeMap().values())
    {
      // ON CONFLICT DO NOTHING makes this a no-op when the row conflicts with an existing one, so
      // the group is created only when missing.
      update(c, "INSERT INTO loc_group (office_code, category_id, group_id) VALUES (?, ?, ?) ON CONFLICT DO NOTHING",
          office, alt.getCategoryId(), alt.getLocationGroupId());
      // The subquery finds the group, whether just created or already present, by office, category
      // and group.
      update(c, "INSERT INTO loc_group_assignment (loc_group_code, location_code, alias_id) VALUES ((SELECT loc_group_code "
          + "FROM loc_group WHERE office_code = ? AND category_id = ? AND group_id = ?), ?, ?)", office,
          alt.getCategoryId(), alt.getLocationGroupId(), code, alt.getAliasId());
    }
  }

  public void renameAndUpdateLocation(final Location oldLoc, final Location newLoc) throws DbIoException
  {
    transaction(c -> {
      // Found by the old location's office and id; write then stores newLoc's values, including
      // its new id, under that same code, so rows referring to the code follow the rename.
      Integer code = code(c, oldLoc);
      if (code == null)
        throw new DbIoException("No location " + oldLoc);
      write(c, code, newLoc);
      return null;
    });
  }

  /** Deletes the location; fails while series or ratings refer to it. */
  public void deleteLocation(final Location loc) throws DbIoException
  {
    // A single statement, so it runs without a transaction.
    work(c -> update(c, "DELETE FROM location WHERE location_code = ?", code(c, loc)));
  }

  /** Deletes the location with its series, ratings and levels. */
  public void deleteLocationCascade(final Location loc) throws DbIoException
  {
    transaction(c -> {
      Integer code = code(c, loc);
      // Rows that refer to the location are deleted before the location itself; the transaction
      // undoes all four deletes if any one fails.
      for (String table : new String[] {"ts_id", "rating", "location_level", "location"})
        update(c, "DELETE FROM " + table + " WHERE location_code = ?", code);
      return null;
    });
  }
}
