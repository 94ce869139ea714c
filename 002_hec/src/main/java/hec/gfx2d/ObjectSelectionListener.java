package hec.gfx2d;

import java.util.EventListener;

/**
 * Told when an object (a glyph) of a viewport is selected.
 */
public interface ObjectSelectionListener extends EventListener
{
  public void objectSelectionChanged(ObjectSelectionEvent e);
}
