/*
 * Handles mouse input on a map canvas so the user can draw a new diversion starting at a junction
 * of the reservoir network and edit an existing one. Editing covers dragging its inflow node along
 * its stream, dragging its outflow end onto a junction, dragging a vertex, and inserting or
 * removing vertices with Ctrl or Ctrl+Shift. Most handlers first find the ResNetworkGlyph on the
 * panel, which creates, selects and draws the network elements. The fields carry one gesture
 * across calls: mousePressed starts creation or picks a target, mouseMoved and mouseDragged draw
 * XOR feedback, and mouseReleased commits the change. A double-click picks a diversion for editing
 * once the network is write-locked.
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

public class DiversionMouseAdapter extends MapMouseAdapter implements MouseListener,MouseMotionListener
{
/**
 * Network glyph found by the latest findGlyph call; null when the panel holds none.
 */
ResNetworkGlyph _sysglyph=null;
/**
 * World points of the diversion being drawn. The first is the start node's location, followed by
 * one point per press; the whole vector is handed to createDiversion on release.
 */
Vector _ptVec=new Vector();
/**
 * _creatingDiv stays true from a Ctrl-press on a junction until a release without Ctrl, so further
 * presses add vertices.
 */
boolean _creatingDiv=false,_editingDiv=false,_movingOutflow=false;
boolean _movingInflow=false,_toolTipShowing=false;
/**
 * Set to 2 when creation starts on a junction; creation never proceeds with the value 0.
 */
int _inFlowType=0;
LocalPt _beginPt=new LocalPt(),_endPt=new LocalPt();
/**
 * _pt0 is the fixed end of the XOR rubber-band line and _pt its moving end; _selectedPt and
 * _selectedWPt are the screen and world forms of the point being dragged.
 */
LocalPt _pt=new LocalPt(),_pt0=new LocalPt(),_selectedPt=null;
WorldPt _selectedWPt=null;
/**
 * Scratch rectangle reused for every pick test in mousePressed.
 */
LocalRect _lrc=new LocalRect();
WorldRect _wrc=new WorldRect();
DiversionElement _diversionElem;
/**
 * _selectedNode is the inflow node being moved; _divNode0 and _divNode1 are the start and end
 * nodes of a diversion being created.
 */
ResNode _selectedNode=null,_divNode0,_divNode1;
StreamElement _stream=null;
public DiversionMouseAdapter(MapPanel panel,MapCanvas canvas)
{
    super(panel,canvas);
}
public void init() 
{
    findGlyph();
}
/**
 * Drops the selection and leaves create and edit modes, but keeps _ptVec and the moving flags as
 * they are.
 */
public void abort()
{
    findGlyph();
    if(_sysglyph!=null)
        _sysglyph.clearSelection();
    _creatingDiv=false;
    _editingDiv=false;
    _diversionElem=null;
}
/**
 * Scans the panel's manager glyph list and keeps the first ResNetworkGlyph, returning whether one
 * was found; _sysglyph is cleared first so a network no longer on the panel is not kept.
 */
boolean findGlyph()
{
    _sysglyph=null;
    List gvec=_mapPanel.managerGlyphList();
    for (int i=0;i<gvec.size();i++)
    {
        MapGlyph g=(MapGlyph)gvec.get(i);
        if(g!=null&&g instanceof ResNetworkGlyph)
        {
            _sysglyph = (ResNetworkGlyph)g;
            break;
        }
    }
    if(_sysglyph==null)
        return false;
    return true;
}
/**
 * Looks for a junction near a screen point and returns its reference point, or null. The tolerance
 * is the world width of 5 pixels at that x, e.g. 50 world units when one pixel spans 10.
 */
WorldPt findJunction(LocalPt pt)
{
    if(!findGlyph())return null;
    WorldPt wpt=_mapPanel.scale().lp2wp(pt);
    double tol=_mapPanel.scale().x2e(pt.x+5)-_mapPanel.scale().x2e(pt.x);
    JunctionElement juncElem = _sysglyph.findJunction(wpt,tol);
    if (juncElem == null)
        return null;
    return juncElem.getReferencePt();
}
/**
 * Returns the given point itself, not the reservoir's location, when the glyph finds a reservoir
 * there.
 */
WorldPt findReservoir(WorldPt wpt)
{
    if(!findGlyph())return null;
    ReservoirElement resElem = _sysglyph.findReservoir(wpt);
    if (resElem == null)
        return null;
    return wpt;
}
public void mouseReleased(MouseEvent e)
{
    if(!findGlyph())return;
    // A release with Ctrl still held keeps creation going so more vertices can be pressed; only a
    // release without Ctrl ends it.
    if(_creatingDiv && !e.isControlDown())
    {
        _creatingDiv=false;
        LocalPt pt=new LocalPt(e.getX(),e.getY());
        _mapPanel.scale().lp2wp(pt);
        WorldPt endWpt=null;
        // Releasing on a junction snaps the end to it and makes a downstream node; elsewhere the
        // diversion is created with no downstream node.
        if((endWpt=findJunction(pt))!=null)
        {
            pt=_mapPanel.scale().wp2lp(endWpt);
            _divNode1=_sysglyph.createDiversionNode(pt,_divNode0);
        }
        else
            _divNode1=null;
        _sysglyph.createDiversion(_divNode0,_divNode1,_ptVec,_inFlowType);
    }
    else
    if(_selectedNode!=null)
    {
        // _pt holds the last stream-snapped position set by mouseDragged, so the node's
        // coordinate, station and index all come from that one point on _stream.
        WorldPt wpt=_mapPanel.scale().lp2wp(_pt);
        double coord=_stream.getLine().getCoordAtLocation(wpt);
        _selectedNode.setStreamCoord(coord);
        _selectedNode.setStreamIndex(_stream.getIndex());
        _selectedNode.setStreamStation(_stream.getStationByCoord(coord));
        _selectedNode.setLocation(wpt);
        _selectedNode=null;
        _selectedPt=null;
        _selectedWPt=null;
        _movingInflow=false;
        _mapPanel.paintMap();
    }
    else
    if(_selectedPt!=null)
    {
        // Ends a vertex or outflow drag; only an outflow drag then attaches to or detaches from a
        // junction.
        _sysglyph.connectDiversionElement(_diversionElem,_selectedPt);
        if(_movingOutflow)
        {
            LocalPt pt=new LocalPt(e.getX(),e.getY());
            WorldPt wpt=_mapPanel.scale().lp2wp(pt);
            WorldPt endWpt=findJunction(pt);
            if(endWpt!=null)
            {
                ResNode node=_diversionElem.getDownstreamNode();
                if( node!=null)
                    node.setLocation(endWpt);
                else
                {
                    pt=_mapPanel.scale().wp2lp(endWpt);
                    _divNode1=_sysglyph.createDiversionNode(pt,_diversionElem.getUpstreamNode());
                    _diversionElem.addNode(_divNode1,0);
                }
                // The line's last point is overwritten in place so the drawn line ends exactly on
                // the junction.
                wpt=_diversionElem.getLine().getLastPt();
                wpt.init(endWpt);
            }
            else
            {
                // Dropping the outflow end away from any junction detaches its downstream node.
                ResNode node=_diversionElem.getDownstreamNode();
                if(node!=null)
                    _diversionElem.removeNode(node);
            }
        }
        _selectedPt=null;
        _selectedWPt=null;
        _movingOutflow=false;
        _mapPanel.paintMap();
    }
    else
    if(!e.isPopupTrigger()&&pressedButton3(e))
    {
    }
}
public void mousePressed(MouseEvent e)
{
    // The popup branch does not return, so the same press still goes through the branches below.
    if((e.isPopupTrigger()||pressedButton3(e))&&!e.isControlDown())
    {
        if(!findGlyph())return;
        LocalPt pt=new LocalPt(e.getX(),e.getY());
        _sysglyph.diversionPopupMenu(pt);
    }
    if(_creatingDiv)
    {
        // Each press while creating adds a vertex and moves the rubber-band anchor to the previous
        // point.
        _pt0.init(_pt);
        _pt.init(e.getX(),e.getY());
        drawPt(_pt,true);
        WorldPt wpt=_mapPanel.scale().lp2wp(new LocalPt(_pt));
        _ptVec.addElement(wpt);
    }
    else
    if(_editingDiv&&e.isControlDown()&&e.isShiftDown())
    {
        _pt.init(e.getX(),e.getY());
        WorldPt wpt=_mapPanel.scale().lp2wp(_pt);
        double tol=_mapPanel.scale().x2e(_pt.x+5)-_mapPanel.scale().x2e(_pt.x);
        _diversionElem.getLine().removePt(wpt,tol);
        _mapPanel.paintMap();
    }
    else
    if(_editingDiv&&e.isControlDown()&&_diversionElem!=null)
    {
        _pt.init(e.getX(),e.getY());
        WorldPt wpt=_mapPanel.scale().lp2wp(_pt);
        double tol=_mapPanel.scale().x2e(_pt.x+5)-_mapPanel.scale().x2e(_pt.x);
        _diversionElem.getLine().insertPt(wpt,tol);
        drawDiversionElement(_diversionElem,false);
    }
    else
    if((!_creatingDiv)&&e.isControlDown())
    {
        if(!findGlyph())
        {
            ClientApp.app();
            JOptionPane.showMessageDialog(ClientApp.frame(),"Please create/open a Reservoir System first");
            return;
        }
        else
        if(!_sysglyph.isWriteLocked())
        {
            JOptionPane.showMessageDialog(_mapPanel, "You must first lock the Reservoir Network.","Cannot Create Diversion",JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        LocalPt pt=new LocalPt(e.getX(),e.getY());
        WorldPt wpt=_mapPanel.scale().lp2wp(pt);
        WorldPt startWpt=null;
        // a diversion must start at a junction
        if((startWpt=findJunction(pt))==null)
            _inFlowType=0;
        else
            _inFlowType=2;
        if(startWpt==null)
            return;
        LocalPt startLpt = _mapPanel.scale().wp2lp(startWpt);
        _pt0.init(startLpt);
        _pt.init(_pt0);
        drawPt(_pt,true);
        // The start node has no upstream node; if the glyph cannot make it, creation mode is never
        // entered.
        _divNode0=_sysglyph.createDiversionNode(_pt,null);
        _ptVec.removeAllElements();
        wpt=_mapPanel.scale().lp2wp(new LocalPt(_pt));
        if(_divNode0==null)
            return;
        _creatingDiv=true;
        _ptVec.addElement(_divNode0.getLocation());
    }
    else
    if(_editingDiv && _diversionElem!=null)
    {
        _pt.init(e.getX(),e.getY());
        _pt0.init(_pt);
        LocalPt lpt=new LocalPt();
        WorldPt wpt=_diversionElem.getReferencePt();
        _mapPanel.scale().wp2lp(wpt,lpt);
        // A 16-pixel box centred on the cursor, e.g. a press at (100,100) tests (92,92) to
        // (108,108).
        _lrc.init(_pt.x-8,_pt.y-8,_pt.x+8,_pt.y+8);
        if(_lrc.contains(lpt))
        {
            _selectedNode=_diversionElem.getUpstreamNode();
            if(_selectedNode==null)
                return;
            else
            {
                _stream=_selectedNode.getStream();
                // The inflow start snaps to the nearest location on the node's stream.
                double coord=_stream.getLine().getCoordAtLocation(wpt);
                _stream.getStationByCoord(coord);
                lpt=_mapPanel.scale().wp2lp(_stream.getLocationByCoord(coord));
                _pt.init(lpt);
                _movingInflow=true;
                _movingOutflow=false;
                _selectedPt=lpt;
                _selectedWPt=wpt;
                // Returning skips the outflow and vertex tests so an inflow pick is never
                // overridden.
                return;
            }
        }
        else
            _movingInflow=false;
        wpt=_diversionElem.getLine().getLastPt();
        _mapPanel.scale().wp2lp(wpt,lpt);
        _lrc.init(_pt.x-8,_pt.y-8,_pt.x+8,_pt.y+8);
        if(_lrc.contains(lpt))
        {
            // An outflow end already tied to a node cannot be dragged.
            if(_diversionElem.getDownstreamNode()!=null)
                return;
            _movingOutflow=true;
            _selectedPt=lpt;
            _selectedWPt=wpt;
        }
        else
        {
            _movingOutflow=false;
            // Vertices use a tighter 6-pixel box. _selectedWPt refers to the line's own point, so
            // the drag writes straight into the diversion.
            _lrc.init(_pt.x-3,_pt.y-3,_pt.x+3,_pt.y+3);
            for(int i=0;i<_diversionElem.getLine().pts.size();i++)
            {
                wpt=(WorldPt)_diversionElem.getLine().pts.elementAt(i);
                if(wpt!=null)
                {
                    _mapPanel.scale().wp2lp(wpt,lpt);
                    if(_lrc.contains(lpt))
                    {
                        _selectedPt=lpt;
                        _selectedWPt=wpt;
                        break;
                    }
                }
            }
        }
    }
}
public void mouseMoved(MouseEvent e)
{    
    if(_creatingDiv)
    {
        // Drawing the previous segment again in XOR mode erases it before the new one is drawn;
        // reversing the order would leave trails.
        Graphics g=_mapCanvas.getGraphics();
        g.setXORMode(new Color(255,255,255));
        g.drawLine(_pt0.x,_pt0.y,_pt.x,_pt.y);
        _pt.init(e.getX(),e.getY());
        g.drawLine(_pt0.x,_pt0.y,_pt.x,_pt.y);
        g.setPaintMode();
        g.dispose();
    }
}
public void mouseDragged(MouseEvent e)
{
    // Only diversions whose inflow type is 1 drag their inflow node along the stream; other picks
    // fall to the vertex drag below.
    if(_selectedNode!=null&&_diversionElem!=null
            &&_diversionElem.getInflowType()==1)
    {
        Graphics g=_mapCanvas.getGraphics();
        g.setXORMode(new Color(255,255,255));
        g.drawLine(_pt0.x,_pt0.y,_pt.x,_pt.y);
        if(!_pt.equals(_pt0)) drawPt(_pt,true);
        LocalPt pt=new LocalPt(e.getX(),e.getY());
        WorldPt wpt=_mapPanel.scale().lp2wp(pt);
        ReservoirElement res;
        // A drag is only followed while the cursor is over a reservoir.
        if((res=_sysglyph.findReservoir(wpt))==null)return;
        double resNode1=res.getDownstreamNode().getStreamCoord();
        double coord=_diversionElem.getLine().getCoordAtLocation(wpt);
        if(_movingInflow)
        {
            wpt=_mapPanel.scale().lp2wp(pt);
            coord=_stream.getLine().getCoordAtLocation(wpt);
            _stream.getStationByCoord(coord);
            double dCoord=_diversionElem.getUpstreamNode().getStreamCoord();
            // The move is refused while the node's current stream coordinate is below that of the
            // reservoir's downstream node.
            if(dCoord<resNode1)
                return;
            // keep the inflow node between its neighbouring nodes on the stream
            if(coord<dCoord)
            {
                ResNode n=_sysglyph.findDownstreamNode(_stream,dCoord);
                if(n!=null&&coord<n.getStreamCoord())
                {
                    System.out.println("downstream");
                    return;
                }
            }
            else
            {
                ResNode n=_sysglyph.findUpstreamNode(_stream,dCoord);
                if(n!=null&&coord>n.getStreamCoord())
                {
                    System.out.println("upstream");
                    return;
                }
            }
            // The cursor is replaced by the nearest stream location so the node stays on the
            // stream.
            pt=_mapPanel.scale().wp2lp(_stream.getLocationByCoord(coord));
            wpt=_mapPanel.scale().lp2wp(pt);
        }
        _pt.init(pt);
        g.drawLine(_pt0.x,_pt0.y,_pt.x,_pt.y);
        if(!_pt.equals(_pt0)) drawPt(_pt,true);
        g.setPaintMode();
        g.dispose();
    }
    else
    if(_selectedPt!=null&&_diversionElem!=null)
    {
        // The element is drawn in XOR before and after the point moves, erasing the old shape and
        // showing the new one.
        drawDiversionElement(_diversionElem,true);
        _selectedPt.init(e.getX(),e.getY());
        _mapPanel.scale().lp2wp(_selectedPt,_selectedWPt);
        drawDiversionElement(_diversionElem,true);
    }
}
public void mouseClicked(MouseEvent e)
{
    if(!_creatingDiv)
    {
        // A double-click selects a diversion for editing and needs a write-locked network; a miss
        // leaves edit mode off.
        if(e.getClickCount()==2)
        {
            if(!findGlyph())
            {
                ClientApp.app();
                JOptionPane.showMessageDialog(ClientApp.frame(),"Please create/open a Reservoir System first");
                return;
            }
            else
            if(!_sysglyph.isWriteLocked())
            {
                JOptionPane.showMessageDialog(_mapPanel, "You must first lock the Reservoir Network.","Cannot Edit Diversion",JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            _pt.init(e.getX(),e.getY());
            DiversionElement res=_sysglyph.selectDiversion(_pt,false,true);
            if(res != null)
                _editingDiv=true;
            else
               _editingDiv=false;
            _diversionElem=res;
        }
        else
        if(!_editingDiv)
        {
            // A single click outside edit mode only selects a diversion, with the last argument
            // false, and never enters edit mode.
            if(!findGlyph())return;
            _pt.init(e.getX(),e.getY());
            DiversionElement res=_sysglyph.selectDiversion(_pt,false,false);
            _editingDiv=false;
            _diversionElem=res;
        }
    }
}
/**
 * Static scratch arrays shared by all instances; _xp and _yp limit drawRegion to 4000 points.
 */
static int _xpt[]=new int[4],_ypt[]=new int[4];
static int _xp[]=new int[4000],_yp[]=new int[4000];
/**
 * Draws a diamond with a 3-pixel half-width, e.g. (10,10) gives corners (7,10), (10,13), (13,10)
 * and (10,7). In XOR mode a second call on the same point erases it.
 */
void drawPt(LocalPt pt,boolean isXOR)
{
    Graphics g=_mapCanvas.getGraphics();
    if(isXOR) g.setXORMode(new Color(255,255,255));
    else
        g.setColor(Color.black);
    _xpt[0]=pt.x-3; _ypt[0]=pt.y;
    _xpt[1]=pt.x; _ypt[1]=pt.y+3;
    _xpt[2]=pt.x+3; _ypt[2]=pt.y;
    _xpt[3]=pt.x; _ypt[3]=pt.y-3;
    g.fillPolygon(_xpt,_ypt,4);
    g.setPaintMode();
    g.dispose();
}
void drawRegion(LocalRegion lreg,boolean isXOR)
{
    Graphics g=_mapCanvas.getGraphics();
    if(isXOR) g.setXORMode(new Color(255,255,255));
    else
        g.setColor(Color.black);
    int icnt=0;
    // The 4000 bound keeps icnt inside the _xp and _yp arrays; null points are skipped and add no
    // corner to the outline.
    for(int i=0;i<lreg.pts.size()&&i<4000;i++)
    {
        LocalPt pt=(LocalPt)lreg.pts.elementAt(i);
        if(pt!=null)
        {
            _xpt[0]=pt.x-3; _ypt[0]=pt.y;
            _xpt[1]=pt.x; _ypt[1]=pt.y+3;
            _xpt[2]=pt.x+3; _ypt[2]=pt.y;
            _xpt[3]=pt.x; _ypt[3]=pt.y-3;
            g.fillPolygon(_xpt,_ypt,4);
            _xp[icnt]=pt.x;
            _yp[icnt]=pt.y;
            icnt++;
        }
    }
    g.drawPolygon(_xp,_yp,icnt);
    g.setPaintMode();
    g.dispose();
}
/**
 * Drawing is handed to the glyph with the current edit flag; nothing is drawn without a glyph or
 * element.
 */
void drawDiversionElement(DiversionElement ireg,boolean isXOR)
{
    if(_sysglyph==null||ireg==null)return;
    Graphics g=_mapCanvas.getGraphics();
    _sysglyph.drawSelectedDiversion(g,_mapPanel.scale(),ireg,isXOR,_editingDiv);
    g.dispose();
}
}
