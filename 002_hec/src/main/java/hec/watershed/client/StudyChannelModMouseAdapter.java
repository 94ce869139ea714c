/*
 * Turns mouse events on the study map into creating, selecting and editing channel modifications,
 * keeping all gesture state in fields between events. A Ctrl-release on a reach starts a new
 * modification, snapping its start to the reach. Mouse moves then XOR-draw a rubber-band line to a
 * point that is also snapped to the reach. The next release ends the gesture and calls
 * createChannelMod with the start and end stream element indices and stations. A double-click
 * selects a nearby modification and enables editing when isConfigurationLocked allows it. A press
 * near one of its endpoints, a drag and a release then move that endpoint along the reach. abort
 * clears the selection and the creation and editing flags.
 */
package hec.watershed.client;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.watershed.model.ChannelMod;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Mouse adapter for creating and editing channel modifications on the study map.
 */
public class StudyChannelModMouseAdapter extends StudyMouseAdapter
implements MouseListener, MouseMotionListener
{
	Vector _ptVec = new Vector();
	/**
	 * True between the Ctrl-release that sets the start point and the release that finishes or
	 * cancels it; mouseClicked does nothing while it is set.
	 */
	boolean _creatingLevee = false;
	/**
	 * Set only by a double-click on a modification when editing is allowed; mousePressed needs it
	 * before it will grab an endpoint.
	 */
	boolean _editingLevee = false;
	LocalPt _beginPt = new LocalPt();
	LocalPt _endPt = new LocalPt();
	LocalPt _pt = new LocalPt();
	LocalPt _pt0 = new LocalPt();
	LocalPt _pt1 = new LocalPt();
	LocalPt _selectedPt = null;
	WorldPt _selectedWPt = null;
	LocalRect _lrc = new LocalRect();
	WorldRect _wrc = new WorldRect();
	ChannelMod _channelMod = null;
	StreamElement _stream = null;
	boolean _poppingUp = false;
	/**
	 * NEGATIVE_INFINITY means no point has been chosen; mouseMoved tests _leveeCoordStart against
	 * it before drawing the rubber band.
	 */
	double _leveeCoordStart   = Double.NEGATIVE_INFINITY;
	double _leveeCoordEnd   = Double.NEGATIVE_INFINITY;
	double _leveeStationStart = Double.NEGATIVE_INFINITY;
	double _leveeStationEnd = Double.NEGATIVE_INFINITY;
	int    _leveeStreamElemIndexStart = Integer.MIN_VALUE;
	int    _leveeStreamElemIndexEnd = Integer.MIN_VALUE;
	boolean _moving = false;
	/**
	 * These record which endpoint the last press grabbed; mousePressed sets at most one of them.
	 */
	boolean _movingStart = false;
	boolean _movingEnd = false;
	/**
	 * Static scratch arrays shared by all instances; drawPt fills _xpt and _ypt with the four
	 * diamond corners on each call.
	 */
	static int[] _xpt = new int[4];
	static int[] _ypt = new int[4];
	static int[] _xp = new int[4000];
	static int[] _yp = new int[4000];

	/**
	 * Creates the adapter for the given map panel and canvas.
	 */
	public StudyChannelModMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	/**
	 * This method finds the study system glyph
	 */
	public void init() 
	{ 
		findStudySystemGlyph(); 
	}
	/**
	 * Method to remove all tools.
	 * e.g. This method can be used to clear the selections, selected object, etc
	 * so that next tool selected does not see a selection related to prev tool that
	 * will lead to undesired result 
	 */
	public void abort()
	{
		findStudySystemGlyph();
		if (_sysglyph != null)
			_sysglyph.clearSelection();
		_creatingLevee = false;
		_editingLevee = false;
		_channelMod = null;
	}
	/**
	 * This class finds pertinent information such as Study Glyph 
	 */
	protected boolean findStudySystemGlyph()
	{
		// Cleared first so that a failed lookup cannot leave glyphs from an earlier call behind;
		// the method returns true only when both glyphs are found.
		_sysglyph = null;
		_alignglyph = null;
		super.findStudySystemGlyph();
		findStreamAlignmentGlyph();
		if ( _sysglyph != null && _alignglyph != null )
			return true;
		
		System.out.println("findStudySystemGlyph:didn't find StudyGlyph " + _sysglyph + 
			" and/or StreamAlignment Glyph " + _alignglyph);
		return false;
	}
	/// methods are branched on CTRL key press
	public void mouseReleased(MouseEvent e)
	{
		if (_creatingLevee)
		{
			// The cursor never reached a different snapped point after the start, so creation is
			// cancelled instead of making a modification of zero length.
			if (_pt.equals(_pt0))
			{
				_creatingLevee = false;
				_leveeStationStart = Double.NEGATIVE_INFINITY;
				_leveeStationEnd = Double.NEGATIVE_INFINITY;
				_leveeCoordStart = Double.NEGATIVE_INFINITY;
				_leveeCoordEnd   = Double.NEGATIVE_INFINITY;
				_moving = false;
				return;
			}
			_pt1.init(e.getX(), e.getY());
			// The end uses findNearestReach rather than findReach, so a release off the line still
			// snaps to a reach. That reach may differ from the start reach, and createChannelMod
			// receives the end reach's name.
			_stream = _alignglyph.findNearestReach(_pt1);

			_selectedWPt = _mapPanel.scale().lp2wp(_pt1);
			double station = _stream.getStationByLocation(_selectedWPt);
			double coord = _stream.getCoordByLocation(_selectedWPt);
			_leveeStationEnd = station;
			_leveeCoordEnd   = coord;
			_leveeStreamElemIndexEnd = _stream.getIndex();
			_sysglyph.createChannelMod(_stream.getName(),_leveeStreamElemIndexStart,
				_leveeStreamElemIndexEnd, _leveeStationStart, _leveeStationEnd);
			_mapPanel.viewport().setCursor(getCursor());
			_creatingLevee = false;
			_moving = false;
			_leveeCoordStart = Double.NEGATIVE_INFINITY;
			_leveeCoordEnd   = Double.NEGATIVE_INFINITY;
			_leveeStationStart = Double.NEGATIVE_INFINITY;
			_leveeStationEnd = Double.NEGATIVE_INFINITY;
			_leveeStreamElemIndexStart = Integer.MIN_VALUE;
			_leveeStreamElemIndexEnd = Integer.MIN_VALUE;
		}
		else if (!_creatingLevee && e.isControlDown())
		{
			if ( !findStudySystemGlyph() )
				return;
			// Creation goes on only when isConfigurationLocked returns true.
			if (! isConfigurationLocked("Cannot edit Channel Modifications"))
				return;
			_ptVec.removeAllElements();
			_pt0.init(e.getX(), e.getY());

			// findReach is used here, so a Ctrl-release that is not on a reach starts nothing.
			_stream = _alignglyph.findReach(_pt0);

			 if (_stream != null)
			 {
				 _creatingLevee = true;
				 _mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				// Snaps the click onto the reach: screen to world, world to a coordinate along the
				// reach, then back to a world and screen point, so the start marker sits on the
				// line.
				_selectedWPt = _mapPanel.scale().lp2wp(_pt0);
				double coord = _stream.getCoordByLocation(_selectedWPt);
				_selectedWPt = _stream.getLocationByCoord(coord);
				_pt0 = _mapPanel.scale().wp2lp(_selectedWPt);
				_pt.init(_pt0);
				drawPt(_pt, true);
				_moving = false;
				_ptVec.addElement(new LocalPt(_pt));
				_leveeCoordStart = coord;
				_leveeStationStart = _stream.getStationByCoord(coord);
				_leveeStreamElemIndexStart = _stream.getIndex();
			}	
		}
		else if(_selectedPt != null)
		{
			// _selectedWPt was updated on each drag, so its station along the reach becomes the
			// new start or end station.
			if ((_movingStart || _movingEnd) && _stream!=null && _channelMod!=null)
			{
				double s0 = _stream.getStationByLocation(_selectedWPt);
				if (_movingEnd)
					_channelMod.setEndStation(s0);
				else
					_channelMod.setStartStation(s0);
				_mapPanel.paintMap();	
			}
			_movingEnd = false;
			_movingStart = false;
			_selectedPt = null;
			_selectedWPt = null;
			_mapPanel.paintMap();
			_mapPanel.viewport().setCursor(getCursor());
		}
		else if(!e.isPopupTrigger() && pressedButton3(e))
		{
		}
    }
	public void mousePressed(MouseEvent e)
	{
		_poppingUp = false;
   	// A right button or popup trigger always opens the channel modification menu at the press
   	// point, whatever else is going on.
   	if ( e.isPopupTrigger() || pressedButton3(e))
		{
			if ( !findStudySystemGlyph() )
				return;
			LocalPt pt = new LocalPt(e.getX(), e.getY());
			_poppingUp = true;
			_sysglyph.channelModPopupMenu(pt);
		}
		else if(_editingLevee && _channelMod != null) 
		{
			StreamAlignmentGlyph alignglyph = (StreamAlignmentGlyph) _mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
			if (alignglyph == null)
				return;
				
			// Both endpoints are located by station on the reach given by the modification's start
			// stream element index.
			_stream = alignglyph.findReach(_channelMod.getStartStreamElementIndex());

			if (_stream != null)
			{
				_movingEnd = false;
				_movingStart = false;
				double s0 = _channelMod.getStartStation();
				double s1 = _channelMod.getEndStation();
				_pt.init(e.getX(), e.getY());
				// tol is the world distance covered by 5 pixels. At 2 world units per pixel, tol =
				// 10, so the test box is a 20-unit square centred on the click.
				double tol  = _mapPanel.scale().x2e(_pt.x + 5) -
							 _mapPanel.scale().x2e(_pt.x);
				WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
				_wrc.init(wpt.e-tol, wpt.n+tol, wpt.e+tol, wpt.n-tol);
				wpt = _stream.getLocationByStation(s0);
				WorldPt wpt1 = _stream.getLocationByStation(s1);
				// Start is tested first, so when both endpoints fall in the box the start is the
				// one grabbed.
				if (_wrc.contains(wpt))
				{
					_movingStart = true;
					_selectedWPt = wpt;
				}
				else if (_wrc.contains(wpt1))
				{
					_movingEnd = true;
					_selectedWPt = wpt1;
				}
				if (_movingStart || _movingEnd)
				{
					_selectedPt = _mapPanel.scale().wp2lp(_selectedWPt);
					_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				}
			}	
		}

	} // end mousePressed
	public void mouseMoved(MouseEvent e)
	{
		// XOR drawing erases the line and marker at the old _pt, moves _pt to the snapped cursor
		// point and draws them again. The marker is skipped when _pt equals _pt0, because XOR
		// would erase the start diamond there.
		if (_creatingLevee && _leveeCoordStart != Double.NEGATIVE_INFINITY)
		{
			Graphics g = _mapCanvas.getGraphics();
			g.setXORMode(new Color(255,255,255));
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
			if (!_pt.equals(_pt0))
				drawPt(_pt, true);
			_moving = true;
			LocalPt pt = new LocalPt(e.getX(), e.getY());
			WorldPt wpt = _mapPanel.scale().lp2wp(pt);
			double coord = _stream.getLine().getCoordAtLocation(wpt);
			pt = _mapPanel.scale().wp2lp(_stream.getLocationByCoord(coord));
			_pt.init(pt);
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
			if (!_pt.equals(_pt0))
				drawPt(_pt, true);
			g.setPaintMode();
			g.dispose();
		}
		else
			super.mouseMoved(e);
	}
	public void mouseDragged(MouseEvent e)
	{
		// Snaps the cursor onto the reach, XOR-erases the old marker and draws the new one, then
		// updates _selectedWPt in place for mouseReleased to read.
		if ((_movingStart || _movingEnd) && _selectedPt != null && _channelMod != null)
		{
			if (_stream == null) return;
			_pt0.init(e.getX(), e.getY());
		    WorldPt wpt = _mapPanel.scale().lp2wp(_pt0);
		   	double coord = _stream.getLine().getCoordAtLocation(wpt);
			_pt0.init(_mapPanel.scale().wp2lp(_stream.getLocationByCoord(coord)));
			drawPt(_selectedPt, true);
			drawPt(_pt0, true);
			_selectedPt.init(_pt0);
			_mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);
		}
		else if (_selectedPt != null && _channelMod != null)
		{
			// Drawing the modification in XOR before and after moving _selectedPt erases the old
			// image and draws the new one.
			drawChannelMod(_channelMod, true);
			_selectedPt.init(e.getX(), e.getY());
			_mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);
			drawChannelMod(_channelMod, true);
		}
	}
	/// methods are branched on Double Click 
	public void mouseClicked(MouseEvent e)
	{
		// Ignored during creation so the clicks of that gesture don't change the selection.
		if (_creatingLevee)
			return;
		if (e.getClickCount() == 2) // double-click
		{			
			if ( ! findStudySystemGlyph() )
				return;

			_pt.init(e.getX(), e.getY());
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			// The search tolerance is the world distance of 10 pixels, twice the endpoint-grab
			// tolerance in mousePressed.
			double tol  = _mapPanel.scale().x2e(_pt.x + 10) -
				_mapPanel.scale().x2e(_pt.x);
			ChannelMod cm = _sysglyph.findChannelMod(wpt, tol);
			if (cm != null)
			{
				// Editing is enabled only when isConfigurationLocked returns true; otherwise the
				// modification is only selected.
				if ( isConfigurationLocked("Cannot Edit Channel Modifications"))
					_editingLevee = true;
				else
					_editingLevee = false;
				_sysglyph.selectChannelMod(cm, false, _editingLevee);
			}
			else _editingLevee = false;
			// Set even when cm is null, so a double-click on empty map clears the current
			// modification.
			_channelMod = cm;
		}
		else if (!_editingLevee)
		{
			// A single click while not editing only selects; _channelMod takes the result, which
			// may be null.
			if ( ! findStudySystemGlyph() )
				return;
			_pt.init(e.getX(), e.getY());
			ChannelMod res = _sysglyph.selectChannelMod(_pt, false, false); 
			_editingLevee = false;
			_channelMod = res;
		}

	}
	/**
	 * Fills a diamond whose corners lie 5 pixels from pt. In XOR mode, drawing it twice at the
	 * same point restores the pixels, which mouseMoved and mouseDragged rely on.
	 */
	void drawPt(LocalPt pt, boolean isXOR)
	{
		Graphics g = _mapCanvas.getGraphics();  
		if (isXOR)
			g.setXORMode(new Color(255,255,255));
		else 
			g.setColor(Color.black);
		_xpt[0] = pt.x-5;
		_ypt[0] = pt.y;
		_xpt[1] = pt.x;
		_ypt[1] = pt.y+5;
		_xpt[2] = pt.x+5;
		_ypt[2] = pt.y;
		_xpt[3] = pt.x;
		_ypt[3] = pt.y-5;
		g.fillPolygon(_xpt, _ypt, 4);
		g.setPaintMode();
		g.dispose();
	}
	/**
	 * Method to draw the object in XOR mode
	 */
	void drawChannelMod(ChannelMod levData, boolean isXOR)
	{
		// Does nothing without a glyph to draw through or a modification to draw.
		if (_sysglyph == null) return;
		if (levData == null) return;	
		Graphics g = _mapCanvas.getGraphics();  
		  _sysglyph.
		  drawSelectedChannelMod(g, _mapPanel.scale(), levData, isXOR , _editingLevee);
		g.dispose(); 
	}

}
