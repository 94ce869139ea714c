package hec.db;

/**
 * Exception class for when a database connection class is specified, but not defined. 
 */
public class UndefinedDbConnectionException extends DbConnectionException {

   /**
    * Unlike InvalidDbConnectionException, this one is a DbConnectionException and keeps the given
    * message.
    */
   public UndefinedDbConnectionException(String message) {
      super(message);
   }

}
