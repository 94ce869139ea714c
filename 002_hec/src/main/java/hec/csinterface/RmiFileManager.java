package hec.csinterface;

/**
 * RmiFileManager.
 */
public interface RmiFileManager extends java.rmi.Remote{
}
