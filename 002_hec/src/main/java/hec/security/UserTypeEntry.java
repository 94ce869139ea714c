package hec.security;

/**
 * UserTypeEntry.
 */
public class UserTypeEntry {
}
