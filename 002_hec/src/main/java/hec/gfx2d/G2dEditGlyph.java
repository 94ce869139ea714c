package hec.gfx2d;

import hec.geometry.LocalPt;
import hec.geometry.Scale;

/**
 * A glyph whose points the user edits with the mouse through an edit
 * adapter: select, move and add points, clear the selection, and an
 * edit menu. By default nothing is editable; subclasses say how.
 */
public abstract class G2dEditGlyph extends G2dGlyph
{
  public G2dEditGlyph(Viewport view, G2dObject obj, Scale scale)
  {
    super(view, obj, scale);
  }

  /** @return true if a point was pressed (a drag may follow) */
  public boolean mousePressed(LocalPt pt, int modifiers) { return false; }
  /** @return true if a point at pt was selected */
  public boolean selectPt(LocalPt pt, int modifiers) { return false; }
  /** Moves the selected point to newPt. @return true if one moved */
  public boolean movePt(LocalPt newPt) { return false; }
  /** Adds a point at newPt. @return true if one was added */
  public boolean addPt(LocalPt newPt, int modifiers) { return false; }
  /** Shows the edit menu at pt. @return true if shown */
  public boolean objectEditPopupMenu(LocalPt pt, int modifiers) { return false; }
  /** Clears the selected points. */
  public void clearSelection() { }
  /** Edits the properties of the line. */
  public void editLineProperties() { _line.editLineProperties(); }
}
