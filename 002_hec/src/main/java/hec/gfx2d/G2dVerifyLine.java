package hec.gfx2d;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The curve of data being verified: besides the line's properties it
 * keeps the symbol styles of acceptable, questionable, rejected and
 * missing values, which the verify glyphs draw at each point by its
 * quality.
 */
public class G2dVerifyLine extends G2dLine
{
  public G2dLineProperties _acceptableProperties = symbols(Symbol.CIRCLE, Color.black);
  public G2dLineProperties _questionableProperties = symbols(Symbol.TRIANGLE, Color.orange);
  public G2dLineProperties _rejectedProperties = symbols(Symbol.X, Color.red);
  public G2dLineProperties _missingProperties = symbols(Symbol.SQUARE, Color.magenta);

  static G2dLineProperties symbols(int type, Color c)
  {
    G2dLineProperties p = new G2dLineProperties(c);
    p.setDrawLine(false);
    p.setDrawPoints(true);
    p.setSymbolType(type);
    p.setSymbolFillColor(c);
    p.setSymbolLineColor(c);
    return p;
  }

  /** Colors the line and the symbols of acceptable values. */
  public void setColor(Color c)
  {
    super.setColor(c);
    _acceptableProperties.setSymbolFillColor(c);
    _acceptableProperties.setSymbolLineColor(c);
    _acceptableProperties.setLineColor(c);
  }

  /** Shows the line's menu (edit properties) at x, y of the component. */
  public void showPopup(Component c, int x, int y)
  {
    JPopupMenu m = new JPopupMenu(_name);
    JMenuItem mi = new JMenuItem("Edit Line Properties...");
    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { editLineProperties(); }
    });
    m.add(mi);
    m.show(c, x, y);
  }
}
