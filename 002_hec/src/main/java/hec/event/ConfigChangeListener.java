/*
 * Listener interface whose single callback receives a ConfigFileChangeEvent, such as
 * CONTENTS_CHANGED.
 */
package hec.event;

public interface ConfigChangeListener extends java.util.EventListener
{
	public void configFileChanged(ConfigFileChangeEvent event);
}
