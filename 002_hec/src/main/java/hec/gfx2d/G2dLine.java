package hec.gfx2d;

import hec.geometry.LocalPt;
import hec.geometry.Scale;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;


import rma.util.FillPatternFactory;
import rma.util.RMAConst;

/**
 * One curve of a glyph: runs of world points (a new run starts a new,
 * unconnected segment) drawn through the glyph's scale with the
 * G2dLineProperties: line, step style, fill, symbols and label.
 */
public class G2dLine
{
  /** pixels a point may be from the line and still be on it */
  public static final int PICK_DISTANCE = 4;

  protected G2dLineProperties _properties = new G2dLineProperties();
  protected Scale _scale;
  protected Viewport _viewport;
  protected String _name = "";
  protected String _lineLabel = "";
  protected boolean _lineLabelVisible = false;
  protected boolean _lineVisible = true;
  protected boolean _symbolsVisible = true;
  /** the runs of points, each {x[], y[]} in world units */
  protected List<double[][]> _segments = new ArrayList<double[][]>();
  /** the local points of each run as last drawn */
  protected List<int[][]> _localSegments = new ArrayList<int[][]>();

  public G2dLine()
  {
  }

  public G2dLine(G2dLineProperties props, Scale scale)
  {
    if(props != null)
      _properties = props;
    _scale = scale;
  }

  public G2dLineProperties getProperties() { return _properties; }
  public void setProperties(G2dLineProperties p) { if(p != null) _properties = p; }
  public void copyCurveProperties(G2dLineProperties p) { _properties.copyCurveProperties(p); }
  public Scale getScale() { return _scale; }
  public void setScale(Scale s) { _scale = s; }
  public Viewport getViewport() { return _viewport; }
  public void setViewport(Viewport v) { _viewport = v; }
  public String getName() { return _name; }
  public void setName(String n) { _name = n; }
  public void setLineLabel(String s) { _lineLabel = s; }
  public void setLineLabelVisible(boolean b) { _lineLabelVisible = b; _properties.setHasLabel(b); }
  /** @return whether the curve shows: its line or its symbols */
  public boolean isLineVisible() { return _lineVisible || _symbolsVisible; }
  public void setLineVisible(boolean b) { _lineVisible = b; }
  public void setSymbolsVisible(boolean b) { _symbolsVisible = b; }
  public void setColor(Color c) { _properties.setLineColor(c); }

  public void clearLineData()
  {
    _segments.clear();
    _localSegments.clear();
  }

  /** Replaces the curve with one run of the n points. */
  public void setLineData(double[] x, double[] y, int n)
  {
    clearLineData();
    addLineSegment(x, y, n);
  }

  /** Adds the n points to the current run, starting one if there is none. */
  public void addLineData(double[] x, double[] y, int n)
  {
    if(_segments.isEmpty())
    {
      addLineSegment(x, y, n);
      return;
    }
    double[][] last = _segments.get(_segments.size() - 1);
    int m = last[0].length;
    double[] nx = java.util.Arrays.copyOf(last[0], m + n), ny = java.util.Arrays.copyOf(last[1], m + n);
    System.arraycopy(x, 0, nx, m, n);
    System.arraycopy(y, 0, ny, m, n);
    _segments.set(_segments.size() - 1, new double[][] {nx, ny});
  }

  /** Starts a new run of n points, not joined to the one before. */
  public void addLineSegment(double[] x, double[] y, int n)
  {
    _segments.add(new double[][] {java.util.Arrays.copyOf(x, n), java.util.Arrays.copyOf(y, n)});
  }

  /** @return the local points of a run as drawn: stepped if the step style asks for it */
  protected int[][] toLocal(double[][] seg)
  {
    int n = seg[0].length;
    boolean step = _properties.getLineStepStyle() == G2dLineProperties.STEP_STYLE && n > 1;
    int m = step ? 2 * n - 1 : n;
    int[] lx = new int[m], ly = new int[m];
    int k = 0;
    for(int i = 0; i < n; i++)
    {
      int x = _scale.e2x(seg[0][i]), y = _scale.n2y(seg[1][i]);
      if(step && i > 0)
      {
        // hold the previous value up to this time, then jump
        lx[k] = x;
        ly[k] = ly[k - 1];
        k++;
      }
      lx[k] = x;
      ly[k] = y;
      k++;
    }
    return new int[][] {lx, ly};
  }

  /** Draws the curve within rect (the viewport's local area). */
  public void drawLine(Graphics g, Rectangle rect)
  {
    _localSegments.clear();
    if(_scale == null)
      return;
    for(double[][] seg : _segments)
      _localSegments.add(toLocal(seg));
    if(!isLineVisible())
      return;
    Graphics2D g2 = (Graphics2D)g.create();
    try
    {
      if(rect != null)
        g2.clipRect(rect.x, rect.y, rect.width, rect.height);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      float scl = deviceScale();
      if(_properties.getFillType() != G2dLineProperties.FILL_NONE && rect != null && _lineVisible)
        drawFill(g2, rect);
      if(_properties.drawLine() && _lineVisible)
      {
        g2.setColor(_properties.getLineColor());
        g2.setStroke(_properties.getStroke(scl));
        for(int[][] l : _localSegments)
          g2.drawPolyline(l[0], l[1], l[0].length);
      }
      if(_properties.drawPoints() && _symbolsVisible)
        drawSymbols(g2, scl);
      if(_properties.hasLabel() && _lineLabel != null && _lineLabel.length() > 0)
        drawLabel(g2);
    }
    finally
    {
      g2.dispose();
    }
  }

  protected float deviceScale()
  {
    if(_viewport != null && _viewport.getG2dPanel() != null)
      return Math.max(1, _viewport.getG2dPanel().getDeviceResoultion() / G2dResolutionConst.PRINTER_SCALE);
    return 1f;
  }

  protected void drawFill(Graphics2D g2, Rectangle rect)
  {
    int base = _properties.getFillType() == G2dLineProperties.FILL_BELOW ? rect.y + rect.height : rect.y;
    g2.setPaint(FillPatternFactory.createFillPattern(_properties.getFillPattern(), _properties.getFillColor()));
    for(int[][] l : _localSegments)
    {
      int n = l[0].length;
      if(n < 2)
        continue;
      Polygon p = new Polygon();
      p.addPoint(l[0][0], base);
      for(int i = 0; i < n; i++)
        p.addPoint(l[0][i], l[1][i]);
      p.addPoint(l[0][n - 1], base);
      g2.fill(p);
    }
  }

  protected void drawSymbols(Graphics2D g2, float scl)
  {
    int size = (int)(_properties.getSymbolSize() * scl + .5f);
    int skip = _properties.getAutoSkipPoints() ? autoSkip(size) : Math.max(0, _properties.getSkipPoints());
    int offset = Math.max(0, _properties.getOffsetPoint());
    int count = 0;
    for(double[][] seg : _segments)
    {
      for(int i = 0; i < seg[0].length; i++, count++)
      {
        if(count < offset || (count - offset) % (skip + 1) != 0)
          continue;
        Symbol.drawSized(g2, _scale.e2x(seg[0][i]), _scale.n2y(seg[1][i]), _properties.getSymbolType(),
                     _properties.getPointFillColor(), _properties.getPointLineColor(), scl, size);
      }
    }
  }

  /** @return the points to skip so that symbols do not overlap */
  protected int autoSkip(int size)
  {
    int n = 0, width = 0;
    for(int[][] l : _localSegments)
    {
      n += l[0].length;
      if(l[0].length > 0)
        width += Math.abs(l[0][l[0].length - 1] - l[0][0]);
    }
    if(n < 2 || width <= 0)
      return 0;
    return Math.max(0, (int)Math.ceil((double)(2 * size) * n / width) - 1);
  }

  protected void drawLabel(Graphics2D g2)
  {
    if(_localSegments.isEmpty())
      return;
    int[][] l = _localSegments.get(0);
    int n = l[0].length;
    if(n == 0)
      return;
    int pos = _properties.getLabelAlignment();
    int i = pos == G2dLineProperties.LABEL_ALIGN_LEFT ? 0 : pos == G2dLineProperties.LABEL_ALIGN_RIGHT ? n - 1 : n / 2;
    g2.setFont(_properties.getLabelFont());
    g2.setColor(_properties.getLabelColor());
    int w = g2.getFontMetrics().stringWidth(_lineLabel), h = g2.getFontMetrics().getAscent();
    int x = l[0][i], y = l[1][i];
    switch(_properties.getLabelPosition())
    {
      case LabelLayoutConstants.POS_BELOW: y += h + 2; break;
      case LabelLayoutConstants.POS_CENTER: y += h / 2; break;
      default: y -= 2;
    }
    if(i == n - 1)
      x -= w;
    else if(i > 0)
      x -= w / 2;
    g2.drawString(_lineLabel, x, y);
  }

  /** @return true if pt (viewport local) is within PICK_DISTANCE of the curve as last drawn */
  public boolean contains(LocalPt pt)
  {
    for(int[][] l : _localSegments)
    {
      for(int i = 0; i < l[0].length; i++)
      {
        if(i > 0 && Line2D.ptSegDist(l[0][i - 1], l[1][i - 1], l[0][i], l[1][i], pt.x, pt.y) <= PICK_DISTANCE)
          return true;
        if(Math.abs(l[0][i] - pt.x) <= PICK_DISTANCE && Math.abs(l[1][i] - pt.y) <= PICK_DISTANCE)
          return true;
      }
    }
    return false;
  }

  /** @return the local point of the data point nearest pt, null when there is none */
  public LocalPt getNearestDataPt(LocalPt pt)
  {
    LocalPt best = null;
    double bestD = Double.MAX_VALUE;
    for(double[][] seg : _segments)
    {
      for(int i = 0; i < seg[0].length; i++)
      {
        int x = _scale.e2x(seg[0][i]), y = _scale.n2y(seg[1][i]);
        double d = Math.hypot(x - pt.x, y - pt.y);
        if(d < bestD)
        {
          bestD = d;
          best = new LocalPt(x, y);
        }
      }
    }
    return best;
  }

  /** @return the listeners told when the line properties dialog is accepted */
  protected List getOKListeners()
  {
    return new ArrayList();
  }

  /** Edits the line properties in a dialog; OK tells the OK listeners and redraws. */
  public void editLineProperties()
  {
    G2dLinePropertiesPanel panel = new G2dLinePropertiesPanel();
    panel.setData(_properties);
    java.awt.Window w = _viewport == null ? null : javax.swing.SwingUtilities.windowForComponent(_viewport);
    rma.swing.DefaultJPanel[] panels = {panel};
    G2dPropertiesDlg dlg = w instanceof java.awt.Dialog
      ? new G2dPropertiesDlg((java.awt.Dialog)w, false, _name + " Properties", panels)
      : new G2dPropertiesDlg((java.awt.Frame)w, false, _name + " Properties", panels);
    List l = getOKListeners();
    for(int i = 0; i < l.size(); i++)
      dlg.addOKListener((ActionListener)l.get(i));
    dlg.addOKListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(_viewport != null)
        {
          _viewport.setDirty();
          _viewport.repaint();
          if(_viewport.getG2dPanel() != null && _viewport.getG2dPanel().getLegendPanel() != null)
            _viewport.getG2dPanel().getLegendPanel().repaint();
        }
      }
    });
    dlg.setLocationRelativeTo(_viewport);
    dlg.setVisible(true);
  }

  public String toString()
  {
    return _name;
  }
}
