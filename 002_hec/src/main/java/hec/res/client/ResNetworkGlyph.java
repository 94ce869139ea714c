package hec.res.client;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.HecClientFrame;
import hec.gui.NameDialog;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapLabelItem;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.res.model.DiversionElement;
import hec.res.model.Element;
import hec.res.model.JunctionElement;
import hec.res.model.ReachElement;
import hec.res.model.ResAlt;
import hec.res.model.ResNetwork;
import hec.res.model.ResNode;
import hec.res.model.ReservoirDamElement;
import hec.res.model.ReservoirElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import rma.swing.RmaImage;
import rma.swing.text.DssPathnamePartDocument;

/**
 * Draws a ResNetwork on a MapPanel and handles picking, selection and interactive creation of
 * reservoirs, reaches, junctions and diversions. The network stays locked from construction until
 * abort or close.
 */
public class ResNetworkGlyph extends MapGlyph implements ActionListener
{
	/**
	 * Null when the constructor could not lock the network.
	 */
	ResNetwork _sysmap = null;
	/** The junction data. */
	ResNetworkDPJunctionData _junctionData = ResNetworkDPJunctionData.getJunctionData();
	/** The reach data. */
	ResNetworkDPReachData _reachData = ResNetworkDPReachData.getReachData();
	/** The reservoir data. */
	ResNetworkDPReservoirData _reservoirData = ResNetworkDPReservoirData.getReservoirData();
	/** The diversion data. */
	ResNetworkDPDiversionData _diversionData = ResNetworkDPDiversionData.getDiversionData();
	/** The selection vector. */
	Vector<Selection> _selectionVector = new Vector<Selection>();
	/** The res alt. */
	ResAlt _resAlt = null;
	/**
	 * Refreshed from the panel at the start of each draw. Labels are layered relative to it.
	 */
	transient int _glyphLevel=0;
	
	/** The impact image. */
	static Image _impactImage = null;
	/** The reach image. */
	static Image _reachImage = null;
	/** The _ts image. */
	static Image _tsImage = null;
	
	/** The drawing attribute set. */
	ResDrawingAttributeSet _rssDas = null;
	/** parent glyph*/
	protected MapGlyph _parentGlyph;
	
	/**
	 * Instantiates a new res system map glyph.
	 * 
	 * @param mapPanel the map panel
	 * @param map the network to display
	 */
	public ResNetworkGlyph(MapPanel mapPanel, ResNetwork map)
	{
		super(mapPanel, map);
		
		// lock the network for GUI editing
		if(!map.setLocked(3))
		{
			JOptionPane.showMessageDialog(mapPanel,"Unable to display RSS System Schematic.\nCurrently being edited.");
			return;
		}
		
		_sysmap = map;
		
		// The images are static, so they load once and are shared by every glyph of this class.
		if(_impactImage == null)
			_impactImage = RmaImage.loadURLImage(mapPanel,"Images/fia3.gif");
		
		if(_reachImage == null)
			_reachImage = RmaImage.loadURLImage(mapPanel,"Images/fia3.gif");
		
		if(_tsImage == null)
			_tsImage = RmaImage.loadURLImage(mapPanel,"Images/modelup.gif");
		
		// The attribute set comes from the current client mode. If the mode has none, _rssDas
		// stays null and isShown reports false.
		ClientApp.app(); ModeDrawingAttributeSet modeDas = hec.map.ModeDrawingAttributeSet.getModeAttributeSet(ClientApp.frame().getCurrentMode().toString());

		if(modeDas == null)
			return;
		
		// The "ResPRM" model attribute set must be a ResDrawingAttributeSet.
		_rssDas = (ResDrawingAttributeSet)modeDas.getModelAttributeSet("ResPRM");
	}


	/**
	 * Releases the lock taken in the constructor. Does nothing if the lock was never obtained.
	 */
	public void abort()
	{
		// release the lock
		if(_sysmap != null)
			_sysmap.setLocked(1);
	}

	/**
	 * Close.
	 */
	public void close()
	{
		abort();
	}
	
	/**
	 * Find the element in the map closest to the input LocalPt.
	 * 
	 * @param pt The input local point
	 * 
	 */
	public NamedType findObject(LocalPt pt)
	{
		if(_sysmap == null || pt == null )
			return null;
		
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		return findObject(wpt);
	}
	
	/**
	 * Find the element in the map closest to the input WorldPt.
	 * 
	 * @param wpt The input world point
	 * 
	 */
	public NamedType findObject(WorldPt wpt)
	{
		if(_sysmap == null || wpt == null )
			return null;
		
		// The pick tolerance is the world width of 5 pixels. Example: at 2 world units per pixel,
		// tol = 10.
		double tol = _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0);
		NamedType obj = null;

		// Layers are tried in a fixed priority: junctions, reaches, reservoirs, diversions. The
		// first hit wins, so a junction lying on a reach is picked over the reach. Hidden layers
		// are never picked.
		if(obj == null && _rssDas.isAttributeShown("Junctions"))
			obj = _sysmap.findJunction(wpt, tol);
		
		if(obj == null && _rssDas.isAttributeShown("Reaches"))
			obj = findReach(wpt, tol);

		// Reservoirs are matched by stream position or region, not by tol.
		if(obj == null && _rssDas.isAttributeShown("Reservoirs"))
			obj = findReservoir(wpt);

		if(obj == null && _rssDas.isAttributeShown("Diversions"))
			obj = findDiversion(wpt, tol);

		return obj;
	}
	
	public boolean objectPopupMenu(LocalPt pt, int modifiers)
		{
			NamedType obj = findObject(pt);
			if(obj != null)
			{
				Selection sel = new Selection(obj,false);
				// Right-clicking an object that is already selected keeps the whole
				// multi-selection; any other object replaces it. Membership uses Selection
				// equality with the editing flag false.
				if(!_selectionVector.contains(sel))
				{
					this.clearSelection();
					_selectionVector.addElement(sel);
				}
				this._mapPanel.paintMap();
				// Waiting for the repaint makes the new highlight visible before the menu opens.
				this._mapPanel.waitforPaintComplete();
				ClientApp.app();
				HecClientFrame frame = ClientApp.frame();
				ClientMode mode = frame.getCurrentMode();
				// One selected object gets the single-object menu; several get the array form.
				if( _selectionVector.size()==1 )
					return mode.objectPopupMenu(obj, pt);
				else
				{
					NamedType[]nts = this.getSelections();
					return mode.objectPopupMenu(nts, pt);
				}
			}
			return false;
		}
	
	public NamedType objectSelect(LocalPt pt, int modifiers)
	{
		NamedType obj = findObject(pt);
		if(obj != null)
		{
			Selection sel = new Selection(obj,false);
			boolean contains = _selectionVector.contains(sel);			
			// A plain click adds to the selection without clearing it. Shift-click on an already
			// selected object removes it, unless button 3 is held. Clicking empty space clears
			// everything.
			if( !contains )
			{
				_selectionVector.addElement(sel);
				this._mapPanel.paintMap();
			}
			else if( contains && isShiftDown(modifiers) && (modifiers&InputEvent.BUTTON3_MASK)==0)
			{
				_selectionVector.remove(sel);
				this._mapPanel.paintMap();
			}		
		}
		else
		{
			//clear state and full paint
			this.clearSelection();
		}
		return obj;
	}
	
	public boolean objectDoubleClick(LocalPt pt, int modifiers)
	{
		NamedType obj = findObject(pt);
		if(obj != null)
		{
			// A double-clicked object becomes the only selection before the mode handles it.
			_selectionVector.removeAllElements();
			Selection sel = new Selection(obj,false);
			_selectionVector.addElement(sel);
			this._mapPanel.paintMap();
			ClientApp.app();
			HecClientFrame frame = ClientApp.frame();
			ClientMode mode = frame.getCurrentMode();
			mode.objectDoubleClick(obj, pt);
			return true;
		}
		return false;
	}
	
	/**
	 * Junction popup menu.
	 * 
	 * @param pt the pt
	 * 
	 * @return true, if successful
	 */
	public boolean junctionPopupMenu(LocalPt pt)
	{
		if(_sysmap == null || pt == null )
			return false;
		
		// The tolerance is the world width of the 5 pixels to the right of the click.
		double tol = _mapPanel.scale().x2e(pt.x+5) - _mapPanel.scale().x2e(pt.x);
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		JunctionElement obj = null;

		obj = _sysmap.findJunction(wpt, tol);
	
		if(obj != null) {
			// These type-specific menus always replace the selection. They return true whenever an
			// object of that type is found, whatever the mode does with the menu.
			this._selectionVector.removeAllElements();
			Selection sel = new Selection(obj,false);
			this._selectionVector.addElement(sel);
			this._mapPanel.paintMap();
			this._mapPanel.waitforPaintComplete();
			ClientApp.app();
			HecClientFrame frame = ClientApp.frame();
			ClientMode mode = frame.getCurrentMode();
			mode.objectPopupMenu(obj, pt);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * reach popup menu.
	 * 
	 * @param pt the pt
	 * 
	 * @return true, if successful
	 */
	public boolean reachPopupMenu(LocalPt pt)
	{
		if(_sysmap == null || pt == null )
			return false;
		
		double tol = _mapPanel.scale().x2e(pt.x+5) - _mapPanel.scale().x2e(pt.x);
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		ReachElement obj = null;

		obj = findReach(wpt, tol);
	
		if(obj != null) {
			this._selectionVector.removeAllElements();
			Selection sel = new Selection(obj,false);
			this._selectionVector.addElement(sel);
			this._mapPanel.paintMap();
			this._mapPanel.waitforPaintComplete();
			ClientApp.app();
			HecClientFrame frame = ClientApp.frame();
			ClientMode mode = frame.getCurrentMode();
			mode.objectPopupMenu(obj, pt);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reservoir popup menu.
	 * 
	 * @param pt the pt
	 * 
	 * @return true, if successful
	 */
	public boolean reservoirPopupMenu(LocalPt pt)
	{
		if(_sysmap == null || pt == null )
			return false;
		
		double tol = _mapPanel.scale().x2e(pt.x+5) - _mapPanel.scale().x2e(pt.x);
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		ReservoirElement obj = null;

		obj = findReservoir(wpt);
	
		if(obj != null) {
			this._selectionVector.removeAllElements();
			Selection sel = new Selection(obj,false);
			this._selectionVector.addElement(sel);
			this._mapPanel.paintMap();
			this._mapPanel.waitforPaintComplete();
			ClientApp.app();
			HecClientFrame frame = ClientApp.frame();
			ClientMode mode = frame.getCurrentMode();
			mode.objectPopupMenu(obj, pt);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Diversion popup menu.
	 * 
	 * @param pt the pt
	 * 
	 * @return true, if successful
	 */
	public boolean diversionPopupMenu(LocalPt pt)
	{
		if(_sysmap == null || pt == null )
			return false;
		
		double tol = _mapPanel.scale().x2e(pt.x+5) - _mapPanel.scale().x2e(pt.x);
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		DiversionElement obj = null;

		obj = findDiversion(wpt, tol);

		if(obj != null) {
			this._selectionVector.removeAllElements();
			Selection sel = new Selection(obj,false);
			this._selectionVector.addElement(sel);
			this._mapPanel.paintMap();
			this._mapPanel.waitforPaintComplete();
			ClientApp.app();
			HecClientFrame frame = ClientApp.frame();
			ClientMode mode = frame.getCurrentMode();
			mode.objectPopupMenu(obj, pt);
			return true;
		} else {
			return false;
		}
	}

	
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		if(source instanceof MenuItem) {
			MenuItem mitem = (MenuItem)source;
			String label = mitem.getName();
		}
	}
	
	public boolean isShown()
	{
		if(_rssDas==null)
			return false;
		return _rssDas.isShown();
	}
	public void setShown(boolean shown)
	{
		if(_rssDas==null)
			return;
		_rssDas.setShown(shown);
	}

	/**
	 * Sets the alternative.
	 * 
	 * @param alt the new alternative
	 */
	public void setAlternative(ResAlt alt) {
		_resAlt = alt;
	}

	/**
	 * Gets the alternative.
	 * 
	 * @return the alternative
	 */
	public ResAlt getAlternative() {
		return _resAlt;
	}

	/**
	 * Clear selection.
	 */
	public void clearSelection()
	{
		_selectionVector.removeAllElements();
		_mapPanel.paintMap();
	}

	/**
	 * Clear selection.
	 * 
	 * @param obj the obj
	 */
	public void clearSelection(Object obj)
	{
		Selection sel;
		boolean found=false;
		
		for (int i=0; i<_selectionVector.size(); ++i) {
			sel = _selectionVector.elementAt(i);
			// Matching is by identity. Only the first matching entry is removed, and the map
			// repaints only when something was removed.
			if(sel != null && sel.object == obj) {
				_selectionVector.removeElement(sel);
				found = true;
				break;
			}
		}
		if(found) _mapPanel.paintMap();
	}

	/**
	 * Clear selection.
	 * 
	 * @param name the name
	 */
	public void clearSelection(String name)
	{
		Selection sel;
		NamedType ireg;
		boolean found=false;
		
		for (int i=0; i<_selectionVector.size(); ++i) {
			sel = _selectionVector.elementAt(i);
			if(sel != null) {
				// Every selected object must be a NamedType, and name must not be null.
				ireg = (NamedType)sel.object;
				if(name.equals(ireg.getName())) {
					_selectionVector.removeElement(sel);
					found = true;
					break;
				}
			}
		}
		if(found) _mapPanel.paintMap();
	}
	
	/**
	 * Find junction.
	 * 
	 * @param wpt the wpt
	 * 
	 * @return the junction element
	 */
	public JunctionElement findJunction(WorldPt wpt)
	{
		double tol = _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0);
		return _sysmap.findJunction(wpt, tol);
	}
	
	/**
	 * Find junction.
	 * 
	 * @param wpt the wpt
	 * @param tol the tolerance
	 * 
	 * @return the junction element
	 */
	public JunctionElement findJunction(WorldPt wpt, double tol)
	{
		return _sysmap.findJunction(wpt, tol);
	}
	
	/**
	 * Find the closest reservoir element to the input LocalPt.
	 * 
	 * @param pt The input local point
	 * 
	 * @return the ReservoirElement 
	 */
	public ReservoirElement findReservoir(LocalPt pt)
	{
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		return findReservoir(wpt);
	}
	
	/**
	 * Find the closest reseroir element to the input WorldPt.
	 * 
	 * @param wpt The input world point
	 * 
	 * @return the ReservoirElement.
	 */

	public ReservoirElement findReservoir(WorldPt wpt)
	{
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		// A point on a stream is matched by stream index and line coordinate; NEGATIVE_INFINITY
		// means the point does not project onto the line. Once a coordinate is found, that
		// lookup's result is returned even when null. The region search below runs only when there
		// is no alignment glyph, stream or coordinate.
		if(alignglyph != null) {
			StreamElement rch = alignglyph.findReach(wpt);
			if(rch != null) {
				double coord = rch.getLine().getCoordAtLocation(wpt);
				if(coord != Double.NEGATIVE_INFINITY) {
					return _sysmap.findReservoir(rch.getIndex(), coord);
				}
			}
		}
		return _sysmap.findReservoir(wpt);
	}

	/**
	 * Find reservoir.
	 * 
	 * @param resName the res name
	 * 
	 * @return the reservoir element
	 */
	public ReservoirElement findReservoir(String resName)
	{
		if(resName == null)
			return null;
		
		return _sysmap.findReservoir(resName);
	}

	/**
	 * Sets the selection.
	 * 
	 * @param obj the object to add to the selection set
	 * @param editing true if the object is to be editable, false otherwise
	 */
	public void setSelection(Object obj, boolean editing)
	{
		// Replaces the whole selection with this object. obj must be a NamedType, since
		// getSelections and getSelectedObject cast to it.
		Selection sel = new Selection(obj, editing);
		
		_selectionVector.removeAllElements();
		_selectionVector.addElement(sel);
		_mapPanel.paintMap();
	}

	/**
	 * Adds an object to the selection set.
	 * 
	 * @param obj the object to add to the selection set
	 * @param editing true if the object is to be editable, false otherwise
	 */
	public void addSelection(Object obj, boolean editing)
	{
		Selection sel = new Selection(obj, editing);
		
		// Entries equal under Selection equality are not added twice. The map repaints either way.
		if(!_selectionVector.contains(sel)) {
			_selectionVector.addElement(sel);
		}
		_mapPanel.paintMap();
	}
	
	/**
	 * Gets the array of NamedTypes which are currently in the selection set.
	 * 
	 * @return the array of NamedTypes representing the current selection set
	 */
	public NamedType[] getSelections()
	{
		Selection sel;

		int size=_selectionVector.size();
		if(size==0)
			return new NamedType[0];
		
		// Returns a new array in selection order; it is empty when nothing is selected.
		NamedType[] nts= new NamedType[_selectionVector.size()];
		
		for (int i=0; i<size; ++i) {
			sel = _selectionVector.get(i);
			nts[i]=(NamedType)sel.object;
		}
		
		return nts;
	}
	
	
	/**
	 * Find the closest reservoir element to the input LocalPt.  Try to add to the selection set by default if the reservoir is found.
	 * 
	 * @param pt the input local point
	 * @param add true if the reservoir is to be added to the selection set, false otherwise
	 * @param editing true if the reservoir is to be editable upon being added to the selection set, false otherwise
	 * 
	 * @return the ReservoirElement which was found and added to the selection set
	 * 
	 */
	public ReservoirElement selectReservoir(LocalPt pt, boolean add, boolean editing)
	{
		ReservoirElement iregion;
		Selection sel;

		// Without add, the selection is cleared first, even when the network is missing or nothing
		// is found.
		if (!add)
		{
			_selectionVector.removeAllElements();
		}

		if(_sysmap == null || pt == null)
		{
			return null;
		}
		
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);   
		iregion = this.findReservoir(wpt);
		
		if (iregion != null)
		{
			sel = new Selection(iregion, editing);
			if(!_selectionVector.contains(sel))
			{
				_selectionVector.addElement(sel);
			}
			// When adding, only the new highlight is drawn straight onto the viewport instead of
			// repainting the map. The borrowed Graphics is disposed afterwards.
			if (add)
			{
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedReservoir(g, _mapPanel.scale(), iregion, false, editing);
				g.dispose();
			}
			else
			{
				_mapPanel.paintMap();
			}
		}
		else
		{
			// A miss while adding leaves the display untouched.
			if (!add)
			{
				_mapPanel.paintMap();
			}
		}

		return iregion;
	}

	/**
	 * Find the reservoir element with the given name.  Try to add to the selection set by default if the reservoir is found.
	 * 
	 * @param resName the reservoir name
	 * @param add true if the reservoir is to be added to the selection set, false otherwise
	 * @param editing true if the reservoir is to be editable upon being added to the selection set, false otherwise
	 * 
	 * @return the ReservoirElement which was found and added to the selection set
	 * 
	 */
	public ReservoirElement selectReservoir(String resName, boolean add, boolean editing)
	{
		ReservoirElement iregion;
		Selection sel;

		// Same clearing and drawing rules as the point form, matching by name instead.
		if (!add)
		{
			_selectionVector.removeAllElements();
		}

		if(_sysmap == null || resName == null)
		{
			return null;
		}
		
		iregion = this.findReservoir(resName);
		
		if (iregion != null)
		{
			sel = new Selection(iregion, editing);
			if(!_selectionVector.contains(sel))
			{
				_selectionVector.addElement(sel);
			}
			if (add)
			{
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedReservoir(g, _mapPanel.scale(), iregion, false, editing);
				g.dispose();
			}
			else
			{
				_mapPanel.paintMap();
			}
		}
		else
		{
			if (!add)
			{
				_mapPanel.paintMap();
			}
		}

		return iregion;
	}

	/**
	 * Find the closest junction element to the input LocalPt.  Try to add to the selection set by default if the region is found.
	 * 
	 * @param pt the input local point
	 * @param add true if the junction is to be added to the selection set, false otherwise
	 * @param editing true if the junction is to be editable upon being added to the selection set, false otherwise
	 * 
	 * @return the JunctionElement which was found and added to the selection set
	 * 
	 */

	public JunctionElement selectJunction(LocalPt pt, boolean add, boolean editing)
	{
		double tol;
		JunctionElement iregion;
		Selection sel;

		// Same clearing and drawing rules as selectReservoir; the tolerance is 5 pixels at the
		// click.
		if (!add)
		{
			_selectionVector.removeAllElements();
		}

		if(_sysmap == null || pt == null)
		{
			return null;
		}
		
		tol = _mapPanel.scale().x2e(pt.x+5) - _mapPanel.scale().x2e(pt.x);
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);   
		iregion = _sysmap.findJunction(wpt, tol);
		if (iregion != null)
		{
			sel = new Selection(iregion, editing);
			if(!_selectionVector.contains(sel))
			{
				_selectionVector.addElement(sel);
			}
			if (add)
			{
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedJunction(g, _mapPanel.scale(), iregion, false, editing);
				g.dispose();
			}
			else
			{
				_mapPanel.paintMap();
			}
		}
		else
		{
			if (!add)
			{
				_mapPanel.paintMap();
			}
		}

		return iregion ;
	}

	/**
	 * Creates a reservoir in the network graph.
	 */
	public void createReservoir(Vector ptVec, Vector nodeVec, Vector ndirVec, Vector segVec)
	{
		LocalPt pt;
		if(_sysmap == null || ptVec == null)
		{
			return;
		}
		
		// At least one point is needed, and only the first one sets the tolerance.
		if(ptVec.size() < 1)
			return;

		// The region starts empty. It is filled in after the reservoir exists, because its shape
		// is placed relative to the downstream node.
		WorldRegion reg = new WorldRegion();
		pt = (LocalPt) ptVec.elementAt(0);
		double tol = _mapPanel.scale().x2e(pt.x+5) - _mapPanel.scale().x2e(pt.x);

		ReservoirElement reservoir = null;
		
		String rname;
		String rdescrip;

		ClientApp.app();
		NameDialog dlg = new NameDialog(ClientApp.frame(), true);
		
		int nameLengthLimit = getNameLengthLimit(1);
		
		if (nameLengthLimit != 0)
		{
			DssPathnamePartDocument nameFieldDoc = new DssPathnamePartDocument();
			nameFieldDoc.setLength(nameLengthLimit);
			dlg.setNameFieldDocument(nameFieldDoc);
		}

		dlg.setName(_sysmap.getNextDefaultName(1));
		dlg.setDescription("");
		dlg.setTitle("Name New Reservoir");
		Vector<String> existingNames = new Vector<String>();
		String[] namesArray = _sysmap.getReservoirNames();

		if((namesArray != null) && (namesArray.length > 0))
		{
			for(int i=0; i<namesArray.length; i++)
			{
				existingNames.add(namesArray[i]);
			}
		}
		dlg.setExistingNames(existingNames);
		// The dialog is modal, so execution waits here until it closes.
		dlg.setVisible(true);
		if(!dlg.isCanceled()){
			rname = dlg.getName();
			rdescrip = dlg.getDescription();
			reservoir = _sysmap.createReservoir(reg, nodeVec, ndirVec, tol, rname, rdescrip);
			reservoir.setStreamSegmentVector(segVec);

			// build a small triangle above the downstream node
			WorldPt regpt = reservoir.getDownstreamNode().getLocation();
			// The triangle is built in pixels and stored in world units, so it keeps the world
			// size it had at the zoom where it was made. Its corners are 15 px right, 20 px up
			// (screen y grows downward) and 15 px left of the node, giving a triangle 30 pixels
			// wide and 20 pixels tall.
			pt = _mapPanel.scale().wp2lp(regpt);
			double e =_mapPanel.scale().x2e(pt.x+15);
			double n =_mapPanel.scale().y2n(pt.y);
			reg.pts.addElement(new WorldPt(e,n));
			e =_mapPanel.scale().x2e(pt.x);
			n =_mapPanel.scale().y2n(pt.y-20);
			reg.pts.addElement(new WorldPt(e,n));
			e =_mapPanel.scale().x2e(pt.x-15);
			n =_mapPanel.scale().y2n(pt.y);
			reg.pts.addElement(new WorldPt(e,n));
			reservoir.setRegion(reg);
		}
		
		if(reservoir == null) {
			_mapPanel.paintMap();
		} else {
			_mapPanel.paintMap();
		}
	}
	
	/**
	 * Draws a reservoir element.
	 */
	public void drawReservoir(Graphics g, MapScale scl, ReservoirElement reservoir)
	{
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		// Nothing is drawn without a stream alignment glyph.
		if(alignglyph == null)
			return;

		WorldLine line=null;
		if(reservoir == null)
			return;
		
		WorldRegion reg = reservoir.getRegion();
		// one extra slot for the downstream node
		int[] lxarray = new int[reg.pts.size() + 1];
		int[] lyarray = new int[reg.pts.size() + 1];
		int i;
		for(i=0; i<reg.pts.size(); i++)	{
			WorldPt pt = (WorldPt)reg.pts.elementAt(i);
			// A null region point ends the copy; later points are ignored.
			if(pt == null)
				break;
			lxarray[i] = scl.e2x(pt.e);
			lyarray[i] = scl.n2y(pt.n);
		}
		ResNode dsn = reservoir.getDownstreamNode();
		if(dsn != null) {
			WorldPt pt = dsn.getLocation();
			lxarray[i] = scl.e2x(pt.e);
			lyarray[i] = scl.n2y(pt.n);
			i++;
		}

		if(i > 0) {
			g.setPaintMode();
			g.setColor(this._reservoirData.fillColor);
			g.fillPolygon(lxarray, lyarray, i);
			g.setColor(this._reservoirData.outlineColor);
			g.drawPolygon(lxarray, lyarray, i);
		}

		Vector nvec = reservoir.getNodeVector();
		Vector dirvec = reservoir.getNodeDirVector();
		int size = nvec.size();
		// Reservoir bands are reachWidth / 1.5 on each side, wider than reaches at reachWidth / 2.
		// Example: reachWidth 6 gives 4 here against 3 for a reach.
		double halfwidth = _reachData.reachWidth/1.5;
		Vector segvec = reservoir.getStreamSegmentVector();
		if(segvec != null) {
			size = segvec.size();
			for(i=0; i<size; i++)
			{
				StreamSegment ss = (StreamSegment)segvec.elementAt(i);
				if(ss != null) {
					StreamElement strm = alignglyph.findReach(ss.streamIndex);
					if(strm != null) {
						double c0;
						// A station of NEGATIVE_INFINITY marks it unset, and the stored line
						// coordinate is used instead.
						if(ss.downstreamStation != Double.NEGATIVE_INFINITY)
							c0 = strm.getCoordByStation(ss.downstreamStation);
						else
							c0 = ss.downstreamCoord;

						double c1;
						if(ss.upstreamStation != Double.NEGATIVE_INFINITY)
							c1 = strm.getCoordByStation(ss.upstreamStation);
						else
							c1 = ss.upstreamCoord;

						// Equal ends give a zero-length segment, which is skipped.
						if(c0 != c1) {
							line = strm.getLineSegment(c0, c1);
							// getLocalRegionArrays outlines both sides of the line, so the arrays
							// must hold twice as many points as the line has.
							if(lxarray.length < line.pts.size() * 2) {
								lxarray = new int[line.pts.size() * 2];
								lyarray = new int[line.pts.size() * 2];
							}
							int li = line.getLocalRegionArrays(scl, lxarray, lyarray, halfwidth);
							if(li > 0) {
								g.setPaintMode();
								g.setColor(_reservoirData.fillColor.darker());
								g.fillPolygon(lxarray, lyarray, li);
								g.setColor(_reservoirData.outlineColor.darker());
								g.drawPolygon(lxarray, lyarray, li);
							}
						}
					}
				}
			}
		} else {
			// Without stored segments, each node is paired with the first other node on the same
			// stream.
			for(i=0; i<size; i++) {
				ResNode node = (ResNode) nvec.elementAt(i);
				if(node != null) {
					StreamElement stream = alignglyph.findReach(node.getStreamIndex());
					if(stream != null) {
						double c0 = node.getStreamCoord();
						double c1 = Double.NEGATIVE_INFINITY;
						for(int j=0; j<size; j++) {
							if(i == j)
								continue;
							ResNode node1 = (ResNode) nvec.elementAt(j);
							if(node1 != null &&
							node1.getStreamIndex() == node.getStreamIndex()) {
								c1 = node1.getStreamCoord();
								break;
							}
						}
						// A node with no partner extends to an end of the stream. Direction 1 runs
						// from coordinate 0 to the node; any other direction runs from the node to
						// 1.
						if(c1 == Double.NEGATIVE_INFINITY) {
							int idir = reservoir.getNodeDir(i);
							if(idir == 1) {
								c1 = 0.;
							} else {
								c1 = c0;
								c0 = 1.;
							}
						} else if(c1 >= c0) {
							continue;
						}
						line = stream.getLineSegment(c1, c0);
						if(lxarray.length < line.pts.size() * 2) {
							lxarray = new int[line.pts.size() * 2];
							lyarray = new int[line.pts.size() * 2];
						}
						int li = line.getLocalRegionArrays(scl, lxarray, lyarray, halfwidth);
						if(li > 0) {
							g.setPaintMode();
							g.setColor(_reservoirData.fillColor.darker());
							g.fillPolygon(lxarray, lyarray, li);
							g.setColor(_reservoirData.outlineColor.darker());
							g.drawPolygon(lxarray, lyarray, li);
						}
					}
				}
			}
		}

		WorldPt wloc = new WorldPt();
		WorldPt slp = new WorldPt();
		// Each dam is marked by a grey bar across the stream at its downstream node. The bar is 4
		// * halfwidth across and halfwidth along, turned to the local slope. Adding 0.5 before the
		// cast rounds positive values to the nearest pixel.
		Vector dvec = reservoir.getElementsByClass(hec.res.model.ReservoirDamElement.class, null);
		for(i=0; i<dvec.size(); i++) {
			Element de = (Element)dvec.elementAt(i);
			ResNode node = de.getDownstreamNode();
			if(node == null)
				continue;
			LocalPt lpt = _mapPanel.scale().wp2lp(node.getLocation());
			StreamElement stream = alignglyph.findReach(node.getStreamIndex());
			if(stream == null)
				continue;
			stream.getLine().getSlopeAtCoord(node.getStreamCoord(), wloc, slp);

			Color c = g.getColor();
			g.setColor(Color.gray);
			lxarray[0] = (int)(lpt.x	- slp.n*halfwidth*2. + slp.e*halfwidth/2. + 0.5);
			lxarray[1] = (int)(lpt.x	- slp.n*halfwidth*2. - slp.e*halfwidth/2. + 0.5);
			lxarray[2] = (int)(lpt.x	+ slp.n*halfwidth*2. - slp.e*halfwidth/2. + 0.5);
			lxarray[3] = (int)(lpt.x	+ slp.n*halfwidth*2. + slp.e*halfwidth/2. + 0.5);
			lyarray[0] = (int)(lpt.y	- slp.e*halfwidth*2. - slp.n*halfwidth/2. + 0.5);
			lyarray[1] = (int)(lpt.y	- slp.e*halfwidth*2. + slp.n*halfwidth/2. + 0.5);
			lyarray[2] = (int)(lpt.y	+ slp.e*halfwidth*2. + slp.n*halfwidth/2. + 0.5);
			lyarray[3] = (int)(lpt.y	+ slp.e*halfwidth*2. - slp.n*halfwidth/2. + 0.5);
			g.fillPolygon(lxarray, lyarray, 4);
			g.setColor(c);
		}

		WorldPt pt = reservoir.getReferencePt();
		int x = scl.e2x(pt.e);
		int y = scl.n2y(pt.n);
		// The dot marks the reference point only when the impact image did not load.
		if(_impactImage == null) {
			g.setColor(Color.red);
			g.fillOval(x-2, y-2, 4, 4);
			g.setColor(Color.blue);
			g.drawOval(x-2, y-2, 4, 4);
		}

		// Labels are queued on the viewport at _glyphLevel + 0.1. Junctions use + 0.3, diversions
		// + 0.35 and reach names + 0.4, which orders labels within and across glyphs.
		_mapPanel.viewport().addMapLabelItem(new MapLabelItem(reservoir.getName(),x + 10 , y + 4, _glyphLevel+.1f,  this._reservoirData.nameFont,  this._reservoirData.outlineColor, null, g));
	}
	
	/**
	 * Draw selected reservoir.
	 * 
	 * @param g the g
	 * @param scl the scl
	 * @param lreg the lreg
	 * @param isXOR the is XOR
	 * @param editing true if the reservoir is to be editable, false otherwise
	 */
	public void drawSelectedReservoir(Graphics g, MapScale scl, ReservoirElement lreg, boolean isXOR, boolean editing)
	{
		LocalPt pt;
		int icnt = 0;

		pt = new LocalPt();
			
		// Region points beyond MAX_POINTS are dropped. Null points are skipped here rather than
		// ending the copy.
		final int MAX_POINTS = 4000;
		int[] lxarray = new int[MAX_POINTS];
		int[] lyarray = new int[MAX_POINTS];
		for (int i = 0; i < lreg.getRegion().pts.size() && i < MAX_POINTS; i++)
		{
			WorldPt wpt = (WorldPt) lreg.getRegion().pts.elementAt(i);
			if (wpt != null)
			{
				scl.wp2lp(wpt, pt);
				lxarray[icnt] = pt.x;
				lyarray[icnt] = pt.y;
				icnt++;
			}
		}

		ResNode dsn = lreg.getDownstreamNode();
		if(dsn != null) {
			WorldPt wpt = dsn.getLocation();
			lxarray[icnt] = scl.e2x(wpt.e);
			lyarray[icnt] = scl.n2y(wpt.n);
			icnt++;
		}
		if (isXOR)
		{
			g.setXORMode(new Color(255, 255, 255));
		}
		g.setColor(Color.yellow);
		g.fillPolygon(lxarray, lyarray, icnt);
		// setPaintMode after the fill cancels XOR, so XOR is set again before the outline.
		g.setPaintMode();
		if (isXOR)
		{
			g.setXORMode(new Color(255, 255, 255));
		}
		g.setColor(Color.blue);
		g.drawPolygon(lxarray, lyarray, icnt);
		
		if(editing) {
			// Editing shows a diamond handle 6 pixels across at every vertex, including the
			// downstream node.
			int[] xpt = new int[4];
			int[] ypt = new int[4];
			for (int i = 0; i < icnt; i++)
			{
				xpt[0] = lxarray[i] - 3;
				ypt[0] = lyarray[i];
				xpt[1] = lxarray[i];
				ypt[1] = lyarray[i] + 3;
				xpt[2] = lxarray[i] + 3;
				ypt[2] = lyarray[i];
				xpt[3] = lxarray[i];
				ypt[3] = lyarray[i] - 3;
				g.fillPolygon(xpt, ypt, 4);
			}
		}

		ReservoirElement reservoir = lreg;
		Vector nvec = reservoir.getNodeVector();
		Vector dirvec = reservoir.getNodeDirVector();
		int size = nvec.size();
		double halfwidth = _reachData.reachWidth/1.5;
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		Vector segvec = reservoir.getStreamSegmentVector();
		if(segvec != null) {
			size = segvec.size();
			for(int i=0; i<size; i++)
			{
				StreamSegment ss = (StreamSegment)segvec.elementAt(i);
				if(ss != null) {
					StreamElement strm = alignglyph == null ? null : alignglyph.findReach(ss.streamIndex);
					if(strm != null) {
						double c0;
						if(ss.downstreamStation != Double.NEGATIVE_INFINITY)
							c0 = strm.getCoordByStation(ss.downstreamStation);
						else
							c0 = ss.downstreamCoord;

						double c1;
						if(ss.upstreamStation != Double.NEGATIVE_INFINITY)
							c1 = strm.getCoordByStation(ss.upstreamStation);
						else
							c1 = ss.upstreamCoord;

						if(c0 != c1) {
							WorldLine line = strm.getLineSegment(c0, c1);
							if(lxarray.length < line.pts.size() * 2) {
								lxarray = new int[line.pts.size() * 2];
								lyarray = new int[line.pts.size() * 2];
							}
							int li = line.getLocalRegionArrays(scl, lxarray, lyarray, halfwidth);
							if(li > 0) {
								g.setColor(Color.yellow);
								g.fillPolygon(lxarray, lyarray, li);
								g.setColor(_reservoirData.outlineColor.darker());
								g.drawPolygon(lxarray, lyarray, li);
							}
						}
					}
				}
			}
		} else {
			for(int i=0; i<nvec.size(); i++) {
				ResNode node = (ResNode) nvec.elementAt(i);
				if(node != null) {
					StreamElement stream = node.getStream();
					if(stream != null) {
						double c0 = node.getStreamCoord();
						double c1 = Double.NEGATIVE_INFINITY;
						for(int j=0; j<nvec.size(); j++) {
							if(i == j)
								continue;
							ResNode node1 = (ResNode) nvec.elementAt(j);
							if(node1 != null &&
							node1.getStreamIndex() == node.getStreamIndex()) {
								c1 = node1.getStreamCoord();
								break;
							}
						}
						// Without a partner, the band runs from coordinate 0 whatever the node's
						// direction.
						if(c1 == Double.NEGATIVE_INFINITY)
							c1 = 0.;
						if(c1 < c0) {
							WorldLine line = stream.getLineSegment(c1, c0);
							if(lxarray.length < line.pts.size() * 2) {
								lxarray = new int[line.pts.size() * 2];
								lyarray = new int[line.pts.size() * 2];
							}
							int li = line.getLocalRegionArrays(scl, lxarray, lyarray, halfwidth);
							if(li > 0) {
								g.setColor(Color.yellow);
								g.fillPolygon(lxarray, lyarray, li);
								g.setColor(_reservoirData.outlineColor.darker());
								g.drawPolygon(lxarray, lyarray, li);
							}
						}
					}
				}
			}
		}

		// The dam bar has the same geometry as in drawReservoir, in yellow with a blue outline.
		WorldPt wloc = new WorldPt();
		WorldPt slp = new WorldPt();
		Vector dvec = reservoir.getElementsByClass(hec.res.model.ReservoirDamElement.class, null);
		for(int i=0; i<dvec.size(); i++) {
			Element de = (Element)dvec.elementAt(i);
			ResNode node = de.getDownstreamNode();
			if(node == null)
				continue;
			LocalPt lpt = _mapPanel.scale().wp2lp(node.getLocation());
			StreamElement stream = alignglyph == null ? null : alignglyph.findReach(node.getStreamIndex());
			if(stream == null)
				continue;
			stream.getLine().getSlopeAtCoord(node.getStreamCoord(), wloc, slp);

			Color c = g.getColor();
			g.setColor(Color.yellow);
			lxarray[0] = (int)(lpt.x - slp.n*halfwidth*2. + slp.e*halfwidth/2. + 0.5);
			lxarray[1] = (int)(lpt.x - slp.n*halfwidth*2. - slp.e*halfwidth/2. + 0.5);
			lxarray[2] = (int)(lpt.x + slp.n*halfwidth*2. - slp.e*halfwidth/2. + 0.5);
			lxarray[3] = (int)(lpt.x + slp.n*halfwidth*2. + slp.e*halfwidth/2. + 0.5);
			lyarray[0] = (int)(lpt.y - slp.e*halfwidth*2. - slp.n*halfwidth/2. + 0.5);
			lyarray[1] = (int)(lpt.y - slp.e*halfwidth*2. + slp.n*halfwidth/2. + 0.5);
			lyarray[2] = (int)(lpt.y + slp.e*halfwidth*2. + slp.n*halfwidth/2. + 0.5);
			lyarray[3] = (int)(lpt.y + slp.e*halfwidth*2. - slp.n*halfwidth/2. + 0.5);
			g.fillPolygon(lxarray, lyarray, 4);
			g.setColor(Color.blue);
			g.drawPolygon(lxarray, lyarray, 4);
			g.setColor(c);
		}

		// Restores paint mode when XOR was used, for whatever draws next.
		if (isXOR)
		{
			g.setPaintMode();
		}
	}
	
	/**
	 * Draw map element.
	 * 
	 * @param g the g
	 * @param scl the scl
	 */
	public void draw(Graphics g, MapScale scl)
	{
		if(_sysmap == null)
			return;
		// The glyph level is refreshed on every paint, so labels queued below follow the glyph's
		// current stacking.
		_glyphLevel=_mapPanel.getGlyphLevel(this);
		int i;
		Element elem;
		Vector elemVec =_sysmap.getElementVector();

		// Draw the reservoirs and reaches.
		for(i=0; _paintOk && i<elemVec.size(); i++) {
			elem = (Element) elemVec.elementAt(i);
			if(elem != null) {
				if(elem instanceof ReservoirElement)
				{					
					if(_rssDas.isAttributeShown("Reservoirs"))
						drawReservoir(g, scl, (ReservoirElement) elem);					
				}
				else if(elem instanceof ReachElement)
				{					
					if(_rssDas.isAttributeShown("Reaches"))
						drawReach(g, scl, (ReachElement) elem);					
				}
			}
		}
		
		// Draw the junctions.
		for(i=0; _paintOk && i<elemVec.size(); i++) {
			elem = (Element) elemVec.elementAt(i);
			if(elem != null && elem instanceof JunctionElement) {
				if(_rssDas.isAttributeShown("Junctions"))
					drawJunction(g, scl, (JunctionElement) elem);
			}
		}
		
		// Draw the diversions.
		for(i=0; _paintOk && i<elemVec.size(); i++) {
			elem = (Element) elemVec.elementAt(i);
			if(elem != null && elem instanceof DiversionElement) {
				if(_rssDas.isAttributeShown("Diversions"))
					drawDiversion(g, scl, (DiversionElement) elem);
			}
		}
		
		//Draw selections.
		Selection sel;
		for(i=0; _paintOk && i<_selectionVector.size(); i++) {
			sel = _selectionVector.elementAt(i);
			// Selection highlights obey the same layer visibility as the plain drawing.
			if(sel.object != null) {
				if(sel.object instanceof ReservoirElement) {
					ReservoirElement iregion = (ReservoirElement)sel.object;
					if(_rssDas.isAttributeShown("Reservoirs"))
						drawSelectedReservoir(g, scl, iregion, false, sel.editing);
				} else if(sel.object instanceof ReachElement) {
					if(_rssDas.isAttributeShown("Reaches"))
						drawSelectedReach(g, scl, (ReachElement)sel.object, false, sel.editing);
				} else if(sel.object instanceof JunctionElement) {
					if(_rssDas.isAttributeShown("Junctions"))
						drawSelectedJunction(g, scl, (JunctionElement)sel.object, false, sel.editing);
				} else if(sel.object instanceof DiversionElement) {
					if(_rssDas.isAttributeShown("Diversions"))
						drawSelectedDiversion(g, scl, (DiversionElement)sel.object, false, sel.editing);
				}
			}
		}
	}
	
	/**
	 * Draw junction.
	 * 
	 * @param g the g
	 * @param scl the scl
	 * @param junc the junc
	 */
	public void drawJunction(Graphics g, MapScale scl, JunctionElement junc)
	{
		if(junc == null)
			return;

		int width = _junctionData.junctionWidth;
		int halfwidth = (int)(_junctionData.junctionWidth / 2.);
		
		WorldPt pt = junc.getReferencePt();
		// Junctions without a valid reference point are not drawn.
		if(pt == null || !pt.isValid())
			return;

		int x = scl.e2x(pt.e);
		int y = scl.n2y(pt.n);
		// A junction with local flows gets a white ring at 1.5 times the radius. Example:
		// junctionWidth 10 gives radius 5 and a 14-pixel ring.
		if(junc.getLocalFlowVector().size() > 0) {
			int hw = (int)(halfwidth * 1.5);
			int w = hw * 2;
			g.setColor(Color.white);
			g.fillOval(x-hw, y-hw, w, w);
			g.setColor(this._junctionData.outlineColor);
			g.drawOval(x-hw, y-hw, w, w);
		}

		g.setColor(this._junctionData.fillColor);
		g.fillOval(x-halfwidth, y-halfwidth, width, width);

		g.setColor(this._junctionData.outlineColor);
		g.drawOval(x-halfwidth, y-halfwidth, width, width);

		// The label offset of 1.5 * halfwidth + 3 keeps the name clear of that ring.
		if(_junctionData.drawName)
			_mapPanel.viewport().addMapLabelItem(new MapLabelItem(junc.getName(),x, y, junc.getLabelPosition(), (int) (halfwidth * 1.5 + 3) ,_glyphLevel+.3f,  this._junctionData.nameFont, this._junctionData.fillColor, null, g));
	}
	
	/**
	 * Draw selected junction.
	 * 
	 * @param g the g
	 * @param scl the scl
	 * @param junc the junc
	 * @param isXOR the is XOR
	 * @param editing true if the junction is to be editable, false otherwise
	 */
	public void drawSelectedJunction(Graphics g, MapScale scl, JunctionElement junc, boolean isXOR, boolean editing)	{
		if(junc == null)
			return;

		int width = _junctionData.junctionWidth;
		int halfwidth = (int)(_junctionData.junctionWidth / 2.);
		
		WorldPt pt = junc.getReferencePt();
		if(pt == null || !pt.isValid())
			return;
		
		int x = scl.e2x(pt.e);
		int y = scl.n2y(pt.n);
		g.setColor(Color.yellow);
		g.fillOval(x-halfwidth, y-halfwidth, width, width);

		g.setColor(this._junctionData.outlineColor);
		g.drawOval(x-halfwidth, y-halfwidth, width, width);

		// XOR covers only the edit handles; the yellow fill and outline are always drawn in the
		// current mode.
		if (isXOR)
		{
			g.setXORMode(new Color(255, 255, 255));
		}
		// Handles are four 5-pixel squares just outside the corners of the junction's bounding
		// box.
		if(editing) {
			g.setColor(Color.black);
			g.fillRect(x-halfwidth-5, y-halfwidth-5, 5, 5);
			g.fillRect(x-halfwidth-5, y+halfwidth, 5, 5);
			g.fillRect(x+halfwidth, y-halfwidth-5, 5, 5);
			g.fillRect(x+halfwidth, y+halfwidth, 5, 5);
		}
		if (isXOR)
		{
			g.setPaintMode();
		}
	}
	
	/**
	 * Select reach.
	 * 
	 * @param pt the pt
	 * @param add the add
	 * @param editing the editing
	 * 
	 * @return the reach element
	 */
	public ReachElement selectReach(LocalPt pt, boolean add, boolean editing)
	{
		double tol = _mapPanel.scale().x2e(pt.x+5) - _mapPanel.scale().x2e(pt.x);
		Selection sel;

		System.out.println("selectReach: pt=" + pt +" add=" + add +" editing=" + editing);
		if (!add)
		{
			_selectionVector.removeAllElements();
		}

		if(_sysmap == null || pt == null)
		{
			return null;
		}
		
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);   
		ReachElement reach = findReach(wpt, tol);
		if (reach != null)
		{
			sel = new Selection(reach, editing);
			if(!_selectionVector.contains(sel))
			{
				_selectionVector.addElement(sel);
			}
			if (add)
			{
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedReach(g, _mapPanel.scale(), reach, false, editing);
				g.dispose();
			}
			else
			{
				_mapPanel.paintMap();
			}
		}
		else
		{
			if (!add)
			{
				_mapPanel.paintMap();
			}
		}

		return reach;
	}
	
	/**
	 * Find reach.
	 * 
	 * @param pt the pt
	 * 
	 * @return the reach element
	 */
	public ReachElement findReach(LocalPt pt)
	{
		double tol = _mapPanel.scale().x2e(pt.x+5) - _mapPanel.scale().x2e(pt.x);
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		return _sysmap.findReach(wpt, tol);
	}
	
	/**
	 * Find reach.
	 * 
	 * @param wpt the world point
	 * 
	 * @return the reach element
	 */
	public ReachElement findReach(WorldPt wpt)
	{
		double tol = _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0);
		return _sysmap.findReach(wpt, tol);

	}
	
	/**
	 * Find reach.
	 * 
	 * @param wpt the world point
	 * @param tol the tolerance
	 * 
	 * @return the reach element
	 */
	public ReachElement findReach(WorldPt wpt, double tol)
	{
		return _sysmap.findReach(wpt, tol);
	}
	
	/**
	 * Draw reach.
	 * 
	 * @param g the g
	 * @param scl the scl
	 * @param reach the reach
	 */
public void drawReach(Graphics g, MapScale scl, ReachElement reach)
{
	StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
	if(alignglyph == null)
		return;

	if(reach == null)
		return;

	WorldLine line=null;
	ResNode n0 = reach.getUpstreamNode();
	ResNode n1 = reach.getDownstreamNode();
	// Both end nodes are required; a reach missing either is reported and skipped.
	if(n0 == null || n1 == null) {
		System.out.println("\nWarning, error in reach "+reach.getName()+" connectivity!\n");
		return;
	}
	StreamElement stream = null;
	if(alignglyph != null)
		stream = alignglyph.findReach(n0.getStreamIndex());

	if(stream != null) {
		// Equal stations mean zero length, so the reach is reported and nothing is drawn.
		if(n0.getStreamStation() == n1.getStreamStation()) {
			System.out.println("ResNetworkGlyph.drawReach: Warning, reach"+reach.getName()
			+" has zero length!");
			return;
		}
		double c0 = n0.getStreamCoord();
		double c1 = n1.getStreamCoord();
		line = stream.getLineSegment(c1, c0);
	} else {
		line = new WorldLine();
		line.pts.addElement(n0.getLocation());
		line.pts.addElement(n1.getLocation());
	}

	double halfwidth = _reachData.reachWidth / 2.0;
	int[] lxarray = new int[line.pts.size() * 2];
	int[] lyarray = new int[line.pts.size() * 2];
	int i = line.getLocalRegionArrays(scl, lxarray,lyarray, halfwidth);
	if(i > 0) {
		g.setPaintMode();
		g.setColor(this._reachData.fillColor);
		g.fillPolygon(lxarray, lyarray, i);
		
		// The outline shows whether the reach is active in the current alternative.
		if(reach.isActive(_resAlt))
			g.setColor(this._reachData.outlineColor);
		else
			g.setColor(_reachData.inactiveOutlineColor);				
		
		g.drawPolygon(lxarray, lyarray, i);
	}

	g.setColor(this._reachData.fillColor);
	WorldPt midpt = new WorldPt();
	WorldPt slope = new WorldPt();
	// The flow arrow sits at the middle of the band, coordinate 0.5.
	line.getSlopeAtCoord(.5, midpt, slope);
	drawArrow(g, scl, midpt, slope);

	WorldPt pt0=null;
	WorldPt pt1=null;
	pt0 = n0.getLocation();
	pt1 = n1.getLocation();

	int x = scl.e2x(pt0.e);
	int y = scl.n2y(pt0.n);
	g.setColor(Color.red);
	g.fillOval(x-2, y-2, 4, 4);
	g.setColor(this._reachData.outlineColor);
	g.drawOval(x-2, y-2, 4, 4);

	x = scl.e2x(pt1.e);
	y = scl.n2y(pt1.n);
	g.setColor(Color.red);
	g.fillOval(x-2, y-2, 4, 4);
	g.setColor(this._reachData.outlineColor);
	g.drawOval(x-2, y-2, 4, 4);

	// The name runs along the stream, centred between the two nodes, and only when the stream is
	// known. The caller's font is restored afterwards.
	if(_reachData.drawReachName && stream != null) {
		double coord = (n0.getStreamCoord() + n1.getStreamCoord()) / 2.0;
		g.setColor(this._reachData.fillColor);
		Font f = g.getFont();
		g.setFont(_reachData.nameFont);
		drawConformingString(g, scl, stream.getLine(), reach.getName(), coord, (int)halfwidth, g.getFont(), this._reachData.outlineColor, 1, _glyphLevel+.4f);
		g.setFont(f);
	}
}
	
	/**
	 * Draw reach.
	 * 
	 * @param g the g
	 * @param scl the scl
	 * @param reach the reach
	 * @deprecated Use {@link #drawReach(Graphics,MapScale,ReachElement)} instead
	 */
	public void drawReachDeprecated(Graphics g, MapScale scl, ReachElement reach)
	{
		if(reach == null)
			return;

		WorldLine reg = reach.getLine();
		int[] lxarray = new int[reg.pts.size() * 2];
		int[] lyarray = new int[reg.pts.size() * 2];
		int i = reg.getLocalRegionArrays(scl, lxarray,lyarray);
		if(i > 0) {
			g.setPaintMode();
			g.setColor(new Color(0, 128, 255));
			g.fillPolygon(lxarray, lyarray, i);
			g.setColor(Color.blue);
			g.drawPolygon(lxarray, lyarray, i);

		}

		WorldPt pt = reach.getReferencePt();
		int x = scl.e2x(pt.e);
		int y = scl.n2y(pt.n);
		if(_reachImage == null) {
			g.setColor(this._reachData.fillColor);
			g.fillOval(x-2, y-2, 4, 4);
			g.setColor(Color.blue);
			g.drawOval(x-2, y-2, 4, 4);
		}
		g.setColor(this._reachData.fillColor);
		g.drawString(reach.getName(), x+10, y+4);
	}
	
	/**
	 * Draw selected reach.
	 * 
	 * @param g the g
	 * @param scl the scl
	 * @param reach the reach
	 * @param isXOR the is XOR
	 * @param editing true if the reach is to be editable, false otherwise
	 */
	public void drawSelectedReach(Graphics g, MapScale scl, ReachElement reach, boolean isXOR, boolean editing)
	{
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();

		if(reach == null)
			return;

		WorldLine line=null;
		ResNode n0 = reach.getUpstreamNode();
		ResNode n1 = reach.getDownstreamNode();
		if(n0 == null || n1 == null) {
			System.out.println("\nWarning, error in reach "+reach.getName()+" connectivity!\n");
			return;
		}
		StreamElement stream = null;
		if(alignglyph != null)
			stream = alignglyph.findReach(n0.getStreamIndex());

		if(stream != null) {
			if(n0.getStreamStation() == n1.getStreamStation()) {
				System.out.println("ResNetworkGlyph.drawReach: Warning, reach"+reach.getName()
				+" has zero length!");
				return;
			}
			double c0 = n0.getStreamCoord();
			double c1 = n1.getStreamCoord();
			line = stream.getLineSegment(c1, c0);
		} else {
			line = new WorldLine();
			line.pts.addElement(n0.getLocation());
			line.pts.addElement(n1.getLocation());
		}

		int[] lxarray = new int[line.pts.size() * 2];
		int[] lyarray = new int[line.pts.size() * 2];
		int icnt = line.getLocalRegionArrays(scl, lxarray, lyarray);

		// The fill is drawn before XOR is set, so only the outline and handles are XORed.
		g.setColor(Color.yellow);
		g.fillPolygon(lxarray, lyarray, icnt);
		g.setPaintMode();
		if (isXOR)
		{
			g.setXORMode(new Color(255, 255, 255));
		}
		// Activity here is tested without an alternative, unlike drawReach.
		if(reach.isActive())
			g.setColor(Color.blue);
		else
			g.setColor(this._reachData.inactiveOutlineColor);
		g.drawPolygon(lxarray, lyarray, icnt);
		
		// Editing marks both end nodes with 6-pixel black dots.
		if(editing) {
			WorldPt pt0 =null;
			WorldPt pt1 =null;
			pt0 = n0.getLocation();
			pt1 = n1.getLocation();

			int x = scl.e2x(pt0.e);
			int y = scl.n2y(pt0.n);
			g.setColor(Color.black);
			g.fillOval(x-3, y-3, 6, 6);
			g.drawOval(x-3, y-3, 6, 6);

			x = scl.e2x(pt1.e);
			y = scl.n2y(pt1.n);
			g.setColor(Color.black);
			g.fillOval(x-3, y-3, 6, 6);
			g.drawOval(x-3, y-3, 6, 6);
		}
		if (isXOR)
		{
			g.setPaintMode();
		}
	}
	
	/**
	 * Utility to get delete node.
	 * 
	 * @param node the node
	 * 
	 */
	public void getDeleteNode(ResNode node)
	{
		// Removes the node from the network; nothing is repainted.
		_sysmap.deleteNode(node);
	}
	
	/**
	 * Utility to get node.
	 * 
	 * @param pt the pt
	 * 
	 * @return the reach node
	 */
	public ResNode createReachNode(LocalPt pt, StreamElement rch0, ResNode upnode)
	{
		if(pt == null)
			return null;

		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if(alignglyph == null)
			return null;

		// The click must land on a stream. When rch0 is given, it must be that same stream, so
		// both ends of a reach stay on one stream.
		StreamElement rch = alignglyph.findReach(pt, rch0);
		if(rch == null)
			return null;

		if(rch0 != null && rch != rch0)
			return null;

		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		double coord = rch.getLine().getCoordAtLocation(wpt);
		if(coord == Double.NEGATIVE_INFINITY)
			return null;

		// A second node must have a strictly lower coordinate than upnode; equal coordinates are
		// refused.
		if(upnode != null && upnode.getStreamCoord() <= coord)
			return null;

		// The snapping tolerance is half the junction width in pixels, converted to world units.
		double tol = _mapPanel.scale().x2e(pt.x+(int)(_junctionData.junctionWidth / 2.0)) - _mapPanel.scale().x2e(pt.x);
		JunctionElement existingJunc = _sysmap.findJunction(wpt, tol);
		if(existingJunc != null) {
			// Starting a reach at an existing junction reuses that junction's downstream node,
			// unless that node already feeds an element. In every other case the node snaps to the
			// junction's reference point.
			if(upnode == null) {
				ResNode n0 = existingJunc.getDownstreamNode();
				if(n0 != null) {
					if(n0.getDownstreamElement() != null)
						return null;
					return n0;
				}
			}
			wpt = existingJunc.getReferencePt();
			coord = rch.getLine().getCoordAtLocation(wpt);
		}
		ReservoirElement existingRes = null;
		// Away from junctions, points inside a reservoir or on an existing reach are refused.
		if(existingJunc == null) {
			existingRes = findReservoir(wpt);
			if(existingRes != null)
				return null;
		}

		if(existingJunc == null && existingRes == null) {
			ReachElement existingRch = _sysmap.findReach(rch.getIndex(), coord);
			if(existingRch != null)
				return null;
		}
		// The node is created at the snapped coordinate, so its location lies exactly on the
		// stream.
		ResNode node = _sysmap.createNode(rch.getLocationByCoord(coord));
		node.setStreamIndex(rch.getIndex());
		node.setStreamName(rch.getName());
		node.setStreamCoord(coord);
		node.setStreamStation(rch.getStationByCoord(coord));
		
		return node;
	}
	
	private JunctionElement closestJunction(ResNode node, JunctionElement newJunc,
		JunctionElement currentJunc) {
		// Keeps whichever junction is nearer to the node; on a tie, the current one is kept.
		if(currentJunc == null)
			return newJunc;

		WorldPt nodePt = node.getLocation();
		if(nodePt.distToPoint(newJunc.getReferencePt()) < nodePt.distToPoint(currentJunc.getReferencePt())) {
			return newJunc;
		}

		return currentJunc;
	}

	NewJunctionContainer findOrCreateJunctions(ResNode node0, ResNode node1)
	{
		NewJunctionContainer junctions = new NewJunctionContainer();
		
		LocalPt pt = _mapPanel.scale().wp2lp(node0.getLocation());
		double tol = _mapPanel.scale().x2e(pt.x+(int)(_junctionData.junctionWidth / 2.0)) - _mapPanel.scale().x2e(pt.x);
		WorldRect rc0 = new WorldRect(node0.getLocation(), tol);
		WorldRect rc1 = new WorldRect(node1.getLocation(), tol);

		// The closest junction to each node is found (or kept from an earlier iteration).
		// An unconnected downstream node of the upstream junction is disposed of.
		
		Vector elementVector = _sysmap.getElementVector();
		for(int i=0; i<elementVector.size(); i++) {
			Element e = (Element)elementVector.elementAt(i);
			if(e != null && e instanceof JunctionElement) {
				JunctionElement j = (JunctionElement)e;
				// A junction already chosen for one end is never taken for the other.
				if(j != junctions.junc1 && rc0.contains(j.getReferencePt())) {
					junctions.junc0 = closestJunction(node0, j, junctions.junc0);
					ResNode onode = junctions.junc0.getDownstreamNode();
					if(onode != null && onode.getDownstreamElement() == null)
						onode.dispose();
					junctions.junc0.addNode(node0, 0);
				} else {
					if(j != junctions.junc0 && rc1.contains(j.getReferencePt())) {
						junctions.junc1 = closestJunction(node1, j, junctions.junc1);
						junctions.junc1.addNode(node1, 1);
						ResNode onode = junctions.junc1.getDownstreamNode();
						// When the end junction's downstream node lies on another stream with a
						// coordinate below .01, it is moved onto node1's stream and position.
						if(onode != null && 
						onode.getStreamIndex() != node1.getStreamIndex() &&
						onode.getStreamCoord() < .01) {
							onode.setStream(node1.getStream());
							onode.setStreamIndex(node1.getStreamIndex());
							onode.setStreamName(node1.getStreamName());
							onode.setStreamStation(node1.getStreamStation());
							onode.setStreamCoord(node1.getStreamCoord());
						}
					}
				}
			}
		}


		// Go through the junctions to see if we need to make some new ones.
		if(junctions.junc0 == null) {
			junctions.junc0 = createJunctionElement();
			// If naming the first junction is cancelled, both created flags are set so createReach
			// removes both nodes. The container is returned with null junctions.
			if(junctions.junc0 == null) {
				junctions.junc0Created = true;
				if(junctions.junc1 == null)
					junctions.junc1Created = true;
				 return junctions;
			}
			junctions.junc0.addNode(node0, 0);
			junctions.junc0Created = true;
		}

		// Create second junction for reach.
		if(junctions.junc1 == null) {
			junctions.junc1 = createJunctionElement();
			if(junctions.junc1 == null) {
				junctions.junc1Created = true;
				 return junctions;
			}
			junctions.junc1.addNode(node1, 1);
			junctions.junc1Created = true;
			// A new end junction also gets its own downstream node, at node1's position on the
			// same stream, so a following reach can start there.
			ResNode onode = _sysmap.createNode(node1.getLocation());
			onode.setStreamIndex(node1.getStreamIndex());
			onode.setStreamName(node1.getStreamName());
			onode.setStreamCoord(node1.getStreamCoord());
			onode.setStreamStation(node1.getStreamStation());
			junctions.junc1.addNode(onode, 0);
		}
		
		return junctions;
	}

	JunctionElement createJunctionElement()
	{
		// Returns null when the dialog is cancelled or the network returns no junction for the
		// name.
		JunctionElement newJunc = null;
		NameDialog dlg = new NameDialog((JFrame)hec.appInterface.AppDaddy.getFrame(), true);

		dlg.setNameFieldDocument(new DssPathnamePartDocument());
		dlg.setName(_sysmap.getNextDefaultName(2));
		dlg.setDescription("");
		dlg.setTitle("Name New Junction");
		dlg.setVisible(true);
		if(!dlg.isCanceled()){
			String jname = dlg.getName();
			String jdescrip = dlg.getDescription();
			newJunc = _sysmap.newJunctionElement(jname);
			if(newJunc != null) {
				newJunc.setDescription(jdescrip);
			}
		}
		return newJunc;
	}
	
	/**
	 * Create a reach.
	 * 
	 * @param n0 the n0
	 * @param n1 the n1
	 * @param pt the pt
	 */
	public void createReach(ResNode n0, ResNode n1, LocalPt pt)
	{
		int i;

		if(_sysmap == null || n0 == null || n1 == null) {
			return;
		}

		NewJunctionContainer junctions = findOrCreateJunctions( n0, n1);
		// If either junction is missing, the nodes at ends whose junction was created or attempted
		// are deleted, along with any junction made for them.
		if(junctions.junc0 == null || junctions.junc1 == null) {
			if(junctions.junc0Created) {
				_sysmap.deleteNode(n0);
				if(junctions.junc0 != null)
					_sysmap.deleteJunction(junctions.junc0.getName());
			}
			if(junctions.junc1Created) {
				_sysmap.deleteNode(n1);
				if(junctions.junc1 != null)
					_sysmap.deleteJunction(junctions.junc1.getName());
			}
			return;
		}

		ClientApp.app();
		NameDialog dlg = new NameDialog(ClientApp.frame(), true);

		dlg.setName(_sysmap.getNextDefaultName(0));
		dlg.setDescription("");
		dlg.setTitle("Name New Reach");
		Vector existingNames = new Vector();
		String[] namesArray = _sysmap.getReachNames();

		if((namesArray != null) && (namesArray.length > 0))
		{
			for(i=0; i<namesArray.length; i++)
			{
				existingNames.add(namesArray[i]);
			}
		}
		dlg.setExistingNames(existingNames);

		dlg.setVisible(true);
		ReachElement reach;

		// Cancelling the reach name undoes the same way; both junctions exist at this point.
		if(dlg.isCanceled())
		{
			if(junctions.junc0Created) {
				_sysmap.deleteNode(n0);
				_sysmap.deleteJunction(junctions.junc0.getName());
			}
			if(junctions.junc1Created) {
				_sysmap.deleteNode(n1);
				_sysmap.deleteJunction(junctions.junc1.getName());
			}
			return;
		}
		String rname = dlg.getName();
		reach = _sysmap.createReach(junctions.junc0, junctions.junc1, n0, n1, rname);
		
		// No repaint when the network returns no reach.
		if(reach == null) {
			return;
		} else {
			reach.setDescription(dlg.getDescription());
			_mapPanel.paintMap();
		}
	}
	
	/**
	 * Find downstream node.
	 * 
	 * @param stream the stream
	 * @param coord the coord
	 * 
	 * @return the reach node
	 */
	public ResNode findDownstreamNode(StreamElement stream, double coord)
	{
		return _sysmap.findDownstreamNode(stream.getIndex(), coord);
	}
	
	/**
	 * Find upstream node.
	 * 
	 * @param stream the stream
	 * @param coord the coord
	 * 
	 * @return the reach node
	 */
	public ResNode findUpstreamNode(StreamElement stream, double coord)
	{
		return _sysmap.findUpstreamNode(stream.getIndex(), coord);
	}
	
	/**
	 * Draw arrow.
	 * 
	 * @param g the g
	 * @param scl the scl
	 * @param loc the loc
	 * @param wslope the slope
	 */
	public void drawArrow(Graphics g, MapScale scl, WorldPt loc, WorldPt wslope)
	{
		double offset = 10;
		double alen = 20;
		double hlen = 5;
		double hoff = 3;
		
		// idir is fixed at -1, so the head is always drawn at the x0, y0 end of the shaft.
		int idir = -1;
		int iside = 1;
		WorldPt slope = new WorldPt(wslope);
		// North is negated because screen y grows downward.
		slope.n *= -1.;
		
		int x = scl.e2x(loc.e);
		int y = scl.n2y(loc.n);
		// The shaft is 20 pixels long, centred on loc and set 10 pixels to one side. The head
		// strokes reach 5 pixels back and 3 pixels out.
		int x0 = x +  (int)(-iside*slope.n*offset - slope.e*alen/2.);
		int y0 = y +  (int)(iside*slope.e*offset - slope.n*alen/2.);
		int x1 = x +  (int)(-iside*slope.n*offset + slope.e*alen/2.);
		int y1 = y + (int)(iside*slope.e*offset + slope.n*alen/2.);

		g.drawLine(x0, y0, x1, y1);

		if(idir > 0) {
			x0 =  x1 + (int)( - slope.n*hoff - slope.e*hlen);
			y0 =  y1 + (int)(slope.e*hoff - slope.n*hlen);
			g.drawLine(x0, y0, x1, y1);
			x0 =  x1 +  (int)( slope.n*hoff - slope.e*hlen);
			y0 =  y1 +  (int)( - slope.e*hoff - slope.n*hlen);
			g.drawLine(x0, y0, x1, y1);
		} else {
			x1 =  x0 -  (int)( - slope.n*hoff - slope.e*hlen);
			y1 =  y0 -  (int)(slope.e*hoff - slope.n*hlen);
			g.drawLine(x0, y0, x1, y1);
			x1 =  x0 -  (int)( slope.n*hoff - slope.e*hlen);
			y1 =  y0 -  (int)( - slope.e*hoff - slope.n*hlen);
			g.drawLine(x0, y0, x1, y1);
		}
	}

	/**
	 * Draw end arrow.
	 * 
	 * @param g the g
	 * @param scl the scl
	 * @param loc the loc
	 * @param wslope the slope
	 * @param selected true if the arrow is drawn selected
	 * @param connected true if the end is connected
	 */
	public void drawEndArrow(Graphics g, MapScale scl, WorldPt loc, 
		WorldPt wslope, boolean selected, boolean connected)
	{
		// The head is 2.5 diversion widths long and one width to each side, with its tip at loc.
		// Example: width 4 gives a head 10 pixels long and 8 across.
		double hlen = _diversionData.diversionWidth*2.5;
		double hoff = _diversionData.diversionWidth;
		
		int idir = 1;
		int xoff = (int)(wslope.e*10.);
		int yoff = (int)(wslope.n*10.);
		WorldPt slope = new WorldPt(wslope);
		slope.n *= -1.;
		
		int x = scl.e2x(loc.e);
		int y = scl.n2y(loc.n);
		int x1 = x;
		int y1 = y;
		int x0 = x;
		int y0 = y;
		Polygon p = new Polygon();
		
		// An arrow that is neither connected nor selected is filled in the caller's current
		// colour.
		if(connected)
		{
			g.setColor(_diversionData.conColor);
		}
		else if(selected)
		{
			g.setColor(Color.yellow);
		}

		
		
		
	    if(idir > 0) 
	    {
			x0 =  x1 + (int)(-slope.n*hoff - slope.e*hlen);
			y0 =  y1 + (int)(slope.e*hoff - slope.n*hlen);
			p.addPoint(x0,y0);
			
			p.addPoint(x1,y1);
			
			x0 =  x1 + (int)(slope.n*hoff - slope.e*hlen);
			y0 =  y1 + (int)( - slope.e*hoff - slope.n*hlen);
			p.addPoint(x0,y0);
			
			g.fillPolygon(p);
			
			if(connected && selected)
			{
				g.setColor(_diversionData.outlineColor);
			}
			else if(connected)
			{
				g.setColor(_diversionData.outlineColor);
			}
			else
			{
				g.setColor(_diversionData.disConColor);
			}
			
			g.drawPolygon(p);
		} 
	    else 
	    {
			x1 =  x0 -  (int)(-slope.n*hoff - slope.e*hlen);
			y1 =  y0 -  (int)(slope.e*hoff - slope.n*hlen);
			p.addPoint(x0,y0);
			
			p.addPoint(x1,y1);
			
			x1 =  x0 -  (int)(slope.n*hoff - slope.e*hlen);
			y1 =  y0 -  (int)( - slope.e*hoff - slope.n*hlen);
			p.addPoint(x1,y1);
			
			g.setColor(Color.black);
			g.drawPolygon(p);
			g.fillPolygon(p);
		}
	}

	
	
	/**
	 * Utility to get node.
	 * 
	 * @param pt the pt
	 * 
	 * @return the reach node
	 */
	public ResNode createReservoirNode(LocalPt pt, StreamElement rch0, Vector nodevec)
	{
		int i;

		if(pt == null)
			return null;

		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if(alignglyph == null)
			return null;

		// Any stream is accepted here.
		StreamElement rch = alignglyph.findReach(pt, null);
		if(rch == null)
			return null;

		if(nodevec != null) {
			for(i=0; i<nodevec.size(); i++) {
				ResNode upnode = (ResNode)nodevec.elementAt(i);
			}
		}

		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		double coord = rch.getLine().getCoordAtLocation(wpt);
		if(coord == Double.NEGATIVE_INFINITY)
			return null;

		double tol = _mapPanel.scale().x2e(pt.x+(int)(_junctionData.junctionWidth / 2.0)) - _mapPanel.scale().x2e(pt.x);
		JunctionElement existingJunc = _sysmap.findJunction(wpt, tol);
		if(existingJunc != null) {
			// When nodevec is given, an existing junction's free downstream node is reused, as in
			// createReachNode.
			if(nodevec != null) {
				ResNode n0 = existingJunc.getDownstreamNode();
				if(n0 != null) {
					if(n0.getDownstreamElement() != null)
						return null;
					return n0;
				}
			}
			wpt = existingJunc.getReferencePt();
			coord = rch.getLine().getCoordAtLocation(wpt);
		}
		ReservoirElement existingRes = null;
		if(existingJunc == null) {
			existingRes = findReservoir(wpt);
			if(existingRes != null)
				return null;
		}

		if(existingJunc == null && existingRes == null) {
			ReachElement existingRch = _sysmap.findReach(rch.getIndex(), coord);
			if(existingRch != null)
				return null;
		}

		
		ResNode node = _sysmap.createNode(rch.getLocationByCoord(coord));
		node.setStreamIndex(rch.getIndex());
		node.setStreamCoord(coord);
		node.setStreamStation(rch.getStationByCoord(coord));
		
		return node;
	}
	
	/**
	 * Draw conforming string.
	 * 
	 * @param g Graphics to use
	 * @param scl Scale conversion
	 * @param line World line to use
	 * @param str String to draw
	 * @param coord Coordinate along world line at which the string is centered
	 * 
	 */
	public void drawConformingString(Graphics g, MapScale scl, WorldLine line, String str, double coord)
	{
		// Line coordinates run from 0 at the first point to 1 at the last. A centre outside that
		// range draws nothing.
		if(coord < 0.||coord > 1.)
			return;

		// Create array of localized coordinates at the boundaries of each
		// character cell.
		double strmlen = line.getLength();

		WorldPt pt = (WorldPt)line.pts.elementAt(0);
		// Pixels per world unit are measured along the east axis only. Example: a 1000-unit stream
		// spanning 500 pixels gives localScl 0.5 and coordScl 1/500.
		double strmlenLocal = scl.e2x(pt.e + strmlen) - scl.e2x(pt.e);
		double localScl = strmlenLocal / strmlen;
		double coordScl = 1. / strmlenLocal;

		FontMetrics metrics = g.getFontMetrics();
		int h = metrics.getHeight();
		int ascent = metrics.getAscent();
		int descent = metrics.getDescent();
		int w = metrics.getMaxAdvance();

		int numchar = str.length();
		// Each character is given one font height along the line. With h = 14 and the numbers
		// above, ten characters span 10 * 14 / 500 = 0.28 of the line, from coord - 0.14 to coord
		// + 0.14.
		double strCoordLen = (double)numchar * h * coordScl;

		double step = h / localScl / 2.;
		// step is half a font height in world units, and cstep is the same distance as a line
		// coordinate. With the numbers above, step = 14 and cstep = 0.014. offset is two steps,
		// which keeps the text one font height off the line.
		double cstep = h * coordScl / 2.;
		double offset = 2. * step;

		int iside = 1;

		WorldLine strline = new WorldLine();
		WorldPt nextPt;
		WorldPt lastPt;
		WorldPt nextSlope;
		WorldPt lastSlope;
		WorldPt bestPt;
		double de, dn;
		double cbest, dist;

		double c0 = coord - strCoordLen/2.;
		double c1 = coord + strCoordLen/2.;

		// Set up the start point and iterate from there.
		pt = new WorldPt();
		WorldPt baseSlope = new WorldPt();
		line.getSlopeAtCoord(coord, pt, baseSlope);

		// The baseline starts one offset to the side of the line, perpendicular to the local
		// slope. iside picks the side.
		WorldPt basePt = new WorldPt(
			pt.e - iside*offset*baseSlope.n,
			pt.n + iside*offset*baseSlope.e);
		strline.pts.addElement(basePt);

		nextPt = basePt;
		nextSlope = baseSlope;
		bestPt = new WorldPt();
		
		// Going backwards.
		double c= coord-cstep;
		while(c >= c0) {
			lastPt = nextPt;
			lastSlope = nextSlope;
			nextPt = new WorldPt(lastPt.e - lastSlope.e*step,
			lastPt.n - lastSlope.n*step);
			dist = line.getNearestLocation(nextPt, bestPt);

			de = nextPt.e - bestPt.e;
			dn = nextPt.n - bestPt.n;
			// Each new point is first stepped along the previous slope. It is then pulled back to
			// exactly offset from its nearest point on the line, so the baseline follows bends at
			// a constant distance instead of drifting away on curves.
			nextPt.init(bestPt.e + de*offset/dist, bestPt.n + dn*offset/dist);
			// Inserting at the front keeps strline ordered from the start of the line to its end
			// while walking backwards.
			strline.pts.insertElementAt(nextPt, 0);

			cbest = line.getCoordAtLocation(bestPt);
			nextSlope = new WorldPt();
			line.getSlopeAtCoord(cbest, bestPt, nextSlope);
			
			c-=cstep;
		}

		// Going forwards.
		nextPt = basePt;
		nextSlope = baseSlope;
		c= coord+cstep;
		while(c <= c1) {
			lastPt = nextPt;
			lastSlope = nextSlope;
			nextPt = new WorldPt(lastPt.e + lastSlope.e*step,
			lastPt.n + lastSlope.n*step);
			dist = line.getNearestLocation(nextPt, bestPt);

			de = nextPt.e - bestPt.e;
			dn = nextPt.n - bestPt.n;
			nextPt.init(bestPt.e + de*offset/dist, bestPt.n + dn*offset/dist);
			strline.pts.addElement(nextPt);

			cbest = line.getCoordAtLocation(bestPt);
			nextSlope = new WorldPt();
			line.getSlopeAtCoord(cbest, bestPt, nextSlope);
			c+=cstep;
		}

		Color bgclr = _mapPanel.viewport().getBackground();
		Color fontClr = g.getColor();

		// Map the characters onto the string world line.
		char[] strchar = new char[numchar+1];
		str.getChars(0, numchar, strchar, 0);

		cstep = 1./numchar;
		int idir = 1;
		// Characters are laid from whichever end of the baseline lies further west, so the text
		// reads left to right even on lines drawn east to west.
		if(strline.getFirstPt().e > strline.getLastPt().e)
			idir = -1;

		nextPt = new WorldPt();
		nextSlope = new WorldPt();
		// From here on, coordinates are along strline, and coordScl turns pixels into strline
		// coordinates.
		coordScl = 1. / (strline.getLength() * localScl);
		c = 0.;
		if(idir < 0)
			c = 1.;

		int[] lxarray = new int[numchar];
		int[] lyarray = new int[numchar];
		for(int i=0; i<numchar; i++) {
			strline.getSlopeAtCoord(c, nextPt, nextSlope);
			lxarray[i] = scl.e2x(nextPt.e);
			lyarray[i] = scl.n2y(nextPt.n);
			w = metrics.charWidth(strchar[i]) + 1;
			// Where the baseline is steeper than the character cell (|n| / |e| >= h / w),
			// characters are stacked by their ascent. Otherwise each one advances by its width
			// divided by |e|, the horizontal share of the slope.
			if(Math.abs(nextSlope.n) / Math.abs(nextSlope.e) >= ((double)h/w))
				c += idir * ascent * coordScl;
			else
				c += idir * (double)w / Math.abs(nextSlope.e) * coordScl;
		}

		// The string is centred at 0.5. The first half is placed walking backward from the centre,
		// stepping before each character. The second half walks forward, placing each character
		// before stepping.
		c = .5;
		strline.getSlopeAtCoord(c, nextPt, nextSlope);
		for(int i=numchar/2-1; i>=0; i--) {
			w = metrics.charWidth(strchar[i]) + 1;
			if(Math.abs(nextSlope.n) / Math.abs(nextSlope.e) >= ((double)h/w))
				c -= idir * ascent * coordScl;
			else
				c -= idir * (double)w / Math.abs(nextSlope.e) * coordScl;
			strline.getSlopeAtCoord(c, nextPt, nextSlope);
			lxarray[i] = scl.e2x(nextPt.e);
			lyarray[i] = scl.n2y(nextPt.n);
		}

		c = .5;
		for(int i=numchar/2; i<numchar; i++) {
			strline.getSlopeAtCoord(c, nextPt, nextSlope);
			lxarray[i] = scl.e2x(nextPt.e);
			lyarray[i] = scl.n2y(nextPt.n);
			w = metrics.charWidth(strchar[i]);
			if(Math.abs(nextSlope.n) / Math.abs(nextSlope.e) >= ((double)h/w))
				c += idir * ascent * coordScl;
			else
				c += idir * (double)w / Math.abs(nextSlope.e) * coordScl;
		}

		// A box in the background colour goes behind each character, so the map under the label is
		// cleared before the glyphs are drawn.
		g.setColor(bgclr);
		for(int i=0; i<numchar; i++) {
			w = metrics.charWidth(strchar[i])+1;
			g.fillRect(lxarray[i], lyarray[i]-ascent, w, h);
		}

		g.setColor(fontClr);
		for(int i=0; i<numchar; i++) {
			g.drawChars(strchar, i, 1, lxarray[i], lyarray[i]);
		}
	}	
	
	
	/**
	 * Set the reach data.
	 * 
	 * @param rd the new reach data
	 */
	public void setReachData(ResNetworkDPReachData rd)
	{
		_reachData = rd;
	}
	
	/**
	 * Sets the junction data.
	 * 
	 * @param jd the new junction data
	 */
	public void setJunctionData(ResNetworkDPJunctionData jd)
	{
		_junctionData = jd;
	}
	
	/**
	 * Sets the reservoir data.
	 * 
	 * @param rd the new reservoir data
	 */
	public void setReservoirData(ResNetworkDPReservoirData rd)
	{
		_reservoirData = rd;
	}
	
	/**
	 * Sets the diversion data.
	 * 
	 * @param dd the new diversion data
	 */
	public void setDiversionData(ResNetworkDPDiversionData dd)
	{
		_diversionData = dd;
	}

	/**
	 * Gets the rm reach data.
	 * 
	 * @return the rm reach data
	 */
	public ResNetworkDPReachData getReachData()
	{
		return _reachData;
	}

	/**
	 * Gets the rm junction data.
	 * 
	 * @return the rm junction data
	 */
	public ResNetworkDPJunctionData getJunctionData()
	{
		return _junctionData;
	}

	/**
	 * Gets the rm reservoir data.
	 * 
	 * @return the rm reservoir data
	 */
	public ResNetworkDPReservoirData getReservoirData()
	{
		return _reservoirData;
	}
	
	/**
	 * Gets the diversion data.
	 * 
	 * @return the diversion data
	 */
	public ResNetworkDPDiversionData getDiversionData()
	{
		return _diversionData;

	}
	
	
	/**
	 * Moves a junction to a new station along a given stream element.  If another junction
	 * lies at the given location, the user is asked whether the two should be connected.
	 * @param junc  the junction to move or merge with an existing junction
	 * @param wpt the world point location the junction is moved to
	 * @param stream the stream to move the junction to or on
	 * @param coord the coordinate on stream to move the junction to
	 * @param station the station on stream to move the junction to
	 * @return junction edited or combined.
	 */
	public JunctionElement moveJunction(JunctionElement junc, WorldPt wpt, StreamElement stream, double coord, double station)
	{
		if(_sysmap == null || junc == null)
			return junc;
		
		LocalPt pt = _mapPanel.scale().wp2lp(wpt);
		// Merging looks within 8 pixels of the target.
		double tol = _mapPanel.scale().x2e(pt.x+8) - _mapPanel.scale().x2e(pt.x);
		JunctionElement j = _sysmap.findJunction(wpt, tol);
		// If the user declines to connect, the junction is not moved at all.
		if (j != null && j != junc)
		{
			int i = JOptionPane.showConfirmDialog(ClientApp.frame(), "Connect Junctions "+junc.getName()+" and "+j.getName()+ "?", "Connect?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if( i == JOptionPane.YES_OPTION)
			{
				//select only the junction that remains
				this._selectionVector.removeAllElements();
				Selection sel = new Selection(j,true);
				_selectionVector.addElement(sel);
				// Both junctions are set to the new station. junc is merged into j, which becomes
				// the returned, sole and editable selection.
				junc.setStreamStation( stream, station);
				j.addJunction(junc);
				j.setStreamStation(stream,station);
				junc = j;
			}
		}
		else
		{
			junc.setStreamStation( stream, station);
		}
		
		// Reservoirs attached to the result rebuild their stream segments after the move.
		Vector evec = junc.getConnectedElements();
		int imax = evec.size();
		for(int i=0 ; i<imax; i++)
		{
			Element elem = (Element)evec.elementAt(i);
			if(elem instanceof ReservoirElement)
				((ReservoirElement)elem).updateSegments();
		}
		
		return junc;
	}
	
	/**
	 * Create a junction.
	 * 
	 * @param pt the pt
	 * @param stream the stream the junction is placed on
	 */
public void createJunction(LocalPt pt, StreamElement stream)
{
	if(pt == null)
		return;

	StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
	if(alignglyph == null)
		return;

	WorldPt wpt = _mapPanel.scale().lp2wp(pt);
	
	// The click is snapped onto the stream by converting it to a station and back.
	double station = stream.getStationByLocation(wpt);
	
	wpt = stream.getLocationByStation(station);
	
	// The node is created before the name dialog opens.
	ResNode node = _sysmap.createNode(wpt);
	node.setStreamIndex(stream.getIndex());
	double coord = stream.getLine().getCoordAtLocation(wpt);
	node.setStreamCoord(coord);
	node.setStreamStation(stream.getStationByCoord(coord));

	JunctionElement newJunc = null;

	ClientApp.app();
	NameDialog dlg = new NameDialog(ClientApp.frame(), true);
	int nameLengthLimit = getNameLengthLimit(2);
		
	if (nameLengthLimit != 0)
	{
		DssPathnamePartDocument nameFieldDoc = new DssPathnamePartDocument();
		nameFieldDoc.setLength(nameLengthLimit);
		dlg.setNameFieldDocument(nameFieldDoc);
	}

	dlg.setName(_sysmap.getNextDefaultName(2));
	dlg.setDescription("");
	dlg.setTitle("Name New Junction");
	dlg.setVisible(true);
	if(!dlg.isCanceled()){
		String rname = dlg.getName();
		String rdescrip = dlg.getDescription();
		newJunc = _sysmap.createJunction(null, node, 0., rname, rdescrip);
	} else {
		_sysmap.deleteNode(node);
	}
}
	
	/**
	 * Connect diversion element.
	 * 
	 * @param diversion the diversion
	 * @param selectedPt the selected point
	 */
	public void connectDiversionElement(DiversionElement diversion,LocalPt selectedPt)
	{
		// not implemented
	}

	/**
	 * Create a diversion.
	 * @param n0 upstream node
	 * @param n1 downstream node
	 * @param ptVec vector of points between the nodes
	 * @param inflowType diversion inflow type
	 */
	public void createDiversion(ResNode n0, ResNode n1, Vector ptVec, int inflowType)
	{
		if(_sysmap == null || ptVec == null)
		{
			return;
		}
		
		// At least one intermediate point is needed.
		if(ptVec.size() < 1)
			return;

		WorldRegion reg = new WorldRegion();
		DiversionElement diversion = null;
		
		String rname;
		String rdescrip;

		ClientApp.app();
		NameDialog dlg = new NameDialog(ClientApp.frame(), true);
		
		int nameLengthLimit = getNameLengthLimit(3);
		
		if (nameLengthLimit != 0)
		{
			DssPathnamePartDocument nameFieldDoc = new DssPathnamePartDocument();
			nameFieldDoc.setLength(nameLengthLimit);
			dlg.setNameFieldDocument(nameFieldDoc);
		}

		dlg.setName(_sysmap.getNextDefaultName(3));
		dlg.setDescription("");
		dlg.setTitle("Name New Diversion");
		dlg.setVisible(true);
		
		if(!dlg.isCanceled())
		{
			rname = dlg.getName();
			rdescrip = dlg.getDescription();
			diversion = _sysmap.createDiversion(n0, n1, ptVec, 0., rname, rdescrip);
			diversion.setInflowType(inflowType);
		}
		
		_mapPanel.paintMap();
	}

	/**
	 * Create a diversion to a Reservoir.
	 * @param n0 upstream node
	 * @param n1 reservoir node
	 * @param ptVec vector of intermediate points between the nodes
	 * @param inflowType diversion inflow type
	 */
	public void createDiversion(ResNode n0, ResNode n1, Vector ptVec, int inflowType, ReservoirElement reservoirElement)
	{
		if(_sysmap == null || ptVec == null)
		{
			return;
		}
		
		if(ptVec.size() < 1)
			return;

		WorldRegion reg = new WorldRegion();
		DiversionElement diversion = null;
		
		String rname;
		String rdescrip;

		ClientApp.app();
		NameDialog dlg = new NameDialog(ClientApp.frame(), true);
		
		int nameLengthLimit = getNameLengthLimit(3);
		
		if (nameLengthLimit != 0)
		{
			DssPathnamePartDocument nameFieldDoc = new DssPathnamePartDocument();
			nameFieldDoc.setLength(nameLengthLimit);
			dlg.setNameFieldDocument(nameFieldDoc);
		}

		dlg.setName(_sysmap.getNextDefaultName(3));
		dlg.setDescription("");
		dlg.setTitle("Name New Diversion");
		dlg.setVisible(true);
		
		if(!dlg.isCanceled())
		{
			rname = dlg.getName();
			rdescrip = dlg.getDescription();
			diversion = _sysmap.createDiversion(n0, n1, ptVec, 0., rname, rdescrip);
			diversion.setInflowType(inflowType);
		}
		
		_mapPanel.paintMap();
	}

	
	/**
	 * Gets the name length limit.
	 * 
	 * @param elementType the element type
	 * 
	 * @return the name length limit, 0 for no limit
	 */
	public int getNameLengthLimit(int elementType)
	{
		// Returns 0 for every element type, which callers treat as no limit.
		int nameLengthLimit = 0;

		return nameLengthLimit;
	}
	
	/**
	 * Find diversion.
	 * 
	 * @param wpt the wpt
	 * @param tol the tolerance
	 * 
	 * @return the diversion element
	 */
	public DiversionElement findDiversion(WorldPt wpt, double tol)
	{
		return _sysmap.findDiversion(wpt, tol);
	}
	
	/**
	 * Gets the first selected object.
	 * 
	 * @return the first selected object, or null if nothing is selected
	 */
	public NamedType getSelectedObject()
	{
		// The first entry is the earliest selection still present.
		if( _selectionVector == null || _selectionVector.isEmpty())
			return null;
		else
		{
			Selection sel = _selectionVector.firstElement();
			return (NamedType)sel.object;
		}
	}
	
	/**
	 * Select diversion.
	 * 
	 * @param pt the pt
	 * @param add the add
	 * @param editing the editing
	 * 
	 * @return the diversion element
	 */
	public DiversionElement selectDiversion(LocalPt pt, boolean add, boolean editing)
	{
		Selection sel;

		// Same clearing and drawing rules as selectReservoir.
		if (!add)
		{
			_selectionVector.removeAllElements();
		}

		if(_sysmap == null || pt == null)
		{
			return null;
		}
		
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);   
		double tol = _mapPanel.scale().x2e(pt.x+5) - _mapPanel.scale().x2e(pt.x);
		DiversionElement divElem = findDiversion(wpt,tol);
		if (divElem != null)
		{
			sel = new Selection(divElem, editing);
			if(!_selectionVector.contains(sel))
			{
				_selectionVector.addElement(sel);
			}
			if (add)
			{
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedDiversion(g, _mapPanel.scale(), divElem, false, editing);
				g.dispose();
			}
			else
			{
				_mapPanel.paintMap();	
			}
		}
		else
		{
			if (!add)
			{
				_mapPanel.paintMap();
			}
		}

		return divElem;
	}
	
	/**
	 * Draw selected diversion.
	 * 
	 * @param g the g
	 * @param scl the scl
	 * @param diversion the diversion
	 * @param isXOR the is XOR
	 * @param editing true if the diversion is to be editable, false otherwise
	 */
	public void drawSelectedDiversion(Graphics g, MapScale scl, DiversionElement diversion, boolean isXOR, boolean editing)
	{
		if(diversion == null)
			return;

		WorldLine line=null;
		line = diversion.getLine();
		ResNode n0 = diversion.getUpstreamNode();
		ResNode n1 = diversion.getDownstreamNode();
		
		// A diversion without an upstream node is not drawn.
		if(n0 == null)
			return;

		if(line != null) {
			double halfwidth = _diversionData.diversionWidth / 1.5;
			// The line's end points are overwritten in place with the node locations, so the
			// stored line follows nodes that have moved.
			if(n0 != null)
				line.getFirstPt().init(n0.getLocation());
			if(n1 != null)
				line.getLastPt().init(n1.getLocation());
	
			int[] lxarray = new int[line.pts.size() * 2];
			int[] lyarray = new int[line.pts.size() * 2];
			int li = line.getLocalRegionArrays(scl, lxarray, lyarray, halfwidth);
			if(isXOR)
			{
				g.setXORMode(new Color(255, 255, 255));
			}
			else
			{
				g.setColor(diversion.getLineColor());
			}
			
			
			if(li > 0) 
			{
				g.setColor(Color.yellow);
				g.fillPolygon(lxarray, lyarray, li);
				g.setColor(Color.yellow);
				g.drawPolygon(lxarray, lyarray, li);			
			
				if(_diversionData.drawName)
				{
					Font f = g.getFont();
					drawConformingString(g, scl, diversion.getLine(), diversion.getName(), 0.50, (int)halfwidth, _diversionData.nameFont, _diversionData.fillColor, 1, _glyphLevel+.35f);
				}
			}
			
			int[] xpt = new int[4];
			int[] ypt = new int[4];
			if(editing) 
			{
				g.setColor(Color.black);
				// Vertex handles are diamonds with a half-diagonal of diversionWidth / 1.5.
				int ptSize = (int)(_diversionData.diversionWidth/1.5);
				for(int i=0; i<line.pts.size(); i++) {
					WorldPt wpt = (WorldPt)line.pts.elementAt(i);
					LocalPt lpt = _mapPanel.scale().wp2lp(wpt);
					xpt[0] = lpt.x - ptSize;
					ypt[0] = lpt.y;
					xpt[1] = lpt.x;
					ypt[1] = lpt.y + ptSize;
					xpt[2] = lpt.x + ptSize;
					ypt[2] = lpt.y;
					xpt[3] = lpt.x;
					ypt[3] = lpt.y - ptSize;
					g.fillPolygon(xpt, ypt, 4);
				}
			}	
			
		}
		WorldPt midpt = new WorldPt(); 
		WorldPt slope = new WorldPt();
		// The end arrow sits at coordinate 1.0, the downstream end. It is drawn as connected only
		// when a downstream node exists.
		if(line == null)
			return;
		line.getSlopeAtCoord(1.0, midpt, slope);
		drawEndArrow(g, scl, line.getLastPt(), slope, true, n1==null?false:true);
		if(isXOR)
		{
			g.setPaintMode();
		}
	}	
	
	/**
	 * Draws a diversion.
	 */
	public void drawDiversion(Graphics g, MapScale scl, DiversionElement diversion)
	{
		ResNode n0 = diversion.getUpstreamNode();
		ResNode n1 = diversion.getDownstreamNode();
		WorldLine wl = diversion.getLine();
		if(n0 == null)
			return;
		if(wl == null) 
		{
			System.out.println("drawDiversion: no world line for diversion "+diversion.getName());
			return;
		}
		// A line needs both end points to be drawn.
		if(wl.getFirstPt() == null || wl.getLastPt() == null  ) 
		{
			System.out.println("drawDiversion: invalid world line for diversion "+diversion.getName());
			return;
		}

		double halfwidth = _diversionData.diversionWidth / 1.5;
		if(n0 != null)
			wl.getFirstPt().init(n0.getLocation());
		if(n1 != null)
			wl.getLastPt().init(n1.getLocation());

		int[] lxarray = new int[wl.pts.size() * 2];
		int[] lyarray = new int[wl.pts.size() * 2];
		int li = wl.getLocalRegionArrays(scl, lxarray, lyarray, halfwidth);
		if(li > 0) {
			g.setPaintMode();
			g.setColor(_diversionData.fillColor);
			g.fillPolygon(lxarray, lyarray, li);		
			if(_diversionData.drawName)
			{
				Font f = g.getFont();
				drawConformingString(g, scl, diversion.getLine(), diversion.getName(), 0.50, (int)halfwidth, _diversionData.nameFont, _diversionData.fillColor, 1, _glyphLevel+.35f);
			}
			    
		}

		WorldPt pt0=null;
		WorldPt pt1=null;
		// The upstream node must be present here.
		pt0 = n0.getLocation();
		WorldPt midpt = new WorldPt(); 
		WorldPt slope = new WorldPt();
		wl.getSlopeAtCoord(1.0, midpt, slope);
		// The colour is set before drawEndArrow because an arrow that is neither connected nor
		// selected is filled in the current colour.
		if(n1!=null) 
			g.setColor(_diversionData.conColor);
		else
			g.setColor(_diversionData.disConColor);
		
		drawEndArrow(g, scl, wl.getLastPt(), slope, false , n1==null?false:true);
	}
	

	/**
	 * Utility to get node.
	 * 
	 * @param pt the pt
	 * 
	 * @return the reach node
	 */
	public ResNode createDiversionNode(LocalPt pt, ResNode upnode)
	{
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		ReservoirElement existingRes = null;

		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if(alignglyph == null)
			return null;

		StreamElement rch = alignglyph.findReach(pt, null);
		if(rch == null)
			return null;

		double coord = rch.getLine().getCoordAtLocation(wpt);
		if(coord == Double.NEGATIVE_INFINITY)
			return null;

		double tol = _mapPanel.scale().x2e(pt.x+(int)(_junctionData.junctionWidth / 2.0)) - _mapPanel.scale().x2e(pt.x);
		JunctionElement existingJunc = _sysmap.findJunction(wpt, tol);
		// A diversion node is made only at a junction that has a downstream node; everywhere else
		// the result is null.
		if(existingJunc != null) {
				ResNode n0 = existingJunc.getDownstreamNode();
				if(n0 != null) {
					// The new node copies that node's location and stream position. It joins the
					// junction at index 0 when starting (upnode null) and at index 1 otherwise.
					ResNode node = _sysmap.createNode(wpt);
					node.setLocation(n0.getLocation());
					node.setStreamStation(n0.getStreamStation());
					node.setStream(n0.getStream());
					node.setStreamIndex(n0.getStreamIndex());
					node.setStreamCoord(n0.getStreamCoord());
					if (upnode == null) existingJunc.addNode(node, 0);
					else existingJunc.addNode(node, 1);
					return node;
			}
			wpt = existingJunc.getReferencePt();
			coord = rch.getLine().getCoordAtLocation(wpt);
		}

		return null;
	}
	
	/**
	 * Utility to get an end of the line node.
	 * 
	 * @param pt the pt
	 * 
	 * @return the reach node
	 */
	public ResNode createDivOutletNode(LocalPt pt, ResNode upnode)
	{
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		ReservoirElement existingRes = null;
		
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if(alignglyph == null)
			return null;
		
		StreamElement rch = alignglyph.findReach(pt, null);
		if(rch == null)
			return null;
		
		double coord = rch.getLine().getCoordAtLocation(wpt);
		if(coord == Double.NEGATIVE_INFINITY)
			return null;
		
		double tol = _mapPanel.scale().x2e(pt.x+(int)(_junctionData.junctionWidth / 2.0)) - _mapPanel.scale().x2e(pt.x);
		
		
		// With upnode, the outlet may join a junction as in createDiversionNode, at index 1.
		// Without upnode, it may only attach to a reservoir. All other cases return null.
		if (upnode != null)	{
			JunctionElement existingJunc = _sysmap.findJunction(wpt, tol);
			if (existingJunc != null) {
					ResNode n0 = existingJunc.getDownstreamNode();
					if(n0 != null) {
						ResNode node = _sysmap.createNode(wpt);
						node.setLocation(n0.getLocation());
						node.setStreamStation(n0.getStreamStation());
						node.setStream(n0.getStream());
						node.setStreamIndex(n0.getStreamIndex());
						node.setStreamCoord(n0.getStreamCoord());
						existingJunc.addNode(node, 1);

						return node;
					}
					wpt = existingJunc.getReferencePt();
					coord = rch.getLine().getCoordAtLocation(wpt);
			}
		} 
		else 
		{
			existingRes = findReservoir(wpt);
		}
		
		if(existingRes != null) 
		{
			// A reservoir outlet is placed at the clicked point and joins the reservoir at index
			// 0.
			ResNode node = _sysmap.createNode(wpt);
			node.setStreamIndex(rch.getIndex());
			node.setStreamCoord(coord);
			node.setStreamStation(rch.getStationByCoord(coord));
			existingRes.addNode(node, 0);
			return node;			
		}
		else
		{
			return null;
		}
		
	}
	
	/* (non-Javadoc)
	 * @see hec.map.MapGlyph#getAttributeSet()
	 */
	public ModelDrawingAttributeSet getAttributeSet() 
	{
		return _rssDas;
	}
	
	public String getToolTipText(WorldPt wpt, MouseEvent e)
	{
		if(_sysmap == null || wpt == null )
			return null;
		
		NamedType nt = this.findObject(wpt);
		if(nt == null)
			return null;
		
		// Types are tested in the order findObject picks them. Reach tips are HTML so that
		// inactive status shows in red.
		if(nt instanceof ReservoirElement) 
			return "Reservoir: "+nt.getName();
		if(nt instanceof ReachElement) 
		{
			return "<html>Reach: "+nt.getName()+"<br>"+"Status: "+(((Element)nt).isActive()?" Active":" <font=+0 color=red>Inactive</font>")+"</html>";
		}

		if(nt instanceof JunctionElement) return "Junction: "+nt.getName();
		if(nt instanceof DiversionElement) return "Diversion: "+nt.getName();
		
		return null;
		
	}
	
	protected StreamAlignmentGlyph getStreamAlignmentGlyph()
	{
		// Looked up by class name on every call. Returns null when the panel has no alignment
		// glyph, and drawing methods then return early.
		return (StreamAlignmentGlyph)this._mapPanel.findGlyphOfClass( StreamAlignmentGlyph.class.getName());
	}
	
	public void setParentGlyph(MapGlyph parent)
	{
		_parentGlyph=parent;
	}

	/**
	 * The created flags tell createReach which ends to clean up. They are also set when creation
	 * was attempted and cancelled.
	 */
	class NewJunctionContainer
	{
		JunctionElement junc0;
		boolean junc0Created;
		JunctionElement junc1;
		boolean junc1Created;
		
	}
}
