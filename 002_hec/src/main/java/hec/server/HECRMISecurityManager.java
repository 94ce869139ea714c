package hec.server;

/**
 * HECRMISecurityManager.
 */
public class HECRMISecurityManager extends SecurityManager{
}
