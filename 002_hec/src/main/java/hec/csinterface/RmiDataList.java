package hec.csinterface;

/**
 * RmiDataList.
 */
public interface RmiDataList extends java.rmi.Remote{
}
