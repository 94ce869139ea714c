package hec.db;

/**
 * What a delete removes: the key only, the data only, or the key with all its data.
 */
public enum DeleteAction {
  DELETE_KEY, DELETE_DATA, DELETE_ALL
}
