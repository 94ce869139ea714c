package hec.event;

/**
 * SaveEventListener.
 */
public interface SaveEventListener extends java.util.EventListener{
}
