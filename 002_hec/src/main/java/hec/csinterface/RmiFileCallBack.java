package hec.csinterface;

/**
 * RmiFileCallBack.
 */
public interface RmiFileCallBack extends java.rmi.Remote{
}
