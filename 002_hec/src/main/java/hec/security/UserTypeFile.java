package hec.security;

/**
 * UserTypeFile.
 */
public class UserTypeFile {
}
