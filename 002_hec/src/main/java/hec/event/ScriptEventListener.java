package hec.event;

/**
 * ScriptEventListener.
 */
public interface ScriptEventListener extends java.util.EventListener{
}
