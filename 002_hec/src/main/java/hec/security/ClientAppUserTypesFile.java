package hec.security;

/**
 * ClientAppUserTypesFile.
 */
public class ClientAppUserTypesFile {
}
