package hec.csinterface;

/**
 * RMIScheduler.
 */
public interface RMIScheduler extends java.rmi.Remote{
}
