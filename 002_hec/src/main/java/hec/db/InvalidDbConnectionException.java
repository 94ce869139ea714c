/*
 * Reports a database connection whose URL is missing or unusable, naming the connection's plugin
 * key.
 */
package hec.db;

/**
 * Exception class for when a database connection is specified, but it doesn't resolve to a valid URL.
 */
public class InvalidDbConnectionException extends DbException {
   private static final long serialVersionUID = 4683472816094334039L;

   private DbConnection dbConnection;

   public InvalidDbConnectionException(DbConnection dbConnection) {
      super(dbConnection.getPluginKey());
      this.dbConnection = dbConnection;
   }

   /**
    * Rebuilt on each call from the connection's current URL. A null URL gives the undefined form,
    * and any other URL is quoted as invalid; both forms end with the plugin key.
    */
   public String getMessage() {
      StringBuffer sb = new StringBuffer();
      if (dbConnection.getDatabaseUrl() == null) {
         sb.append("Database url is undefined for plugin, ");
         sb.append(dbConnection.getPluginKey());
         sb.append(".");

      } else {
         sb.append("Database url, ");
         sb.append(dbConnection.getDatabaseUrl());
         sb.append(", is invalid for plugin, ");
         sb.append(dbConnection.getPluginKey());
         sb.append(".");
      }
      return sb.toString();
   }
}
