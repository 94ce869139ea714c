package hec.db;

/**
 * Text records keyed by id. The shorter overloads omit the office id, the overwrite or
 * fail-if-missing flag, and the description, leaving those to the implementation. Store calls
 * return a long time value for the store, not a Timestamp object. getMatchingIds returns a
 * two-dimensional array of matches.
 */
public interface TextDao extends DataAccessObject {

   /**
    * Stores a String of text in the database.
    * 
    * @param id The id of the text String to be stored.
    * @param text The text String to be stored.
    * @return The Timestamp for when the store was made.
    * @throws DbIoException If the operation is unsuccessful.
    */
   long storeText(String id, String text) throws DbIoException;

   /**
    * Stores a String of text in the database with designated CWMS officeId.
    * 
    * @param id The id of the text String to be stored.
    * @param text The text String to be stored.
    * @param officeId The CWMS officeId.
    * @return The Timestamp for when the store was made.
    * @throws DbIoException If the operation is unsuccessful.
    */
   long storeText(String id, String text, String officeId) throws DbIoException;

   /**
    * Stores a String of text in the database.
    * 
    * @param id The id of the text String to be stored.
    * @param text The text String to be stored.
    * @param officeId The CWMS officeId.
    * @param overwriteExisting A flag that will allow an already existing id 
    * to be overwritten if set to <code>true</code>.
    * @return The Timestamp for when the store was made.
    * @throws DbIoException If the operation is unsuccessful.
    */
   long storeText(String id, String text, String officeId, boolean overwriteExisting) throws DbIoException;

   /**
    * Stores a String of text in the database. 
    * @param id The id of the text String to be stored.
    * @param text The text String to be stored.
    * @param officeId The CWMS officeId of the location associated with the text.
    * @param overwriteExisting A flag that will allow an already existing id
    * to be overwritten if set to <code>true</code>.
    * @param description The description of the text String to be stored.
    * @return The Timestamp for when the store was made.
    * @throws DbIoException If the operation is unsuccessful.
    */
   long storeText(String id, String text, String officeId, boolean overwriteExisting, String description)
      throws DbIoException;

   /**
    * Retrieves a String of text from the database.
    * 
    * @param id The id of the text String to retrieve.
    * @return The text from the database.
    * @throws DbIoException If the operation is unsuccessful.
    */
   String retrieveText(String id) throws DbIoException;

   /**
    * Retrieves a String of text from the database.
    * 
    * @param id The id of the text String to retrieve.
    * @param officeId The CWMS officeId
    * @return The text from the database.
    * @throws DbIoException If the operation is unsuccessful.
    */
   String retrieveText(String id, String officeId) throws DbIoException;

   /**
    * Updates a String of text in the database.
    * 
    * @param id The id of the text String to be updated.
    * @param text The text String to be updated.
    * @throws DbIoException If the operation is unsuccessful.
    */
   void updateText(String id, String text) throws DbIoException;

   /**
    * Updates a String of text in the database.
    * 
    * @param id The id of the text String to be updated.
    * @param text The text String to be updated.
    * @param officeId The CWMS officeId
    * @throws DbIoException If the operation is unsuccessful.
    */
   void updateText(String id, String text, String officeId) throws DbIoException;

   /**
    * Updates a String of text in the database.
    * @param id The id of the text String to be updated.
    * @param text The text String to be updated.
    * @param officeId The CWMS officeId
    * @param failIfNotExists  If set to <code>true</code> the update will fail if
    * the specified id does not exist in the database.
    * @param description The description String associated with this ID and text.
    * @throws DbIoException If the operation is unsuccessful.
    */
   void updateText(String id, String text, String officeId, boolean failIfNotExists, String description)
      throws DbIoException;

   /**
    * Updates a String of text in the database.
    * 
    * @param id The id of the text String to be updated.
    * @param text The text String to be updated.
    * @param officeId The CWMS officeId
    * @param failIfNotExists If set to <code>true</code> the update will fail if
    * the specified id does not exist in the database.
    * @throws DbIoException If the operation is unsuccessful.
    */
   void updateText(String id, String text, String officeId, boolean failIfNotExists) throws DbIoException;

   /**
    * Deletes a String of text in the database.
    * 
    * @param id The id of the text String to be deleted.
    * @throws DbIoException If the operation is unsuccessful.
    */
   void deleteText(String id) throws DbIoException;

   /**
    * Deletes a String of text in the database.
    * 
    * @param id The id of the text String to be deleted.
    * @param officeId The CWMS officeId
    * @throws DbIoException If the operation is unsuccessful.
    */
   void deleteText(String id, String officeId) throws DbIoException;

   /**
    * Retrieves the ids matching the given id.
    * 
    * @param id The id to match.
    * @param officeId The CWMS officeId
    * @return The matching ids.
    * @throws DbIoException If the operation is unsuccessful.
    */
   String[][] getMatchingIds(String id, String officeId) throws DbIoException;
}
