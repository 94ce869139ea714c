package hec.security;

/**
 * ApplicationPermissionCollection.
 */
public class ApplicationPermissionCollection {
}
