package hec.csinterface;

/**
 * RmiApp.
 */
public interface RmiApp extends java.rmi.Remote{
}
