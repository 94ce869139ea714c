package hec.model;

/**
 * UserLoginStatus.
 */
public class UserLoginStatus implements java.io.Serializable{
}
