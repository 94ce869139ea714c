package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.AxisFactory;
import hec.geometry.Scale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The plot canvas: a title, a tool bar, one or more viewports stacked
 * one above the other, each with its axis tics, axis labels and scroll
 * bars around it, and a legend. buildComponents lays out a plot of data
 * objects: objects on the same kind of x axis share a viewport, and the
 * first two y axis names of a viewport go on its left and right axes.
 * The panel prints (Printable) and exports itself as an image.
 */
public class G2dPanel extends JPanel implements ObjectSelectionListener, Printable
{
  /** the axis positions, as AxisTics.translateFromAlignmentToAxisPosition gives them */
  public static final int BOTTOM_AXIS = 0, TOP_AXIS = 1, LEFT_AXIS = 2, RIGHT_AXIS = 3;
  static final int ROWS_PER_VIEWPORT = 5;
  static final int COL_LEFT_LABEL = 1, COL_LEFT_TICS = 2, COL_VIEWPORT = 3, COL_RIGHT_TICS = 4,
                   COL_RIGHT_LABEL = 5, COL_SCROLL = 6, COL_LEGEND = 7;
  static final int LEGEND_ROW = 1000;
  private static final Color[] LINE_COLORS = DataTypeFactory.DEFAULT_COLORS;
  private static PopupPlotCreator _popupPlotCreator;

  public Vector _viewportVector = new Vector();
  public LegendPanel _legend;
  public G2dTitle _title;
  protected ViewportToolbar _toolbar;
  protected G2dPanelProp _properties = new G2dPanelProp();
  protected Map<Viewport, Object[][]> _viewportParts = new LinkedHashMap<Viewport, Object[][]>();
  protected List<ObjectSelectionListener> _selectionListeners = new ArrayList<ObjectSelectionListener>();
  protected List<G2dObject> _plotObjects = new ArrayList<G2dObject>();
  protected int _resolution = G2dResolutionConst.SCREEN_SCALE;
  protected int _displayUnitSystem = 0;
  protected boolean _ignorePopupPlotEvents = false;

  public G2dPanel()
  {
    super(new GridBagLayout());
    PlotDefaultsManager.applyDefaults(_properties);
    PlotDefaultsManager.applyDefaults(_properties.legendProp);
    setBackground(_properties.backgroundColor);
    _title = new G2dTitle(this, "");
    _legend = new LegendPanel(this, _properties.legendProp);
    _legend.setBorder(BorderFactory.createLoweredBevelBorder());
    // a popup click on an axis, label or title reaches the panel: that part shows its own menu
    addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mousePressed(java.awt.event.MouseEvent e) { popup(e); }
      public void mouseReleased(java.awt.event.MouseEvent e) { popup(e); }
      private void popup(java.awt.event.MouseEvent e)
      {
        for(Component c : e.isPopupTrigger() ? getComponents() : new Component[0])
          if(c instanceof G2dComponent && ((G2dComponent)c).objectPopupMenu(new hec.geometry.LocalPt(e.getX(), e.getY()), e.getModifiersEx()))
            return;
      }
    });
  }

  public static void registerPopupPlotCreator(PopupPlotCreator c)
  {
    _popupPlotCreator = c;
  }

  public static Color[] getLineColors()
  {
    return LINE_COLORS.clone();
  }

  /** @return the default tools of a plot tool bar (the zoom tools are always there) */
  public static Vector createDefaultToolbarProperties()
  {
    return new Vector();
  }

  /** @return a new viewport for this panel; subclasses make their own kind */
  protected Viewport createViewport()
  {
    return new Viewport(this);
  }

  /** Removes every component and viewport, keeping the title, legend and properties. */
  public void clearPanel()
  {
    for(Viewport vp : _viewportParts.keySet())
    {
      Object[][] parts = _viewportParts.get(vp);
      for(Object o : parts[0])
        if(o instanceof AxisTics)
          ((AxisTics)o).getAxis().deleteObserver((AxisTics)o);
    }
    removeAll();
    _viewportVector.clear();
    _viewportParts.clear();
    _plotObjects.clear();
    if(_legend != null)
      _legend.clear();
  }

  public void buildComponents(List objects)
  {
    DataTypeFactory.getFactory().reset();
    Vector v = new Vector(objects);
    buildComponents(v, DataTypeFactory.getFactory().getLineProperties(v));
  }

  /**
   * Lays out a plot of the objects. resetColors starts the data types' line styles over;
   * addToExisting keeps the objects already plotted and adds these after them.
   */
  public void buildComponents(List objects, boolean resetColors, boolean addToExisting)
  {
    Vector v = new Vector();
    if(addToExisting)
      v.addAll(_plotObjects);
    v.addAll(objects);
    if(resetColors)
      DataTypeFactory.getFactory().reset();
    buildComponents(v, DataTypeFactory.getFactory().getLineProperties(v));
  }

  /**
   * The x axis name o is grouped by: its own, or, for an object with none (such as a marker), the
   * name of the first object with an x axis of the same type, so it is drawn on that axis.
   */
  private static String getXName(Vector objects, G2dObject o)
  {
    for(int i = 0; i < objects.size() && isEmpty(o.getXAxisName()); i++)
    {
      G2dObject k = (G2dObject)objects.get(i);
      if(k.getXAxisType() == o.getXAxisType() && !isEmpty(k.getXAxisName()))
        return k.getXAxisName();
    }
    return o.getXAxisName();
  }

  private static boolean isEmpty(String s) { return s == null || s.length() == 0; }

  /** Lays out a plot of the objects, the i'th drawn with the i'th line properties (when given). */
  public void buildComponents(Vector objects, Vector lineProps)
  {
    clearPanel();
    setLayout(new GridBagLayout());
    Map<String, List<Integer>> groups = new LinkedHashMap<String, List<Integer>>();
    for(int i = 0; i < objects.size(); i++)
    {
      G2dObject o = (G2dObject)objects.get(i);
      _plotObjects.add(o);
      String key = o.getXAxisType() == Axis.TIME ? "TIME" : o.getXAxisType() + ":" + getXName(objects, o);
      List<Integer> l = groups.get(key);
      if(l == null)
        groups.put(key, l = new ArrayList<Integer>());
      l.add(i);
    }
    _toolbar = new ViewportToolbar(this);
    createDefaultMapTools(_toolbar);
    int row = 0;
    for(List<Integer> group : groups.values())
    {
      G2dObject first = (G2dObject)objects.get(group.get(0));
      for(int i : group)   // the axis takes the name of the data on it, not of a nameless marker
        if(isEmpty(first.getXAxisName()))
          first = (G2dObject)objects.get(i);
      Axis[] xaxis = {AxisFactory.createAxis(first.getXAxisType(), first.getXAxisName()), null};
      xaxis[0].setLabel(first.getXAxisType() == Axis.TIME ? "" : first.getXAxisName());
      List<String> ynames = new ArrayList<String>();
      List<Axis> yaxes = new ArrayList<Axis>();
      for(int i : group)
      {
        G2dObject o = (G2dObject)objects.get(i);
        String yname = getYName(o, DataTypeFactory.getFactory().getDataType(o));
        if(!ynames.contains(yname))
        {
          ynames.add(yname);
          Axis y = AxisFactory.createAxis(o.getYAxisType(), yname);
          String units = "";
          for(int k : group)   // the units of the first data set on this axis (marker objects have none)
          {
            G2dObject u = (G2dObject)objects.get(k);
            if(units.length() == 0 && u instanceof G2dData && ((G2dData)u).getYUnits() != null
               && yname.equals(getYName(u, DataTypeFactory.getFactory().getDataType(u))))
            {
              units = ((G2dData)u).getYUnits();
              y.setParameterId(u.getYParameterId());
              y.setDataUnitSystem(((G2dData)u).getUnitSystem());
            }
          }
          int k = yname.indexOf(" (%S)");   // no data units: the parameter the name starts with
          if(units.length() == 0 && y.getParameterId() == hec.data.Parameter.PARAMID_UNDEFINED && k > 0 && !hec.data.Parameter.isNotValid(yname.substring(0, k)))
            try { y.setParameterId(new hec.data.Parameter(yname.substring(0, k)).getParameterId()); } catch(Exception e) { }
          // "%S" in a y name (e.g. "Flow (%S)") stands for the units: AxisLabel puts in the display
          // units when the axis knows its parameter, else the data's units go in here
          y.setLabel(yname.contains("%S") ? (y.getParameterId() != hec.data.Parameter.PARAMID_UNDEFINED ? yname : yname.replace("%S", units))
                     : units.length() > 0 && !units.equalsIgnoreCase(yname)
                     ? yname + " (" + units + ")" : yname);
          yaxes.add(y);
        }
      }
      Axis[] yaxis = yaxes.toArray(new Axis[0]);
      Scale[] scale = new Scale[yaxis.length];
      boolean[] showytics = new boolean[yaxis.length];
      for(int j = 0; j < yaxis.length; j++)
      {
        scale[j] = new Scale(yaxis[j].getName() + " vs " + xaxis[0].getName(), xaxis[0], yaxis[j]);
        showytics[j] = j < 2;
      }
      Viewport vp = buildPlotComponents(0, row, 1.0, 1.0, xaxis, yaxis, scale,
                                        new boolean[] {true, false}, new boolean[] {true, false}, true,
                                        showytics, showytics, false);
      for(int i : group)
      {
        G2dObject o = (G2dObject)objects.get(i);
        int j = ynames.indexOf(getYName(o, DataTypeFactory.getFactory().getDataType(o)));
        G2dLineProperties p = (lineProps != null && i < lineProps.size()) ? (G2dLineProperties)lineProps.get(i) : null;
        vp.addG2dObject(o, p, scale[j]);
      }
      _toolbar.addViewport(vp);
      _legend.addViewport(vp);
      vp.addObjectSelectionListener(this);
      _viewportVector.add(vp);
      row++;
    }
    if(_properties.hasToolbar)
      addToolbar();
    if(_properties.hasLegend)
      addLegendContainers();
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 1;
    gc.gridy = 0;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1.0;
    if(_properties.hasTitle)
      add(_title, gc);
    revalidate();
    repaint();
  }

  /** Lays out the empty viewports of the layout (a time x axis and a y axis each), to be filled later. */
  public void buildComponents(PlotLayout layout)
  {
    clearPanel();
    setLayout(new GridBagLayout());
    _properties.hasLegend = layout.hasLegend();
    _toolbar = new ViewportToolbar(this);
    createDefaultMapTools(_toolbar);
    for(int i = 0; i < layout.getViewportCount(); i++)
    {
      Axis[] x = {AxisFactory.createAxis(Axis.TIME, "Time"), null};
      Axis[] y = {AxisFactory.createAxis(Axis.LINEAR, ""), AxisFactory.createAxis(Axis.LINEAR, "")};
      Scale[] s = {new Scale("Y1 vs Time", x[0], y[0]), new Scale("Y2 vs Time", x[0], y[1])};
      Viewport vp = buildPlotComponents(0, i, 1.0, 1.0, x, y, s, new boolean[] {true, false},
                                        new boolean[] {true, false}, true, new boolean[] {true, true},
                                        new boolean[] {true, true}, false);
      _toolbar.addViewport(vp);
      _legend.addViewport(vp);
      vp.addObjectSelectionListener(this);
      _viewportVector.add(vp);
    }
    if(layout.hasLegend())
      addLegendContainers();
    revalidate();
    repaint();
  }

  /**
   * Lays out a viewport in grid row y with tics, labels and scroll bars of the axes asked for:
   * xaxis[0] below and xaxis[1] above; yaxis[0] left and yaxis[1] right (further y axes draw
   * through their scales without tics).
   * @return the viewport
   */
  public Viewport buildPlotComponents(int x, int y, double weightx, double weighty, Axis[] xaxis,
                                      Axis[] yaxis, Scale[] scale, boolean[] showxtics,
                                      boolean[] showxlabel, boolean showxscroll, boolean[] showytics,
                                      boolean[] showylabel, boolean showyscroll)
  {
    Viewport vp = createViewport();
    vp.setName("Viewport (" + (y + 1) + "," + (x + 1) + ")");
    vp.setG2dPanel(this);
    for(int i = 0; i < scale.length; i++)
      vp.addScale(scale[i]);
    // the master x axis is the first scale's, so it follows an axis swapped into the scale
    if(yaxis.length > 0)
      vp.setMasterAxis(Axis.Y_AXIS, yaxis[0]);
    for(int i = 0; i < yaxis.length; i++)
      if(yaxis[i] != null && !yaxis[i].isReversed())
        yaxis[i].setReversed(true);
    int base = 1 + y * ROWS_PER_VIEWPORT;
    Object[][] parts = new Object[3][4]; // tics, labels, axes by position
    parts[2][BOTTOM_AXIS] = xaxis[0];
    parts[2][TOP_AXIS] = xaxis.length > 1 ? xaxis[1] : null;
    parts[2][LEFT_AXIS] = yaxis.length > 0 ? yaxis[0] : null;
    parts[2][RIGHT_AXIS] = yaxis.length > 1 ? yaxis[1] : null;
    add(vp, cell(COL_VIEWPORT, base + 1, 1, weighty, GridBagConstraints.BOTH));
    int[] pos = {BOTTOM_AXIS, TOP_AXIS, LEFT_AXIS, RIGHT_AXIS};
    int[] align = {G2dComponent.ALIGNMENT_TOP, G2dComponent.ALIGNMENT_BOTTOM,
                   G2dComponent.ALIGNMENT_LEFT, G2dComponent.ALIGNMENT_RIGHT};
    boolean[] tics = {flag(showxtics, 0), flag(showxtics, 1), flag(showytics, 0), flag(showytics, 1)};
    boolean[] labels = {flag(showxlabel, 0), flag(showxlabel, 1), flag(showylabel, 0), flag(showylabel, 1)};
    int[][] ticCell = {{COL_VIEWPORT, base + 2}, {COL_VIEWPORT, base}, {COL_LEFT_TICS, base + 1}, {COL_RIGHT_TICS, base + 1}};
    int[][] labelCell = {{COL_VIEWPORT, base + 3}, {COL_VIEWPORT, base}, {COL_LEFT_LABEL, base + 1}, {COL_RIGHT_LABEL, base + 1}};
    for(int k = 0; k < 4; k++)
    {
      Axis a = (Axis)parts[2][pos[k]];
      if(a == null)
        continue;
      boolean horizontal = k < 2;
      if(tics[k])
      {
        AxisTics t = AxisTicFactory.createAxisTics(this, a, vp, align[k]);
        PlotDefaultsManager.applyDefaults(t.getProperties());
        parts[0][pos[k]] = t;
        add(t, cell(ticCell[k][0], ticCell[k][1], 0, 0, horizontal ? GridBagConstraints.HORIZONTAL : GridBagConstraints.VERTICAL));
      }
      if(labels[k] && !(k == TOP_AXIS && tics[k]))
      {
        AxisLabel l = new AxisLabel(this, a, horizontal ? G2dLabel.ROTATE_0 : (k == LEFT_AXIS ? G2dLabel.ROTATE_90 : G2dLabel.ROTATE_270));
        parts[1][pos[k]] = l;
        add(l, cell(labelCell[k][0], labelCell[k][1], 0, 0, horizontal ? GridBagConstraints.HORIZONTAL : GridBagConstraints.VERTICAL));
      }
    }
    if(showxscroll)
    {
      AxisScrollbar sb = new AxisScrollbar(AxisScrollbar.HORIZONTAL, vp);
      sb.addAxis(xaxis[0]);
      add(sb, cell(COL_VIEWPORT, base + 4, 0, 0, GridBagConstraints.HORIZONTAL));
    }
    if(showyscroll && yaxis.length > 0)
    {
      AxisScrollbar sb = new AxisScrollbar(AxisScrollbar.VERTICAL, vp);
      for(Axis a : yaxis)
        sb.addAxis(a);
      add(sb, cell(COL_SCROLL, base + 1, 0, 0, GridBagConstraints.VERTICAL));
    }
    _viewportParts.put(vp, parts);
    return vp;
  }

  private static boolean flag(boolean[] f, int i)
  {
    return f != null && i < f.length && f[i];
  }

  private static GridBagConstraints cell(int x, int y, double wx, double wy, int fill)
  {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = x;
    gc.gridy = y;
    gc.weightx = fill == GridBagConstraints.VERTICAL ? 0 : (x == COL_VIEWPORT ? 1.0 : wx);
    gc.weighty = wy;
    gc.fill = fill;
    return gc;
  }

  /** Adds the default tools and the tools of the properties to the tool bar. */
  public void createDefaultMapTools(ViewportToolbar tb)
  {
    _toolbar = tb;
    for(int i = 0; _properties.toolbarProp != null && i < _properties.toolbarProp.size(); i++)
      tb.addTool((ToolbarButtonProp)_properties.toolbarProp.get(i));
  }

  /** Adds a tool to the properties and the tool bar, which then shows beside the plot. */
  public void addTool(ToolbarButtonProp prop)
  {
    _properties.toolbarProp.add(prop);
    if(_toolbar != null)
    {
      _toolbar.addTool(prop);
      if(_toolbar.getParent() == null && getLayout() instanceof GridBagLayout)
        addToolbar();
    }
  }

  private void addToolbar()
  {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 1;
    gc.gridheight = GridBagConstraints.REMAINDER;
    gc.fill = GridBagConstraints.VERTICAL;
    gc.insets = new Insets(3, 3, 3, 3);
    add(_toolbar, gc);
    revalidate();
  }

  public ViewportToolbar getViewportToolbar()
  {
    return _toolbar;
  }

  /** Puts the legend where its properties say (bottom by default). */
  public void addLegendContainers()
  {
    if(_legend == null)
      return;
    remove(_legend);
    GridBagConstraints gc = new GridBagConstraints();
    String p = _legend.getProperties().legendPosition;
    if(LegendPanelProp.RIGHT.equals(p))
    {
      gc.gridx = COL_LEGEND;
      gc.gridy = 1;
      gc.gridheight = GridBagConstraints.REMAINDER;
      gc.fill = GridBagConstraints.VERTICAL;
    }
    else
    {
      gc.gridx = 1;
      gc.gridy = LEGEND_ROW;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.fill = GridBagConstraints.HORIZONTAL;
    }
    gc.insets = new Insets(4, 4, 4, 4);
    add(_legend, gc);
  }

  public void moveLegendToPosition(String position)
  {
    if(_legend == null || position == null)
      return;
    _legend.getProperties().legendPosition = position;
    addLegendContainers();
    revalidate();
  }

  public LegendPanel getLegendPanel() { return _legend; }
  public void setLegendPanel(LegendPanel l) { _legend = l; }

  /** @return the y axis name the object is grouped under: its data type, or its own y axis name */
  public String getYName(G2dObject obj, DataType type)
  {
    if(type != null && type != DataTypeFactory.UNDEFINED_DATA_TYPE && type.getName().length() > 0)
      return type.getName();
    String s = obj.getYAxisName();
    return s == null ? "" : s;
  }

  public Viewport[] getViewports()
  {
    return (Viewport[])_viewportVector.toArray(new Viewport[0]);
  }

  public Vector getViewportVector() { return _viewportVector; }

  /** @return the scales of all viewports */
  public Scale[] getScales()
  {
    List<Scale> l = new ArrayList<Scale>();
    for(int i = 0; i < _viewportVector.size(); i++)
    {
      Vector sv = ((Viewport)_viewportVector.get(i)).getScaleVector();
      for(int j = 0; j < sv.size(); j++)
        if(!l.contains(sv.get(j)))
          l.add((Scale)sv.get(j));
    }
    return l.toArray(new Scale[0]);
  }

  private Object part(Viewport vp, int kind, int position)
  {
    Object[][] p = _viewportParts.get(vp);
    return (p == null || position < 0 || position > 3) ? null : p[kind][position];
  }

  public AxisTics getViewportAxisTics(Viewport vp, int position) { return (AxisTics)part(vp, 0, position); }
  public AxisLabel getViewportAxisLabel(Viewport vp, int position) { return (AxisLabel)part(vp, 1, position); }
  public Axis getViewportAxis(Viewport vp, int position) { return (Axis)part(vp, 2, position); }

  /** Records axis as the viewport's axis at position. */
  public void setViewportAxisLink(Viewport vp, Axis axis, int position)
  {
    Object[][] p = _viewportParts.get(vp);
    if(p != null && position >= 0 && position < 4)
      p[2][position] = axis;
  }

  /** @return the data objects of the plot */
  public List getPlotObjects()
  {
    List l = new ArrayList();
    for(int i = 0; i < _viewportVector.size(); i++)
    {
      Vector g = ((Viewport)_viewportVector.get(i)).getGlyphVector();
      for(int j = 0; j < g.size(); j++)
        l.add(((G2dGlyph)g.get(j)).getG2dObject());
    }
    return l;
  }

  public void setPlotObjects(Vector objects)
  {
    buildComponents(objects);
  }

  public G2dPanelProp getProperties()
  {
    _properties.title = getTitle();
    if(_legend != null)
      _properties.legendProp = _legend.getProperties();
    return _properties;
  }

  /** Applies plot properties: title, background, legend place. */
  public void configurePanel(G2dPanelProp p)
  {
    if(p == null)
      return;
    _properties = p;
    setBackground(p.backgroundColor);
    if(p.title != null && p.title.length() > 0)
      setTitle(p.title);
    if(_legend != null && p.legendProp != null)
      _legend.setProperties(p.legendProp);
  }

  public void resetProperties(G2dPanelProp p)
  {
    configurePanel(p);
    addLegendContainers();
    revalidate();
    repaint();
  }

  public String getTitle() { return _title == null ? null : _title.getText(); }

  public void setTitle(String t)
  {
    _title.setText(t == null ? "" : t);
    revalidate();
  }

  /** Scales fonts with the size of the plot: 1 for a plot 700 pixels wide. */
  public double getFontScl()
  {
    int w = getWidth();
    if(w <= 0)
      return 1.0;
    return Math.max(.75, Math.min(1.5, w / 700.));
  }

  /** @return the resolution of the device drawn on, in dots per inch (72 on the screen) */
  public int getDeviceResoultion() { return _resolution; }

  public void setDisplayUnitsSystem(int system)
  {
    boolean changed = false;
    _displayUnitSystem = system;
    for(Scale s : getScales())
    {
      changed |= s.getDisplayUnitSystem() != system;
      s.setDisplayUnitSystem(system);
    }
    for(int i = 0; i < _viewportVector.size(); i++)   // labels with "%S" show the new units
    {
      if(changed)   // the glyphs' bounds are now in the new units
        ((Viewport)_viewportVector.get(i)).resetAllDataLimits(true);
      for(int p = 0; p < 4; p++)
      {
        AxisLabel l = getViewportAxisLabel((Viewport)_viewportVector.get(i), p);
        if(l != null)
          l.update(l.getAxis(), null);
      }
    }
    paintGfx();
  }

  public int getDisplayUnitsSystem() { return _displayUnitSystem; }

  /** Draws the panel, with every viewport redrawn, into g. */
  public void paintGfx(Graphics g)
  {
    for(int i = 0; i < _viewportVector.size(); i++)
      ((Viewport)_viewportVector.get(i)).setDirty();
    paint(g);
  }

  /**
   * Chooses the index'th tool of the toolbar (0 is zoom), as a click on its button would.
   */
  public void setSelectedToolbarButton(int index)
  {
    if(_toolbar == null)
      return;
    int k = 0;
    for(Component c : _toolbar.getComponents())
    {
      if(c instanceof javax.swing.JToggleButton && k++ == index)
      {
        if(!((javax.swing.JToggleButton)c).isSelected())
          ((javax.swing.JToggleButton)c).doClick();
        return;
      }
    }
  }

  /** @return the index of the last chosen tool of the toolbar (0 is zoom), as setSelectedToolbarButton counts */
  public int getSelectedToolbarButton()
  {
    int k = 0, sel = 0;
    if(_toolbar == null)
      return 0;
    for(Component c : _toolbar.getComponents())
    {
      if(!(c instanceof javax.swing.JToggleButton))
        continue;
      if(((javax.swing.JToggleButton)c).isSelected())
        sel = k;
      k++;
    }
    return sel;
  }

  /** Redraws every viewport and the components around them. */
  public void paintGfx()
  {
    for(int i = 0; i < _viewportVector.size(); i++)
      ((Viewport)_viewportVector.get(i)).setDirty();
    revalidate();
    repaint();
  }

  public void resetAllDataLimits()
  {
    for(int i = 0; i < _viewportVector.size(); i++)
      ((Viewport)_viewportVector.get(i)).resetAllDataLimits(true);
    paintGfx();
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

  /** Passes a viewport's selection on to the panel's listeners. */
  public void objectSelectionChanged(ObjectSelectionEvent e)
  {
    for(ObjectSelectionListener l : new ArrayList<ObjectSelectionListener>(_selectionListeners))
      l.objectSelectionChanged(e);
  }

  public void setIgnorePopupPlotEvents(boolean b) { _ignorePopupPlotEvents = b; }

  /** @return true while popup plot requests are ignored */
  public boolean ignorePopupPlotEvent() { return _ignorePopupPlotEvents; }

  /** @return the full plot window of this panel, made by the registered popup plot creator, or null */
  protected G2dDialog createPopupPlot()
  {
    return _popupPlotCreator == null ? null : _popupPlotCreator.createPopupPlot(this);
  }

  /** Opens the full plot window of this panel through the registered popup plot creator. */
  public G2dDialog showPopupPlot()
  {
    if(ignorePopupPlotEvent() || _popupPlotCreator == null)
      return null;
    G2dDialog d = createPopupPlot();
    if(d != null)
      d.setVisible(true);
    return d;
  }

  /** Tabulates the data of the viewport (all viewports when null) in a table window. */
  public void tabulate(Viewport vp)
  {
    Vector data = new Vector();
    Viewport[] vps = vp == null ? getViewports() : new Viewport[] {vp};
    for(Viewport v : vps)
    {
      Vector g = v.getGlyphVector();
      for(int j = 0; j < g.size(); j++)
      {
        G2dObject o = ((G2dGlyph)g.get(j)).getG2dObject();
        Object t = o instanceof TabulateObjectProvider ? ((TabulateObjectProvider)o).getTabulateObject() : o;
        if(t instanceof java.util.Collection)
          data.addAll((java.util.Collection)t);
        else if(t != null)
          data.add(t);
      }
    }
    Window w = SwingUtilities.windowForComponent(this);
    hec.dataTable.HecDataTableFrame f = new hec.dataTable.HecDataTableFrame(w instanceof java.awt.Frame ? (java.awt.Frame)w : null);
    f.setData(data);
    f.setLocationRelativeTo(this);
    f.setVisible(true);
  }

  /** Prints the plot on one page, scaled to fit it. */
  public int print(Graphics g, PageFormat pf, int page) throws PrinterException
  {
    if(page > 0)
      return NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D)g;
    g2.translate(pf.getImageableX(), pf.getImageableY());
    double s = Math.min(pf.getImageableWidth() / Math.max(1, getWidth()), pf.getImageableHeight() / Math.max(1, getHeight()));
    g2.scale(s, s);
    printAll(g2);
    return PAGE_EXISTS;
  }

  /** Asks for a printer and prints the plot. */
  public void print()
  {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(this);
    if(job.printDialog())
    {
      try
      {
        job.print();
      }
      catch(PrinterException e)
      {
        System.out.println("G2dPanel.print: " + e);
      }
    }
  }

  /** @return the plot drawn on an image of its size */
  public BufferedImage createImage()
  {
    Dimension d = getSize();
    if(d.width <= 0 || d.height <= 0)
    {
      d = getPreferredSize();
      setSize(d);
    }
    if(!isShowing())
      doLayoutAll(this);
    BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(getBackground());
    g.fillRect(0, 0, d.width, d.height);
    printAll(g);
    g.dispose();
    return img;
  }

  private static void doLayoutAll(Component c)
  {
    if(c instanceof java.awt.Container)
    {
      ((java.awt.Container)c).doLayout();
      for(Component k : ((java.awt.Container)c).getComponents())
        doLayoutAll(k);
    }
  }

  /** Writes the plot as an image; the format (png, jpg, gif, bmp) is the file's extension. */
  public void exportImage(File file) throws IOException
  {
    String n = file.getName();
    String fmt = n.lastIndexOf('.') > 0 ? n.substring(n.lastIndexOf('.') + 1).toLowerCase() : "png";
    if(!ImageIO.write(createImage(), fmt.equals("jpeg") ? "jpg" : fmt, file))
      throw new IOException("can't write " + fmt + " images");
  }
}
