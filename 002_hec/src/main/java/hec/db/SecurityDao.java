package hec.db;

import hec.data.tx.DescriptionTx;
import hec.security.UserGroupList;

import java.util.List;

/**
 * Interface for security management.
 */
public interface SecurityDao extends DataAccessObject {

   /**
    * Sets the password for this user.
    * 
    * @param password
    *           The password for the user
    * @throws DbIoException
    */
   public void password(String password) throws DbIoException;

   /**
    * Determines if the current user has CWMS write privileges. A true returned value means this user is authorized
    * to perform write operations that can affect the CWMS database.
    * 
    * @return true if user can perform write operations, and false otherwise.
    * @throws DbIoException
    */
   public boolean canWrite() throws DbIoException;


   /**
    * Determines if the current user can create a CWMS time series.
    * 
    * @return true if the current user can create a CWMS time series, otherwise false.
    * @throws DbIoException
    */
   public boolean canCreateTimeSeries() throws DbIoException;

   /**
    * Determines if the current user is permitted to read the specified time series.
    * 
    * @param desc
    *           The time series description.
    * @return true if the current user is permitted to read the specified time series, otherwise false.
    * @throws DbIoException
    */
   boolean canReadTimeSeries(DescriptionTx desc) throws DbIoException;

   /**
    * Determines if the current user is permitted to write the specified time series.
    * 
    * @param desc
    *           The time series description.
    * @return true if the current user is permitted to write the specified time series, otherwise false.
    * @throws DbIoException
    */
   boolean canWriteTimeSeries(DescriptionTx desc) throws DbIoException;

   /**
    * Finds the registered user's office.
    */
   public String getUserOfficeId() throws DbIoException;

   /**
    * Sets the user's office id 
    */
   public void setSessionOfficeId(final String officeId) throws DbIoException;

   /**
    * Retrieves office information for this user. When successful, the userName array will have one user name and the
    * officeId will have one office id.
    * 
    * @param userName
    *           The user name to get information.
    * @param officeId
    *           The office id containing the user.
    */
   public void getUserOfficeData(String[] userName, String[] officeId) throws DbIoException;

   /**
    * Creates a user.
    * 
    * @param userName
    *           The name of the user to be created.
    * @param groups
    * @param officeId
    *           The office id of the user to be created.
    * @throws DbIoException
    *            If the call fails.
    */
   public void createUser(String userName, List<String> groups, String officeId) throws DbIoException;

   /**
    * Updates the data of a user.
    * 
    * @throws DbIoException
    */
   public void updateUserData(String userName, String name, String officeId, String type, String state, String comment)
      throws DbIoException;

   /**
    * Deletes a user.
    * 
    * @throws DbIoException
    *            If the call fails.
    */
   public void deleteUser(String userName) throws DbIoException;

   /**
    * Locks a user.
    * 
    * @param userName
    *           The name of the user to lock.
    * @throws DbIoException
    *            If the call fails.
    */
   public void lockUser(String userName, String officeId) throws DbIoException;

   /**
    * Unlocks a user.
    * 
    * @param userName
    *           The name of the user to unlock.
    * @throws DbIoException
    *            If the call fails.
    */
   public void unlockUser(String userName, String officeId) throws DbIoException;

   /**
    * Adds a user to a group.
    * 
    * @param userName
    *           The name of the user.
    * @param userGroup
    *           The name of the group to add the user to.
    * @throws DbIoException
    *            If the call fails.
    */
   public void addUserToGroup(String userName, String userGroup, String officeId) throws DbIoException;

   /**
    * Removes a user from a group.
    * 
    * @param userName
    *           The name of the user.
    * @param userGroup
    *           The name of the group to remove the user from.
    * @throws DbIoException
    *            If the call fails.
    */
   public void removeUserFromGroup(String userName, String userGroup, String officeId) throws DbIoException;

   /**
    * Retrieves the privilege groups of a user.
    * 
    * @param userName
    *           The name of the user.
    * @param officeId
    *           Requested office id code.
    * @return Object containing all the user groups and descriptions.
    * @throws DbIoException
    *            If the call fails.
    */
   public UserGroupList getUserPrivilegeGroups(String userName, String officeId) throws DbIoException;

   /**
    * Retrieves the privilege groups assigned to a user.
    * 
    * @param userName
    *           The name of the user.
    * @param officeId
    *           Requested office id code.
    * @return Object containing all the user groups and descriptions.
    * @throws DbIoException
    *            If the call fails.
    */
   public UserGroupList getAssignedUserPrivilegeGroups(String userName, String officeId) throws DbIoException;

   /**
    * Gets the user state. The state value is returned on success
    * 
    * @param userName
    *           The name of the user to get the state
    * @param officeId
    *           The office id of the user
    * @throws DbIoException
    *            To indicate a database error
    */
   public String getUserState(String userName, String officeId) throws DbIoException;

   /**
    * Stores the specified office's privilege groups in the database
    * @param officeId
    *           Office id code to use
    * @param userGroups
    *           Container class for the user groups
    * @throws DbIoException 
    *            To indicate a database error
    */
   public void storePrivilegeGroups(String officeId, UserGroupList userGroups) throws DbIoException;

   /**
    * Office id and name of the database session, which may differ from the values returned by
    * getUserOfficeId for the user.
    */
   public String getDbOfficeId() throws DbIoException;

   /**
    * Errors are reported as DbIoException, like the other calls in this interface.
    */
   public String getDbOfficeName() throws DbIoException;

   /**
    * returns a csv list of the permissions found for the given user.
    * @param userId
    *           User id to use
    * @throws DbIoException 
    *            To indicate a database error
    */ 
   public String getCwmsPermissions(final String userId) throws DbIoException;

   /**
    * Returns a list of all the permissions for the given user
    */
   public List<String> getCwmsPermissions(final String userId, final boolean couldthrow) throws DbIoException;
   
   /**
    * Returns the database users for the given office id 
    */
    public List<String> getDBUsers(String officeId) throws DbIoException;
}
