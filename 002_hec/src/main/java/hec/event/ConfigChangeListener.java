package hec.event;

/**
 * ConfigChangeListener.
 */
public interface ConfigChangeListener extends java.util.EventListener{
}
