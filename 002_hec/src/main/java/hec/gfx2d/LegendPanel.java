/*
 * Lists a legend entry for every curve of the glyphs in the registered viewports, skipping a glyph
 * when it or its data object is NoLegend. The items are rebuilt on each size query and paint, so
 * refreshLegendItems only has to ask Swing to lay out and repaint. Every cell is as wide as the
 * widest name plus the picture and gaps. Entries fill rows left to right across the columns that
 * fit.
 */
package hec.gfx2d;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The legend of a plot: for every curve of the glyphs of its viewports
 * (except NoLegend ones) a picture of the line and the curve's name,
 * laid out in as many columns as fit the width.
 */
public class LegendPanel extends G2dComponent
{
  static final int PICT_WIDTH = 30;
  static final int GAP = 6;
  protected LegendPanelProp _properties;
  protected List<Viewport> _viewports = new ArrayList<Viewport>();

  public LegendPanel(G2dPanel p)
  {
    this(p, null);
  }

  public LegendPanel(G2dPanel p, LegendPanelProp prop)
  {
    super(p);
    _properties = prop != null ? prop : new LegendPanelProp();
    setOpaque(true);
    setBackground(_properties.backgroundColor);
  }

  public LegendPanelProp getProperties()
  {
    return _properties;
  }

  public void setProperties(LegendPanelProp p)
  {
    _properties = p;
    setBackground(p.backgroundColor);
  }

  public void addViewport(Viewport vp)
  {
    if(!_viewports.contains(vp))
      _viewports.add(vp);
    revalidate();
  }

  public void removeViewport(Viewport vp)
  {
    _viewports.remove(vp);
  }

  public void clear()
  {
    _viewports.clear();
  }

  /** Shows the curves the viewports now hold (after curves were added or removed). */
  public void refreshLegendItems()
  {
    revalidate();
    repaint();
  }

  /** @return the (glyph, curve index) pairs shown */
  protected List<Object[]> getItems()
  {
    List<Object[]> items = new ArrayList<Object[]>();
    for(Viewport vp : _viewports)
    {
      Vector glyphs = vp.getGlyphVector();
      for(int i = 0; i < glyphs.size(); i++)
      {
        G2dGlyph g = (G2dGlyph)glyphs.get(i);
        if(g instanceof NoLegend || g.getG2dObject() instanceof NoLegend)
          continue;
        for(int c = 0; c < g.getCurveCount(); c++)
          items.add(new Object[] {g, c});
      }
    }
    return items;
  }

  protected Font legendFont()
  {
    // Base size 11 is scaled by the parent's font scale and rounded: a scale of 1.5 gives 16.5 +
    // .5, which is 17.
    return G2dFont.newFont("Dialog", Font.PLAIN, (int)(11 * (_parent == null ? 1 : _parent.getFontScl()) + .5));
  }

  private int itemWidth(FontMetrics fm, List<Object[]> items)
  {
    int w = 0;
    for(Object[] it : items)
      w = Math.max(w, fm.stringWidth(((G2dGlyph)it[0]).getCurveName((Integer)it[1])));
    // Cell width is the picture, a gap, the longest name and two more gaps: names up to 100 pixels
    // give 30 + 6 + 100 + 12 = 148.
    return PICT_WIDTH + GAP + w + 2 * GAP;
  }

  private int columns(int width, int itemWidth, int n)
  {
    // A legend at the side is a single column. Above or below, it takes as many cells as fit, at
    // least one and never more than the entries.
    if(LegendPanelProp.RIGHT.equals(_properties.legendPosition) || LegendPanelProp.LEFT.equals(_properties.legendPosition))
      return 1;
    return Math.max(1, Math.min(n, width / Math.max(1, itemWidth)));
  }

  public Dimension getPreferredSize()
  {
    List<Object[]> items = getItems();
    FontMetrics fm = getFontMetrics(legendFont());
    int iw = itemWidth(fm, items);
    // Before the panel has a size, the parent's width is used, or else 600, so a column count can
    // be worked out on the first layout.
    int width = getWidth() > 0 ? getWidth() : (_parent != null && _parent.getWidth() > 0 ? _parent.getWidth() : 600);
    int cols = columns(width, iw, items.size());
    // Rows round up, so 7 entries in 3 columns need (7 + 2) / 3 = 3 rows. With no entries, one row
    // of height is still reserved.
    int rows = (items.size() + cols - 1) / cols;
    Insets in = getInsets();
    return new Dimension(Math.min(width, cols * iw) + in.left + in.right,
                         Math.max(1, rows) * (fm.getHeight() + 2) + 4 + in.top + in.bottom);
  }

  public void paintGfx(Graphics g)
  {
    List<Object[]> items = getItems();
    g.setFont(legendFont());
    FontMetrics fm = g.getFontMetrics();
    int iw = itemWidth(fm, items);
    Insets in = getInsets();
    int cols = columns(getWidth() - in.left - in.right, iw, items.size());
    int h = fm.getHeight() + 2;
    for(int i = 0; i < items.size(); i++)
    {
      G2dGlyph glyph = (G2dGlyph)items.get(i)[0];
      int curve = (Integer)items.get(i)[1];
      int x = in.left + GAP + (i % cols) * iw, y = in.top + 2 + (i / cols) * h;
      // The picture draws through a clipped, translated copy of the graphics, so the glyph draws
      // from 0,0 and cannot spill into the name. The copy is disposed right after.
      Graphics pg = g.create(x, y, PICT_WIDTH, h);
      glyph.drawLegendPict(pg, curve, new Dimension(PICT_WIDTH, h));
      pg.dispose();
      g.setColor(getForeground());
      g.drawString(glyph.getCurveName(curve), x + PICT_WIDTH + GAP, y + fm.getAscent());
    }
  }
}
