/*
 * Each press or click finds the first DmgTSLocationGlyph in the panel's manager glyph list. It
 * selects the node under the pointer (shift adds to the selection) and keeps that node in _node. A
 * popup-trigger press also opens the glyph's node menu and sets _poppingUp, so the click and any
 * drag that follow are ignored until the next press. While _editingRegion is set, a press close to
 * the node's location grabs it. Dragging then moves that point, redrawing the node in XOR mode
 * before and after each step.
 */
package hec.dssmapgui.client;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.TsNode;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

/**
 *   Handles mouse events for the time series location nodes on the map.
 */

public class DmgTSPMouseAdapter
    extends MapMouseAdapter
    implements MouseListener, MouseMotionListener
{

    DmgTSLocationGlyph _sysglyph = null;
    /**
     * Reused on each event to hold the pointer position.
     */
    LocalPt _pt = new LocalPt();
    /**
     * The node's position in local and world coordinates, grabbed on press. Dragging updates both.
     */
    LocalPt _selectedPt = null;
    WorldPt _selectedWPt = null;
    /**
     * Hit box around the pointer, used to grab the node.
     */
    LocalRect _lrc = new LocalRect();
    WorldRect _wrc = new WorldRect();

    boolean _editingRegion = false;
    TsNode _node = null;
    /**
     * True from a popup press until the next press.
     */
    boolean _poppingUp = false;

    public DmgTSPMouseAdapter( MapPanel panel, MapCanvas canvas )
    {
        super( panel, canvas );
    }

    public void init()
    {
        findSystemGlyph();
    }

    /**
     * Clears the glyph's selection and forgets the current node.
     */
    public void abort()
    {
        findSystemGlyph();
        if ( _sysglyph != null )
        {
            _sysglyph.clearSelection();
        }
        _node = null;
    }

    /**
     * Resets to null first so that a stale glyph is never kept. Returns whether a glyph was found.
     */
    boolean findSystemGlyph()
    {
        _sysglyph = null;
        List gvec =  _mapPanel.managerGlyphList();
        for ( int i = 0; i < gvec.size(); i++ )
        {
            MapGlyph g = (MapGlyph)gvec.get( i );
            if ( ( g != null ) && ( g instanceof DmgTSLocationGlyph ) )
            {
                _sysglyph = (DmgTSLocationGlyph)g;
                break;
            }
        }
        if ( _sysglyph == null )
        {
            return false;
        }
        return true;
    }

    public void mouseReleased( MouseEvent e )
    {
    }
    public void mousePressed(MouseEvent e) {
        _poppingUp = false;
        // Popup triggers are tested on press, and a button-3 press is accepted as well.
        if (e.isPopupTrigger() || pressedButton3(e)) {
            System.out.println( "processing release for popup\n" );
            if ( !findSystemGlyph() ) {
                return;
            }
            _pt.init( e.getX(), e.getY() );
            boolean add = false;
            if (e.isShiftDown())
                add = true;
            TsNode node = (TsNode)_sysglyph.selectNode( _pt, add, false );
            _editingRegion = false;
            _node = node;
            LocalPt pt = new LocalPt( e.getX(), e.getY() );
            // The flag is set before the menu opens, so mouseClicked and mouseDragged return early
            // for this gesture.
            _poppingUp = true;
            _sysglyph.nodePopupMenu( pt);
        }
        else
        if ( _editingRegion )
        {
            if ( _node != null )
            {
                _pt.init( e.getX(), e.getY() );
                LocalPt lpt = new LocalPt();
                WorldPt wpt = _node.getLocation();
                _mapPanel.scale().wp2lp( wpt, lpt );
                // A press at (100,50) gives the box (90,40) to (110,60). A node drawn at local
                // (105,45) falls inside it and is grabbed.
                _lrc.init( _pt.x-10, _pt.y-10, _pt.x+10, _pt.y+10 );
                if ( _lrc.contains( lpt ) )
                {
                    _selectedPt = lpt;
                    _selectedWPt = wpt;
                }
            }
        }
    }
    public void mouseMoved( MouseEvent e )
    {
    }
    public void mouseDragged( MouseEvent e )
    {
        if (_poppingUp)
            return;
        if ( ( _selectedPt == null ) || ( _node == null ) )
        {
            return;
        }
        // The first XOR draw erases the old image, the point is then moved to the pointer, and the
        // second draw paints the node again.
        drawNode( _node, true);
        _selectedPt.init( e.getX(), e.getY() );
        _mapPanel.scale().lp2wp( _selectedPt, _selectedWPt );
        drawNode( _node, true);
    }

    public void mouseClicked(java.awt.event.MouseEvent e) {
        if (_poppingUp)
            return;
        // Clicks select nodes only when no region is being edited.
        if ( !_editingRegion )
        {
            if ( !findSystemGlyph() )
            {
                return;
            }
            _pt.init( e.getX(), e.getY() );
            boolean add = false;
            if (e.isShiftDown())
                add = true;
            TsNode node = (TsNode)_sysglyph.selectNode( _pt, add, false );
            _editingRegion = false;
            _node = node;
        }
    }
    void drawNode( TsNode node, boolean isXOR )
    {
        if ( ( _sysglyph == null ) || ( node == null ) )
        {
            return;
        }
        // Drawing goes straight to the canvas graphics, which are disposed afterwards.
        Graphics g = _mapCanvas.getGraphics();
        _sysglyph.drawSelectedNode( g, _mapPanel.scale(), node, isXOR, _editingRegion );
        g.dispose();
    }
}
