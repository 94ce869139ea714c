/*
 * Builds catalogs, rows paired with a column template, from PostgreSQL queries over the office,
 * location, series and group tables. Most methods run one query through JdbcDao.work, which
 * supplies the connection, and wrap the text rows from rows() in a Catalog. Optional filters are
 * passed as null: each SQL filter has the form CAST(? AS varchar) IS NULL OR ..., so a null value
 * switches that filter off, and the value is bound once for the test and again for the match.
 * Masks use * and ? and go through like(). The parameter catalog merges a fixed list from
 * Parameter with sub-parameters found in stored series ids, and the time zone catalog comes from
 * the JVM alone.
 */
package hec.db.jdbc;

import hec.data.Parameter;
import hec.data.meta.Catalog;
import hec.data.meta.CatalogTemplate;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.meta.FullLocationCatalogQuery;
import hec.data.meta.SubParameterCatalogQuery;
import hec.db.CatalogDao;
import hec.db.DataAccessFactory;
import hec.db.DbIoException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The catalogs, read with JDBC from the tables of hec/db/schema.sql.
 */
public class JdbcCatalogDao extends JdbcDao implements CatalogDao
{
  /**
   * Columns of both group catalogs: one row per office, category, group and member.
   */
  static final String[] GROUP_COLUMNS = {"db_office_id", "category_id", "group_id", "member_id"};

  public JdbcCatalogDao(DataAccessFactory factory, Connection connection)
  {
    super(factory, connection);
  }

  /**
   * Runs sql with params and wraps the rows in a template whose sort order is every column in
   * turn, e.g. {0, 1, 2, 3} for four columns.
   */
  private Catalog query(final String[] columns, final String sql, final Object... params) throws DbIoException
  {
    return work(new Work<Catalog>()
    {
      public Catalog run(Connection c) throws SQLException
      {
        int[] sort = new int[columns.length];
        for (int i = 0; i < sort.length; i++)
          sort[i] = i;
        return new Catalog(new CatalogTemplate(columns, null, null, sort), rows(c, sql, params));
      }
    });
  }

  public Catalog getTimeSeriesCatalog() throws DbIoException
  {
    // All six filters null, so every series of every office is listed.
    return getTimeSeriesCatalog(null, null, null, null, null, null);
  }

  public Catalog getTimeSeriesCatalog(String tsIdMask, String locCategoryId, String locGroupId, String tsCategoryId,
      String tsGroupId, String officeId) throws DbIoException
  {
    // The session user is bound first; the privileges subquery falls back to 1 for a series whose
    // office has no db_user row for this user.
    String user = _factory.getDbConnection().getUserName();
    // Each CAST(? AS varchar) gives PostgreSQL a type for a parameter that may be null; parameters
    // bind in order: user, mask twice, office twice, then location group, category, group, then
    // series group, category, group.
    String sql = "SELECT o.office_id, t.cwms_ts_id, t.interval_utc_offset, "
        + "COALESCE((SELECT u.privileges FROM db_user u WHERE u.user_id = ? AND u.office_code = t.office_code), 1) "
        + "FROM ts_id t JOIN office o ON o.office_code = t.office_code "
        + "WHERE (CAST(? AS varchar) IS NULL OR upper(t.cwms_ts_id) LIKE upper(CAST(? AS varchar))) "
        + "AND (CAST(? AS varchar) IS NULL OR upper(o.office_id) = upper(CAST(? AS varchar))) "
        + "AND (CAST(? AS varchar) IS NULL OR EXISTS (SELECT 1 FROM loc_group_assignment a JOIN loc_group g "
        + "ON g.loc_group_code = a.loc_group_code WHERE a.location_code = t.location_code "
        + "AND upper(g.category_id) = upper(CAST(? AS varchar)) AND upper(g.group_id) = upper(CAST(? AS varchar)))) "
        + "AND (CAST(? AS varchar) IS NULL OR EXISTS (SELECT 1 FROM ts_group_assignment a JOIN ts_group g "
        + "ON g.ts_group_code = a.ts_group_code WHERE a.ts_code = t.ts_code "
        + "AND upper(g.category_id) = upper(CAST(? AS varchar)) AND upper(g.group_id) = upper(CAST(? AS varchar)))) "
        + "ORDER BY t.cwms_ts_id, o.office_id";
    String mask = like(tsIdMask);
    // The group filter tests the group value, so it applies only when both category and group are
    // given; a category with a null group, or a group with no category, lists series of every
    // group.
    String locGroup = locCategoryId == null ? null : locGroupId;
    String tsGroup = tsCategoryId == null ? null : tsGroupId;
    // Only the rows of query() are kept; they are rewrapped with the template of
    // DescriptionTxCatalogQuery.
    return new Catalog(DescriptionTxCatalogQuery.getDescriptionTxCatalogTemplate(), query(DescriptionTxCatalogQuery.COLUMNS,
        sql, user, mask, mask, officeId, officeId, locGroup, locCategoryId, locGroup, tsGroup, tsCategoryId, tsGroup).getRows());
  }

  public Catalog getLocationCatalog() throws DbIoException
  {
    // No filters: every location of every office.
    return getLocationCatalog(null, null, null);
  }

  public Catalog getLocationCatalog(String locCategoryId, String locGroupId, String officeId) throws DbIoException
  {
    // As in the series catalog, the group filter applies only when category and group are both
    // given.
    String group = locCategoryId == null ? null : locGroupId;
    // The third and fourth columns split the id at its first '-': "DAM-Gate" gives "DAM" and
    // "Gate", while "DAM" gives "DAM" and null, since strpos is 0, substr returns the whole id and
    // NULLIF turns that into null.
    return query(FullLocationCatalogQuery.COLUMNS, "SELECT o.office_id, l.location_id, split_part(l.location_id, '-', 1), "
        + "NULLIF(substr(l.location_id, strpos(l.location_id, '-') + 1), l.location_id), l.state_initial, "
        + "l.county_name, l.time_zone_name, l.latitude, l.longitude, l.description "
        + "FROM location l JOIN office o ON o.office_code = l.office_code "
        + "WHERE (CAST(? AS varchar) IS NULL OR upper(o.office_id) = upper(CAST(? AS varchar))) "
        + "AND (CAST(? AS varchar) IS NULL OR EXISTS (SELECT 1 FROM loc_group_assignment a JOIN loc_group g "
        + "ON g.loc_group_code = a.loc_group_code WHERE a.location_code = l.location_code "
        + "AND upper(g.category_id) = upper(CAST(? AS varchar)) AND upper(g.group_id) = upper(CAST(? AS varchar)))) "
        + "ORDER BY l.location_id", officeId, officeId, group, locCategoryId, group);
  }

  public Catalog getLocationGroupCatalog() throws DbIoException
  {
    return getLocationGroupCatalog(null);
  }

  /** One row per group member (member_id null for an empty group). */
  public Catalog getLocationGroupCatalog(String officeId) throws DbIoException
  {
    // A null officeId lists the groups of all offices; the office test ignores case.
    return query(GROUP_COLUMNS, "SELECT o.office_id, g.category_id, g.group_id, l.location_id FROM loc_group g "
        + "JOIN office o ON o.office_code = g.office_code LEFT JOIN loc_group_assignment a ON a.loc_group_code = g.loc_group_code "
        + "LEFT JOIN location l ON l.location_code = a.location_code "
        + "WHERE CAST(? AS varchar) IS NULL OR upper(o.office_id) = upper(CAST(? AS varchar))", officeId, officeId);
  }

  public Catalog getTsGroupCatalog(String officeId) throws DbIoException
  {
    // Same shape for series groups: the member column is the series id, and a group with no series
    // gives one row with it null.
    return query(GROUP_COLUMNS, "SELECT o.office_id, g.category_id, g.group_id, t.cwms_ts_id FROM ts_group g "
        + "JOIN office o ON o.office_code = g.office_code LEFT JOIN ts_group_assignment a ON a.ts_group_code = g.ts_group_code "
        + "LEFT JOIN ts_id t ON t.ts_code = a.ts_code "
        + "WHERE CAST(? AS varchar) IS NULL OR upper(o.office_id) = upper(CAST(? AS varchar))", officeId, officeId);
  }

  /** The parameters the program knows, with the sub-parameters in use in stored series. */
  public Catalog getParameterCatalog() throws DbIoException
  {
    final String[] columns = SubParameterCatalogQuery.COLUMNS;
    final List<List<Object>> rows = new ArrayList<List<Object>>();
    // Each known parameter comes first as name, null sub-parameter and full id, e.g. Flow, null,
    // Flow.
    for (String p : Parameter.getAvailableParameters())
      rows.add(new ArrayList<Object>(Arrays.asList(p, null, p)));
    return work(new Work<Catalog>()
    {
      public Catalog run(Connection c) throws SQLException
      {
        // Takes the second '.'-separated part of each series id and splits it at its first '-':
        // "X.Flow-Out.Inst" gives Flow and Out, "X.Flow.Inst" gives Flow and null.
        for (List<Object> r : rows(c, "SELECT DISTINCT split_part(split_part(cwms_ts_id, '.', 2), '-', 1), "
            + "NULLIF(substr(split_part(cwms_ts_id, '.', 2), strpos(split_part(cwms_ts_id, '.', 2), '-') + 1), "
            + "split_part(cwms_ts_id, '.', 2)) FROM ts_id"))
        {
          // Rows without a sub-parameter are dropped, as base parameters come from the fixed list;
          // the rest get the joined full id as a third column, which works because rows() returns
          // mutable lists.
          if (r.get(1) != null)
          {
            r.add(r.get(0) + "-" + r.get(1));
            rows.add(r);
          }
        }
        // Sorted on parameter, then sub-parameter, so each base from the list, with sub null, sits
        // next to the sub-parameters found for it.
        return new Catalog(new CatalogTemplate(columns, null, null, new int[] {0, 1}), rows);
      }
    });
  }

  public Catalog getStateCatalog() throws DbIoException
  {
    // Distinct non-null states of all locations, with no office filter.
    return query(new String[] {"state_initial"},
        "SELECT DISTINCT state_initial FROM location WHERE state_initial IS NOT NULL");
  }

  public Catalog getCountyCatalog() throws DbIoException
  {
    // Distinct pairs; a county whose state is null still appears, with a null state.
    return query(new String[] {"state_initial", "county_name"},
        "SELECT DISTINCT state_initial, county_name FROM location WHERE county_name IS NOT NULL");
  }

  /**
   * Built from the JVM's time zone ids alone, so it opens no connection and can't throw
   * DbIoException.
   */
  public Catalog getTimeZoneCatalog()
  {
    List<List<Object>> rows = new ArrayList<List<Object>>();
    for (String id : TimeZone.getAvailableIDs())
      rows.add(new ArrayList<Object>(Arrays.asList((Object) id)));
    return new Catalog(new CatalogTemplate(new String[] {"time_zone_name"}, null, null, new int[] {0}), rows);
  }
}
