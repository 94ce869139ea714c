package hec.csinterface;

/**
 * RmiWkspCallBack.
 */
public interface RmiWkspCallBack extends java.rmi.Remote{
}
