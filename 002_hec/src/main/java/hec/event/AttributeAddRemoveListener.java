package hec.event;

/**
 * AttributeAddRemoveListener.
 */
public interface AttributeAddRemoveListener extends java.util.EventListener{
}
