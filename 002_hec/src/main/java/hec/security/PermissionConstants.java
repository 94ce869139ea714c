package hec.security;

/**
 * PermissionConstants.
 */
public interface PermissionConstants {
}
