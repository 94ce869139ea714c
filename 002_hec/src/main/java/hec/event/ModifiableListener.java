package hec.event;

/**
 * ModifiableListener.
 */
public interface ModifiableListener extends java.util.EventListener{
}
