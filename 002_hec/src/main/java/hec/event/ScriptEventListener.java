/*
 * Listener interface whose single callback receives a ScriptEvent holding a script identifier.
 */
package hec.event;

public interface ScriptEventListener extends java.util.EventListener
{
	public void scriptEventPerformed(ScriptEvent event);
}
