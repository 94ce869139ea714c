/*
 * Draws the tic marks and tic labels for one side of a plot viewport, and lets the user change
 * that side's axis through a popup menu and a properties dialog. Painting starts in paintGfx,
 * which sizes the font from the draw properties, the panel's font scale and the device resolution,
 * then dispatches on the alignment to one of four drawTics methods. Each of those walks the
 * viewport's master axis for its direction, or this component's own axis when there is none, with
 * an AxisIterator, and shifts local positions by the offset between viewport and component bounds.
 * getPreferredSize repeats the same font and label arithmetic so that layout reserves room for the
 * widest label. The component observes its Axis and repaints or invalidates on its notifications,
 * while axis-type swaps, rating functions and the dialog's OK button reconfigure or replace the
 * shared Axis and then revalidate and repaint the parent panel and viewport.
 */
package hec.gfx2d;

import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.Axis;
import hec.geometry.AxisFactory;
import hec.geometry.AxisIterator;
import hec.geometry.AxisProp;
import hec.geometry.DataObjectRating;
import hec.geometry.DefaultRatingFunction;
import hec.geometry.LocalPt;
import hec.geometry.LocalRect;
import hec.geometry.LogAxis;
import hec.geometry.RatingFunction;
import hec.geometry.Scale;
import hec.geometry.ScaleProperties;
import hec.geometry.WorldRect;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.lang.RmaMath;
import rma.swing.DefaultJPanel;
import rma.swing.RmaColor;
import rma.swing.RmaJMenuLabel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This class holds a tic mark axis. It holds the axis tic display parameters,
 * colors, tic type, font type, etc.
 */
public class AxisTics extends G2dComponent
             implements Observer, G2dZoomComponent
{

  //-------------
  // Member Vars
  //-------------
  Axis _axis = null;  // axis display is derived from and used to set bounds
  /**
   * The viewport's bounds give the pixel offset for every tic, its master axis drives tic
   * placement, and its glyphs feed ratings, swap checks and automatic bounds.
   */
  Viewport _viewport = null;  // used to find location, scales, world coords
  /**
   * Read on every paint and layout pass; setProperties replaces it only with a non-null value, and
   * the properties dialog is handed this same object.
   */
  AxisTicsDrawProp _drawProp = new AxisTicsDrawProp();
  Color _ticColor = new Color(0, 0, 0);

  /**
   * These panels are created anew by each editProperties call; update refreshes scalePanel only
   * while it is non-null and visible, so before the first dialog no refresh happens.
   */
  G2dAxisPropertiesPanel axisPanel = null;
  G2dScalePropertiesPanel scalePanel = null;
  G2dAxisLabelPropertiesPanel labelPanel = null;

  //--------------
  // Constructors
  //--------------
  /**
   * AxisTics constructor
   *
   * @param p G2dPanel the Axis belongs to
   * @param ax Axis used to draw tic marks
   * @param vp Viewport the axis tics belong to
   * @param align int axis alignment in relation to viewport
   */
  public AxisTics(G2dPanel p, Axis ax, Viewport vp, int align)
  {
    super(p);
    _axis = ax;
    // Registering here is what makes update receive the axis's COMPUTED_SCALE and NEW_ZOOM
    // notifications; swapInNewAxis later carries this registration to a replacement axis along
    // with the old axis's other observers.
    _axis.addObserver(this);
    _viewport = vp;
    // _alignment is inherited; it selects the drawTics method and decides everywhere else whether
    // the axis is treated as vertical (LEFT, RIGHT) or horizontal (TOP, BOTTOM).
    _alignment = align;
    // Non-opaque so the panel behind shows through wherever no tic or label is drawn.
    setOpaque(false);
  }

  /** @return the alignment of the tics to their viewport (ALIGNMENT_BOTTOM ...) */
  public int getAlignment()
  {
    return _alignment;
  }

  /**
   * Sets the axis for this AxisTics object.
   *
   * @param axis the new axis for this object.
   */
  public void setAxis(Axis axis)
  {
    // Only replaces the reference: unlike the constructor it registers no observer, and unlike
    // swapInNewAxis it leaves the parent's scales, viewport links and master axis untouched.
    _axis = axis;
  }

  //-----------------
  // Access Methods
  //-----------------
  public Viewport getViewport()
  {
    return _viewport;
  }

  //---------------
  // Class Methods
  //---------------
  protected void buildMenu(Container c)
  {
    // Shared by createPopupMenu and createEditMenu, so both menus offer the same items; each call
    // builds fresh listeners that act on whatever axis is current when they fire.
    JMenuItem jm = new JMenuItem("Edit Properties");
    jm.addActionListener(new EditPropertyListener());
    c.add(jm);
    JMenu menu = new JMenu("Set Axis Type");
    // The Set Axis Type submenu gets a single item offering the other kind of axis: a LogAxis
    // offers the linear switch, any other Axis offers the log switch.
    if (_axis instanceof LogAxis)
    {
      jm = new JMenuItem("Linear Axis");
      jm.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setLinear();
        }
      });
    }
    else if (_axis instanceof Axis)
    {
      jm = new JMenuItem("Log Axis");
      jm.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setLogarithmic();
        }
      });
    }

    JMenu ratingMenu = null;
    // Rating items exist only for a right-aligned axis; the rating actions map the viewport's
    // master Y axis onto this axis.
    if (_alignment == ALIGNMENT_RIGHT)
    {
      ratingMenu = new JMenu("Rating");
      JMenuItem mi = new JMenuItem("On Left Axis");
      ratingMenu.add(mi);
      mi.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          computeRatingFromOppositeAxis();
        }
      });
      mi = new JMenuItem("Enter Rating Function");
      mi.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          enterRatingFunctionFromTable();
        }
      });
      ratingMenu.add(mi);
      mi = new JMenuItem("Remove Rating Function");
      mi.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Clearing the rating sends the axis back to its own data range: nice limits and scaling
          // are recomputed before this component and the viewport are revalidated, marked dirty
          // and repainted.
          _axis.setRatingFunction(null);
          _axis.computeNiceMinMax();
          _axis.computeScaling();
          revalidate();
          repaint();
          _viewport.setDirty();
          _viewport.repaint();
        }
      });
      ratingMenu.add(mi);
      c.add(ratingMenu);
    }

    menu.add(jm);
    c.add(menu);
  }

  public void setLinear()
  {
    // Builds a replacement axis from AxisFactory with type code 0 and the current name, swaps it
    // in, then turns minor tics off; no type check is made first, so each call replaces the axis
    // object.
    swapInNewAxis(AxisFactory.createAxis(0, _axis.getName()));
    _drawProp.drawMinorTics = false;
  }

  public void setLogarithmic()
  {
    if (_axis instanceof LogAxis)
    {
      return;
    }
    // A log scale needs strictly positive values, so both data limits must exceed zero: data 0..50
    // shows the warning and keeps the current axis, data 1..50 swaps in the new one.
    double max = _axis.getDataMax();
    double min = _axis.getDataMin();
    if ( (max <= 0) || (min <= 0))
    {
      RMAIO.postWarning(this,
                        "Unable to change the axis to a log scale because some of the data values are less than 0.");
    }
    else
    {
      // The replacement comes from AxisFactory with type code 3, and minor tics are switched on
      // after the swap.
      swapInNewAxis(AxisFactory.createAxis(3,
                                           _axis.getName()));
      _drawProp.drawMinorTics = true;
    }
  }

  // kept for compatibility with the earlier misspelled name
  public void computeRatingFromOpositeAxis()
  {
    // Delegates unchanged to computeRatingFromOppositeAxis.
    computeRatingFromOppositeAxis();
  }

  public void computeRatingFromOppositeAxis()
  {
    // get axis that 2 glyphs share
    G2dObject go1 = null;
    G2dObject go2 = null;
    // Needs at least two glyphs; with a null list, zero or one glyph there is nothing to relate
    // and the method returns before changing anything.
    List glyphList = _viewport.getGlyphVector();
    if ( (glyphList == null) || (glyphList.size() <= 1))
    {
      return;
    }

    // go1 becomes the data object of the first glyph plotted with this axis as its Y axis, go2
    // that of the first glyph plotted against any other Y axis; later matches are ignored, and if
    // either stays null nothing changes.
    for (int i = 0; i < glyphList.size(); i++)
    {
      G2dGlyph glyph = (G2dGlyph)glyphList.get(i);
      Axis a = glyph.getScale().getAxis(Axis.Y_AXIS);

      if ( (a == _axis) && (go1 == null))
      {
        go1 = glyph.getG2dObject();
      }
      else if ( (a != _axis) && (go2 == null))
      {
        go2 = glyph.getG2dObject();
      }
    }

    // compute axis value limits
    if ( (go1 != null) && (go2 != null))
    {
      // The rating is built from the data of go1 and go2 and attached to this axis.
      RatingFunction f = new DataObjectRating(go1, go2);
      _axis.setRatingFunction(f, true);
      // compute new axis max and min
      Axis masterAxis = _viewport.getMasterAxis(Axis.Y_AXIS);
      // With a master Y axis, this axis's limits come from passing the master's current max and
      // min through the rating's getBaseValue, so both sides span the same data; without one, only
      // scaling is recomputed.
      if (masterAxis != null)
      {
        double max = f.getBaseValue(masterAxis.getMax());
        double min = f.getBaseValue(masterAxis.getMin());
        _axis.setMinMax(min, max);
      }
      // Scaling must follow the limit change; then this component and the viewport are
      // revalidated, marked dirty and repainted so tics and plotted data agree.
      _axis.computeScaling();
      revalidate();
      repaint();
      _viewport.setDirty();
      _viewport.repaint();
    }
  }

  private void enterRatingFunctionFromTable()
  {
    // display table and allow entry of discharge values
    RatingFunctionEditor rf = null;
    // The editor is owned by this component's window: treated as a JDialog when it is one,
    // otherwise cast to JFrame.
    Window w = SwingUtilities.windowForComponent(this);
    if (w instanceof JDialog)
    {
      rf = new RatingFunctionEditor( (JDialog)w, true,
                                      "Rating Function Editor");
    }
    else
    {
      rf = new RatingFunctionEditor( (JFrame)w, true,
                                      "Rating Function Editor");
    }

    // fill in parameters from current rating function
    RatingFunction f = _axis.getRatingFunction();
    // Only a DefaultRatingFunction can prefill the table; any other rating, or none, opens an
    // empty editor.
    if (f instanceof DefaultRatingFunction)
    {
      rf.fillForm( (DefaultRatingFunction)f);
    }
    rf.pack();
    rf.setVisible(true); // BLOCKS UNTIL DIALOG DISPOSED

    // read the entered values from the editor
    if (rf.isCanceled())
    {
      return;
    }
    // A cancelled editor leaves the current rating and limits as they were; only a confirmed form
    // reaches saveForm.
    double[][] values = rf.saveForm();

    // A new DefaultRatingFunction replaces the current rating each time, even when the old one was
    // the one loaded into the form.
    f = new DefaultRatingFunction();
    // values[1] is at top
    ( (DefaultRatingFunction)f).setRatingFunction(values[1], values[0]);
    _axis.setRatingFunction(f);

    // compute new axis max and min
    Axis masterAxis = _viewport.getMasterAxis(Axis.Y_AXIS);
    // Same limit derivation as the opposite-axis action: the master's max and min are mapped
    // through the entered table's getBaseValue and become this axis's limits.
    if (masterAxis != null)
    {
      double max = f.getBaseValue(masterAxis.getMax());
      double min = f.getBaseValue(masterAxis.getMin());
      _axis.setMinMax(min, max);
    }
    _axis.computeScaling();
    revalidate();
    repaint();
    _viewport.setDirty();
    _viewport.repaint();
  }

  private void swapInNewAxis(Axis newAxis)
  {
    // copy old axis properties to new one
    newAxis.setAxisProp(_axis.getAxisProp());

    // get parent scales and swap old axis with new axis
    Scale[] sList = _parent.getScales();
    // Each non-null scale of the parent panel that holds the old axis as X gets the new axis as X;
    // otherwise, if it holds it as Y, as Y. The old axis is compared by identity.
    for (int i = 0; i < sList.length; i++)
    {
      Scale scl = sList[i];
      if (scl != null)
      {
        if (scl.getAxis(Axis.X_AXIS) == _axis)
        {
          scl.setAxis(newAxis, Axis.X_AXIS);
        }
        else if (scl.getAxis(Axis.Y_AXIS) == _axis)
        {
          scl.setAxis(newAxis, Axis.Y_AXIS);
        }
      }
    }

    // copy old axis data limits to new axis and compute nice limits
    double dataMin = _axis.getDataMin();
    // A zero data minimum becomes 1.0 before the extents are set, e.g. data 0..500 gives extents
    // 1..500; any nonzero minimum is copied as is.
    if (dataMin == 0.0)
    {
      dataMin = 1.0;
    }
    // Observers are copied to the new axis before the old axis's observers are cleared further
    // down; AxisScrollbar observers also drop the old axis and add the new one so they follow the
    // replacement.
    List observers = _axis.getObserverList();
    for (int i = 0; i < observers.size(); i++)
    {
      Observer o = (Observer)observers.get(i);
      newAxis.addObserver(o);
      if (o instanceof AxisScrollbar)
      {
        ( (AxisScrollbar)o).removeAxis(_axis);
        ( (AxisScrollbar)o).addAxis(newAxis);
      }
    }
    // Extents come from the old axis's data limits; nice limits are computed before scaling so
    // that scaling works on the rounded range.
    newAxis.setWorldExtents(dataMin, _axis.getDataMax());
    newAxis.computeNiceMinMax();
    // compute scale limits for full extents
    if ( (_alignment == ALIGNMENT_BOTTOM) ||
        (_alignment == ALIGNMENT_TOP))
    {
      // Horizontal axes scale to the viewport's pixel width and vertical ones to its height,
      // giving a full-extent view.
      newAxis.computeScaling(_viewport.getWidth()); // x axis
    }
    else
    {
      newAxis.computeScaling(_viewport.getHeight()); // y axis
    }

    // delete old axis relations
    ( (Observable)_axis).deleteObservers(); // clear observers from old axis
    // From here on every method sees the new axis; the old one has lost its observers and no
    // longer drives this component.
    _axis = newAxis;

    // The position code passed here is the one that translateFromAlignmentToAxisPosition returns
    // for this component's alignment.
    _parent.setViewportAxisLink(_viewport, _axis,
                                translateFromAlignmentToAxisPosition(_alignment));
    // A left-aligned axis also becomes the viewport's master Y axis, which the vertical drawing,
    // sizing and rating code read before falling back to _axis.
    if (_alignment == ALIGNMENT_LEFT)
    {
      _viewport.setMasterAxis(Axis.Y_AXIS, _axis);
    }

    // Layout is redone because the new axis may need a different label width, then the whole panel
    // repaints.
    _parent.invalidate();
    _parent.validate();
    _parent.repaint();
  }

  public void createPopupMenu()
  {
    // Rebuilt on each call so it reflects the current axis type; the italic title label heads the
    // items added by buildMenu.
    _popupMenu = new JPopupMenu();
    _popupMenu = new JPopupMenu("Axis Tics Properties");
    RmaJMenuLabel label = new RmaJMenuLabel("Axis Tics");
    Font f = label.getFont();
    f = new Font(f.getName(), Font.ITALIC, f.getSize());
    label.setFont(f);
    _popupMenu.add(label);
    _popupMenu.addSeparator();
    buildMenu(_popupMenu);
  }

  public JMenu createEditMenu()
  {
    // Holds the same items as the popup menu, under a menu named Axis Label.
    JMenu jm = new JMenu("Axis Label");
    buildMenu(jm);
    return jm;
  }

  /**
   * sets the display AxisTicsDrawProp Object
   * @param prop AxisTicsDrawProp
   */
  public void setProperties(AxisTicsDrawProp prop)
  {
    // A null argument is ignored, so _drawProp stays non-null for the paint and layout code that
    // reads it unguarded.
    if (prop == null)
    {
      return;
    }
    _drawProp = prop;
  }

  public AxisTicsDrawProp getProperties()
  {
    return _drawProp;
  }

  /**
   * Repaints when an Axis fires "COMPUTED_SCALE" and invalidates when it
   * fires "NEW_ZOOM". In both cases a visible scale panel is refreshed.
   * @param o Observable fired
   * @param arg Object a flag to signal what occurred within the Observable.
   */
  public void update(Observable o, Object arg)
  {
    // Set when either notification matched; the scale panel is refreshed only then, and only once
    // a dialog has created it and it is visible.
    boolean updateScalePanel = false;
    if ( (o instanceof Axis) && (arg == "COMPUTED_SCALE") && isVisible())
    {
      // The no-argument paintGfx comes from the superclass and runs only while this component is
      // visible, whereas NEW_ZOOM invalidates regardless so the next layout recomputes the label
      // room.
      paintGfx();
      updateScalePanel = true;
    }
    if ( (o instanceof Axis) && (arg == "NEW_ZOOM") )
    {
      invalidate();
      updateScalePanel = true;
    }
    if (updateScalePanel && scalePanel != null && scalePanel.isVisible())
    {
      scalePanel.refresh();
    }
  }

  /**
   * tells the area which size to allocate.
   * @return size
   */
  public Dimension getMinimumSize()
  {
    // Minimum equals preferred, so layout does not squeeze the tic area below the room computed
    // for the widest label.
    return getPreferredSize();
  }

  /**
   * tells the area which size we want to occupy
   *
   * @return size
   */
  public Dimension getPreferredSize()
  {
    Dimension defaultDim = super.getPreferredSize();
    Dimension dim = new Dimension(defaultDim);
    // The configured size times the panel's font scale, rounded half up, then clamped to the min
    // and max sizes scaled by resolution over PRINTER_SCALE; e.g. size 10 at scale 1.5 gives
    // (int)15.5 = 15, and with a minimum of 8 at scl 2.0 a result of 12 is raised to 16.
    int sz = (int)(((double)_drawProp.getMajorTicFontSize()) *
                   _parent.getFontScl() + 0.5);
    int g2dResolution = _parent.getDeviceResoultion();
    double scl = g2dResolution / G2dResolutionConst.PRINTER_SCALE;
    if (sz < _drawProp.getMajorTicMinFontSize() * scl)
    {
      sz = (int) (_drawProp.getMajorTicMinFontSize() * scl);
    }
    if (sz > _drawProp.getMajorTicMaxFontSize() * scl)
    {
      sz = (int) (_drawProp.getMajorTicMaxFontSize() * scl);
    }
    String name = _drawProp.getMajorTicFontFamily();
    // paintGfx repeats this size arithmetic, so measurement and drawing use the same point size;
    // only the style differs, PLAIN here and the configured style there.
    String fname = name + "-PLAIN-" + Integer.toString(sz);
    Font font = G2dFont.newFont(fname, Font.PLAIN, sz);
    // Measured with a gap of 3 pixels per side against 2 in the draw methods, so the reserved room
    // leaves a little slack.
    int space = 3;
    FontMetrics metrics = this.getFontMetrics(font);

    int numMajorTics = 0;
    // draw left and right axis
    if ( (_alignment == ALIGNMENT_LEFT) ||
        (_alignment == ALIGNMENT_RIGHT))
    {
      // Vertical axes: the width is the widest tic-plus-gaps-plus-label over all major labels, and
      // the height is a fixed 25.
      dim.width = 0;
      if (_drawProp.drawMajorTics)
      {
        // Major tics are counted on the master Y axis, or on this axis when there is none; the
        // count feeds the precision estimate below.
        Axis ma = _viewport.getMasterAxis(Axis.Y_AXIS);
        if (ma == null)
        {
          ma = _axis;
        }
        AxisIterator iter = AxisFactory.createAxisIterator
            (ma, ma.getMajorTic());

        while (iter.next())
        {
          numMajorTics++;
        }
      }
      if (_drawProp.drawMajorTics)
      {
        // Reserves the tic length plus two gaps, scaled; e.g. majorTicLength 5, space 3 and scl
        // 1.0 add 11 pixels.
        dim.width +=
            (int) ( (double) (_drawProp.majorTicLength + space * 2) * scl);
      }
      if (_drawProp.drawMajorTicLabels)
      {
        Axis ma = _viewport.getMasterAxis(Axis.Y_AXIS);
        int sigFig = _axis.getSigFig();

        // When another axis is master, labels show this axis's values at the master's tic
        // positions, so the value step between labels is this axis's range over the master tic
        // count, and small steps need more decimals.
        if ( (ma != null) && (ma != _axis))
        {
          double max = RMAIO.parseDouble(
              RMAIO.setPrecision2(_axis.getActMax(), sigFig));
          double min = RMAIO.parseDouble(
              RMAIO.setPrecision2(_axis.getActMin(), sigFig));
          // E.g. range 0..10 over 4 tics gives 2.5, log10 0.398, tempSigFig = ceil(0.398) + 1 = 2;
          // a step of 0.025 gives log10 -1.6 and tempSigFig 3. sigFig only grows here, never
          // shrinks.
          double value = (max - min) / numMajorTics;
          String v1 = Double.toString(value);
          int tempSigFig = 1;
          double logV = RmaMath.log10(value);
          if (logV < 1.0)
          {
            tempSigFig = (int) Math.ceil(Math.abs(logV)) + 1;
            if (tempSigFig > sigFig)
            {
              sigFig = tempSigFig;
            }
          }
        }
        else
        {
          ma = _axis;
        }

        // Every master major tic is formatted with the fixed fraction digits of df, as linear
        // labels are drawn, and the widest text sets the width.
        AxisIterator iter = AxisFactory.createAxisIterator(ma, ma.getMajorTic());

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(sigFig);
        df.setMinimumFractionDigits(sigFig);

        while (iter.next())
        {
          // The master tic is taken to a local coordinate and back through this axis, so the
          // measured text is this axis's value at that position divided by its thousands scale.
          double maLocalValue = ma.w2lE(iter.getValue());

          String txt;
          double value = iter.getValue();
          if (value != 0.0)
          {
            sigFig = _axis.getSigFig();
          }
          else if (_axis.getSigFig() == 0)
          {
            sigFig = 0;
          }
          else
          {
            sigFig = 1;
          }

          txt = df.format(_axis.l2wE(maLocalValue) / _axis.getThousScale());
          // Width for this label is the scaled tic-plus-gaps rounded up plus the text width; e.g.
          // 11 + 36 for a 36-pixel label gives 47.
          int iw = (int) Math.ceil(
              ( (double) (_drawProp.majorTicLength + space * 2) * scl)) +
              metrics.stringWidth(txt);

          if (dim.width < iw)
          {
            dim.width = iw;
          }
        }

      }

      dim.height = 25; // each item is 25 tall
    }
    else
    {
      // up top or down bottom
      // we don't know the height, so we need to compute it
      dim.width = 25; // each item is 25 wide
      dim.height = 0;
      // Horizontal axes: the height is the scaled tic-plus-gaps rounded up, plus one font height
      // when labels are shown; labels add nothing unless major tics are shown too.
      if (_drawProp.showMajorTics())
      {
        dim.height += (int) Math.ceil(
            (double) (_drawProp.majorTicLength + space * 2) * scl);
      }
      if (_drawProp.showTicLabels() && _drawProp.showMajorTics())
      {
        dim.height += metrics.getHeight();
      }
    }
    return dim;
  }

  /**
   * paint object to graphics
   * @param g graphics
   */
  public void paintGfx(Graphics g)
  {
    // If the axis object has not been set up we may want to log a warning
    // message.
    if (_axis == null)
    {
      // Without an axis there is nothing to place, so painting stops before any drawing.
      return;
    }

    // if in development mode or debugging mode, show boundary of gfx2d object
    if (Boolean.getBoolean("DEBUG_PLOT_BOUNDS"))
    {
      // Runs only when the system property DEBUG_PLOT_BOUNDS is set to true; the current color is
      // saved and restored so the outline does not tint the tics.
      Color c = g.getColor();
      g.setColor(Color.blue);
      Dimension d = this.getSize();
      g.drawRect(0, 0, d.width - 1, d.height - 1); // outline graphic area
      g.setColor(c);
    }
    Font font = g.getFont();
    // Same size calculation as getPreferredSize, but family and style both come from the draw
    // properties; if G2dFont returns null the Graphics keeps its current font.
    int sz = (int)(((double)_drawProp.getMajorTicFontSize()) *
                   _parent.getFontScl() + 0.5);
    int g2dResolution = _parent.getDeviceResoultion();
    double scl = g2dResolution / G2dResolutionConst.PRINTER_SCALE;
    if (sz < _drawProp.getMajorTicMinFontSize() * scl)
    {
      sz = (int) (_drawProp.getMajorTicMinFontSize() * scl);
    }
    if (sz > _drawProp.getMajorTicMaxFontSize() * scl)
    {
      sz = (int) (_drawProp.getMajorTicMaxFontSize() * scl);
    }
    String name = _drawProp.getMajorTicFontFamily();
    int style = _drawProp.getMajorTicFontStyle();
    font = G2dFont.newFont(name, style, sz);
    if (font != null)
    {
      g.setFont(font);
    }
    // Dispatch on alignment; any other alignment value leaves only the optional debug outline.
    if (_alignment == ALIGNMENT_LEFT)
    { // on left side
      drawTicsLeft(g);
    }
    else if (_alignment == ALIGNMENT_RIGHT)
    { // on right side
      drawTicsRight(g);
    }
    else if (_alignment == ALIGNMENT_TOP)
    { // on top
      drawTicsTop(g);
    }
    else if (_alignment == ALIGNMENT_BOTTOM)
    { // on bottom
      drawTicsBottom(g);
    }
  }

  void drawTicsRight(Graphics g)
  {
    Rectangle rc = getBounds();
    Rectangle vprc = _viewport.getBounds();
    int space = 2;
    FontMetrics metrics = g.getFontMetrics();
    // ioff turns viewport-local y positions into this component's y: e.g. a viewport starting 10
    // pixels below this component maps local 0 to y = 10.
    int ioff = vprc.y - rc.y;
    int g2dResolution = _parent.getDeviceResoultion();
    // Lengths are scaled by device resolution over PRINTER_SCALE; the label column starts after
    // the tic plus two gaps.
    int TIC_LENGTH = _drawProp.majorTicLength *
                     (g2dResolution / G2dResolutionConst.PRINTER_SCALE);
    int MINOR_TIC_LENGTH = _drawProp.minorTicLength * (g2dResolution / G2dResolutionConst.PRINTER_SCALE);
    int TIC_SPACE_LENGTH = (_drawProp.majorTicLength + space * 2) *
                           (g2dResolution / G2dResolutionConst.PRINTER_SCALE);

    // numMajorTics is counted while drawing the major tics and later divides this axis's range for
    // the label precision, so the tic loop has to run before the label block.
    int numMajorTics = 0;
    //draw major tics
    if (_drawProp.drawMajorTics)
    {
      g.setColor(_drawProp.axisTicColor);
      Axis ma = _viewport.getMasterAxis(Axis.Y_AXIS);
      if (ma == null)
      {
        ma = _axis;
      }
      AxisIterator iter = AxisFactory.createAxisIterator(ma, ma.getMajorTic());
      while (iter.next())
      {
        numMajorTics++;
        int maLocalValue = ma.w2l(iter.getValue());
        int ix = ioff + maLocalValue;

        // Right-side tics start at the component's left edge, next to the viewport, and extend
        // rightwards.
        g.drawLine(0, ix, TIC_LENGTH, ix);
      }
    }
    // draw major tic labels - check if need to skip tics
    List<Shape> mBoundingBoxes = new ArrayList<Shape>();
    // sigFig is decided in the major-label block and reused for minor labels; if major labels are
    // off it stays 0, so linear minor labels then show no decimals.
    int sigFig = 0;
    if (_drawProp.drawMajorTics && _drawProp.drawMajorTicLabels)
    {
      g.setColor(_drawProp.axisTicColor);
      // dely is the pixel length of one major tic step on this axis; iskip labels every iskip-th
      // tic so labels sit at least a font height apart, e.g. height 14 and dely 5 give (int)(2.8 +
      // 1) = 3. A zero step falls back to height + 1.
      double t1 = _axis.w2lE(_axis.getMajorTic());
      double t2 = _axis.w2lE(0.0);
      double t3 = t1 - t2;
      double dely = Math.abs(t3);
      int iskip;
      if (dely != 0)
      {
        iskip = (int) ( ( (double) (metrics.getHeight()) / dely) + 1);
      }
      else
      {
        iskip = metrics.getHeight() + 1;
      }

      Axis ma = _viewport.getMasterAxis(Axis.Y_AXIS);
      sigFig = _axis.getSigFig();
      if (ma == null)
      {
        ma = _axis;
      }
      else
      {
        double max = RMAIO.parseDouble(RMAIO.setPrecision2(_axis.getActMax(), sigFig));
        double min = RMAIO.parseDouble(RMAIO.setPrecision2(_axis.getActMin(), sigFig));
        double value = (max - min) / numMajorTics;
        String v1 = Double.toString(value);
        int tempSigFig = 1;
        double logV = RmaMath.log10(value);
        if (logV < 1.0)
        {
          tempSigFig = (int) Math.ceil(Math.abs(logV)) + 1;
          if (tempSigFig > sigFig)
          {
            sigFig = tempSigFig;
          }
        }
      }

      // Stepping the iterator by majorTic times iskip thins the labels to every iskip-th tic
      // value.
      AxisIterator iter = AxisFactory.createAxisIterator(ma,
          ma.getMajorTic() * iskip);
      String txt = "";
      DecimalFormat df = new DecimalFormat();
      df.setMaximumFractionDigits(sigFig);
      df.setMinimumFractionDigits(sigFig);

      while (iter.next())
      {
        double maLocalValue = ma.w2lE(iter.getValue());
        int iy = ioff + (int)maLocalValue;

        double value = iter.getValue();

        // On a log master axis, values below 1 print in full with Double.toString and larger ones
        // are formatted with no decimals.
        if (ma instanceof LogAxis)
        {
          if (value / _axis.getThousScale() <1.0)
          {
            txt = Double.toString(value / _axis.getThousScale());
          }
          else
          {
            df.setMaximumFractionDigits(0);
            txt = df.format(value / _axis.getThousScale());
          }
        }
        else
        {
          // Linear labels show this axis's world value at the master tic's local position, divided
          // by the thousands scale, so a secondary or rated axis shows its own numbers.
          txt = df.format(_axis.l2wE(maLocalValue) / _axis.getThousScale());
        }

          int ix = TIC_SPACE_LENGTH;
          // Half the max ascent is added to the tic y so the text sits vertically centred on the
          // tic.
          int y = iy + metrics.getMaxAscent() / 2;
          g.drawString(txt, ix, y);

          // The box runs from baseline minus ascent down to the baseline; later minor labels are
          // tested against it.
          Rectangle r = new Rectangle(ix, y - metrics.getAscent(),
                                      metrics.stringWidth(txt), metrics.getAscent());
          mBoundingBoxes.add(r);
        }
    }
    if (_drawProp.drawMinorTics)
    {
      g.setColor(_drawProp.axisTicColor);
      Axis ma = _viewport.getMasterAxis(Axis.Y_AXIS);
      if (ma == null)
      {
        ma = _axis;
      }

      // iterateMinorScale is called before the first next(), so iteration follows the minor tic
      // steps.
      AxisIterator iter = AxisFactory.createAxisIterator(ma, ma.getMinorTic());
      iter.iterateMinorScale();

      FontMetrics minorTicFontMetrics = null;

      while (iter.next())
      {
        int maLocalValue = ma.w2l(iter.getValue());
        int iy = ioff + maLocalValue;

        // Minor tics below the viewport's bottom edge are skipped.
        if (iy > (vprc.height + ioff))
        {
          continue;
        }

        g.drawLine(0, iy, MINOR_TIC_LENGTH, iy);
        if (_drawProp.drawMinorTicLabels)
        {
          // The minor font, when set, is applied before each label and stays on the Graphics; the
          // metrics are taken once from the first label, and every minor box is measured with
          // them.
          Font f = _drawProp.getMinorTicFont();
          if (f != null)
          {
            g.setFont(f);
          }
          g.setColor(_drawProp.minorTicLabelColor);

          if (minorTicFontMetrics == null)
          {
            minorTicFontMetrics = g.getFontMetrics();
          }
          String txt;

          DecimalFormat df = new DecimalFormat();
          df.setMaximumFractionDigits(sigFig);
          df.setMinimumFractionDigits(sigFig);

          if (ma instanceof LogAxis)
          {
            txt = Double.toString(iter.getValue() / _axis.getThousScale());
          }
          else
          {
            txt = RMAIO.setPrecision2(maLocalValue / _axis.getThousScale(), sigFig);
            txt = df.format(_axis.l2wE(maLocalValue) / _axis.getThousScale());
          }

          // A label that stays inside the component with half its ascent above and below the tic
          // is drawn centred on the tic, unless its box meets one already drawn.
          if ( (iy - minorTicFontMetrics.getAscent() / 2 > 0) &&
              ( (iy + minorTicFontMetrics.getMaxAscent() / 2) <
               rc.height))
          {
            int x = MINOR_TIC_LENGTH + TIC_SPACE_LENGTH;
            int y = iy + minorTicFontMetrics.getAscent() / 2;
            int height = minorTicFontMetrics.getAscent();
            Rectangle2D box = new Rectangle2D.Double(x, y - height,
                minorTicFontMetrics.stringWidth(txt), height);

            boolean intersects = false;
            for (int i = 0; i < mBoundingBoxes.size(); i++)
            {
              if (mBoundingBoxes.get(i).intersects(box))
              {
                intersects = true;
                break;
              }
            }
            if (!intersects)
            {
              g.drawString(txt, x, y);
              mBoundingBoxes.add(box);
            }
          }
          else
          {
            // When the label would cross the bottom but its top is not above the component, adjust
            // counts the pixels it extends past rc.height and moves it up; e.g. iy 198, ascent 12,
            // height 200 give adjust 4. Labels cut at the top are dropped.
            int x = MINOR_TIC_LENGTH + TIC_SPACE_LENGTH;
            //handle case of tick marks beyond the edge;
            //in this case we will display the nearest value
            if (iy - minorTicFontMetrics.getAscent() / 2 >= 0)
            {
              int adjust = 0;
              while ( (iy +
                               minorTicFontMetrics.getAscent() / 2 -
                               adjust) > rc.height)
              {
                adjust++;
              }
              int y = iy + minorTicFontMetrics.getAscent() / 2 - adjust;
              int height = minorTicFontMetrics.getAscent();
              Rectangle2D box = new Rectangle2D.Double(x, y - height,
                  minorTicFontMetrics.stringWidth(txt), height);

              boolean intersects = false;
              for (int i = 0; i < mBoundingBoxes.size(); i++)
              {
                if (mBoundingBoxes.get(i).intersects(box))
                {
                  intersects = true;
                  break;
                }
              }

              if (!intersects)
              {
                g.drawString(txt, x, y);
                mBoundingBoxes.add(box);
              }
            }
          }

          // Back to the tic color so the next minor tic line is not drawn in the label color.
          g.setColor(_drawProp.axisTicColor);
        }
      }
    }
  }

  void drawTicsLeft(Graphics g)
  {
    Rectangle rc = getBounds();
    Rectangle vprc = _viewport.getBounds();
    int space = 2;
    FontMetrics metrics = g.getFontMetrics();
    int g2dResolution = _parent.getDeviceResoultion();
    int ioff = vprc.y - rc.y;

    int TIC_LENGTH = _drawProp.majorTicLength *
                     (g2dResolution / G2dResolutionConst.PRINTER_SCALE);
    int MINOR_TIC_LENGTH = _drawProp.minorTicLength * (g2dResolution / G2dResolutionConst.PRINTER_SCALE);
    // Left labels sit one tic length plus one gap from the right edge, where the right side uses
    // two gaps.
    int TIC_SPACE_LENGTH = (_drawProp.majorTicLength + space) *
                           (g2dResolution / G2dResolutionConst.PRINTER_SCALE);

    // Boxes of drawn labels let minor labels skip positions that would overlap a major label or an
    // earlier minor one.
    List<Shape> mBoundingBoxes = new ArrayList<Shape>();
    //draw major tics
    if (_drawProp.drawMajorTics)
    {
      g.setColor(_drawProp.axisTicColor);
      Axis ma = _viewport.getMasterAxis(Axis.Y_AXIS);

      if (ma == null)
      {
        ma = _axis;
      }

      AxisIterator iter = AxisFactory.createAxisIterator(ma, ma.getMajorTic());
      while (iter.next())
      {
        // Tics whose local position falls outside the viewport's vertical span are skipped.
        int ix = iter.getLocalValue() + ioff;
        if (ix < ioff || ix > vprc.height + ioff)
        {
          continue;
        }
        // Left tics run from the right edge, next to the viewport, leftwards.
        g.drawLine(rc.width, ix, rc.width - TIC_LENGTH, ix);
      }
    }
    // draw major tic labels - check if need to skip tics
    if (_drawProp.drawMajorTics && _drawProp.drawMajorTicLabels)
    {
      g.setColor(_drawProp.axisTicColor);
      // Same thinning as drawTicsRight: iskip is font height over the pixel step of one major tic,
      // plus one.
      double t1 = _axis.w2lE(_axis.getMajorTic());
      double t2 = _axis.w2lE(0.0);
      double t3 = t1 - t2;
      double dely = Math.abs(t3);
      int iskip;
      if (dely != 0)
      {
        iskip = (int) ( ( (double) (metrics.getHeight()) / dely) + 1);
      }
      else
      {
        iskip = metrics.getHeight() + 1;
      }

      Axis ma = _viewport.getMasterAxis(Axis.Y_AXIS);

      if (ma == null)
      {
        ma = _axis;
      }
      AxisIterator iter = AxisFactory.createAxisIterator(ma,
          ma.getMajorTic() * iskip);
      String txt;
      // Precision here is the axis's sigFig as is, with no widening from the tic spacing as
      // drawTicsRight does.
      int sigFig = _axis.getSigFig();
      DecimalFormat df = new DecimalFormat();
      df.setMaximumFractionDigits(sigFig);
      df.setMinimumFractionDigits(sigFig);

      while (iter.next())
      {
        double maLocalValue = ma.w2lE(iter.getValue());
        int iy = (int) maLocalValue + ioff;

        if (iy < ioff || iy > vprc.height + ioff)
        {
          continue;
        }

        double value = iter.getValue();
        if (ma instanceof LogAxis)
        {
          if (value / _axis.getThousScale() <1.0)
          {
            txt = Double.toString(value / _axis.getThousScale());
          }
          else
          {
            df.setMaximumFractionDigits(0);
            txt = df.format(value / _axis.getThousScale());
          }
        }
        else
        {
          txt = df.format(_axis.l2wE(maLocalValue) / _axis.getThousScale());
        }

        // Labels are right-aligned: x is the right edge less the tic gap and the text width.
        int ix = rc.width - TIC_SPACE_LENGTH - metrics.stringWidth(txt);

        // Three cases: fully inside, drawn centred on the tic; top above the component, skipped;
        // bottom past the component, shifted up by the overshoot computed in the loop.
        if ( (iy - metrics.getMaxAscent() / 2 > 0) &&
            (iy + metrics.getMaxAscent() / 2) < rc.height)
        {
          int y = iy + metrics.getAscent() / 2;
          g.drawString(txt, ix, y);

          Rectangle r = new Rectangle(ix, y - metrics.getAscent(),
                                      metrics.stringWidth(txt), metrics.getAscent());
          mBoundingBoxes.add(r);
        }
        else if ( (iy - metrics.getMaxAscent() / 2) < 0)
        {
          continue;
        }
        else
        {
          //Handle case of label extending off graph by displaying the
          //label totally within the graph.
          int adjust = 0;
          // adjust ends at iy + maxAscent/2 - rc.height, e.g. 204 - 200 = 4, and the baseline
          // subtracts it from iy + ascent/2, so the shift follows the max ascent.
          while ( (iy + metrics.getMaxAscent() / 2 - adjust) > rc.height)
          {
            adjust++;
          }
          int y = iy + metrics.getAscent() / 2 - adjust;
          g.drawString(txt, ix, y);

          Rectangle r = new Rectangle(ix, y - metrics.getAscent(),
                                      metrics.stringWidth(txt), metrics.getAscent());
          mBoundingBoxes.add(r);
        }
      }
    }
    if (_drawProp.drawMinorTics)
    {
      g.setColor(_drawProp.axisTicColor);
      Axis ma = _viewport.getMasterAxis(Axis.Y_AXIS);
      if (ma == null)
      {
        ma = _axis;
      }
      AxisIterator iter = AxisFactory.createAxisIterator(ma,
          ma.getMinorTic());
      iter.iterateMinorScale();
      String txt = "";

      // Minor labels here use the axis's sigFig independently of the major block.
      int sigFig = _axis.getSigFig();
      DecimalFormat df = new DecimalFormat();
      df.setMaximumFractionDigits(sigFig);
      df.setMinimumFractionDigits(sigFig);
      FontMetrics minorTicFontMetrics = null;

      while (iter.next())
      {
        double value = iter.getValue();
        double maLocalValue = ma.w2lE(value);
        int iy = (int) maLocalValue + ioff;

        // Minor tics outside the viewport's vertical span are skipped, with the same bounds as the
        // major tics.
        if (iy < ioff || iy > vprc.height + ioff)
        {
          continue;
        }

        g.drawLine(rc.width, iy, rc.width - MINOR_TIC_LENGTH, iy);
        if (_drawProp.drawMinorTicLabels)
        {
          Font f = _drawProp.getMinorTicFont();
          if (f != null)
          {
            g.setFont(f);
          }
          g.setColor(_drawProp.minorTicLabelColor);

          if (minorTicFontMetrics == null)
          {
            minorTicFontMetrics = g.getFontMetrics();
          }

          if (ma instanceof LogAxis)
          {
            txt = Double.toString(value / _axis.getThousScale());
          }
          else
          {
            txt = RMAIO.setPrecision2(value / _axis.getThousScale(), sigFig);
            txt = df.format(_axis.l2wE(maLocalValue) / _axis.getThousScale());
          }

          // Right-aligned like the major labels, measured with the minor font metrics cached from
          // the first label.
          int ix = rc.width - TIC_SPACE_LENGTH -
                   minorTicFontMetrics.stringWidth(txt);
          // Fit and clamp follow the minor labels of drawTicsRight with a right-aligned x; each
          // drawn box is added so later minor labels avoid it too.
          if ( (iy - minorTicFontMetrics.getAscent() / 2 > 0) &&
              (iy + minorTicFontMetrics.getMaxAscent() / 2) <
              rc.height)
          {
            int y = iy + minorTicFontMetrics.getAscent() / 2;
            int height = minorTicFontMetrics.getAscent();
            Rectangle2D box = new Rectangle2D.Double(ix, y - height,
                minorTicFontMetrics.stringWidth(txt), height);

            boolean intersects = false;
            for (int i = 0; i < mBoundingBoxes.size(); i++)
            {
              if (mBoundingBoxes.get(i).intersects(box))
              {
                intersects = true;
                break;
              }
            }
            if (!intersects)
            {
              g.drawString(txt, ix, y);
              mBoundingBoxes.add(box);
            }
          }
          else if ( (iy - minorTicFontMetrics.getAscent() / 2) >= 0)
          {
            //handle case of tick marks beyond the edge;
            //in this case we will display the nearest value
            int adjust = 0;
            while ( (iy + minorTicFontMetrics.getAscent() / 2 - adjust) >
                   rc.height)
            {
              adjust++;
            }
            int y = iy + minorTicFontMetrics.getAscent() / 2 - adjust;
            int height = minorTicFontMetrics.getAscent();
            Rectangle2D box = new Rectangle2D.Double(ix, y - height,
                minorTicFontMetrics.stringWidth(txt), height);

            boolean intersects = false;
            for (int i = 0; i < mBoundingBoxes.size(); i++)
            {
              if (mBoundingBoxes.get(i).intersects(box))
              {
                intersects = true;
                break;
              }
            }
            if (!intersects)
            {
              g.drawString(txt, ix, y);
              mBoundingBoxes.add(box);
            }
          }

          // Back to the tic color for the next minor tic line.
          g.setColor(_drawProp.axisTicColor);
        }
      }
    }
  }

  void drawTicsTop(Graphics g)
  {
    Rectangle rc = getBounds();
    Rectangle vprc = _viewport.getBounds();
    int space = 2;
    FontMetrics metrics = g.getFontMetrics();

    // Horizontal offset: viewport x minus component x shifts local x positions into this
    // component.
    int ioff = vprc.x - rc.x;

    //draw major tics
    if (_drawProp.drawMajorTics)
    {
      g.setColor(_drawProp.axisTicColor);
      Axis ma = _viewport.getMasterAxis(Axis.X_AXIS);
      if (ma == null)
      {
        ma = _axis;
      }
      AxisIterator iter = AxisFactory.createAxisIterator(ma, ma.getMajorTic());
      while (iter.next())
      {

        // Tics outside the viewport's width are skipped; lines hang down from the top edge with
        // the unscaled tic length, unlike the vertical sides.
        int ix = ioff + iter.getLocalValue();
        if (ix < ioff || ix > ioff + _viewport.getWidth())
        {
          continue;
        }

        g.drawLine(ix, 0, ix, _drawProp.majorTicLength);
      }
    }
    int lastLabelPos = ( (_axis.isReversed()) ? Integer.MAX_VALUE :
                        Integer.MIN_VALUE);
    int lastLabelWidth = 0;

    // draw major tic labels - check if need to skip tics
    if (_drawProp.drawMajorTics && _drawProp.drawMajorTicLabels)
    {
      // Label placement, with its own thinning and overlap test, is done by drawAxisLabelsTop.
      drawAxisLabelsTop(g, metrics, ioff, space, rc);
    }
    if (_drawProp.drawMinorTics)
    {
      g.setColor(_drawProp.axisTicColor);
      Axis ma = _viewport.getMasterAxis(Axis.X_AXIS);
      if (ma == null)
      {
        ma = _axis;
      }
      AxisIterator iter = AxisFactory.createAxisIterator(ma,
          ma.getMinorTic());
      iter.iterateMinorScale();
      while (iter.next())
      {
        int ix = ioff + iter.getLocalValue();
        // Minor tics outside the viewport's horizontal span are skipped; horizontal sides draw no
        // minor labels.
        if (ix < ioff || ix > ioff + _viewport.getWidth() ||
            (ix > vprc.width + ioff))
        {
          continue;
        }

        // minor tic labels are not drawn on horizontal axes
        g.drawLine(ix, 0, ix, _drawProp.minorTicLength);
      }

    }
  }

  void drawTicsBottom(Graphics g)
  {
    Rectangle rc = getBounds();
    Rectangle vprc = _viewport.getBounds();

    int space = 2;
    FontMetrics metrics = g.getFontMetrics();

    // Same horizontal offset as drawTicsTop.
    int ioff = vprc.x - rc.x;
    //draw major tics
    if (_drawProp.drawMajorTics)
    {
      g.setColor(_drawProp.axisTicColor);
      Axis ma = _viewport.getMasterAxis(Axis.X_AXIS);
      if (ma == null)
      {
        ma = _axis;
      }
      AxisIterator iter = AxisFactory.createAxisIterator(ma, ma.getMajorTic());

      while (iter.next())
      {
        int ix = ioff + iter.getLocalValue();
        if (ix < ioff || ix > ioff + _viewport.getWidth())
        {
          continue;
        }
        // Each major tic line takes the axis's own tic color, while labels and minor tics use the
        // draw-property color.
        g.setColor(_axis.getTicColor());
        // Bottom tics rise from the lower edge by the unscaled tic length.
        g.drawLine(ix, rc.height, ix, rc.height - _drawProp.majorTicLength);
      }
    }

    // draw major tic labels - check if need to skip tics
    if (_drawProp.drawMajorTics && _drawProp.drawMajorTicLabels)
    {
      // Labels need both flags; the helper handles thinning and overlap.
      drawAxisLabelsBottom(g, metrics, ioff, space, rc);
    }

    if (_drawProp.drawMinorTics)
    {
      g.setColor(_drawProp.axisTicColor);
      Axis ma = _viewport.getMasterAxis(Axis.X_AXIS);

      if (ma == null)
      {
        ma = _axis;
      }

      AxisIterator iter = AxisFactory.createAxisIterator(ma,
          ma.getMinorTic());
      iter.iterateMinorScale();
      while (iter.next())
      {
        int ix = ioff + iter.getLocalValue();

        if (ix < ioff || ix > ioff + _viewport.getWidth() ||
            (ix > vprc.width + ioff))
        {
          continue;
        }

        // minor tic labels are not drawn on horizontal axes
        g.drawLine(ix, rc.height, ix, rc.height - _drawProp.minorTicLength);
      }

    }

  }

  /**
   * Draw axis labels for horizontal axis at bottom
   * @param g Graphics
   * @param metrics FontMetrics
   * @param ioff int
   * @param space int
   * @param rc Rectangle
   */
  protected void drawAxisLabelsBottom(Graphics g, FontMetrics metrics,
                                      int ioff, int space, Rectangle rc)
  {
    // Sentinel start: for a normal axis the first label passes the left-to-right overlap test, for
    // a reversed axis the right-to-left one.
    int lastLabelPos = ( (_axis.isReversed()) ? Integer.MAX_VALUE :
                        Integer.MIN_VALUE);
    int lastLabelWidth = 0;

    g.setColor(_drawProp.axisTicColor);
    // Thinning uses the width of the axis's actual max as a sample label plus 10%: e.g. a 40-pixel
    // sample over a 20-pixel tic step gives (int)(44 / 20 + 1) = 3.
    double val = _axis.getActMax() / _axis.getThousScale();
    String xtxt = RMAIO.setPrecision2(val, _axis.getSigFig());
    int delx = Math.abs(_axis.w2l(_axis.getMajorTic()) - _axis.w2l(0.0));
    int iskip = (int) ( (metrics.stringWidth(xtxt) * 1.10 / (double) delx) + 1);

    Axis ma = _viewport.getMasterAxis(Axis.X_AXIS);
    if (ma == null)
    {
      ma = _axis;
    }

    // Steps by iskip major tics, so only every iskip-th tic is a label candidate.
    AxisIterator iter = AxisFactory.createAxisIterator(ma,
        ma.getMajorTic() * iskip);

    DecimalFormat df = new DecimalFormat();

    while (iter.next())
    {
      double value = iter.getValue();
      double maLocalValue = ma.w2lE(value);
      int ix = ioff + (int) maLocalValue;

      // Candidates left of the viewport's start are skipped.
      if (ix < ioff)
      {
        continue;
      }

      String txt = "";

      if (ma instanceof LogAxis)
      {
        if ( (value / _axis.getThousScale()) < 1.00)
        {
          txt = Double.toString(value / _axis.getThousScale());
        }
        else
        {
          df.setMaximumFractionDigits(0);
          txt = df.format(value / _axis.getThousScale());
        }
      }
      else
      {
        // Linear labels cap the fraction digits at sigFig and show this axis's world value at the
        // master tic's local position, divided by the thousands scale.
        df.setMaximumFractionDigits(_axis.getSigFig());
        txt = df.format(_axis.l2wE(maLocalValue) / _axis.getThousScale());
      }

      // The baseline sits above the tic and gap, raised by the max descent so descenders clear the
      // tics.
      int iy = rc.height - _drawProp.majorTicLength - space -
          metrics.getMaxDescent();
      int labelWidth = metrics.stringWidth(txt);
      // Drawn only if its left edge clears the last drawn label's right edge by more than 2 pixels
      // (mirrored for reversed axes): a label at 100, 30 wide, ends at 115, so a 30-wide label at
      // 130 starts at 115 and is skipped, one at 133 starts at 118 and is drawn.
      if (!_axis.isReversed())
      {
        if (lastLabelPos + lastLabelWidth / 2 + 2 <
            (ix - labelWidth / 2))
        {
          g.drawString(txt, ix - labelWidth / 2, iy);
          lastLabelPos = ix;
          lastLabelWidth = labelWidth;
        }
      }
      else if (lastLabelPos - lastLabelWidth / 2 - 2 >
               (ix + labelWidth / 2))
      {
        g.drawString(txt, ix - labelWidth / 2, iy);
        lastLabelPos = ix;
        lastLabelWidth = labelWidth;
      }
    }
  }

  /**
   * Draw axis labels for horizontal axis at top
   * @param g Graphics
   * @param metrics FontMetrics
   * @param ioff int
   * @param space int
   * @param rc Rectangle
   */
  protected void drawAxisLabelsTop(Graphics g, FontMetrics metrics,
                                   int ioff, int space, Rectangle rc)
  {
    int lastLabelPos = ( (_axis.isReversed()) ? Integer.MAX_VALUE :
                        Integer.MIN_VALUE);
    int lastLabelWidth = 0;

    g.setColor(_drawProp.axisTicColor);
    // Same sample-label thinning as drawAxisLabelsBottom.
    double val = _axis.getActMax() / _axis.getThousScale();
    String xtxt = RMAIO.setPrecision2(val, _axis.getSigFig());
    int delx = Math.abs(_axis.w2l(_axis.getMajorTic()) - _axis.w2l(0.0));
    int iskip = (int) ( (metrics.stringWidth(xtxt) * 1.10 / (double) delx) + 1);

    Axis ma = _viewport.getMasterAxis(Axis.X_AXIS);
    if (ma == null)
    {
      ma = _axis;
    }

    AxisIterator iter = AxisFactory.createAxisIterator(ma, ma.getMajorTic() * iskip);

    DecimalFormat df = new DecimalFormat();
    while (iter.next())
    {
      double value = iter.getValue();
      double maLocalValue = ma.w2lE(value);
      int ix = ioff + (int) maLocalValue;

      if (ix < ioff)
      {
        continue;
      }

      String txt = "";
      if (ma instanceof LogAxis)
      {
        if ( (value / _axis.getThousScale()) < 1.0)
        {
          txt = Double.toString(value / _axis.getThousScale());
        }
        else
        {
          df.setMaximumFractionDigits(0);
          txt = df.format(value / _axis.getThousScale());
        }
      }
      else
      {
        df.setMaximumFractionDigits(_axis.getSigFig());
        txt = df.format(_axis.l2wE(maLocalValue) / _axis.getThousScale());
      }

      // The baseline sits below the tic and gap by the max ascent, so the text's top clears the
      // tics hanging from the top edge.
      int iy = _drawProp.majorTicLength + space + metrics.getMaxAscent();
      int labelWidth = metrics.stringWidth(txt);
      // Same overlap test as drawAxisLabelsBottom: a label is drawn only if it clears the last
      // drawn one by more than 2 pixels in the axis direction.
      if (!_axis.isReversed())
      {
        if (lastLabelPos + lastLabelWidth / 2 + 2 <
            (ix - labelWidth / 2))
        {
          g.drawString(txt, ix - labelWidth / 2, iy);
          lastLabelPos = ix;
          lastLabelWidth = labelWidth;
        }
      }
      else if (lastLabelPos - lastLabelWidth / 2 - 2 >
               (ix + labelWidth / 2))
      {
        g.drawString(txt, ix - labelWidth / 2, iy);
        lastLabelPos = ix;
        lastLabelWidth = labelWidth;
      }
    }
  }

  /**
   * returns the specified axis
   *
   * @return Axis
   */
  public Axis getAxis()
  {
    return _axis;
  }

  public void setFontSizes(int sz, int tiny, int min, int max)
  {
    // Argument order matches the array from getFontSizes: size, tiny, min, max.
    _drawProp.setMajorTicFontSize(sz);
    _drawProp.setMajorTicTinyFontSize(tiny);
    _drawProp.setMajorTicMinFontSize(min);
    _drawProp.setMajorTicMaxFontSize(max);
  }

  public int[] getFontSizes()
  {
    int[] sizes = new int[4];
    sizes[0] = _drawProp.getMajorTicFontSize();
    sizes[1] = _drawProp.getMajorTicTinyFontSize();
    sizes[2] = _drawProp.getMajorTicMinFontSize();
    sizes[3] = _drawProp.getMajorTicMaxFontSize();
    return sizes;
  }

  /**
   * Create and show popup menu if the mouse button was right clicked
   * over object. Offsets are passed to insure correct location of menu and
   * to minimize maintaince when objects overlap.
   *
   * @param pt LocalPt  mouse over point
   * @param modifiers int modifier used when clicked (see InputEvent flags
   * @return true if menu shown
   */
  public boolean objectPopupMenu(LocalPt pt, int modifiers)
  {
    // pt is tested against getBounds, so it is in parent coordinates; subtracting the bounds
    // origin places the menu inside this component, e.g. bounds at (50,300) and a click at
    // (80,310) show it at (30,10).
    Rectangle rect = getBounds();
    if (! (rect.contains(new Point(pt.x, pt.y)) ) )
    {
      return false;
    }

    createPopupMenu();
    _popupMenu.show(this, pt.x - rect.x, pt.y - rect.y);
    return true;

  }

  /**
   * return string for tooptip when mouse is over object
   * super returns null.
   *
   * @return tooltip mouse is over object
   * @param e MouseEvent tooltip was created for
   */
  public String getToolTipText(MouseEvent e)
  {
    // The same text is returned wherever the mouse is.
    return "Axis Tics";
  }

  /**
   * Check if all the glyphs return true for canSwapXYValues.
   * @return boolean
   */
  protected boolean getCanSwapAxis()
  {
    // A null or empty glyph list gives true; a single data object that cannot swap gives false.
    // Glyphs without a data object are ignored.
    List glyphs = _viewport.getGlyphVector();
    for (int i = 0; (glyphs != null) && (i < glyphs.size()); i++)
    {
      G2dGlyph glyph = (G2dGlyph)glyphs.get(i);
      G2dObject data = glyph.getG2dObject();

      // Here we are just checking to see if all data objects can
      // swap their values.  If they all can, then we return true, if
      // one can't, then return false.
      if ( (data != null) && !data.canSwapXYValues())
      {
        return false;
      }
    }
    return true;
  }

  /**
   * return true if any data object that can swap its values is swapped.
   * @return boolean
   */
  protected boolean getAxisSwapped()
  {
    // Returns true at the first data object that can swap and reports itself swapped; a null or
    // empty list gives false.
    List glyphs = _viewport.getGlyphVector();
    for (int i = 0; (glyphs != null) && (i < glyphs.size()); i++)
    {
      G2dGlyph glyph = (G2dGlyph)glyphs.get(i);
      G2dObject data = glyph.getG2dObject();

      if ( (data != null) && data.canSwapXYValues() && data.swapXYValues())
      {
          return true;
      }
    }
    return false;
  }

  /**
   * This method takes a location for the axis tics and translates it
   * to a location in the Axis parent class.
   * @param alignment int
   * @return int
   */
  protected int translateFromAlignmentToAxisPosition(int alignment)
  {
    // Codes 0 to 3 are the position codes handed to the parent panel; zoomIn and zoomByFactor use
    // the same numbers directly. Any other alignment maps to 0, the same as TOP.
    switch (alignment)
    {
      case ALIGNMENT_TOP: return 0;
      case ALIGNMENT_BOTTOM: return 1;
      case ALIGNMENT_LEFT: return 2;
      case ALIGNMENT_RIGHT: return 3;
      default: return 0;
    }
  }

  /**
   * Allows the user to edit these properties. This sends control to children.
   */
  public void editProperties()
  {
    // Opens the dialog on tab 0.
    editProperties(0);
  }

  public void editProperties(int selectedTab)
  {
    //Inform the user that they need to wait
    Cursor oldCursor = getCursor();
    // The wait cursor covers the building of the panels and dialog and is restored just before the
    // dialog is shown.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // show edit dialog box
    axisPanel = new G2dAxisPropertiesPanel();
    scalePanel = new G2dScalePropertiesPanel();
    labelPanel = new G2dAxisLabelPropertiesPanel();

    // The label is looked up by this component's position code; when none exists the label tab is
    // disabled below.
    AxisLabel label = this.getG2dPanel().getViewportAxisLabel(_viewport,
        translateFromAlignmentToAxisPosition(this._alignment));

    if (label != null)
    {
      labelPanel.setData(label.getProperties());
      labelPanel.setLabelText(label.getText());
    }

    axisPanel.setData(_drawProp);
    // The axis's current limits, tic steps, actual limits and direction are copied into its
    // AxisProp so the scale panel opens with the axis's present values.
    AxisProp prop = _axis.getAxisProp();
    prop.max = _axis.getMax();
    prop.min = _axis.getMin();
    prop.minortic = _axis.getMinorTic();
    prop.majortic = _axis.getMajorTic();
    prop.actmax = _axis.getActMax();
    prop.actmin = _axis.getActMin();
    prop.isReversed = _axis.isReversed();
    prop.swapAxis = this.getAxisSwapped();
    // lets the scale panel enable or disable its swap button
    prop.canSwapAxis = this.getCanSwapAxis();

    // Vertical axes show the reversed flag inverted in the dialog; PropertiesOKListener inverts it
    // back before applying it, and again before refreshing the panel.
    if ( (_alignment == ALIGNMENT_RIGHT) ||
        (_alignment == ALIGNMENT_LEFT))
    {
      prop.isReversed = !prop.isReversed;
    }
    prop.isDefaultLimits = false;
    scalePanel.setData(prop);
    axisPanel.setName("Tics");
    G2dPropertiesDlg dlg = null;
    Window w = SwingUtilities.windowForComponent(this);
    // Owner is a Dialog when this component sits in one, otherwise the window is cast to Frame.
    if (w instanceof Dialog)
    {
      dlg = new G2dPropertiesDlg( (Dialog)w, false, "Edit Axis Properties",
                                      new DefaultJPanel[] {scalePanel, labelPanel,
                                      axisPanel});
    }
    else
    {
      dlg = new G2dPropertiesDlg( (Frame)w, false, "Edit Axis Properties",
                                      new DefaultJPanel[] {scalePanel, labelPanel,
                                      axisPanel});
    }
    if (dlg == null)
    {
      return;
    }

    dlg.setTitle(_viewport.getName() + " - Axis " + _axis.getName() +
                 " Properties");
    // Only the scale and label panels are handed to the OK listener.
    dlg.addOKListener(new PropertiesOKListener(scalePanel, labelPanel));
    // Tab 1 is labelPanel, the second entry of the panel array: it is selected only on request and
    // when a label exists, and disabled when there is none.
    if (label != null && selectedTab == 1)
    {
      dlg.setSelectedTabIndex(selectedTab);
    }
    if (label == null)
    {
      dlg.setTabEnabled(1, false);
    }

    setCursor(oldCursor);
    dlg.setVisible(true);
  }

  public PropertiesOKListener getPropertiesOKListener(
      ScalePropertiesPanel scalePanel, G2dAxisLabelPropertiesPanel labelPanel)
  {
    // Lets callers apply a scale panel and label panel with the same logic as the dialog's OK
    // button.
    return new PropertiesOKListener(scalePanel, labelPanel);
  }

  /**
   *
   * AxisPanel's OK button listener class.
   */
  class PropertiesOKListener implements ActionListener
  {
    private ScalePropertiesPanel _scalePanel = null;
    private G2dAxisLabelPropertiesPanel _labelPanel = null;

    private PropertiesOKListener(ScalePropertiesPanel scalePanel,
                                 G2dAxisLabelPropertiesPanel labelPanel)
    {
      _scalePanel = scalePanel;
      _labelPanel = labelPanel;
    }

    public void actionPerformed(ActionEvent e)
    {
      // Reads the scale panel's values; the later steps resolve automatic limits, write them back
      // into this object and apply a copy to the axis.
      ScaleProperties prop = _scalePanel.getData();

      double max = 0.0;
      double min = 0.0;
      double vmin = 0.0;
      double vmax = 0.0;

      // Because swapping the X and Y axis sets the objects property, we
      // need to do this first. At the same time we have to make sure that
      // the axis is set to the same new property after swapping the XY
      // axis values.
      List glyphs = _viewport.getGlyphVector();
      Map swappedScales = new HashMap();
      // Swap flags are pushed to every swappable data object first, so the limit reset and
      // getMaxBounds below see the data with the new flags.
      for (int i = 0; (glyphs != null) && (i < glyphs.size()); i++)
      {
        G2dGlyph glyph = (G2dGlyph)glyphs.get(i);
        G2dObject data = glyph.getG2dObject();
        if (data != null)
        {
          if (data.canSwapXYValues())
          {
            data.setSwapXYValues(prop.swapXYAxis());
          }
        }
      }

      // reset the axis min and max if the Swap button
      // is changed.
      if (prop.canSwapXYAxis())
      {
        // When swapping is allowed and on, every data limit of the viewport is reset before limits
        // are read.
        if (prop.swapXYAxis())
        {
          _viewport.resetAllDataLimits(false);
        }
      }

      // First let's check to see if we have to change the max or min values.
      max = prop.getMaxScaleValue();
      min = prop.getMinScaleValue();

      // Automatic limits come from the union bounds of this axis's glyphs: south and north for
      // vertical axes, west and east for horizontal ones. With no such glyphs the panel's values
      // stay.
      if (prop.isAutomaticMax() || prop.isAutomaticMin())
      {
        // Get the bounds of all the plots and reset the min or max to
        // that value.
        WorldRect b = getMaxBounds();

        // Either or both could be set based upon boolean results.
        if (prop.isAutomaticMin())
        {
          if (b != null)
          {
        	  min = (( _alignment == ALIGNMENT_RIGHT) ||
                   (_alignment == ALIGNMENT_LEFT)) ? b.s : b.w;
          }
        }

        if (prop.isAutomaticMax())
        {
          if (b != null)
          {
              max = ( (_alignment == ALIGNMENT_RIGHT) ||
                    (_alignment == ALIGNMENT_LEFT)) ? b.n : b.e;
          }
        }

      }

      // Automatic view limits follow the data limits just chosen; otherwise the panel's actual
      // limits are kept, e.g. data 0..100 with an automatic view max gives a view max of 100.
      if (prop.isAutomaticViewMax())
      {
        vmax = max;
      }
      else
      {
        vmax = prop.getActualMaxScaleValue();
      }

      if (prop.isAutomaticViewMin())
      {
        vmin = min;
      }
      else
      {
        vmin = prop.getActualMinScaleValue();
      }

      // The resolved limits go back into prop before it is copied into an AxisProp, so the axis
      // and the later panel refresh see the same numbers.
      prop.setMaxScaleValue(max);
      prop.setMinScaleValue(min);
      prop.setActualMaxScaleValue(vmax);
      prop.setActualMinScaleValue(vmin);
      AxisProp aprop = new AxisProp( (AxisProp)prop);
      if ( (_alignment == ALIGNMENT_RIGHT) ||
          (_alignment == ALIGNMENT_LEFT))
      {
        // Undoes the inversion the dialog applied to the reversed flag of vertical axes.
        aprop.isReversed = !prop.isReversed();
      }
      else
      {
        aprop.isReversed = prop.isReversed();
      }

      // The label text is taken from the label panel and applied with the other axis properties in
      // one setAxisProp call.
      aprop.label = _labelPanel.getLabelText();

      _axis.setAxisProp(aprop);

      // swap the axis labels if the scales are swapped.
      boolean swappedValues = false;
      for (int i = 0; (glyphs != null) && (i < glyphs.size()); i++)
      {
        G2dGlyph glyph = (G2dGlyph)glyphs.get(i);
        G2dObject data = glyph.getG2dObject();
        if (data != null)
        {
          if (!data.canSwapXYValues())
          {
            continue;
          }

          Scale scl = glyph.getScale();
          if (swappedScales.get(scl) != null)
          {
            continue;
          }

          // Keep track of the scales that we've processed.  For example,
          // if 3 plots use a linear scale, then once we've switched
          // the axis labels, we don't want to switch them back.
          swappedScales.put(scl, scl);

          // For a swappable glyph whose scale includes this axis and whose data is swapped, the
          // scale's X and Y labels are pushed and exchanged, and prop takes this axis's new label.
          Axis x1 = scl.getAxis(Axis.X_AXIS);
          Axis y1 = scl.getAxis(Axis.Y_AXIS);

          // If the X and Y axis values on the object are swapped,
          // then change the labels to mirror this.
          if (data.swapXYValues())
          {
            if ( (x1 == getAxis()) || (y1 == getAxis()))
            {
              swappedValues = true;
              x1.pushLabel();
              y1.pushLabel();

              // Save the label properties.
              String tempLabel = x1.getLabel();

              x1.setLabel(y1.getLabel());
              y1.setLabel(tempLabel);
              tempLabel = null;
              ( (AxisProp)prop).label = getAxis().getLabel();
            }

          }
          else
          {
            // popLabel runs for every unswapped swappable scale, whether or not it uses this axis.
            x1.popLabel();
            y1.popLabel();
          }
        }
      }

      // The parent is invalidated, laid out and repainted so the new limits, direction and labels
      // show.
      _parent.invalidate();
      _parent.doLayout();
      _parent.paintGfx();
      repaint();

      if ( (_alignment == ALIGNMENT_RIGHT) ||
          (_alignment == ALIGNMENT_LEFT))
      {
        // For vertical axes prop is inverted again to match what the dialog shows before the scale
        // panel refreshes.
        prop.setReversed(!aprop.isReversed());
      }

      _scalePanel.refresh();
    }
  }
  
  protected WorldRect getMaxBounds()
  {
    List glyphs = _viewport.getGlyphVector();

    WorldRect rect = null;
    // Returns null with no glyphs, or when no glyph uses this axis as its X or Y axis.
    if (glyphs == null || glyphs.size() == 0)
    {
      return rect;
    }

    Scale scale = null;
    for (int i = 0; i < glyphs.size(); i++)
    {
      G2dGlyph glyph = (G2dGlyph)glyphs.get(i);

      // We just want to make sure that the plots set to
      // this axis will get the correct min and max values.
      if ( (glyph.getScale().getAxis(Axis.X_AXIS) != _axis)
          && (glyph.getScale().getAxis(Axis.Y_AXIS) != _axis))
      {
        continue;
      }

      scale = glyph.getScale();
      if (rect == null)
      {
        // Bounds of the matching glyphs are united with grow; null bounds of later glyphs are
        // skipped.
        rect = glyph.getBounds();
      }
      else
      {
        WorldRect r = glyph.getBounds();

        if (r != null)
        {
          rect.grow(r);
        }
      }
    }

    if (rect == null)
    {
      return rect;
    }

    // Only north and south are padded: north rises by 1% of the height; south falls by 1% except
    // on a log axis, and is held at 0 when it would cross from non-negative to negative. E.g.
    // 0..100 gives 0..101, 50..150 gives 49..151.
    double deltax = Math.abs(rect.e - rect.w);
    double deltay = Math.abs(rect.n - rect.s);
    if (deltay != 0)
    {
      rect.n += deltay * 0.01;
      // keep a non-negative minimum from dropping below zero
      if ( ! (this.getAxis() instanceof LogAxis))
      {
        if (rect.s >= 0 && ( rect.s - (deltay * 0.01) < 0))
        {
          rect.s = 0;
        }
        else
        {
          rect.s -= (deltay * 0.01);
        }
      }
    }
    else
    {
      // A zero height pads by 1% of the value itself, e.g. 20..20 becomes 19.8..20.2; at 0 nothing
      // changes.
      rect.n = rect.n + rect.n * 0.01;
      rect.s = rect.s - rect.s * 0.01;
    }

    // Any invalid edge is replaced: west and south by 0, east and north by 10.
    if (!RMAConst.isValidValue(rect.w))
    {
      rect.w = 0.0;
    }

    if (!RMAConst.isValidValue(rect.e))
    {
      rect.e = 10.0;
    }

    if (!RMAConst.isValidValue(rect.s))
    {
      rect.s = 0.00;
    }

    if (!RMAConst.isValidValue(rect.n))
    {
      rect.n = 10.0;
    }

    // check to see if we need to convert the value
    int dataUnitSystem = _axis.getDataUnitSystem();
    int displayUnitSystem = _axis.getDisplayUnitSystem();
    int parameterId = _axis.getParameterId();

    // Conversion happens only for a defined parameter with two valid and different unit systems;
    // otherwise the padded bounds in data units are returned.
    if ( (parameterId == Parameter.PARAMID_UNDEFINED) ||
        !Units.isValidUnitsSystem(displayUnitSystem) ||
        !Units.isValidUnitsSystem(dataUnitSystem) ||
         (dataUnitSystem == displayUnitSystem) )
    {
      return rect;
    }

    // the data unit system differs from the display unit system, so
    // convert the bounds using the axis parameter's units
    String fromUnits = Parameter.getUnitsStringForSystem(parameterId,
        dataUnitSystem);
    String toUnits = Parameter.getUnitsStringForSystem(parameterId,
        displayUnitSystem);
    // Each edge is converted into a new rectangle, from the parameter's units in the data system
    // to its units in the display system.
    WorldRect rect2 = new WorldRect();

    try
    {
      rect2.e = Units.convertUnits(rect.e, fromUnits, toUnits);
      rect2.n = Units.convertUnits(rect.n, fromUnits, toUnits);
      rect2.s = Units.convertUnits(rect.s, fromUnits, toUnits);
      rect2.w = Units.convertUnits(rect.w, fromUnits, toUnits);
    }
    catch (Exception e)
    {
      System.out.println(
          "Exception occurred when trying to compute bounds in AxisTics");
      System.out.println(e.getMessage());
      e.printStackTrace();
      // On any conversion failure the trace is printed and the unconverted rectangle is returned.
      return rect;
    }

    // end of handling for conversion of units
    return rect2;

  }


  public void zoomIn(LocalRect rc)
  {
    int icnt = 0;
    // The same offset the draw methods add to local values is subtracted here, turning rc back
    // into viewport-local pixels for Axis.zoomIn.
    Rectangle lrc = getBounds();
    Rectangle vprc = _viewport.getBounds();
    if ( (_alignment == ALIGNMENT_BOTTOM) ||
        (_alignment == ALIGNMENT_TOP))
    {
      // zoom x axis in
      int ioff = vprc.x - lrc.x;
      _axis.zoomIn(rc.l - ioff, rc.r - ioff);
      // After its own axis, a horizontal tic component zooms the tic axis at position 0, or, when
      // that is absent or itself, the one at position 1, so at most one partner axis follows.
      AxisTics axisTics = _parent.getViewportAxisTics(
          _viewport, 0);
      if ( (axisTics != null) && (axisTics != this))
      {
        Axis axis = axisTics.getAxis();
        axis.zoomIn(rc.l - ioff, rc.r - ioff);
      }
      else
      {
        axisTics = _parent.getViewportAxisTics(_viewport,
                                               1);
        if ( (axisTics != null) && (axisTics != this))
        {
          Axis axis = axisTics.getAxis();
          axis.zoomIn(rc.l - ioff, rc.r - ioff);
        }
      }
    }
    else
    {
      // zoom Y axis in
      int ioff = vprc.y - lrc.y;
      _axis.zoomIn(rc.t - ioff, rc.b - ioff);
      // Vertical zoom uses the same partner search over positions 2 and 3.
      AxisTics axisTics = _parent.getViewportAxisTics(
          _viewport, 2);
      if ( (axisTics != null) && (axisTics != this))
      {
        Axis axis = axisTics.getAxis();
        axis.zoomIn(rc.t - ioff, rc.b - ioff);
      }
      else
      {
        axisTics = _parent.getViewportAxisTics(_viewport,
                                               3);
        if ( (axisTics != null) && (axisTics != this))
        {
          Axis axis = axisTics.getAxis();
          axis.zoomIn(rc.t - ioff, rc.b - ioff);
        }
      }
    }
    // The parent is laid out again so tic widths match the new ranges, then repainted.
    _parent.invalidate();
    _parent.validate();
    _parent.repaint();
  }

  public void zoomByFactor(double factor)
  {
    // zoom axis out by factor
    Axis oppositeAxis = null;
    // Horizontal: the partner axis, found as in zoomIn, is zoomed first, then this axis, both by
    // the same factor.
    if ( (_alignment == ALIGNMENT_BOTTOM) ||
        (_alignment == ALIGNMENT_TOP))
    {
      // zoom x axis
      AxisTics axisTics = _parent.getViewportAxisTics(
          _viewport, 0);
      if ( (axisTics != null) && (axisTics != this))
      {
        oppositeAxis = axisTics.getAxis();
      }
      else
      {
        axisTics = _parent.getViewportAxisTics(_viewport,
                                               1);
        if ( (axisTics != null) && (axisTics != this))
        {
          oppositeAxis = axisTics.getAxis();
        }
      }
      if (oppositeAxis != null)
      {
        oppositeAxis.zoomByFactor(factor);
      }
      _axis.zoomByFactor(factor);
    }
    else
    {
      // zoom Y axis out from center
      Axis y1 = _parent.getViewportAxis(
          _viewport, 2);
      Axis y2 = _parent.getViewportAxis(_viewport,
                                        3);
      // Vertical: the axes at positions 2 and 3 are used whichever side this component is on; y1
      // must be non-null, while y2 may be missing.
      y1.zoomByFactor(factor);
      if (y2 != null)
      {
        // A rated axis at position 3 is not zoomed by the factor but set to the base values of
        // y1's new actual limits, so both sides keep describing the same data.
        RatingFunction f = y2.getRatingFunction();
        if (f != null)
        {
          y2.zoomIn(f.getBaseValue(y1.getActMin()),
                    f.getBaseValue(y1.getActMax()));
        }
        else
        {
          y2.zoomByFactor(factor);
        }
      }
    }
    _parent.invalidate();
    _parent.validate();
    _parent.repaint();
  }

  public void setMajorTicsVisible(boolean state)
  {
    // Takes effect on the next paint; nothing is invalidated here, although getPreferredSize
    // depends on this flag.
    _drawProp.drawMajorTics = state;
  }

  public void setDrawMajorTicsOn()
  {
    setMajorTicsVisible(true);
  }

  public void setDrawMajorTicsOff()
  {
    setMajorTicsVisible(false);
  }

  public boolean areMajorTicsVisible()
  {
    return _drawProp.drawMajorTics;
  }

  public boolean areMajorTicsDrawn()
  {
    // Alias of areMajorTicsVisible; each Drawn accessor below mirrors its Visible counterpart.
    return areMajorTicsVisible();
  }

  public void setMajorTicLabelsVisible(boolean state)
  {
    _drawProp.drawMajorTicLabels = state;
  }

  public void setDrawMajorTicLabelsOn()
  {
    setMajorTicLabelsVisible(true);
  }

  public void setDrawMajorTicLabelsOff()
  {
    setMajorTicLabelsVisible(false);
  }

  public boolean areMajorTicLabelsVisible()
  {
    return _drawProp.drawMajorTicLabels;
  }

  public boolean areMajorTicLabelsDrawn()
  {
    return areMajorTicLabelsVisible();
  }

  public void setMinorTicsVisible(boolean state)
  {
    _drawProp.drawMinorTics = state;
  }

  public void setDrawMinorTicsOn()
  {
    setMinorTicsVisible(true);
  }

  public void setDrawMinorTicsOff()
  {
    setMinorTicsVisible(false);
  }

  public boolean areMinorTicsVisible()
  {
    return _drawProp.drawMinorTics;
  }

  public boolean areMinorTicsDrawn()
  {
    return areMinorTicsVisible();
  }

  public void setMinorTicLabelsVisible(boolean state)
  {
    _drawProp.drawMinorTicLabels = state;
  }

  public void setDrawMinorTicLabelsOn()
  {
    setMinorTicLabelsVisible(true);
  }

  public void setDrawMinorTicLabelsOff()
  {
    setMinorTicLabelsVisible(false);
  }

  public boolean areMinorTicLabelsVisible()
  {
    return _drawProp.drawMinorTicLabels;
  }

  public boolean areMinorTicLabelsDrawn()
  {
    return areMinorTicLabelsVisible();
  }

  public void setMajorTicLength(int ticLength)
  {
    // Stored unscaled: vertical sides multiply tic lengths by resolution over PRINTER_SCALE,
    // horizontal sides use them as is.
    _drawProp.majorTicLength = ticLength;
  }

  public int getMajorTicLength()
  {
    return _drawProp.majorTicLength;
  }

  public void setMinorTicLength(int ticLength)
  {
    _drawProp.minorTicLength = ticLength;
  }

  public int getMinorTicLength()
  {
    return _drawProp.minorTicLength;
  }

  public void setAxisTicColor(String colorString)
  {
    // The string is parsed by RmaColor.parseColorString; getAxisTicColorString turns the color
    // back into a string with color2String.
    _drawProp.axisTicColor = RmaColor.parseColorString(colorString);
  }

  public Color getAxisTicColor()
  {
    return _drawProp.axisTicColor;
  }

  public String getAxisTicColorString()
  {
    return RmaColor.color2String(_drawProp.axisTicColor);
  }

}
