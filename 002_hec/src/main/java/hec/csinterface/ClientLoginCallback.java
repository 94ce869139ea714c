package hec.csinterface;

/**
 * ClientLoginCallback.
 */
public interface ClientLoginCallback extends LoginCallback{
}
