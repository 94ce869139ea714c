package hec.gfx2d;

import hec.data.Parameter;
import hec.geometry.Axis;
import hec.geometry.AxisFactory;
import hec.geometry.AxisIterator;
import hec.geometry.LocalPt;
import hec.geometry.LocalRect;
import hec.geometry.Scale;
import hec.geometry.WorldRect;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

/**
 * The drawing area of a plot. It holds the glyphs of its data objects,
 * the scales they are drawn through (scales may share axes), and draws
 * background, grid, glyphs and border. Dragging a box zooms in; the
 * popup menu zooms out, tabulates and edits the curves.
 */
public class Viewport extends G2dComponent implements G2dZoomComponent, G2dEditComponent
{
  protected Vector _glyphVector = new Vector();
  public Vector _scaleVector = new Vector();
  protected Axis[] _masterAxis = new Axis[2];
  protected ViewportDrawProp _drawProp = new ViewportDrawProp();
  protected Vector _axisMarkers = new Vector();
  protected List<ObjectSelectionListener> _selectionListeners = new ArrayList<ObjectSelectionListener>();
  protected boolean _dirty = true;
  protected boolean _zoomMode = true;
  protected LocalRect _dragRect = null;
  protected Object _editAdapter = null;
  private int _lastWidth = -1, _lastHeight = -1;

  public Viewport()
  {
    this(null);
  }

  public Viewport(G2dPanel parent)
  {
    super(parent);
    PlotDefaultsManager.applyDefaults(_drawProp);
    setOpaque(true);
    setBackground(_drawProp.backgroundColor);
    ToolTipManager.sharedInstance().registerComponent(this);
    MouseAdapter ma = new ZoomMouse();
    addMouseListener(ma);
    addMouseMotionListener(ma);
  }

  public Vector getGlyphVector() { return _glyphVector; }
  public Vector getScaleVector() { return _scaleVector; }
  public Scale getScale() { return _scaleVector.isEmpty() ? null : (Scale)_scaleVector.get(0); }
  public ViewportDrawProp getProperties() { return _drawProp; }
  public Vector getAxisMarkers() { return _axisMarkers; }
  public void setAxisMarkers(Vector markers) { _axisMarkers = markers == null ? new Vector() : new Vector(markers); setDirty(); repaint(); }

  public void setProperties(ViewportDrawProp p)
  {
    if(p == null)
      return;
    _drawProp = p;
    setBackground(p.backgroundColor);
    setDirty();
    repaint();
  }

  public void addScale(Scale s)
  {
    if(s != null && !_scaleVector.contains(s))
      _scaleVector.add(s);
  }

  /** @return the master x (Axis.X_AXIS) or y axis: the one the grid and other axes follow */
  public Axis getMasterAxis(int which)
  {
    if(_masterAxis[which] != null)
      return _masterAxis[which];
    Scale s = getScale();
    return s == null ? null : s.getAxis(which);
  }

  public void setMasterAxis(int which, Axis axis)
  {
    _masterAxis[which] = axis;
  }

  /** Sets the master axes from a table keyed by Integer(Axis.X_AXIS) or Integer(Axis.Y_AXIS). */
  public void setMasterAxisTable(Hashtable table)
  {
    for(int i = 0; i < 2; i++)
    {
      Object o = table.get(Integer.valueOf(i));
      if(o instanceof Axis)
        _masterAxis[i] = (Axis)o;
    }
  }

  /** Adds the object drawn through the scale whose y axis shows its parameter, else the first scale. */
  public G2dGlyph addG2dObject(G2dObject obj, G2dLineProperties props)
  {
    for(Object o : _scaleVector)
    {
      Axis y = ((Scale)o).getAxis(Axis.Y_AXIS);
      if(obj != null && y != null && y.getParameterId() != Parameter.PARAMID_UNDEFINED && y.getParameterId() == obj.getYParameterId())
        return addG2dObject(obj, props, (Scale)o);
    }
    return addG2dObject(obj, props, getScale());
  }

  /** Adds the object drawn through scale with the line properties; its data grow the axes. */
  public G2dGlyph addG2dObject(G2dObject obj, G2dLineProperties props, Scale scale)
  {
    if(obj == null || scale == null)
      return null;
    G2dGlyph glyph = G2dGlyphFactory.createGlyph(this, obj, scale);
    if(glyph == null)
      return null;
    if(props != null)
      glyph.setLineProperties(props);
    addScale(scale);
    _glyphVector.add(glyph);
    growAxes(glyph, scale);
    setDirty();
    return glyph;
  }

  private void growAxes(G2dGlyph glyph, Scale scale)
  {
    WorldRect r = glyph.getBounds();
    if(r == null)
      return;
    Axis x = scale.getAxis(Axis.X_AXIS), y = scale.getAxis(Axis.Y_AXIS);
    // growWorldExtents rounds the extents and computes the tics; a further computeNiceMinMax would
    // leave its rounding step as the major tic (a day on a time axis: a grid line every day)
    x.growWorldExtents(r.w, r.e);
    y.growWorldExtents(r.s, r.n);
  }

  /** Sets the axes' world extents to the data of the glyphs again (and unzooms if asked). */
  public void resetAllDataLimits(boolean unzoom)
  {
    List<Axis> done = new ArrayList<Axis>();
    for(int i = 0; i < _glyphVector.size(); i++)
    {
      Scale s = ((G2dGlyph)_glyphVector.get(i)).getScale();
      for(int a = 0; a < 2; a++)
      {
        Axis ax = s.getAxis(a);
        if(ax != null && !done.contains(ax))
        {
          ax.invalidateWorldExtents();
          done.add(ax);
        }
      }
    }
    for(int i = 0; i < _glyphVector.size(); i++)
    {
      G2dGlyph g = (G2dGlyph)_glyphVector.get(i);
      growAxes(g, g.getScale());
    }
    if(unzoom)
    {
      for(Axis a : done)
      {
        // an axis no data has grown is not scaled yet, and unZoom measures the view by the scale
        a.computeScaling();
        a.unZoom();
      }
    }
    setDirty();
  }

  /** @return the axes of the viewport's scales, each once */
  public List<Axis> getAxes()
  {
    List<Axis> l = new ArrayList<Axis>();
    for(int i = 0; i < _scaleVector.size(); i++)
    {
      Scale s = (Scale)_scaleVector.get(i);
      for(int a = 0; a < 2; a++)
      {
        if(s.getAxis(a) != null && !l.contains(s.getAxis(a)))
          l.add(s.getAxis(a));
      }
    }
    return l;
  }

  /** @return true if the axis is drawn along y in one of the scales */
  protected boolean isYAxis(Axis a)
  {
    for(int i = 0; i < _scaleVector.size(); i++)
    {
      if(((Scale)_scaleVector.get(i)).getAxis(Axis.Y_AXIS) == a)
        return true;
    }
    return false;
  }

  /** @return the tics of the axis named X1 (below), X2 (above), Y1 (left) or Y2 (right), or null */
  public AxisTics getAxisTics(String name)
  {
    String[] names = {"X1", "X2", "Y1", "Y2"};
    for(int i = 0; _parent != null && i < names.length; i++)
    {
      if(names[i].equalsIgnoreCase(name))
        return _parent.getViewportAxisTics(this, i);
    }
    return null;
  }

  public void setDirty()
  {
    _dirty = true;
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  /** Repaints the viewport. */
  public void paintGfx()
  {
    setDirty();
    repaint();
  }

  /** Scales the axes to the size of the viewport (y axes run up). */
  protected void computeScaling()
  {
    int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
    for(Axis a : getAxes())
    {
      if(isYAxis(a))
      {
        if(!a.isReversed())
          a.setReversed(true);
        a.computeScaling(h);
      }
      else
        a.computeScaling(w);
    }
    _lastWidth = w;
    _lastHeight = h;
  }

  /** Scales the axes to the new size as soon as the layout gives it, before anything paints. */
  public void setBounds(int x, int y, int w, int h)
  {
    super.setBounds(x, y, w, h);
    if(w != _lastWidth || h != _lastHeight)
      computeScaling();
  }

  public void paintGfx(Graphics g)
  {
    if(_dirty || getWidth() != _lastWidth || getHeight() != _lastHeight)
      computeScaling();
    _dirty = false;
    g.setColor(_drawProp.backgroundColor);
    g.fillRect(0, 0, getWidth(), getHeight());
    drawGrid(g);
    for(int i = 0; i < _glyphVector.size(); i++)
      ((G2dGlyph)_glyphVector.get(i)).draw(g);
    if(_dragRect != null)
    {
      g.setColor(Color.gray);
      g.drawRect(_dragRect.x, _dragRect.y, _dragRect.width, _dragRect.height);
    }
    if(_drawProp.drawBorder)
    {
      g.setColor(_drawProp.borderColor);
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
  }

  protected void drawGrid(Graphics g)
  {
    for(int which = 0; which < 2; which++)
    {
      Axis ma = getMasterAxis(which);
      if(ma == null)
        continue;
      if(_drawProp.drawMinorGrid)
        drawGridLines(g, ma, ma.getMinorTic(), which, _drawProp.minorGridColor, true);
      if(_drawProp.drawMajorGrid)
        drawGridLines(g, ma, ma.getMajorTic(), which, _drawProp.majorGridColor, false);
    }
  }

  private void drawGridLines(Graphics g, Axis a, double interval, int which, Color c, boolean minor)
  {
    if(!(interval > 0))
      return;
    g.setColor(c);
    AxisIterator it = AxisFactory.createAxisIterator(a, interval);
    if(minor)
      it.iterateMinorScale();
    while(it.next())
    {
      int v = a.w2l(it.getValue());
      if(which == Axis.X_AXIS)
        g.drawLine(v, 0, v, getHeight());
      else
        g.drawLine(0, v, getWidth(), v);
    }
  }

  public String getToolTipText(MouseEvent e)
  {
    for(int i = _glyphVector.size() - 1; i >= 0; i--)
    {
      String s = ((G2dGlyph)_glyphVector.get(i)).getToolTipText(e);
      if(s != null)
        return s;
    }
    return null;
  }

  /** Zooms the x axes and y axes to the local rectangle. */
  public void zoomIn(LocalRect rc)
  {
    if(rc.width < 3 || rc.height < 3)
      return;
    for(Axis a : getAxes())
    {
      if(isYAxis(a))
        a.zoomIn(rc.y, rc.y + rc.height);
      else
        a.zoomIn(rc.x, rc.x + rc.width);
    }
    zoomChanged();
  }

  public void zoomByFactor(double factor)
  {
    for(Axis a : getAxes())
      a.zoomByFactor(factor);
    zoomChanged();
  }

  /** Shows the whole world extents again. */
  public void unzoom()
  {
    for(Axis a : getAxes())
      a.unZoom();
    zoomChanged();
  }

  protected void zoomChanged()
  {
    setDirty();
    Container p = getParent();
    if(p != null)
    {
      p.invalidate();
      p.validate();
      p.repaint();
    }
    repaint();
  }

  public void setZoomMode(boolean b)
  {
    _zoomMode = b;
  }

  /**
   * Installs the mouse adapter of an edit tool, by class name (a constructor taking this viewport
   * and a panel); null removes it.
   */
  public void setEditAdapter(String className)
  {
    if(_editAdapter instanceof MouseListener)
      removeMouseListener((MouseListener)_editAdapter);
    if(_editAdapter instanceof MouseMotionListener)
      removeMouseMotionListener((MouseMotionListener)_editAdapter);
    _editAdapter = null;
    if(className == null)
      return;
    try
    {
      for(Constructor k : Class.forName(className).getConstructors())
      {
        Class[] p = k.getParameterTypes();
        if(p.length == 2 && p[0].isInstance(this) && p[1].isInstance(this))
          _editAdapter = k.newInstance(this, this);
      }
    }
    catch(Exception e)
    {
      System.out.println("Viewport.setEditAdapter: " + className + ": " + e);
    }
    if(_editAdapter instanceof MouseListener)
      addMouseListener((MouseListener)_editAdapter);
    if(_editAdapter instanceof MouseMotionListener)
      addMouseMotionListener((MouseMotionListener)_editAdapter);
  }

  public void addObjectSelectionListener(ObjectSelectionListener l)
  {
    if(l != null && !_selectionListeners.contains(l))
      _selectionListeners.add(l);
  }

  public void removeObjectSelectionListener(ObjectSelectionListener l)
  {
    _selectionListeners.remove(l);
  }

  public void fireObjectSelectionChanged(ObjectSelectionEvent e)
  {
    for(ObjectSelectionListener l : new ArrayList<ObjectSelectionListener>(_selectionListeners))
      l.objectSelectionChanged(e);
  }

  /** Edits the line properties of the first curve drawn (glyphs without curves, such as markers, are passed by). */
  public void editProperties()
  {
    for(int i = 0; i < _glyphVector.size(); i++)
    {
      G2dGlyph g = (G2dGlyph)_glyphVector.get(i);
      if(g.getG2dObject() != null && g.getG2dObject().getCurveCount() > 0)
      {
        g.editProperties();
        return;
      }
    }
  }

  public void createPopupMenu()
  {
    _popupMenu = new JPopupMenu();
    JMenuItem mi = new JMenuItem("Zoom Out");
    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { zoomByFactor(2.); }
    });
    _popupMenu.add(mi);
    mi = new JMenuItem("Full View");
    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { unzoom(); }
    });
    _popupMenu.add(mi);
    if(_parent != null)
    {
      mi = new JMenuItem("Tabulate");
      mi.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e) { _parent.tabulate(Viewport.this); }
      });
      _popupMenu.add(mi);
    }
  }

  /** Rubber band zoom with the first button; the popup menu otherwise (or curve edit on a curve). */
  class ZoomMouse extends MouseAdapter
  {
    int _x0, _y0;

    public void mousePressed(MouseEvent e)
    {
      if(popup(e))
        return;
      _x0 = e.getX();
      _y0 = e.getY();
    }

    public void mouseDragged(MouseEvent e)
    {
      if(!_zoomMode || javax.swing.SwingUtilities.isRightMouseButton(e))
        return;
      _dragRect = new LocalRect();
      _dragRect.init(_x0, _y0, e.getX(), e.getY());
      repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
      if(popup(e))
        return;
      if(_dragRect != null)
      {
        LocalRect r = _dragRect;
        _dragRect = null;
        zoomIn(r);
      }
    }

    public void mouseClicked(MouseEvent e)
    {
      // an edit tool's double click is its own (the validation editor's estimate)
      if(e.getClickCount() != 2 || _editAdapter != null)
        return;
      LocalPt pt = new LocalPt(e.getX(), e.getY());
      for(int i = _glyphVector.size() - 1; i >= 0; i--)
      {
        G2dGlyph g = (G2dGlyph)_glyphVector.get(i);
        if(g.contains(pt))
        {
          fireObjectSelectionChanged(new ObjectSelectionEvent(g));
          g.editProperties();
          return;
        }
      }
    }

    private boolean popup(MouseEvent e)
    {
      if(!e.isPopupTrigger())
        return false;
      if(_popupMenu == null)
        createPopupMenu();
      if(_popupMenu != null)
        _popupMenu.show(Viewport.this, e.getX(), e.getY());
      return true;
    }
  }

  public String toString()
  {
    return getName() == null ? "Viewport" : getName();
  }
}
