package hec.server;

/**
 * UnknownUserItem.
 */
public class UnknownUserItem implements java.io.Serializable{
}
