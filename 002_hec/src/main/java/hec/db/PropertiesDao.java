/*
 * Declares get, set and delete of string properties addressed by category and property id, each
 * with an overload that also takes an office id. Reads also accept partitions and a fallback
 * value, setProperty can carry a comment, and getProperties returns a list of string maps for an
 * office and category, with an overload that also takes a regex.
 */
package hec.db;

import java.util.List;
import java.util.Map;

/**
 * Interface for database properties
 */
public interface PropertiesDao extends DataAccessObject {

   public String getProperty(String category, String propId, String defaultValue) throws DbIoException;

   public String getProperty(String[] partitions, String category, String propId, String defaultValue)
      throws DbIoException;

   public String getProperty(String offId, String category, String propId, String defaultValue) throws DbIoException;

   public String getProperty(String[] partitions, String offId, String category, String propId, String defaultValue)
      throws DbIoException;

   public List<Map<String, String>> getProperties(String offId, String category) throws DbIoException;

   public List<Map<String, String>> getProperties(String offId, String category, String regex) throws DbIoException;

   public void setProperty(String category, String propId, String propValue) throws DbIoException;

   public void setProperty(String offId, String category, String propId, String propValue) throws DbIoException;

   public void setProperty(String offId, String category, String propId, String propValue, String comment)
      throws DbIoException;

   public void deleteProperty(String category, String propId) throws DbIoException;

   public void deleteProperty(String offId, String category, String propId) throws DbIoException;

}
