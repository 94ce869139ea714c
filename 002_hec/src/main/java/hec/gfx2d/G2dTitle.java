/*
 * A centered label whose draw properties are a TitleDrawProp filled from the user's plot defaults.
 * When drawTitle is off, the label neither paints nor claims space, because its preferred size
 * drops to zero.
 */
package hec.gfx2d;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The title of a plot, across its top.
 */
public class G2dTitle extends G2dLabel
{
  public G2dTitle(G2dPanel p, String text)
  {
    super(p, ALIGN_CENTER);
    TitleDrawProp prop = new TitleDrawProp();
    PlotDefaultsManager.applyDefaults(prop);
    setProperties(prop);
    setText(text == null ? "" : text);
  }

  public G2dTitle(G2dPanel p)
  {
    this(p, "");
  }

  @Override
  public Dimension getPreferredSize()
  {
    return _drawProp.drawTitle ? super.getPreferredSize() : new Dimension(0, 0);
  }

  @Override
  public void paintGfx(Graphics g)
  {
    if(_drawProp.drawTitle)
      super.paintGfx(g);
  }
}
