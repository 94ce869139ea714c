package hec.security;

/**
 * UserProfile.
 */
public class UserProfile implements java.io.Serializable{
}
