package hec.gfx2d;

import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.geometry.WorldRect;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Draws a G2dObject in a Viewport through a Scale. It holds one G2dLine
 * per curve of the object (_line is the first); subclasses fill the
 * lines from the object's data in draw().
 */
public abstract class G2dGlyph implements Observer
{
  protected Viewport _viewport;
  protected G2dObject _g2dObject;
  protected Scale _scale;
  protected G2dLine _line;
  protected G2dLine[] _lineArray;
  protected boolean _selected = false;
  protected G2dGlyphDrawProp _drawProp = new G2dGlyphDrawProp();
  protected G2dPolygon _polygon = new G2dPolygon();

  public G2dGlyph(Viewport view, G2dObject obj, Scale scale)
  {
    _viewport = view;
    _g2dObject = obj;
    _scale = scale;
    if(obj instanceof Observable)
      ((Observable)obj).addObserver(this);
    buildLineArray();
  }

  /** Makes one line per curve of the object, keeping the properties of lines already there. */
  protected void buildLineArray()
  {
    int n = Math.max(1, _g2dObject == null ? 1 : _g2dObject.getCurveCount());
    G2dLine[] old = _lineArray;
    _lineArray = new G2dLine[n];
    for(int i = 0; i < n; i++)
    {
      G2dLine l = createG2dLine();
      if(old != null && i < old.length)
        l.setProperties(old[i].getProperties());
      else if(_line != null && i == 0)
        l.setProperties(_line.getProperties());
      l.setScale(_scale);
      l.setViewport(_viewport);
      l.setName(_g2dObject == null ? "" : _g2dObject.getName());
      _lineArray[i] = l;
    }
    _line = _lineArray[0];
  }

  /** @return a new line of the kind this glyph draws */
  protected G2dLine createG2dLine()
  {
    return new G2dLine();
  }

  public abstract void draw(Graphics g);

  /** Draws the legend picture of a curve: its line and symbol across dim. */
  public void drawLegendPict(Graphics g, int curveIndex, Dimension dim)
  {
    if(_lineArray == null || curveIndex < 0 || curveIndex >= _lineArray.length)
      return;
    LegendItemDrawUtilities.drawLegendPict(g, _lineArray[curveIndex].getProperties(), dim, getDeviceResolution());
  }

  /** @return the legend name of a curve */
  public String getCurveName(int curveIndex)
  {
    if(_lineArray != null && curveIndex < _lineArray.length && _lineArray[curveIndex].getName() != null
       && _lineArray[curveIndex].getName().length() > 0)
      return _lineArray[curveIndex].getName();
    return _g2dObject == null ? "" : _g2dObject.getName();
  }

  /** @return the resolution of the device the glyph draws on, in dots per inch */
  public int getDeviceResolution()
  {
    return (_viewport != null && _viewport.getG2dPanel() != null)
      ? _viewport.getG2dPanel().getDeviceResoultion() : G2dResolutionConst.SCREEN_SCALE;
  }

  public int getCurveCount()
  {
    return _lineArray == null ? 0 : _lineArray.length;
  }

  /** @return the area the glyph draws in: the whole viewport */
  public Rectangle getVisibleRect()
  {
    return new Rectangle(0, 0, _viewport.getWidth(), _viewport.getHeight());
  }

  public WorldRect getBounds()
  {
    WorldRect b = _g2dObject == null ? null : _g2dObject.getBounds();
    if(b == null || toDisplay(1.0) == 1.0)
      return b;
    return new WorldRect(b.w, toDisplay(b.n), b.e, toDisplay(b.s));
  }

  /** @return the y data value in the scale's display unit system (as it is when no conversion applies) */
  protected double toDisplay(double y)
  {
    G2dObject o = _g2dObject;
    if(o == null || _scale == null || !G2dData.useDisplayUnits() || o.getYParameterId() == Parameter.PARAMID_UNDEFINED
       || !Units.isValidUnitsSystem(o.getUnitSystem()) || !Units.isValidUnitsSystem(_scale.getDisplayUnitSystem()))
      return y;
    try
    {
      return Units.convertUnits(y, o.getYParameterId(), o.getUnitSystem(), _scale.getDisplayUnitSystem());
    }
    catch(Exception e)
    {
      return y;
    }
  }

  public G2dObject getG2dObject() { return _g2dObject; }
  public Scale getScale() { return _scale; }
  public void setScale(Scale s)
  {
    _scale = s;
    for(int i = 0; _lineArray != null && i < _lineArray.length; i++)
      _lineArray[i].setScale(s);
  }
  public Viewport getViewport() { return _viewport; }
  public G2dLine getLine() { return _line; }
  public boolean isSelected() { return _selected; }
  public void setSelected(boolean b) { _selected = b; }

  public void setLineProperties(G2dLineProperties props)
  {
    if(props != null)
      _line.setProperties(props);
  }

  /** @return true if pt (viewport local) is on one of the curves */
  public boolean contains(LocalPt pt)
  {
    for(int i = 0; _lineArray != null && i < _lineArray.length; i++)
    {
      if(_lineArray[i].contains(pt))
        return true;
    }
    return false;
  }

  public String getToolTipText(MouseEvent e)
  {
    return null;
  }

  /** @return true if the curve is drawn (all are, unless a subclass hides some) */
  public boolean isCurveDrawn(int curveNumber)
  {
    return curveNumber >= 0 && curveNumber < getCurveCount();
  }

  /** @return true if pt (viewport local) is over the glyph */
  public boolean pointerOver(LocalPt pt)
  {
    return contains(pt);
  }

  /** Selects the glyph if pt is on it and tells the viewport. @return true if selected */
  public boolean objectSelect(LocalPt pt, int modifiers)
  {
    _selected = contains(pt);
    if(_selected && _viewport != null)
      _viewport.fireObjectSelectionChanged(new ObjectSelectionEvent(this));
    return _selected;
  }

  /** Shows the glyph's menu (edit properties) if pt is on it. @return true if shown */
  public boolean objectPopupMenu(LocalPt pt, int modifiers)
  {
    if(!contains(pt))
      return false;
    javax.swing.JPopupMenu m = new javax.swing.JPopupMenu(toString());
    javax.swing.JMenuItem mi = new javax.swing.JMenuItem("Edit Properties...");
    mi.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e) { editProperties(); }
    });
    m.add(mi);
    m.show(_viewport, pt.x, pt.y);
    return true;
  }

  protected List getOKListeners()
  {
    return new ArrayList();
  }

  /** Edits the properties of the first curve. */
  public void editProperties()
  {
    _line.editLineProperties();
  }

  /** Redraws the viewport when the data change. */
  public void update(Observable o, Object arg)
  {
    if(_g2dObject != null && _lineArray != null && _g2dObject.getCurveCount() != _lineArray.length)
      buildLineArray();
    if(_viewport != null)
    {
      _viewport.setDirty();
      _viewport.repaint();
    }
  }

  public String toString()
  {
    return _g2dObject == null ? "" : _g2dObject.getName();
  }
}
