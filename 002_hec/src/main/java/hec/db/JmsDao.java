package hec.db;

import javax.jms.MessageListener;

/**
 * Registers and removes JMS MessageListeners by type and sends log messages to the server.
 * Failures are reported as DbIoException.
 */
public interface JmsDao extends DataAccessObject {

   public final static String TYPE = "Type";

   /**
    * Adds the specified message listener.
    * 
    * @param type The MessageListener type
    * @param listener The MessageListener
    * @throws DbIoException
    */
   public void addMessageListener(String type, MessageListener listener) throws DbIoException;


   /**
    * Removes the specified message listener.
    * 
    * @param type The MessageListener type
    * @param listener The MessageListener
    * @throws DbIoException
    */
   public void removeMessageListener(String type, MessageListener listener) throws DbIoException;

   /**
    * Logs message to server.
    * 
    * @param message The message to be sent to the server and logged.
    * @throws DbIoException
    * @throws DbConnectionException 
    */
   public void logMessageServerMessage(final String message) throws DbIoException, DbConnectionException;
}
