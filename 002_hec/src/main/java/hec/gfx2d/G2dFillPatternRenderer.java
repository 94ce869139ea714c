/*
 * Renders list cells for fill pattern numbers. Each Integer item shows its pattern name and a
 * swatch painted with that pattern in the current color and outlined in black. Any other item
 * keeps the default label rendering.
 */
package hec.gfx2d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import rma.util.FillPatternFactory;
import rma.util.RmaDrawConst;

/**
 * Shows the fill patterns (list items are RmaDrawConst pattern numbers)
 * as swatches in the fill color, with their names.
 */
public class G2dFillPatternRenderer extends DefaultListCellRenderer
{
  /**
   * The swatch color; setColor ignores null, so this never becomes null.
   */
  protected Color _color = Color.black;

  public void setColor(Color c)
  {
    if(c != null)
      _color = c;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus)
  {
    JLabel l = (JLabel)super.getListCellRendererComponent(list, value, index, sel, focus);
    if(value instanceof Integer)
    {
      final int pattern = (Integer)value;
      l.setText(RmaDrawConst.lookupFillPatternName(pattern));
      // The icon reads _color when it paints, not when the cell is built, so a later setColor
      // shows up on the next repaint.
      l.setIcon(new Icon()
      {
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
          ((Graphics2D)g).setPaint(FillPatternFactory.createFillPattern(pattern, _color));
          g.fillRect(x, y, 30, 12);
          g.setColor(Color.black);
          g.drawRect(x, y, 30, 12);
        }
        // The icon is one pixel larger than the 30x12 fill because drawRect of width 30 covers 31
        // pixel columns (and 13 rows).
        public int getIconWidth() { return 31; }
        public int getIconHeight() { return 13; }
      });
    }
    return l;
  }
}
