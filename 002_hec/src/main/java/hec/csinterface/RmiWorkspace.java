package hec.csinterface;

/**
 * RmiWorkspace.
 */
public interface RmiWorkspace extends java.rmi.Remote{
}
