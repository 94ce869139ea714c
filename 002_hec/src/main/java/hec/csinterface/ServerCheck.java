package hec.csinterface;

/**
 * ServerCheck.
 */
public interface ServerCheck extends java.rmi.Remote{
}
