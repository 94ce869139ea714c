package hec.event;

/**
 * GlyphSelectionListener.
 */
public interface GlyphSelectionListener extends java.util.EventListener{
}
