package hec.server;

/**
 * LoginHistory.
 */
public class LoginHistory implements java.io.Serializable{
}
