package hec.security;

/**
 * PasswordEntry.
 */
public class PasswordEntry implements java.io.Serializable{
}
