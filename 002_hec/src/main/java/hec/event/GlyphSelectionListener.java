/*
 * Listener interface called with a GlyphSelectionEvent; a null selected object means the selection
 * was cleared.
 */
package hec.event;

public interface GlyphSelectionListener extends java.util.EventListener
{
	public void glyphSelectionChanged(GlyphSelectionEvent event);
}
