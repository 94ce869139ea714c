/*
 * Renders list cells for choosing a symbol. The default renderer builds the label, and Integer
 * values then get the symbol's name as text and a 15 by 15 icon that draws the symbol. The colors
 * are read when the icon paints, so setForegroundColor or setBackgroundColor shows on the next
 * repaint.
 */
package hec.gfx2d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows the point symbols (list items are symbol numbers) with their
 * names, filled in the foreground color and outlined in the background color.
 */
public class G2dSymbolRenderer extends DefaultListCellRenderer
{
  protected Color _foreground;
  protected Color _background;

  public G2dSymbolRenderer(Color foreground, Color background)
  {
    _foreground = foreground;
    _background = background;
  }

  public void setForegroundColor(Color c) { _foreground = c; }
  public void setBackgroundColor(Color c) { _background = c; }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus)
  {
    JLabel l = (JLabel)super.getListCellRendererComponent(list, value, index, sel, focus);
    if(value instanceof Integer)
    {
      final int type = (Integer)value;
      l.setText(Symbol.getSymbolName(type));
      l.setIcon(new Icon()
      {
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
          // An offset of 7 puts the drawing point in the middle of the 15 by 15 icon.
          Symbol.draw(g, x + 7, y + 7, type, _foreground, _background, 11);
        }
        public int getIconWidth() { return 15; }
        public int getIconHeight() { return 15; }
      });
    }
    return l;
  }
}
