/*
 * Handles mouse and key input on the map canvas for creating and editing study impact areas. While
 * creating, each click drops a diamond marker and stores a screen point in _ptVec. An XOR
 * rubber-band line follows the mouse from _pt0. A release without Control hands the list to the
 * system glyph as a new area. While editing, a press decides what a later drag moves and records
 * it in _selectedPt and the dragging flags. The choices are the whole region, its label, its
 * stream index station or one vertex. Drags then move world coordinates in place, and the release
 * commits the change and refreshes open impact area editors.
 */
package hec.watershed.client;

import hec.client.ClientApp;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.model.StreamElement;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ImpactArea;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import rma.swing.RmaJDialog;

/**
 Mouse adapter for impact area mouse handling.
 */
public class StudyImpactAreaMouseAdapter
    extends StudyMouseAdapter
    implements MouseListener, MouseMotionListener, KeyListener
  {
  /**
   * Screen points placed so far while creating. initiateCreateObject seeds it with the first
   * click, addImpactAreaNode appends copies, and removeRecentImpactAreaNode drops the last one.
   */
  List _ptVec = new ArrayList();
  LocalPt _beginPt = new LocalPt();
  LocalPt _endPt = new LocalPt();
  /**
   * Latest mouse or node position; _pt0 is the anchor of the rubber-band line while creating and
   * the press position while editing.
   */
  LocalPt _pt = new LocalPt();
  LocalPt _pt0 = new LocalPt();
  LocalPt _pt1 = new LocalPt();
  /**
   * Previous and current world mouse points of a whole-area drag. Their difference is the
   * per-event offset, and both are reset to null on release so the first drag event moves by zero.
   */
  WorldPt dragPt0 = null;
  WorldPt dragPt1 = null;
  /**
   * Non-null only after a press hit something draggable; drag and release handling both do nothing
   * while it is null. _selectedWPt is the world point a label, stream index or vertex drag writes
   * into.
   */
  LocalPt _selectedPt = null;
  WorldPt _selectedWPt = null;
  /**
   * Reused hit box: 8 pixels either side for label and stream index handles, 3 pixels for region
   * vertices.
   */
  LocalRect _lrc = new LocalRect();
  WorldRect _wrc = new WorldRect();
  LocalRegion _localReg = null;
  ImpactArea _impactArea;
  boolean _poppingUp = false;
  boolean _draggingImpactArea = false;
  boolean _draggingImpactAreaRegionPoint = false;
  boolean _editintLabelPt = false;
  boolean _editingStreamIndex = false;
  boolean _moving = false;

  public StudyImpactAreaMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
    {
    super(mapPanel, mapCanvas);
    }

  public void abort()
    {
    super.abort();
    _impactArea = null;
    _editintLabelPt = false;
    _moving = false;
    }

  void abortEditing()
    {
    _selectedPt = null;
    _selectedWPt = null;
    setImpactArea(null);
    super.abortEditing();
    }

  /**
   * Repaints the map only when a non-null area is replaced by a different one; setting the same
   * area again, or setting one when none was held, does not repaint.
   */
  private void setImpactArea(ImpactArea newArea)
    {
    if (_impactArea != null && _impactArea != newArea)
      {
      _mapPanel.paintMap();
      }
    _impactArea = newArea;
    }

  public void keyReleased(KeyEvent e)
    {
    if (e.getKeyCode() != KeyEvent.VK_ESCAPE)
      {
      return;
      }

    // Escape removes the last placed node while creating and
    // drops the selection while editing. Any other mode ignores the key.
    switch (_mode)
      {
      case CREATING:
        removeRecentImpactAreaNode();
        break;
      case EDITING:
        abortEditing();
        break;
      }
    }

  /**
   * Control-release adds a node and stays in CREATING. A plain release adds the final node and
   * builds the area, which returns the mode to READY.
   */
  protected void creatingMouseReleased(MouseEvent e)
    {
    if (e.isControlDown())
      {
      addImpactAreaNode(e);
      }
    else
      {
      addImpactAreaNode(e);
      createImpactArea(e);
      }
    }

  /**
   * XOR drawing is self-inverse, so the first drawLine erases the old rubber band and the second
   * draws the new one. With anchor (10,10), old mouse (20,20) and new mouse (30,25), the line to
   * (20,20) vanishes and one to (30,25) appears.
   */
  protected void creatingMouseMoved(MouseEvent e)
    {
    Graphics g = _mapCanvas.getGraphics();
    g.setXORMode(new Color(255, 255, 255));

    g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
    _pt.init(e.getX(), e.getY());
    g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);

    g.setPaintMode();
    g.dispose();
    }

  /**
   Notification that the left mouse button was released while editing an
   existing graphical object.
   */
  protected void editingMouseReleased(MouseEvent e)
    {
    // Does nothing unless the press selected something.
    if (_selectedPt != null)
      {
      if (_draggingImpactArea && _impactArea != null)
	{

	drawImpactRegion(_impactArea, true);
	_mapPanel.paintImage();

	_impactArea.setModified(true);

	drawImpactRegion(_impactArea, true);
	_mapPanel.paintMap();
	}

      if ((_draggingImpactArea || _draggingImpactAreaRegionPoint)
	&& _impactArea != null)
	{
	// The drag moved the region's points in place, so the region is passed back through its
	// setter.
	_impactArea.setRegion(_impactArea.getRegion());
	}

      _editingStreamIndex = false;
      _selectedPt = null;
      _selectedWPt = null;
      _mapPanel.paintMap();
      _mapPanel.viewport().setCursor(getCursor());

      // Open editors reread their forms so they show the moved label, station or region.
      ImpactAreaEditor[] editors = ImpactAreaEditor.getOpenImpactAreaEditors();
      for (int i=0; i<editors.length; ++i)
	{
	editors[i].refreshForm();
	}
      dragPt0=dragPt1 = null;
      }
    }

  /**
   Notification that the left mouse button was pressed while editing an
   existing graphical object.
   */
  protected void editingMousePressed(MouseEvent e)
    {
    // Cleared on every press so a whole-area drag only follows a press that chose it below.
    _draggingImpactArea = false;

    if (e.isPopupTrigger() || pressedButton3(e))
      {
      showPopupMenu(e);
      }
      // remove impact area node if CTRL and SHIFT keys are down
    else if ( e.isControlDown() && e.isShiftDown() && _impactArea != null )
      {
      _pt.init(e.getX(), e.getY());
      WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
      // Tolerance is the world width of 5 pixels along x. If one pixel spans 2 world units, tol is
      // 10, and only a vertex within that distance is removed.
      double tol = _mapPanel.scale().x2e(_pt.x + 5)
	- _mapPanel.scale().x2e(_pt.x);
      _impactArea.getRegion().removePt(wpt, tol);
      _impactArea.setModified(true);
      _mapPanel.paintMap();
      }
      // add impact area node
    else if ( e.isControlDown() && !e.isAltDown() && _impactArea != null )
      {
      _pt.init(e.getX(), e.getY());
      WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
      double tol = _mapPanel.scale().x2e(_pt.x + 5)
	- _mapPanel.scale().x2e(_pt.x);
      _impactArea.getRegion().insertPt(wpt, tol);
      _impactArea.setModified(true);
      // draw the region without XOR
      drawImpactRegion(_impactArea, false);
      // force a repaint of the image
      _mapPanel.paintImage();
      }
      // test if we are over any impact area points
    else if (_impactArea != null)
      {
      _pt.init(e.getX(), e.getY());
      _pt0.init(_pt);

      WorldPt mouseWorldPt = _mapPanel.scale().lp2wp(_pt);

      _editintLabelPt = false;
      _editingStreamIndex = false;

      // get the label position wrapped in a LocalPt. We may need to drag this later
      LocalPt localLabelPosition = new LocalPt();
      WorldPt wpt = _impactArea.getLabelPositionPoint();
      _mapPanel.scale().wp2lp(wpt, localLabelPosition);

      LocalPt localStreamStationPos = null;
      WorldPt streamStationPosition = null;

      // Without a stream alignment glyph the press selects nothing and returns.
      if (! findStreamAlignmentGlyph())
	return;

	{
	StreamElement elem = _alignglyph.findReach(_impactArea.getStreamId());
	if (elem != null)
	  {
	  streamStationPosition = elem.getLocationByStation(_impactArea.getIndexStation());
	  localStreamStationPos = _mapPanel.scale().wp2lp(streamStationPosition);
	  }
	}
      // get a rectangular region around the mouse click point
      _lrc.init(_pt.x - 8, _pt.y - 8, _pt.x + 8, _pt.y + 8);

      // Checks run in priority order. Shift inside the region moves the whole area. Next come the
      // label and then the stream index, each only if not auto-placed and within 8 pixels.
      // Otherwise the nearest listed vertex within 3 pixels is tried. A click at (100,100) tests
      // the box (92,92)-(108,108), so a label at (105,97) is grabbed.
      if (!e.isControlDown()
	&& !e.isAltDown()
	&& e.isShiftDown()
	&& _impactArea.getRegion().contains(mouseWorldPt) )
	{
	_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor
	  .MOVE_CURSOR));
	_draggingImpactArea = true;
	_selectedPt = _pt;
	}
      // are we over the region label position?
      else if ( _lrc.contains(localLabelPosition)
	&& !_impactArea.getAutoLabelPosition())
	{
	_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	_editintLabelPt = true;
	_selectedPt = localLabelPosition;
	_selectedWPt = _impactArea.getLabelPositionPoint();
	}
      // are we over the stream index?
      else if (localStreamStationPos != null
	&& _lrc.contains(localStreamStationPos)
	&& !_impactArea.getAutoIndexStation())
	{
	_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	_editingStreamIndex = true;
	_selectedPt = localStreamStationPos;
	_selectedWPt = streamStationPosition;
	}
      else
	{
	// lpt is reused for every vertex. Returning at the first hit leaves _selectedPt holding that
	// vertex's screen position.
	LocalPt lpt = new LocalPt();
	_lrc.init(_pt.x - 3, _pt.y - 3, _pt.x + 3, _pt.y + 3);
	int size = _impactArea.getRegion().pts.size();
	// check against all the control points
	for (int i = 0; i < size; i++)
	  {
	  wpt = (WorldPt) _impactArea.getRegion().pts.elementAt(i);
	  if (wpt != null)
	    {
	    _mapPanel.scale().wp2lp(wpt, lpt);
	    if (_lrc.contains(lpt))
	      {
	      _selectedPt = lpt;
	      _selectedWPt = wpt;
	      _mapPanel.viewport().setCursor(Cursor
		.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	      // Not reset in this method; editingMouseReleased reads it together with
	      // _draggingImpactArea.
	      _draggingImpactAreaRegionPoint = true;

	      return;
	      }
	    }
	  }
	}
      }
    }

  /**
   Notification that the mouse was moved while editing an existing graphical
   object. Changes the cursor to represent the appropriate mode depending on the
   location of the mouse click.
   */
  protected void editingMouseMoved(MouseEvent e)
    {
    // Mirrors the hit tests of editingMousePressed with the same boxes and order, but only sets
    // the cursor. The cursor therefore shows what a press at this spot would grab. Unlike the
    // press, a missing alignment glyph only skips the stream index test.
    if (_impactArea != null)
      {
      _pt.init(e.getX(), e.getY());
      _pt0.init(_pt);

      WorldPt worldMousePt = new WorldPt();
      _mapPanel.scale().lp2wp(_pt, worldMousePt);

      LocalPt localLabelPosition = new LocalPt();
      WorldPt wpt = _impactArea.getLabelPositionPoint();
      _mapPanel.scale().wp2lp(wpt, localLabelPosition);

      LocalPt localStreamStationPos = null;

      StreamElement elem = null;
      if (_alignglyph != null)
	{
	elem = _alignglyph.findReach(_impactArea.getStreamId());
	}

      if (elem != null)
	{
	wpt = elem.getLocationByStation(_impactArea.getIndexStation());
	localStreamStationPos = _mapPanel.scale().wp2lp(wpt);
	}

      boolean assignedCursor = false;

      // get a rectangular region around the mouse click point
      _lrc.init(_pt.x - 8, _pt.y - 8, _pt.x + 8, _pt.y + 8);

      if (_impactArea.getRegion().contains(worldMousePt)
	&& !e.isControlDown()
	&& !e.isAltDown()
	&& e.isShiftDown())
	{
	_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor
	  .MOVE_CURSOR));
	assignedCursor = true;
	}
      // are we over the region label position and it's not autoplaced?
      else if ( (_lrc.contains(localLabelPosition)
	&& !_impactArea.getAutoLabelPosition())
	// OR are we over the stream index and it's not autoplaced
	|| (localStreamStationPos != null
	&& _lrc.contains(localStreamStationPos)
	&& !_impactArea.getAutoIndexStation()) )
	{
	_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	assignedCursor = true;
	}
      else
	{
	int size = _impactArea.getRegion().pts.size();
	_lrc.init(_pt.x - 3, _pt.y - 3, _pt.x + 3, _pt.y + 3);
	LocalPt lpt = new LocalPt();
	// check against all the control points
	for (int i = 0; i < size; i++)
	  {
	  wpt = (WorldPt) _impactArea.getRegion().pts.elementAt(i);
	  if (wpt != null)
	    {
	    _mapPanel.scale().wp2lp(wpt, lpt);
	    if (_lrc.contains(lpt))
	      {
	      _mapPanel.viewport().setCursor(Cursor
		.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	      assignedCursor = true;
	      break;
	      }
	    }
	  }
	}
      // Nothing under the mouse, so the adapter's default cursor is restored.
      if (!assignedCursor)
	{
	_mapPanel.viewport().setCursor(getCursor());
	}
      }
    }

  /**
   * Ask about saving any edits.
   */
  protected void checkForImpactAreaEdits ()
    {
    // check for any open impact area editor that has been modified
    List<RmaJDialog> openDialogs =
      RmaJDialog.getOpenWindows();
    // Only the first modified ImpactAreaEditor is handled. Yes saves its form; No refills the form
    // from the current area, dropping the editor's edits.
    for (int i = 0; openDialogs != null && i < openDialogs.size(); i++)
      {
      RmaJDialog dlg =
	openDialogs.get(i);
      if (dlg instanceof ImpactAreaEditor)
	{
	if (((ImpactAreaEditor) dlg).isModified())
	  {
	  // ask user if they want to save changes
	  int opt =
	    JOptionPane.showConfirmDialog(
	      dlg,
	      "Data has changed. Save Changes?",
	      "Confirm Changes",
	      JOptionPane.YES_NO_OPTION);
	  if (opt == JOptionPane.YES_OPTION)
	    {
	    ((ImpactAreaEditor) dlg).saveForm();
	    }
	  else
	    {
	    ((ImpactAreaEditor) dlg).fillForm(_impactArea);
	    }
	  return; // only do the first one found.
	  }
	}
      }
    }

  /**
   * Notification that the mouse was dragged while editing an existing graphical
   * object.
   */
  protected void editingMouseDragged(MouseEvent e)
    {
    if (_selectedPt != null && _impactArea != null)
      {
      // Runs before each drag step changes the area, so a modified editor is resolved before the
      // map edit goes ahead.
      checkForImpactAreaEdits();
      // erase previous graphic
      drawImpactRegion(_impactArea, true);
      _mapPanel.paintImage();

      if (_editingStreamIndex)
	{
	// No reach for the area's stream id means the index cannot move and the drag step is ignored.
	StreamElement elem = _alignglyph.findReach(_impactArea.getStreamId());
	if (elem == null)
	  {
	  return;
	  }
	LocalPt tempLpt = new LocalPt(e.getX(), e.getY());
	WorldPt tempWpt = new WorldPt();

	_mapPanel.scale().lp2wp(tempLpt, tempWpt);
	// The mouse is projected onto the reach: station from location, then location from that
	// station. This snaps the handle onto the stream line.
	double streamStation = elem.getStationByLocation(tempWpt);
	tempWpt = elem.getLocationByStation(streamStation);

	_selectedWPt.init(tempWpt);
	// The area's index station and its computation point, if any, get the same station so they
	// stay in step.
	_impactArea.setIndexStation(streamStation);

	ComputationPoint cp = _impactArea.getComputationPoint();
	if (cp != null)
	  {
	  cp.setStreamStation(streamStation);
	  }

	}
      else if (_draggingImpactArea)
	{

	WorldPt p;
	// On the first drag event after a release dragPt0 is null, so the offset is zero. From
	// previous (1000,500) to current (1010,495), every vertex moves by e+10 and n-5.
	dragPt0 = dragPt1;
	dragPt1 = _mapPanel.scale().lp2wp(new LocalPt(e.getX(), e.getY()));
	double xdiff = 0.0;
	double ydiff = 0.0;
	if (dragPt0 != null)
	  {
	  xdiff = (dragPt1.e - dragPt0.e);
	  ydiff = (dragPt1.n - dragPt0.n);
	  }
	WorldRegion region = _impactArea.getRegion();
	for (int i = 0; i < region.pts.size(); i++)
	  {
	  p = (WorldPt) region.pts.elementAt(i);
	  p.e += xdiff;
	  p.n += ydiff;
	  }
	// After a real move the map is fully repainted and the method returns here, skipping
	// setModified; editingMouseReleased marks the area modified.
	if (dragPt0 != null)
	  {
	  drawImpactRegion(_impactArea, true);
	  _mapPanel.paintMap();
	  return;
	  }
	}
      else
	{
	// reset the position to the current mouse location
	_selectedPt.init(e.getX(), e.getY());
	// Label and vertex drags convert the mouse position straight into the selected world point,
	// moving it in place.
	_mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);
	}

      _impactArea.setModified(true);
      drawImpactRegion(_impactArea, true);
      _mapPanel.paintImage();
      }
    }

  /**
   * Escape handler while creating. With one point or none it cancels creation back to READY.
   */
  void removeRecentImpactAreaNode()
    {
    Graphics g = _mapCanvas.getGraphics();
    int npts = _ptVec.size();

    // Only one point in the region. Erase it and return to the initial state
    if (npts <= 1)
      {
      _ptVec.clear();
      _mode = READY;
      _moving = false;
      _mapPanel.paintMap();
      return;
      }

    g.setXORMode(Color.white);

    // When the mouse has moved, its marker and rubber band are XOR-erased first.
    if (_moving)
      {
      drawPt(_pt, true);
      g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
      }
    drawPt(_pt0, true);

    // The segment from the last node back to the one before it is XOR-toggled, the last node is
    // dropped, and the earlier node becomes the new anchor.
    LocalPt lpt = (LocalPt) _ptVec.get(npts - 2);
    _pt1.init(lpt);
    g.drawLine(_pt0.x, _pt0.y, _pt1.x, _pt1.y);
    _ptVec.remove(npts - 1);

    _pt0.init(_pt1);
    if (_moving)
      {
      g.setXORMode(Color.white);
      g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
      drawPt(_pt, true);
      }

    g.setPaintMode();
    g.dispose();
    }

  /**
   * The previous mouse position becomes the anchor. A copy of _pt is stored because _pt is reused
   * by later events.
   */
  protected void addImpactAreaNode(MouseEvent e)
    {
    _pt0.init(_pt);
    _pt.init(e.getX(), e.getY());
    drawPt(_pt, true);
    _ptVec.add(new LocalPt(_pt));
    _moving = false;
    }

  protected void createImpactArea(MouseEvent e)
    {
    // _ptVec is not cleared here; initiateCreateObject clears it before the next creation.
    _sysglyph.createArea(_ptVec);

    _mapPanel.viewport().setCursor(getCursor());
    _mode = READY;
    _moving = false;
    }

  protected void initiateCreateObject(MouseEvent e)
    {
    if (!findStudySystemGlyph())
      {
      JOptionPane.showMessageDialog(ClientApp.frame(),
	"Please create/select a Study first");
      return;
      }

    // Continues only when isConfigurationLocked returns true, with the given message text.
    if (! isConfigurationLocked("Cannot Edit Impact Areas"))
      return;

    _mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor
      .CROSSHAIR_CURSOR));
    // The first click is both anchor and current point, and the first entry in _ptVec.
    _pt0.init(e.getX(), e.getY());
    _pt.init(_pt0);
    drawPt(_pt, true);

    _ptVec.clear();
    _ptVec.add(new LocalPt(_pt));

    _mode = CREATING;
    }

  /**
   * Static scratch arrays shared by all instances. _xpt/_ypt hold a diamond's four corners, and
   * _xp/_yp hold up to 4000 polygon vertices.
   */
  static int[] _xpt = new int[4];
  static int[] _ypt = new int[4];
  static int[] _xp = new int[4000];
  static int[] _yp = new int[4000];

  /**
   * Fills a diamond reaching 3 pixels from the point. For (50,40) the corners are (47,40),
   * (50,43), (53,40) and (50,37). In XOR mode a second call at the same point erases it.
   */
  void drawPt(LocalPt pt, boolean isXOR)
    {
    Graphics g = _mapCanvas.getGraphics();
    if (isXOR)
      {
      g.setXORMode(new Color(255, 255, 255));
      }
    else
      {
      g.setColor(Color.black);
      }
    _xpt[0] = pt.x - 3;
    _ypt[0] = pt.y;
    _xpt[1] = pt.x;
    _ypt[1] = pt.y + 3;
    _xpt[2] = pt.x + 3;
    _ypt[2] = pt.y;
    _xpt[3] = pt.x;
    _ypt[3] = pt.y - 3;

    g.fillPolygon(_xpt, _ypt, 4);

    g.setPaintMode();
    g.dispose();
    }

  // ----------------------------------------------------------------------
  // Selection-related methods
  // ----------------------------------------------------------------------

  /**
   * Use the current mouse location to find an impact area that can be selected.
   */
  protected void selectObject(MouseEvent e)
    {
    if (!findStudySystemGlyph())
      {
      return;
      }

    _pt.init(e.getX(), e.getY());
    // Hit testing uses the screen point; the result is null when no area is under the mouse.
    ImpactArea iarea = _sysglyph.findImpactArea(_pt);
    if (iarea == null)
      {
      _sysglyph.clearSelection();
      }
    else if (iarea == _impactArea)
      {
      // Re-clicking the held area reselects it only if it is not already selected, keeping the
      // editing flag. A different area is selected for viewing, and the mode drops to READY.
      if (iarea != _sysglyph.getSelectedObject())
	{
	_sysglyph.selectImpactArea(iarea, false, _mode == EDITING);
	}
      }
    else
      {
      _sysglyph.selectImpactArea(iarea, false, false);
      _mode = READY;
      }

    // The held area always becomes the hit result, including null when nothing was hit.
    setImpactArea(iarea);
    }

  /**
   * Use the current mouse location to find an impact area object that can be selected.
   */
  protected void selectObjectForEditing(MouseEvent e)
   {
    if (!findStudySystemGlyph())
      {
      return;
      }
    _pt.init(e.getX(), e.getY());

    ImpactArea iarea = _sysglyph.findImpactArea(_pt);
    if (iarea != null)
      {
      // EDITING is entered only when isConfigurationLocked returns true; otherwise the area is
      // selected in READY mode.
      if (isConfigurationLocked("Cannot Edit Impact Areas"))
	_mode = EDITING;
      else
	_mode = READY;
	
      _sysglyph.selectImpactArea(iarea, false, _mode == EDITING);
      }
    else
      {
      _mode = READY;
      _sysglyph.clearSelection();
      }

    setImpactArea(iarea);
    }

  void drawRegion(LocalRegion lreg, boolean isXOR)
    {
    Graphics g = _mapCanvas.getGraphics();
    if (isXOR)
      {
      g.setXORMode(new Color(255, 255, 255));
      }
    else
      {
      g.setColor(Color.black);
      }

    int icnt = 0;
    // Stops at 4000 points to fit _xp/_yp. Null points are skipped and icnt counts only drawn
    // ones, so the outline joins the non-null vertices.
    for (int i = 0; i < lreg.pts.size() && i < 4000; i++)
      {
      LocalPt pt = (LocalPt) lreg.pts.elementAt(i);
      if (pt != null)
	{
	_xpt[0] = pt.x - 3;
	_ypt[0] = pt.y;
	_xpt[1] = pt.x;
	_ypt[1] = pt.y + 3;
	_xpt[2] = pt.x + 3;
	_ypt[2] = pt.y;
	_xpt[3] = pt.x;
	_ypt[3] = pt.y - 3;

	g.fillPolygon(_xpt, _ypt, 4);

	_xp[icnt] = pt.x;
	_yp[icnt] = pt.y;
	icnt++;
	}
      }
    g.drawPolygon(_xp, _yp, icnt);

    g.setPaintMode();
    g.dispose();
    }

  void drawImpactRegion(ImpactArea ireg, boolean isXOR)
    {
    if(_sysglyph == null || ireg == null)
      return;
    // Draws through the canvas's buffered graphics. Callers follow with paintImage or paintMap to
    // bring the result on screen.
    Graphics g = _mapCanvas.getBufferedGraphics();
    _sysglyph.drawSelectedArea(g, _mapPanel.scale(), ireg, isXOR, (_mode == EDITING));
    g.dispose();
    }

  // ----------------------------------------------------------------------
  // Pop-up menu methods
  // ----------------------------------------------------------------------

  void showPopupMenu(MouseEvent e)
    {
    if (!findStudySystemGlyph())
      {
      return;
      }

    _pt.init(e.getX(), e.getY());
    _sysglyph.impactAreaPopupMenu(_pt);
    }
  }
