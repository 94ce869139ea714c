package hec.gfx2d;

import hec.geometry.LocalPt;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A part of a plot laid out by a G2dPanel: a viewport, axis tics, a
 * label, the legend. It paints through paintGfx, shows its popup menu
 * when the panel hands it a popup click, and edits its properties.
 */
public abstract class G2dComponent extends JPanel
{
  // the tics of a vertical axis are 0 and 1, those of a horizontal one 2 and 3 (EFM's axis swap tests the numbers)
  public static final int ALIGNMENT_LEFT = 0;
  public static final int ALIGNMENT_RIGHT = 1;
  public static final int ALIGNMENT_TOP = 2;
  public static final int ALIGNMENT_BOTTOM = 3;

  protected G2dPanel _parent;
  protected JPopupMenu _popupMenu;
  protected int _alignment = ALIGNMENT_BOTTOM;

  protected G2dComponent(G2dPanel parent)
  {
    _parent = parent;
  }

  public G2dPanel getG2dPanel()
  {
    return _parent;
  }

  public void setG2dPanel(G2dPanel p)
  {
    _parent = p;
  }

  /** Draws the component. */
  public abstract void paintGfx(Graphics g);

  /** Redraws the component. */
  public void paintGfx()
  {
    repaint();
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    paintGfx(g);
  }

  /** Builds _popupMenu; the default holds "Edit Properties". */
  public void createPopupMenu()
  {
    _popupMenu = new JPopupMenu();
    _popupMenu.add(createEditMenu());
  }

  public JMenu createEditMenu()
  {
    JMenu m = new JMenu("Edit");
    javax.swing.JMenuItem mi = new javax.swing.JMenuItem("Properties...");
    mi.addActionListener(new EditPropertyListener());
    m.add(mi);
    return m;
  }

  /**
   * Shows the popup menu if pt (in the G2dPanel's coordinates) is on the component.
   * @return true if the menu was shown
   */
  public boolean objectPopupMenu(LocalPt pt, int modifiers)
  {
    if(!getBounds().contains(pt))
      return false;
    if(_popupMenu == null)
      createPopupMenu();
    if(_popupMenu == null)
      return false;
    _popupMenu.show(this, pt.x - getX(), pt.y - getY());
    return true;
  }

  /** Opens the properties editor of the component; nothing by default. */
  public void editProperties()
  {
  }

  /** Calls editProperties() when its menu item is chosen. */
  protected class EditPropertyListener implements ActionListener
  {
    private final G2dComponent _target;

    /** Edits this component's properties. */
    public EditPropertyListener()
    {
      this(G2dComponent.this);
    }

    /** Edits the properties of the given component. */
    public EditPropertyListener(G2dComponent target)
    {
      _target = target;
    }

    public void actionPerformed(ActionEvent e)
    {
      _target.editProperties();
    }
  }
}
