package hec.gfx2d;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The mouse handling of an edit tool: it is put on a viewport (the edit
 * component, drawn on panel) by the tool bar, and passes presses, drags
 * and clicks to the glyphs it edits. Subclasses say what each does.
 */
public class G2dEditAdapter extends MouseAdapter
{
  protected G2dEditComponent _editComponent;
  protected JPanel _panel;

  public G2dEditAdapter(G2dEditComponent c, JPanel panel)
  {
    _editComponent = c;
    _panel = panel;
  }

  /** @return true for the first (left) button */
  protected boolean pressedButton1(MouseEvent e)
  {
    return SwingUtilities.isLeftMouseButton(e) && !e.isPopupTrigger();
  }

  /** @return true for the third (right) button */
  protected boolean pressedButton3(MouseEvent e)
  {
    return SwingUtilities.isRightMouseButton(e) || (e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0;
  }
}
