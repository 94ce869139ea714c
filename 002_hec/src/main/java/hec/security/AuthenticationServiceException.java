package hec.security;

/**
 * AuthenticationServiceException.
 */
public class AuthenticationServiceException extends Exception{
}
