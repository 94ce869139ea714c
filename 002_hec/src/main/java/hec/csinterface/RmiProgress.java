package hec.csinterface;

/**
 * RmiProgress.
 */
public interface RmiProgress extends java.rmi.Remote{
}
