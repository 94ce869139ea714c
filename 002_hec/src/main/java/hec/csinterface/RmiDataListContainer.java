package hec.csinterface;

/**
 * RmiDataListContainer.
 */
public interface RmiDataListContainer extends java.rmi.Remote{
}
