package hec.model;

/**
 * UserLoginInfo.
 */
public class UserLoginInfo implements java.io.Serializable{
}
