package hec.csinterface;

/**
 * BaseDSSManager.
 */
public interface BaseDSSManager extends java.rmi.Remote{
}
