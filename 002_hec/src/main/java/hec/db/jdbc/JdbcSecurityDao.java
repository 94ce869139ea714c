/*
 * Manages database users, their privilege groups and the session office through the db_user,
 * user_group and office tables, using the base class's query helpers. The current user is always
 * the user name of the factory's connection. Privilege checks read one integer mask from that
 * user's row for an office and test it with DescriptionTxCatalogQuery. Changes that write several
 * rows run in one transaction call, and single statements run in work.
 */
package hec.db.jdbc;

import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.tx.DescriptionTx;
import hec.db.DataAccessFactory;
import hec.db.DbIoException;
import hec.db.SecurityDao;
import hec.security.UserGroupList;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Users, their offices, states, series privileges and privilege groups over JDBC (tables db_user
 * and user_group). The current user is the user of the connection; the session office is the
 * factory's.
 */
public class JdbcSecurityDao extends JdbcDao implements SecurityDao
{
  public JdbcSecurityDao(DataAccessFactory factory, Connection connection)
  {
    super(factory, connection);
  }

  private String user()
  {
    return _factory.getDbConnection().getUserName();
  }

  /** Sets the database password of the current user. */
  public void password(final String password) throws DbIoException
  {
    work(c -> {
      String ddl = (String) single(c, "SELECT format('ALTER ROLE %I PASSWORD %L', CAST(? AS text), CAST(? AS text))", user(), password);
      return c.createStatement().executeUpdate(ddl);
    });
  }

  private int privileges(final String officeId) throws DbIoException
  {
    return work(c -> {
      // Only an ACTIVE row counts, and the office is compared case-insensitively. A locked user,
      // or one with no row in that office, gets a mask of 0, so every check built on this method
      // answers false.
      Object p = single(c, "SELECT u.privileges FROM db_user u JOIN office o ON o.office_code = u.office_code "
          + "WHERE u.user_id = ? AND upper(o.office_id) = upper(?) AND u.state = 'ACTIVE'", user(), officeOrSession(officeId));
      return p == null ? 0 : ((Number) p).intValue();
    });
  }

  public boolean canWrite() throws DbIoException
  {
    // A null office resolves to the session office, so this asks about writing in the office the
    // session is set to.
    return DescriptionTxCatalogQuery.canWrite(privileges(null));
  }

  public boolean canCreateTimeSeries() throws DbIoException
  {
    return canWrite();
  }

  public boolean canReadTimeSeries(DescriptionTx desc) throws DbIoException
  {
    return (privileges(desc.getOfficeId()) & DescriptionTxCatalogQuery.READ) != 0;
  }

  public boolean canWriteTimeSeries(DescriptionTx desc) throws DbIoException
  {
    return DescriptionTxCatalogQuery.canWrite(privileges(desc.getOfficeId()));
  }

  public String getUserOfficeId() throws DbIoException
  {
    return work(c -> (String) single(c, "SELECT o.office_id FROM db_user u JOIN office o ON o.office_code = u.office_code "
        + "WHERE u.user_id = ?", user()));
  }

  public void setSessionOfficeId(String officeId) throws DbIoException
  {
    // The office code is looked up before the session office is set, so if that lookup throws, the
    // session office keeps its old value.
    work(c -> officeCode(c, officeId));
    _factory.getDbConnection().setSessionOfficeId(officeId);
  }

  public void getUserOfficeData(String[] userName, String[] officeId) throws DbIoException
  {
    // Both arrays are out parameters and need at least one element. The office returned is the
    // user's own office from db_user, not the session office.
    userName[0] = user();
    officeId[0] = getUserOfficeId();
  }

  public void createUser(final String userName, final List<String> groups, final String officeId) throws DbIoException
  {
    transaction(c -> {
      int office = officeCode(c, officeOrSession(officeId));
      // The user row is inserted before the group rows that name the same user and office. With an
      // empty group list, only the user row is written.
      update(c, "INSERT INTO db_user (user_id, office_code) VALUES (?, ?)", userName, office);
      for (String g : groups)
        update(c, "INSERT INTO user_group (user_id, office_code, group_id) VALUES (?, ?, ?)", userName, office, g);
      return null;
    });
  }

  public void updateUserData(final String userName, final String name, final String officeId, final String type,
      final String state, final String comment) throws DbIoException
  {
    // Every column except state is overwritten, so a null name, type or comment clears that
    // column. COALESCE keeps the stored state when state is null.
    work(c -> update(c, "UPDATE db_user SET full_name = ?, office_code = ?, user_type = ?, state = COALESCE(?, state), "
        + "comment = ? WHERE user_id = ?", name, officeCode(c, officeOrSession(officeId)), type, state, comment, userName));
  }

  public void deleteUser(final String userName) throws DbIoException
  {
    work(c -> update(c, "DELETE FROM db_user WHERE user_id = ?", userName));
  }

  private void setState(final String userName, final String state) throws DbIoException
  {
    work(c -> {
      // An update count of zero means no row has that user id, and this is reported as an error
      // rather than ignored.
      if (update(c, "UPDATE db_user SET state = ? WHERE user_id = ?", state, userName) == 0)
        throw new DbIoException("No user " + userName);
      return null;
    });
  }

  public void lockUser(String userName, String officeId) throws DbIoException
  {
    setState(userName, "LOCKED");
  }

  public void unlockUser(String userName, String officeId) throws DbIoException
  {
    setState(userName, "ACTIVE");
  }

  public void addUserToGroup(final String userName, final String userGroup, final String officeId) throws DbIoException
  {
    // ON CONFLICT DO NOTHING turns a conflicting insert into a no-op, so adding the same
    // membership twice does not fail.
    work(c -> update(c, "INSERT INTO user_group (user_id, office_code, group_id) VALUES (?, ?, ?) ON CONFLICT DO NOTHING",
        userName, officeCode(c, officeOrSession(officeId)), userGroup));
  }

  public void removeUserFromGroup(final String userName, final String userGroup, final String officeId)
      throws DbIoException
  {
    work(c -> update(c, "DELETE FROM user_group WHERE user_id = ? AND office_code = ? AND group_id = ?", userName,
        officeCode(c, officeOrSession(officeId)), userGroup));
  }

  private UserGroupList groups(final String userName, final String officeId, final boolean assignedOnly)
      throws DbIoException
  {
    // no user named: the user of the session
    final String user = userName != null ? userName : _factory.getDbConnection().getUserName();
    return work(c -> {
      UserGroupList list = new UserGroupList(user);
      // With officeId null, every office matches; the CASTs give that null parameter a type. With
      // assignedOnly false, the NOT ? term is true and the user filter drops out, so every group
      // of the matched offices is listed under the user's name. With assignedOnly true, only that
      // user's rows remain.
      for (List<Object> r : rows(c, "SELECT DISTINCT o.office_id, g.group_id FROM user_group g JOIN office o "
          + "ON o.office_code = g.office_code WHERE (CAST(? AS varchar) IS NULL OR upper(o.office_id) = upper(CAST(? AS varchar))) "
          + "AND (NOT ? OR g.user_id = ?)", officeId, officeId, assignedOnly, user))
        list.addGroup((String) r.get(0), (String) r.get(1));
      return list;
    });
  }

  /** Every privilege group of the office (of all offices when null). */
  public UserGroupList getUserPrivilegeGroups(String userName, String officeId) throws DbIoException
  {
    return groups(userName, officeId, false);
  }

  public UserGroupList getAssignedUserPrivilegeGroups(String userName, String officeId) throws DbIoException
  {
    return groups(userName, officeId, true);
  }

  public String getUserState(final String userName, String officeId) throws DbIoException
  {
    return work(c -> (String) single(c, "SELECT state FROM db_user WHERE user_id = ?", userName));
  }

  /** Makes the groups of the list's user in the office those of the list. */
  public void storePrivilegeGroups(final String officeId, final UserGroupList userGroups) throws DbIoException
  {
    transaction(c -> {
      int office = officeCode(c, officeId);
      // The user's rows in the office are deleted before the list's groups are inserted, so any
      // group missing from the list is removed. Both steps share one transaction call.
      update(c, "DELETE FROM user_group WHERE user_id = ? AND office_code = ?", userGroups.getRootUser(), office);
      for (String g : userGroups.getGroups(officeId))
        update(c, "INSERT INTO user_group (user_id, office_code, group_id) VALUES (?, ?, ?)", userGroups.getRootUser(),
            office, g);
      return null;
    });
  }

  public String getDbOfficeId()
  {
    return _factory.getOfficeId();
  }

  public String getDbOfficeName() throws DbIoException
  {
    return work(c -> (String) single(c, "SELECT long_name FROM office WHERE upper(office_id) = upper(?)", getDbOfficeId()));
  }

  /** The user's privilege groups in all offices, separated by commas. */
  public String getCwmsPermissions(String userId) throws DbIoException
  {
    // The throwing form is used, so a failed query reaches the caller. Groups A and B give "A,B",
    // and no groups give an empty string.
    return String.join(",", getCwmsPermissions(userId, true));
  }

  /** With couldthrow false a failure gives an empty list. */
  public List<String> getCwmsPermissions(final String userId, boolean couldthrow) throws DbIoException
  {
    try
    {
      return work(c -> {
        List<String> groups = new ArrayList<String>();
        // DISTINCT drops a group the user holds in several offices, and the ordering keeps the
        // list sorted by group id.
        for (List<Object> r : rows(c, "SELECT DISTINCT group_id FROM user_group WHERE user_id = ? ORDER BY 1", userId))
          groups.add((String) r.get(0));
        return groups;
      });
    }
    catch (DbIoException e)
    {
      if (couldthrow)
        throw e;
      return new ArrayList<String>();
    }
  }

  public List<String> getDBUsers(final String officeId) throws DbIoException
  {
    return work(c -> {
      List<String> users = new ArrayList<String>();
      // A null office resolves to the session office, and users come back sorted by id.
      for (List<Object> r : rows(c, "SELECT u.user_id FROM db_user u JOIN office o ON o.office_code = u.office_code "
          + "WHERE upper(o.office_id) = upper(?) ORDER BY 1", officeOrSession(officeId)))
        users.add((String) r.get(0));
      return users;
    });
  }
}
