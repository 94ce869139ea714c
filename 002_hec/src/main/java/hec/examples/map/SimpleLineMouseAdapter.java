/*
 * Turns mouse events on a map canvas into creating, selecting and editing simple lines, with _mode
 * 1 while creating, 2 while editing and 0 once creation ends. Creation starts with
 * initiateCreateObject, collects a screen point on each release, and draws the pending segment
 * with XOR so it follows the cursor. A release without control hands the collected points to the
 * manager glyph. In editing, a control-shift press removes a vertex, a control press inserts one,
 * and a plain press picks the first point or a vertex to drag.
 */
package hec.examples.map;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class SimpleLineMouseAdapter extends AbstractMapMouseAdapter 
{
    /**
     * These arrays are static, so every adapter instance writes into the same corner buffers when
     * drawing a marker.
     */
    private static int[] _xpt = new int[4];
    private static int[] _ypt = new int[4];
    private LocalPt _pt0 = new LocalPt();
    private LocalPt _pt = new LocalPt();
    /**
     * Screen points of the line being created, in click order; cleared when creation starts and
     * passed whole to the glyph when it ends.
     */
    private List<LocalPt> _ptList = new ArrayList<LocalPt>();
    private boolean _moving;
    private SimpleLine _line;
    private LocalPt _selectedPt;
    private WorldPt _selectedWPt;
    private LocalRect _lrc = new LocalRect();
    
    public SimpleLineMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) 
    {
        super(mapPanel, mapCanvas);
    }

    @Override
    protected void creatingMouseMoved(MouseEvent e)
    {
        // Drawing the old segment again in XOR mode erases it, so the rubber band moves without a
        // full repaint; the new segment is then drawn the same way.
        Graphics g = _mapCanvas.getGraphics();
        g.setXORMode(new Color(255, 255, 255));
        g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
        _pt.init(e.getX(), e.getY());
        g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
        g.setPaintMode();
        g.dispose();        
    }

    @Override
    protected void creatingMouseReleased(MouseEvent e)
    {
        addLinePoint(e);
        
        // Holding control keeps adding vertices; a plain release finishes the line.
        if (!e.isControlDown()) {
            createSimpleLine(e);
        }
    }
    
    protected void addLinePoint(MouseEvent e)
    {
        // The last point becomes the anchor of the next rubber-band segment before the new end
        // point is taken.
        _pt0.init(_pt);
        _pt.init(e.getX(), e.getY());
        drawPt(_pt, true);
        _ptList.add(new LocalPt(_pt));
        _moving = false;        
    }

    protected void createSimpleLine(MouseEvent e)
    {
        _sysGlyph.createSimpleLine(_ptList);
        _mapPanel.viewport().setCursor(getCursor());
        _mode = 0;
        _moving = false;
        _mapPanel.paintMap();       
    }

    @Override
    protected void initiateCreateObject(MouseEvent e)
    {
        // Without the manager glyph there is nothing to create the line, so the press is ignored.
        if (!findSimpleManagerGlyph()) return;
        
        _mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        _mode = 1;
        _pt0.init(e.getX(), e.getY());
        _pt.init(_pt0);
        drawPt(_pt, true);
        _ptList.clear();
        _ptList.add(new LocalPt(_pt));
        this._mode = 1;                    
    }
    
    private void drawPt(LocalPt pt, boolean isXOR)
    {
        java.awt.Graphics g = _mapCanvas.getGraphics();
        if (isXOR) g.setXORMode(new Color(255, 255, 255));
        else g.setColor(java.awt.Color.black);
        // A diamond with a 3-pixel half-width, e.g. for (10,20) the corners are (7,20), (10,23),
        // (13,20), (10,17).
        _xpt[0] = pt.x - 3;
        _ypt[0] = pt.y;
        _xpt[1] = pt.x;
        _ypt[1] = pt.y + 3;
        _xpt[2] = pt.x + 3;
        _ypt[2] = pt.y;
        _xpt[3] = pt.x;
        _ypt[3] = pt.y -3;
        g.fillPolygon(_xpt, _ypt, 4);
        if (isXOR) g.setPaintMode();
        g.dispose();
    }
        
    @Override
    protected void selectObject(MouseEvent e)
    {
        if (!findSimpleManagerGlyph()) return;
        _pt.init(e.getX(), e.getY());
        SimpleLine line = _sysGlyph.selectLine(_pt, false, false);
        _line = line;
        _mapPanel.paintMap();
    }

    @Override
    protected void selectObjectForEditing(MouseEvent e)
    {  
        if (!findSimpleManagerGlyph()) return;
        _pt.init(e.getX(), e.getY());
        // Same lookup as selectObject except for the last flag, and this call also switches to
        // editing mode 2.
        SimpleLine line = _sysGlyph.selectLine(_pt, false, true);
        _line = line;
        _mapPanel.paintMap();
        _mode = 2;
    }

    @Override
    void showPopupMenu(MouseEvent e) 
    {
        if (!findSimpleManagerGlyph()) return;
        _pt.init(e.getX(), e.getY());
        _sysGlyph.pointPopupMenu(_pt, e.getModifiers());
    }

    @Override
    protected void editingMouseDragged(MouseEvent e)
    {
        // Drags act only after a press that found a selected line.
        if (!_moving) return;
        
        if (_selectedPt != null && _line != null)
        {
            // XOR-draws the old shape to erase it, moves the picked vertex to the cursor, converts
            // that screen point into the WorldPt held from the press, then draws the line again.
            drawSimpleLine(_line, true);
            _selectedPt.init(e.getX(), e.getY());
            _mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);
            drawSimpleLine(_line, true);
        }
    }
    
    @Override
    protected void editingMousePressed(MouseEvent e) 
    {
        if (_line != null)
        {    
            // Any press with a selected line sets _moving, including the insert and remove
            // branches, so the next release also calls moveSimpleLine.
            _moving = true;
        }
        
        if (e.isControlDown() && e.isShiftDown() && _line != null)
        {
            _pt.init(e.getX(), e.getY());
            WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
            // The tolerance is the world distance covered by 5 pixels in x, the difference of x2e
            // at x+5 and at x.
            double tol = _mapPanel.scale().x2e(_pt.x+5) - _mapPanel.scale().x2e(_pt.x);
            _line.getLine().removePt(wpt, tol);
            _mapPanel.paintMap();
        } 
        else if (e.isControlDown() && _line != null)
        {
            _pt.init(e.getX(), e.getY());
            WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
            double tol = _mapPanel.scale().x2e(_pt.x+5) - _mapPanel.scale().x2e(_pt.x);
            _line.getLine().insertPt(wpt, tol);
            _line.setModified(true);
            drawSimpleLine(_line, false);
        }
        else if (_line != null)
        {
            _pt.init(e.getX(), e.getY());
            _pt0.init(_pt);   
            LocalPt lpt = new LocalPt();            
            
            WorldPt wpt = _line.getLine().getFirstPt();
            _mapPanel.scale().wp2lp(wpt, lpt);
            // The first point gets an 8-pixel box, checked before the 3-pixel box used for other
            // vertices; a press at (100,100) catches it anywhere from 92 to 108 on each axis.
            _lrc.init(_pt.x - 8, _pt.y - 8, _pt.x + 8, _pt.y + 8);
            
            if (_lrc.contains(lpt))
            {                
                // lpt is shared across the checks, but the method returns at the first hit, so it
                // holds the matched point.
                _selectedPt = lpt;
                _selectedWPt = wpt;
                _mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                return;
            }
            
            _lrc.init(_pt.x - 3, _pt.y - 3, _pt.x + 3, _pt.y + 3);
            
            for (int i = 0; i < _line.getLine().pts.size(); i++)
            {              
                wpt = (WorldPt) _line.getLine().pts.elementAt(i);
                if (wpt != null)
                {
                    _mapPanel.scale().wp2lp(wpt, lpt);
                    if (_lrc.contains(lpt))
                    {                
                        _selectedPt = lpt;
                        _selectedWPt = wpt;
                        _mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void editingMouseReleased(MouseEvent e) 
    {
        // Selection is cleared on every release, whether or not a move happened.
        _selectedPt = null;
        _selectedWPt = null;
        
        if (_moving)
        {
            // _pt still holds the press position, as dragging updates only _selectedPt, so the
            // world point given to moveSimpleLine is where the press occurred.
            WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
            _sysGlyph.moveSimpleLine(_line, wpt);
            _moving = false;
            _mapPanel.viewport().setCursor(getCursor());
            _mapPanel.paintMap();
        }
    }    
    
    void drawSimpleLine(SimpleLine line, boolean isXOR)
    {
        if (_sysGlyph == null || line == null) return;
        java.awt.Graphics g = _mapCanvas.getGraphics();
        // The last argument tells the glyph whether the line is drawn in editing mode.
        _sysGlyph.drawSelectedSimpleLine(g, _mapPanel.scale(), line, isXOR, _mode==2);
        g.dispose(); 
    }
}
