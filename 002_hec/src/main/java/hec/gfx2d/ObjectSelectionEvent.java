package hec.gfx2d;

import java.util.EventObject;

/**
 * Tells that the selection of the source (the selected glyph) changed.
 */
public class ObjectSelectionEvent extends EventObject
{
  public ObjectSelectionEvent(Object source)
  {
    super(source);
  }
}
