/*
 * Lets the user draw and edit diversion lines on a map canvas for a reservoir network glyph. A
 * Ctrl-press on a reservoir starts a diversion by creating an outlet node. Each later press adds a
 * vertex, and mouse movement rubber-bands the current segment with XOR drawing. A release without
 * Ctrl ends the diversion, snapping to a junction if one is close, and hands the points to the
 * glyph. A double-click on a write-locked network selects a diversion for editing; later presses
 * pick its upstream node, last point or a vertex, drags move the pick and the release commits it.
 * Flags shared across the handlers decide which branch each event takes.
 */
package hec.res.client;

import hec.client.ClientApp;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.StreamElement;
import hec.res.model.DiversionElement;
import hec.res.model.JunctionElement;
import hec.res.model.ResNode;
import hec.res.model.ReservoirElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DivertedOutletMouseAdapter
    extends MapMouseAdapter
    implements MouseListener, MouseMotionListener
{
	/**
	 * First ResNetworkGlyph in the panel's glyph list, refreshed by findGlyph; null when the panel
	 * has none.
	 */
	ResNetworkGlyph _sysglyph = null;
	/**
	 * World points of the diversion being created: the start outlet node's location first, then
	 * one point per press.
	 */
	Vector _ptVec = new Vector();
	/**
	 * True from a Ctrl-press on a reservoir until the next release made without Ctrl.
	 */
	boolean _creatingDiv = false;
	/**
	 * Set by a double-click that hits a diversion; it enables the vertex insert, remove and move
	 * branches in mousePressed.
	 */
	boolean _editingDiv = false;
	/**
	 * Set only when the pressed last point's diversion has no downstream node, so the release can
	 * attach one at a junction.
	 */
	boolean _movingOutflow = false;
	boolean _movingInflow = false;
	boolean _toolTipShowing = false;
	int _inFlowType = 0;  // 1 - diversion starts at a reservoir
	LocalPt _beginPt = new LocalPt();
	LocalPt _endPt = new LocalPt();
	/**
	 * _pt is the moving end and _pt0 the anchor of the rubber-band segment, both in pixels.
	 */
	LocalPt _pt = new LocalPt();
	LocalPt _pt0 = new LocalPt();
	/**
	 * _selectedWPt is the same WorldPt object held in the diversion line's point list, and
	 * mouseDragged passes it as the target of lp2wp.
	 */
	LocalPt _selectedPt = null;
	WorldPt _selectedWPt = null;
	/**
	 * Hit-test box reused by the press handler.
	 */
	LocalRect _lrc = new LocalRect();
	WorldRect _wrc = new WorldRect();
	DiversionElement _diversionElem;
	ReservoirElement _reservoirElem;
	ResNode _selectedNode = null;
	ResNode _divNode0;
	ResNode _divNode1;
	StreamElement _stream = null;

    public DivertedOutletMouseAdapter(MapPanel panel, MapCanvas canvas)
    {
    	super(panel,canvas);
    }

    public void init()
    {
    	findGlyph();
    }

    /**
     * Resets selection and the create and edit flags; the point list and the moving flags keep
     * their values.
     */
    public void abort()
    {
    	findGlyph();
        if(_sysglyph != null)
        {
            _sysglyph.clearSelection();
        }
    	_creatingDiv  = false;
    	_editingDiv   = false;
    	_diversionElem = null;
    }

    /**
     * Clearing the field first means that a glyph no longer in the panel list is not reused.
     */
    boolean findGlyph()
    {
		_sysglyph = null;
		List gvec = _mapPanel.managerGlyphList();
		for(int i=0; i<gvec.size(); ++i)
		{
			MapGlyph g = (MapGlyph)gvec.get(i);
			if(g != null && g instanceof ResNetworkGlyph)
			{
				_sysglyph = (ResNetworkGlyph)g;
				break;
			}
		}
		if(_sysglyph == null)
                    return false;

		return true;
    }

    WorldPt findJunction(LocalPt pt)
    {
    	if(! findGlyph())
    		return null;

    	WorldPt wpt = _mapPanel.scale().lp2wp(pt);
        // Tolerance is the world distance spanned by 5 pixels in x; at 10 world units per pixel it
        // is 50.
        double tol = _mapPanel.scale().x2e(pt.x+5) - _mapPanel.scale().x2e(pt.x);
        JunctionElement juncElem = _sysglyph.findJunction(wpt, tol);
        if(juncElem == null)
        	return null;

        // Returns the junction's own point rather than the pressed point, so the end snaps onto
        // the junction.
        return juncElem.getReferencePt();
    }

    WorldPt findReservoir(WorldPt wpt)
    {
    	if(! findGlyph())
    		return null;

    	// Returns the input point unchanged when it lies in a reservoir, and keeps the reservoir
    	// for the createDiversion call.
    	ReservoirElement resElem = _sysglyph.findReservoir(wpt);
    	if(resElem == null)
    		return null;

    	_reservoirElem = resElem;
    	return wpt;
    }

    public void mouseReleased(MouseEvent e)
    {
    	if(! findGlyph())
    		return;

        // The release of the Ctrl-press that began the diversion still has Ctrl down, so creation
        // continues; the first plain release ends it.
        if(_creatingDiv && !e.isControlDown())
        {
        	// only junction can be the end point of diversion
        	_creatingDiv = false;
        // check last point to see if landed on a junction
            LocalPt pt = new LocalPt(e.getX(),e.getY());
           	_mapPanel.scale().lp2wp(pt);
           	WorldPt endWpt = null;
           	// Within 5 pixels of a junction, the end node is created at the junction's screen
           	// position; otherwise the diversion gets a null downstream node.
           	if( (endWpt = findJunction(pt)) != null)
           	{
           		pt = _mapPanel.scale().wp2lp(endWpt);
                _divNode1 = _sysglyph.createDivOutletNode(pt, _divNode0);
           	}
           	else
                _divNode1 = null;

            _sysglyph.createDiversion(_divNode0, _divNode1, _ptVec,
            			_inFlowType, _reservoirElem);
        }
        else
        if(_selectedNode != null)
        {
            // _pt was left on the stream by mouseDragged, so coordinate, index, station and
            // location are all recomputed from it.
            WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
        	double coord = _stream.getLine().getCoordAtLocation(wpt);
        	_selectedNode.setStreamCoord(coord);
       		_selectedNode.setStreamIndex(_stream.getIndex());
            _selectedNode.setStreamStation(_stream.getStationByCoord(coord));
            _selectedNode.setLocation(wpt);

            _selectedNode = null;
            _selectedPt  = null;
            _selectedWPt = null;
            _movingInflow = false;
            _mapPanel.paintMap();
        }
        else
      	if(_selectedPt != null)
      	{
      		_sysglyph.connectDiversionElement(_diversionElem, _selectedPt);
      		// Dropping the last point on a junction moves or creates the downstream node and snaps
      		// the line's last point there; a drop elsewhere removes any downstream node.
      		if(_movingOutflow)
      		{
      			LocalPt pt = new LocalPt(e.getX(),e.getY());
      			WorldPt wpt = _mapPanel.scale().lp2wp(pt);
                WorldPt endWpt = findJunction(pt);
                if(endWpt != null)
                {
                	ResNode node = _diversionElem.getDownstreamNode();
                	if(node != null)
                		node.setLocation(endWpt);
                	else
                	{
                		pt = _mapPanel.scale().wp2lp(endWpt);
                        _divNode1 = _sysglyph.createDiversionNode(pt, _diversionElem.getUpstreamNode());
                        _diversionElem.addNode(_divNode1, 0);
                	}

                	wpt = _diversionElem.getLine().getLastPt();
                	wpt.init(endWpt);
                }
                else
                {
                	ResNode node = _diversionElem.getDownstreamNode();
                	if(node != null)
                        _diversionElem.removeNode(node);
                }
      		}

      		_selectedPt  = null;
            _selectedWPt = null;
      		_movingOutflow = false;

   	        _mapPanel.paintMap();
      	}
        else
      	if(! e.isPopupTrigger() && pressedButton3(e))
      	{
      	}
    }

    public void mousePressed(MouseEvent e)
    {
      // Right-button without Ctrl shows the diversion popup, and the chain below still runs for
      // the same event.
      if (e.isPopupTrigger() || pressedButton3(e))
      {
        if(!e.isControlDown())
        {
      	 if(! findGlyph())
      		return;
         LocalPt pt = new LocalPt(e.getX(),e.getY());
         _sysglyph.diversionPopupMenu(pt);
        }
       }

       // During creation each press fixes a vertex: the old end becomes the anchor, the new point
       // is marked and stored in world units.
       if(_creatingDiv)
       {
           _pt0.init(_pt);
           _pt.init(e.getX(),e.getY());
           drawPt(_pt, true);
           WorldPt wpt = _mapPanel.scale().lp2wp(new LocalPt(_pt));
           _ptVec.addElement(wpt);
       }
       else
       if(_editingDiv && e.isControlDown() &&
    		   	 e.isShiftDown())
       {
           _pt.init(e.getX(),e.getY());
           WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
           double tol = _mapPanel.scale().x2e(_pt.x+5) - _mapPanel.scale().x2e(_pt.x);
        // search point
           _diversionElem.getLine().removePt(wpt, tol);
           _mapPanel.paintMap();
       }
       else
       if(_editingDiv && e.isControlDown() &&
    	   _diversionElem != null)
       {
           _pt.init(e.getX(),e.getY());
           WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
           double tol = _mapPanel.scale().x2e(_pt.x+5) - _mapPanel.scale().x2e(_pt.x);
        // search point
           _diversionElem.getLine().insertPt(wpt, tol);
        // draw element
           drawDiversionElement(_diversionElem, false);
       }
       else
       if(!_creatingDiv && e.isControlDown())
       {
           if(! findGlyph())
           {
        	 ClientApp.app();
        	 JOptionPane.showMessageDialog(ClientApp.frame(),"Please create/open a Reservoir System first");
             return;
           }

           if(! _sysglyph.isWriteLocked())
           {
        	   JOptionPane.showMessageDialog(_mapPanel,
        	  			 "You must first lock the Reservoir Network.",
                   		 "Cannot Create Diversion",
                   		 JOptionPane.INFORMATION_MESSAGE);
        	   return;
           }

           LocalPt pt = new LocalPt(e.getX(),e.getY());
           WorldPt wpt = _mapPanel.scale().lp2wp(pt);
           WorldPt startWpt;
       	  // A press outside every reservoir starts nothing.
       	  if( (startWpt = findReservoir(wpt)) == null)
       	  {
       		   _inFlowType = 0;
       		  return;
       	  }
       	  else
       		  _inFlowType = 1;

           // Both ends of the first segment begin at the press point, so the first mouseMoved
           // erase draws a zero-length line.
           LocalPt startLpt = _mapPanel.scale().wp2lp(startWpt);
           _pt0.init(startLpt);
           _pt.init(_pt0);
           drawPt(_pt, true);

           // If no outlet node is made, the method returns before _creatingDiv is set.
           _divNode0 = _sysglyph.createDivOutletNode(_pt,null);

           _ptVec.removeAllElements();
           wpt = _mapPanel.scale().lp2wp(new LocalPt(_pt));
           if(_divNode0 == null)
              return;
           _creatingDiv = true;
           _ptVec.addElement(_divNode0.getLocation());
       }
       else
       if(_editingDiv && _diversionElem != null)
       {
         _pt.init(e.getX(),e.getY());
         _pt0.init(_pt);
         LocalPt lpt = new LocalPt();
         WorldPt wpt = _diversionElem.getReferencePt();
         _mapPanel.scale().wp2lp(wpt, lpt);
         // A 16-pixel box; a press at (100,100) covers x and y from 92 to 108.
         _lrc.init(_pt.x - 8, _pt.y - 8, _pt.x + 8, _pt.y + 8);
         if(_lrc.contains(lpt))
         {
        	 _selectedNode = _diversionElem.getUpstreamNode();
        	 if(_selectedNode == null)
        	 {
        		 return;
        	 }

        	 _stream = _selectedNode.getStream();
        	 // Projects the reference point onto its stream and back, so the dragged inflow starts
        	 // on the stream line.
        	 double coord = _stream.getLine()
             			.getCoordAtLocation(wpt);
        	 _stream.getStationByCoord(coord);
        	 lpt = _mapPanel.scale().wp2lp(
           _stream.getLocationByCoord(coord));
        	   _pt.init(lpt);
           _movingInflow  = true;
           _movingOutflow = false;

           _selectedPt    = lpt;
           _selectedWPt   = wpt;
           return; // upstream selected
         }
         
         _movingInflow = false;

         wpt = _diversionElem.getLine().getLastPt();
         _mapPanel.scale().wp2lp(wpt, lpt);
         _lrc.init(_pt.x - 8, _pt.y - 8, _pt.x + 8, _pt.y + 8);
         if(_lrc.contains(lpt))
         {
        	 // end point and there is a downstream node
        	 if(_diversionElem.getDownstreamNode() != null)
        		 return;

        	 _movingOutflow = true;
        	 // last point selected, need end node for outflow
        	 _selectedPt    = lpt;
        	 _selectedWPt   = wpt;
         }
         else
         {
        	_movingOutflow = false;

            // Smaller 6-pixel box; the first matching vertex in line order wins.
            _lrc.init(_pt.x - 3, _pt.y - 3, _pt.x + 3, _pt.y + 3);
            for(int i=0; i<_diversionElem.getLine().pts.size(); ++i)
            {
        	  wpt = (WorldPt)_diversionElem.getLine().pts.elementAt(i);
        	  if(wpt != null)
        	  {
        	    _mapPanel.scale().wp2lp(wpt, lpt);
          	    if(_lrc.contains(lpt))
          	    {
          	      _selectedPt = lpt;
          	      _selectedWPt = wpt;
          	      return;
          	    }
          	  }
            }
         }
       }
    }

    /**
     * Drawing the same line twice in XOR mode restores the pixels, so the old segment is erased
     * before _pt moves.
     */
    public void mouseMoved(MouseEvent e)
    {
       if(_creatingDiv)
       {
          Graphics g = _mapCanvas.getGraphics();
          g.setXORMode(new Color(255,255,255));
        // erase previous one
          g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);

          _pt.init(e.getX(),e.getY());
        // draw new segment
          g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);

          g.setPaintMode();
          g.dispose();
       }
    }

    /**
     * Two drag modes: moving the upstream node of a diversion with inflow type 1, or moving a
     * selected vertex.
     */
    public void mouseDragged(MouseEvent e)
    {
       // inflow type 1: diversion from a reservoir
       if(_selectedNode != null &&
    		   _diversionElem != null &&
    		   _diversionElem.getInflowType() == 1)
       {
         Graphics g = _mapCanvas.getGraphics();
         g.setXORMode(new Color(255,255,255));
       // erase previous one
         g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
         // The end marker is XOR-drawn again to erase it, except when both ends coincide.
         if(!_pt.equals(_pt0))
        	 drawPt(_pt, true);

         LocalPt pt = new LocalPt(e.getX(),e.getY());
         WorldPt wpt = _mapPanel.scale().lp2wp(pt);
     	 ReservoirElement res;
     	 // The drag step only proceeds while the pointer lies over a reservoir.
     	 if((res = _sysglyph.findReservoir(wpt)) == null)
     		 return;

     	double resNode1 = res.getDownstreamNode().getStreamCoord();
     	double coord = 0.0;
     	coord = _diversionElem.getLine().getCoordAtLocation(wpt);
     	// The new stream position is rejected when it would pass the nearest node on that side;
     	// with the node at 50 and a downstream node at 40, a coord of 35 is refused.
     	if(_movingInflow)
     	{
            wpt = _mapPanel.scale().lp2wp(pt);
        	coord = _stream.getLine()
        			.getCoordAtLocation(wpt);
        	_stream.getStationByCoord(coord);
         	double dCoord = _diversionElem.getUpstreamNode().getStreamCoord();

         	// if coord too low, cannot move
         	if(dCoord < resNode1)
         		return;

         	if(coord < dCoord)
         	{
         		ResNode n = _sysglyph.findDownstreamNode(_stream, dCoord);
         		if(n != null && coord < n.getStreamCoord())
         		{
         			System.out.println("downstream");
         			return;
         		}
         	}
         	else
         	{
         		ResNode n = _sysglyph.findUpstreamNode(_stream, dCoord);
         		if(n != null && coord > n.getStreamCoord())
         		{
         			System.out.println("upstream");
         			return;
         		}
         	}

         	// The accepted coordinate becomes the new snapped screen point for the redrawn
         	// segment.
         	pt = _mapPanel.scale().wp2lp(
        	  _stream.getLocationByCoord(coord));
            wpt = _mapPanel.scale().lp2wp(pt);
     	}

         _pt.init(pt);
       // draw new segment
         g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
         if(!_pt.equals(_pt0))
        	 drawPt(_pt, true);

         g.setPaintMode();
         g.dispose();
       }
       else
       if(_selectedPt != null && _diversionElem != null)
       {
    	 // reset point tool
    	 drawDiversionElement(_diversionElem, true);

         _selectedPt.init(e.getX(),e.getY());
         _mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);

    	 drawDiversionElement(_diversionElem, true);
    	 // reset point tool end
       }
    }
    
    /**
     * Ignored while creating; a double-click selects for editing, and a single click when not
     * editing selects without edit mode.
     */
    public void mouseClicked(MouseEvent e)
    {
	      if(_creatingDiv)
	      {
	    	  return;
	      }

	      if(e.getClickCount() == 2)    // select for edit element
	      {
	           if(! findGlyph())
	           {
	        	 ClientApp.app();
	        	 JOptionPane.showMessageDialog(ClientApp.frame(),"Please create/open a Reservoir System first");
	             return;
	           }

	           if(! _sysglyph.isWriteLocked())
	           {
       		     JOptionPane.showMessageDialog(_mapPanel,
      	  			 "You must first lock the Reservoir Network.",
                  		 "Cannot Edit Diversion",
                  		 JOptionPane.INFORMATION_MESSAGE);
	             return;
	           }

           _pt.init(e.getX(),e.getY());
           DiversionElement res = _sysglyph.selectDiversion(_pt, false, true);
           if(res != null)
           {
               _editingDiv     = true;
           }
           else
           {
        	   _editingDiv = false;
           }

           _diversionElem = res;
        }
        else
     	if(! _editingDiv)
        {
            if(! findGlyph())
            	return;

            _pt.init(e.getX(),e.getY());
            DiversionElement res = _sysglyph.selectDiversion(_pt, false, false);

            _editingDiv     = false;
            _diversionElem = res;
        }
    }

    /**
     * _xp and _yp hold at most 4000 vertices, which bounds the loop in drawRegion.
     */
    static int[] _xpt = new int[4];
    static int[] _ypt = new int[4];
    static int[] _xp = new int[4000];
    static int[] _yp = new int[4000];

    /**
     * Fills a diamond reaching 3 pixels from the point; in XOR mode a second call at the same
     * point erases it.
     */
    void drawPt(LocalPt pt, boolean isXOR)
    {
       Graphics g = _mapCanvas.getGraphics();
	   if(isXOR)
	     g.setXORMode(new Color(255,255,255));
	   else
		 g.setColor(Color.black);

          _xpt[0] = pt.x-3; _ypt[0] = pt.y;
    	  _xpt[1] = pt.x;  _ypt[1] = pt.y+3;
    	  _xpt[2] = pt.x+3; _ypt[2] = pt.y;
    	  _xpt[3] = pt.x;  _ypt[3] = pt.y-3;
    	  g.fillPolygon( _xpt, _ypt, 4);
	        g.setPaintMode();
	        g.dispose();
    }

    /**
     * Marks each non-null point with a diamond, then outlines the polygon through them; nulls and
     * points past index 3999 are skipped.
     */
    void drawRegion(LocalRegion lreg, boolean isXOR)
    {
       Graphics g = _mapCanvas.getGraphics();
	   if(isXOR)
	     g.setXORMode(new Color(255,255,255));
	   else
		 g.setColor(Color.black);

	   int icnt = 0;
	   for(int i=0; i<lreg.pts.size() && i<4000; ++i)
	   {
          LocalPt pt = (LocalPt)lreg.pts.elementAt(i);
          if(pt != null)
          {
      	    _xpt[0] = pt.x-3; _ypt[0] = pt.y;
      	    _xpt[1] = pt.x;  _ypt[1] = pt.y+3;
      	    _xpt[2] = pt.x+3; _ypt[2] = pt.y;
      	    _xpt[3] = pt.x;  _ypt[3] = pt.y-3;
      	    g.fillPolygon( _xpt, _ypt, 4);

	        _xp[icnt] = pt.x;
	        _yp[icnt] = pt.y;
  	        icnt++;
          }
	   }
	    g.drawPolygon( _xp, _yp, icnt);

        g.setPaintMode();
        g.dispose();
    }

    /**
     * Does nothing until a glyph and an element are both present.
     */
    void drawDiversionElement(DiversionElement ireg, boolean isXOR)
    {
    	if(_sysglyph == null || ireg == null)
    		return;

    	Graphics g = _mapCanvas.getGraphics();
		_sysglyph.drawSelectedDiversion(g, _mapPanel.scale(), ireg, isXOR, _editingDiv);
		g.dispose();
    }
}
