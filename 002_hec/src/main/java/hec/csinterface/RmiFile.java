package hec.csinterface;

/**
 * RmiFile.
 */
public interface RmiFile extends java.rmi.Remote{
}
