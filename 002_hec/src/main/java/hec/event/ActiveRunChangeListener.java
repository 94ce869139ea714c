package hec.event;

/**
 * ActiveRunChangeListener.
 */
public interface ActiveRunChangeListener extends java.util.EventListener{
}
