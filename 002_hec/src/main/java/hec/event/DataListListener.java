package hec.event;

/**
 * DataListListener.
 */
public interface DataListListener extends java.util.EventListener{
}
