/*
 * Turns mouse gestures on the study map into computation point actions. A Ctrl-release creates a
 * point, a right press opens the point popup menu, and a single click selects a point. A double
 * click marks a point for editing, and for a point that snaps to a stream it also finds that
 * point's reach. After that, a press within 8 pixels of the point starts a move, dragging draws an
 * XOR preview that is clamped between the neighbouring points' stations, and the release commits
 * the move through moveCompPoint. The handlers share the _editingPt, _compPt, _stream, _moving and
 * station-limit fields, so a move works only when a double click comes before the press.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Reservoir;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class StudyComputationPointMouseAdapter extends StudyMouseAdapter implements MouseListener, MouseMotionListener
{
    /**
     * _beginPt, _endPt, _selectedPt and _selectedWPt are only ever reset, in their declarations,
     * so _selectedPt stays null for the right-button test in mouseReleased.
     */
    Vector _ptVec = new Vector();
    Vector _nodeVec = new Vector();
    boolean _creatingRegion = false;
    /**
     * Set by a double click on an editable point; while true, single clicks no longer change the
     * selection.
     */
    boolean _editingPt = false;
    LocalPt _beginPt = new LocalPt();
    LocalPt _endPt = new LocalPt();
    /**
     * The current screen position of the point being created or dragged; it is also where the XOR
     * preview square was last drawn.
     */
    LocalPt _pt = new LocalPt();
    LocalPt _pt0 = new LocalPt();
    LocalPt _selectedPt = null;
    WorldPt _selectedWPt = null;
    LocalRect _lrc = new LocalRect();
    WorldRect _wrc = new WorldRect();
    ComputationPoint _compPt = null;
    /**
     * The reach the edited point is snapped to; it stays null for points that don't snap, or when
     * no alignment glyph or reach was found.
     */
    StreamElement _stream = null;
    StreamAlignmentGlyph _alignmentGlyph;
    /**
     * Station limits for a drag, taken from the neighbouring computation points when the press
     * starts the move; -1 means there is no neighbour on that side, so no limit applies.
     */
    double _maxUpstreamStation;
    double _maxDownstreamStation;

    /**
     * True from a press that hits the edited point until the release that commits the move.
     */
    boolean _moving = false;

    public StudyComputationPointMouseAdapter( MapPanel mapPanel, MapCanvas mapCanvas )
    {
        super(mapPanel, mapCanvas);
    }
    
    /**
     * Clears the create and edit state, so the next press can't start a move on the old point.
     */
    public void abort() 
    {
        super.abort();
        _creatingRegion = false;
        _editingPt = false;
        _compPt = null;
    }
    
    /**
     * The first branch that matches wins: committing a move comes first, then Ctrl-release
     * creation, then the right-button case.
     */
    public void mouseReleased(MouseEvent e)
    {
        if (_moving && _compPt != null) {
            WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
            double coord = 0.0d;
            double station = _compPt.getStreamStation();
            // For a snapped point, the drop position is projected onto the reach: the mouse
            // location gives a coordinate along the line, that coordinate gives the station, and
            // the stored location is the on-line point, not the raw mouse position. A point that
            // doesn't snap keeps its old station and a coordinate of 0.
            if( _compPt.getSnapToStream() && _stream != null) {
                coord = _stream.getLine().getCoordAtLocation(wpt);
                station = _stream.getStationByCoord(coord);
                wpt = _stream.getLocationByCoord(coord);
            }
            // moveCompPoint returns the point to keep tracking, and it replaces _compPt so later
            // drags act on it.
            _compPt = _sysglyph.moveCompPoint(_compPt, wpt, _stream, coord, station);
            _moving = false;
            _mapPanel.viewport().setCursor(getCursor());
            _mapPanel.paintMap();
        }
        else if(  _creatingRegion && e.isControlDown() ) {
            return;
        }
        else if( _creatingRegion && !e.isControlDown()) {
            return;
        }
        else if( !_editingPt && !_creatingRegion && e.isControlDown() ) {
            if( !findStudySystemGlyph() )
                return;
            // When isConfigurationLocked returns false, the release creates nothing.
            if(!isConfigurationLocked("Cannot Edit ComputationPoints"))
                return;
            if( isInResevoir(e.getX(), e.getY() ) )
            {
                AppDaddy.getApp().postError("Can't create Computation Point inside a Reservoir", 
                "Error");
                return;
            }
            // The flag is true only while the diamond is drawn and the point is created, so
            // mouseMoved skips its default handling during that time.
            _creatingRegion = true;
            _pt0.init(e.getX(), e.getY());
            _pt.init(_pt0);
            drawPt(_pt, true);
            _compPt = _sysglyph.createCompPt(_pt);
            _creatingRegion = false;
        }
        else if( _selectedPt == null && (e.isPopupTrigger() || pressedButton3(e) ) )
        {
            if( !findStudySystemGlyph() )
                return;
        }
    }
    
    
    
    /**
     * Returns true only when the location falls inside a reservoir and a stream reach is also
     * found at that location. It returns false if either glyph is missing.
     */
    private boolean isInResevoir(int x, int y)
    {
    	if( !findStudySystemGlyph() )
            return false;
    	if( !findStreamAlignmentGlyph() ) {
    		return false;
    	}
        
	    // Check reservoirs
	    WorldPt wpt = _mapPanel.scale().lp2wp(new LocalPt(x,y));
	    Reservoir res = _sysglyph.findReservoir(wpt);
    	if ( res != null ) {
    		
    		// If there is a stream reach near the world point, then fail
    		StreamElement rch = _alignglyph.findReach(wpt);
    		if ( rch != null ) {
    			return true;
    		}
    		
    	}
    	
    	return false;
    	
    }

    /**
     * Right-button presses open the popup at the press location whatever the edit state.
     * Ctrl-presses are left for mouseReleased to create a point.
     */
    public void mousePressed(MouseEvent e)
    {
        if( e.isPopupTrigger() || pressedButton3(e) )
        {
            if( !findStudySystemGlyph() )
                return;
            LocalPt pt = new LocalPt(e.getX(), e.getY());
            _sysglyph.compPtPopupMenu(pt);
        }
        else if(_creatingRegion || (!_creatingRegion && e.isControlDown()))
            return;
        else if( _editingPt && _compPt != null) {
            if( !findStudySystemGlyph() )
                return;
            _pt.init(e.getX(), e.getY());
            _pt0.init(_pt);
            LocalPt lpt = new LocalPt();
            WorldPt wpt;
            
            // if snap to stream, find the world coordinate of the
            // of the station, else just use the reference point
            if( _compPt.getSnapToStream() ) {
                if(_stream == null)
                    return;             
                wpt = _stream.getLocationByStation(_compPt.getStreamStation() );
            }
            else {
                wpt = _compPt.getReferencePt();
            }
            _mapPanel.scale().wp2lp(wpt, lpt);
            // Hit box of 8 pixels on each side of the press. For a press at (100,100), the point
            // must lie within (92,92)-(108,108), or no move starts.
            _lrc.init(_pt.x-8, _pt.y-8, _pt.x+8, _pt.y+8);
            if( !_lrc.contains( lpt) )
                return;
            else {
                if( _compPt.getSnapToStream()) {
                    // if we are snapping to stream, convert local point to world
                    wpt = _mapPanel.scale().lp2wp(_pt);
                    double coord = _stream.getLine().getCoordAtLocation( wpt );
                    double station = _stream.getStationByCoord( coord );
                    // The press position is moved onto the reach, so the first preview square sits
                    // on the line and not under the cursor.
                    lpt = _mapPanel.scale().wp2lp( _stream.getLocationByCoord(coord));
                    _pt.init(lpt);
                    // check limits of user motion based on places
                    // with ComputationPoints or ReservoirProject
                    boolean hasReservoir = _compPt.hasReservoirProject();
                    ComputationPoint cpt = _sysglyph.getUpstreamComputationPoint(_compPt, hasReservoir );
                    if( cpt != null ) {
                        _maxUpstreamStation = cpt.getStreamStation();
                    }
                    else {
                        _maxUpstreamStation = -1.0d;
                    }
                    cpt = _sysglyph.getDownstreamComputationPoint(_compPt, hasReservoir );
                    if( cpt != null ) {
                        _maxDownstreamStation = cpt.getStreamStation();
                    }
                    else {
                        _maxDownstreamStation = -1.0d;
                    }
                }                
            }
            _mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            Graphics g = _mapCanvas.getGraphics();
            // XOR drawing with white makes the second fill of the same square erase the first.
            // mouseDragged uses this to move the preview without repainting the map.
            g.setXORMode(new Color(255,255,255));
            g.fillRect(_pt.x-5, _pt.y-5, 10, 10);
            g.setPaintMode();
            g.dispose();
            _moving = true;
        }
    }
    
    public void mouseMoved( MouseEvent e ) {
        if( !_creatingRegion )  {
            super.mouseMoved(e);
        }
        
    }
    
    public void mouseDragged( MouseEvent e ) {
        if(  _editingPt && _compPt != null && _moving) {
            Graphics g = _mapCanvas.getGraphics();
            g.setXORMode(new Color(255,255,255));
            g.fillRect(_pt.x-5, _pt.y-5, 10, 10);
            LocalPt pt = new LocalPt(e.getX(), e.getY());
            if(_compPt.getSnapToStream()) {
                WorldPt wpt = _mapPanel.scale().lp2wp(pt);
                double coord = _stream.getLine().getCoordAtLocation(wpt);
                double station = _stream.getStationByCoord(coord);
                // Downstream stations are lower, so a station below the downstream limit is raised
                // to it. With a limit of 500, a drag to 450 is held at 500, and the coordinate is
                // recomputed from the clamped station.
                if( _maxDownstreamStation > -1 && station < _maxDownstreamStation ) {
                    station = _maxDownstreamStation;
                    coord = _stream.getCoordByStation(station);
                }
                // The same clamp in the other direction: with an upstream limit of 900, a drag to
                // 950 is held at 900.
                if( _maxUpstreamStation > -1 && station > _maxUpstreamStation ) {
                    station = _maxUpstreamStation;
                    coord = _stream.getCoordByStation(station);
                }
                // The preview square is drawn at the clamped on-line location, so it can stay put
                // while the cursor moves past a neighbour.
                pt = _mapPanel.scale().wp2lp(_stream.getLocationByCoord(coord));
                
            }
            _pt.init(pt);
            g.fillRect(_pt.x-5, _pt.y-5, 10, 10);
            g.setPaintMode();
            g.dispose();
        }
    }
    
     /**
      * Only a double click can set _editingPt to true; any other click, once editing has begun,
      * leaves the selection alone.
      */
     public void mouseClicked(MouseEvent e)
    {
        if( !_creatingRegion && e.getClickCount() == 2 ) {
                if( !findStudySystemGlyph() )
                    return;
                 _pt.init(e.getX(), e.getY() );
                 ComputationPoint aptemp = _sysglyph.findCompPt(_pt );
                 // A found point is left alone when isConfigurationLocked returns false; a double
                 // click on empty map clears the edit state.
                 if (aptemp != null && !isConfigurationLocked("Cannot Edit ComputationPoints"))
                   return;                 
                 else if( aptemp == null ) {
                    _editingPt = false;
                    _stream = null;
                 }
                 else if( aptemp.getSnapToStream() ) {
                    // A snapped point can be edited only if its reach is found through the
                    // alignment glyph; otherwise _editingPt stays false and presses won't move it.
                    aptemp = _sysglyph.selectCompPt(_pt, false, true); // set for editing
                    _alignmentGlyph = (StreamAlignmentGlyph)_mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName() );
                    _editingPt = false;
                    if( _alignmentGlyph != null ) {
                        _stream = _alignmentGlyph.findReach( aptemp.getStreamId() );
                    }
                    else {
                        _stream = null; // not found, not editable.
                    }
                    if( _stream != null ) {
                         _editingPt = true;
                    }
                }
                 else {
                    aptemp = _sysglyph.selectCompPt(_pt, false, true);// set for editing
                    _editingPt = true;
                    _stream = null;
                 }
                _compPt = aptemp;
        }
        else {
                 
              if(  _editingPt ) {
                    return;
                }
                else {
                     if( !findStudySystemGlyph() )
                         return;
                    _pt.init(e.getX(), e.getY() );
                     // selectCompPt with false, false only selects; its result becomes _compPt
                     // even when it is null.
                     ComputationPoint aptemp = _sysglyph.selectCompPt(_pt, false, false );
                    _editingPt = false;
                    _compPt = aptemp;
                }
        }
    }

    /**
     * Static scratch buffers shared by all instances. They are written only on the event thread by
     * the draw methods below.
     */
    static int _xpt[] = new int[4];
    static int _ypt[] = new int[4];
    static int _xp[] = new int[4000];
    static int _yp[] = new int[4000];
    
    /**
     * Draws a 3-pixel diamond around pt. For pt (10,20), the corners are (7,20), (10,23), (13,20)
     * and (10,17). In XOR mode, calling it twice erases it.
     */
    void drawPt(LocalPt pt, boolean isXOR)
    {
        Graphics g = _mapCanvas.getGraphics();
        if(isXOR)
            g.setXORMode(new Color(255,255,255));
        else
            g.setColor(Color.black);
        _xpt[0] = pt.x-3;
        _ypt[0] = pt.y;
        _xpt[1] = pt.x;
        _ypt[1] = pt.y+3;
        _xpt[2] = pt.x+3;
        _ypt[2] = pt.y;
        _xpt[3] = pt.x;
        _ypt[3] = pt.y-3;
        g.fillPolygon(_xpt, _ypt, 4);
        g.setPaintMode();
        g.dispose();
    }

    /**
     * Marks each non-null vertex with a diamond and then outlines the polygon through those
     * vertices. At most the first 4000 vertices are used, to fit the static buffers.
     */
    void drawRegion(LocalRegion lreg, boolean isXOR)
    {
        Graphics g = _mapCanvas.getGraphics();
        if(isXOR)
            g.setXORMode(new Color(255,255,255));
        else
            g.setColor(Color.black);
        int icnt = 0;
        for(int i = 0; i < lreg.pts.size() && i < 4000; i++)
        {
            LocalPt pt = (LocalPt)lreg.pts.elementAt(i);
            if(pt != null)
            {
                _xpt[0] = pt.x-3;
                _ypt[0] = pt.y;
                _xpt[1] = pt.x;
                _ypt[1] = pt.y+3;
                _xpt[2] = pt.x+3;
                _ypt[2] = pt.y;
                _xpt[3] = pt.x;
                _ypt[3] = pt.y-3;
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
    
    
    /**
     * Does nothing until a system glyph has been found; it passes the edit flag so the glyph can
     * draw the point in its editing style.
     */
    void drawCompPt(ComputationPoint compPt, boolean isSelect) {
    	if( _sysglyph == null || compPt == null) {
    		return;
    	}
    	else {
    		Graphics g = _mapCanvas.getGraphics();
    		_sysglyph.drawSelectedCompPt(g, _mapPanel.scale(), compPt, isSelect, _editingPt);
    		g.dispose();
    	}
    }
    
}
