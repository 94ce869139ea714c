package hec.security;

/**
 * AuthenticationService.
 */
public interface AuthenticationService {
}
