package hec.security;

/**
 * UserAuthenticationRequest.
 */
public class UserAuthenticationRequest implements java.io.Serializable{
}
