package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.ClientWorkspace;
import hec.client.HecClientFrame;
import hec.gfx2d.Symbol;
import hec.gui.NameDialog;
import hec.lang.Logger;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.LocalRegion;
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
import hec.model.CommonDataList;
import hec.model.DataList;
import hec.model.DataObject;
import hec.model.DataStruct;
import hec.model.DefaultDataList;
import hec.model.Node;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;
import hec.model.StreamPolyLine;
import hec.model.StreamSegment;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StreamSegmentIdentifier;
import hec.watershed.model.Study;
import hec.watershed.model.StudyRegion;
import hec.watershed.model.WatershedDataList;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.swing.RmaImage;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAConst;

/**
 * StudySystemGlyph is the MapGlyph for a Watershed Study.
 *
 */
public class StudySystemGlyph extends MapGlyph implements ActionListener, StudySystemMapGlyph
{
	/**
	 * Icon directions for getOtherProjectIconPosition, in steps of PI/4 counterclockwise from
	 * east. The last entry, index 8, repeats PI, so valid positions are 0 to 8.
	 */
	private static final double[] _angle = { 0.0, Math.PI/4, Math.PI/2, 3*Math.PI/4,
								Math.PI, 5*Math.PI/4, 3*Math.PI/2, 7*Math.PI/4, Math.PI };

	// The Watershed study object.
	Study _study = null;
	/**
	 * Alignment object for this study
	 */
	StreamAlignment _alignment;

	/**
	 * Vector of selections (MapGlyph.Selection)
	 */   
	Vector _selectionVector = new Vector();

	WatershedDataList _channelModList;
	WatershedDataList _compPtList;
	WatershedDataList _leveeList;

	// Images
	static Image _impactImage = null;
	static Image _impactImageNS = null;
	static Image _tsImage = null;
	static Image _selTsImage = null;
	static Image _otherProjImage = null;
	static Image _selOtherProjImage = null;

	HecClientFrame _frame = ClientApp.frame();

	WatershedDisplayMode _watershedMode;

	// Information from last pt/rect search.
	WorldPt _lastFindwpt = new WorldPt();
	/**
	 * This holds the state findObject uses to cycle through overlapping objects at one spot.
	 */
	WorldRect _lastFindRect = new WorldRect();
	int _lastFoundObj;
	/**
	 * Number of steps in that cycle.
	 */
	int _numObjs = 5;

	// Data to control graphics drawing.
	StudyDrawingAttributeSet _studyDas = null;

	/**
	 * These scratch points are reused by several methods. Their contents do not survive between
	 * calls.
	 */
	LocalPt tmpLpt = new LocalPt();
	WorldPt tmpWpt = new WorldPt();

	// Data objects to save data about how things are drawn.
	StudyReservoirDPData resDPData = StudyReservoirDPData.getData();
	StudyDiversionDPData _diversionData = StudyDiversionDPData.getData();
	StudyLeveeDPData _leveeData = StudyLeveeDPData.getData();
	StudyCompPtDPData _compPtData = StudyCompPtDPData.getData();
	StudyChannelModDPData _channelModDpData = StudyChannelModDPData.getData();
	StudyImpactAreaDPData _impactAreaData = StudyImpactAreaDPData.getData();

	// The Z value that defines the level on which this glyph is painted.
	transient int _glyphLevel;

	// Temporary data structures.
	int[] xy = new int[2];
	/**
	 * The debug flag
	 */
	private boolean _debug;
	
	/**
	 * Visible computation point layers, in the order they were turned on. That order picks the
	 * default layer in draw and the preset layer in the naming dialogs.
	 */
	private List<ComputationPointLayer> _ccpVisibleLayers = new ArrayList<ComputationPointLayer>();

//	---------------------------------------------------------------------------
//	---                           Constructors                             ---
//	---------------------------------------------------------------------------
	/**
	 * Constructor.
	 *
	 * @param panel the MapPanel in which to draw this glyph
	 * @param map the Study that describes what is drawn in this glyph
	 */ 
	public StudySystemGlyph (MapPanel panel, Study map)
	{
		super(panel, map);

		_study = map;

		// The lists come from the current workspace. Each stays null if it or the workspace is
		// missing.
		getChannelModList();
		getCompPtList();
		getLeveeList();

		ClientMode mode = _frame.getCurrentMode();

		// _watershedMode stays null outside a WatershedDisplayMode. draw then paints nothing, and
		// the find methods must not be called.
		if (mode instanceof WatershedDisplayMode) {
			_watershedMode = (WatershedDisplayMode) mode;
		}

		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.
				getModeAttributeSet(ClientApp.frame().getCurrentMode().toString());
		// Without a mode attribute set there is no _studyDas. isShown then reports false, and
		// methods that read _studyDas directly must not be called.
		if (modeDas == null)
			return;

		_studyDas = (StudyDrawingAttributeSet)modeDas.getModelAttributeSet("Study");
		_studyDas.setGlyph(this);

		// Without a workspace, _alignment and the shared images are not loaded.
		ClientWorkspace wksp = ClientApp.Workspace();
		if (wksp == null)
			return;

		_alignment = (StreamAlignment)wksp.openManager("stream.align");

		// The images are static, so they are loaded once and shared by all instances. A null image
		// makes the drawing code fall back to simple shapes.
		if (_impactImage == null)
			_impactImage = RmaImage.loadURLImage(panel, "Images/fia3.gif");
		if (_impactImageNS == null)
			_impactImageNS = RmaImage.loadURLImage(panel, "Images/fiaNS.gif");
		if (_tsImage == null)
			_tsImage = RmaImage.loadURLImage(panel, "Images/modelup.gif");
		if (_selTsImage == null)
			_selTsImage = RmaImage.loadURLImage(panel, "Images/modelsel.gif");
		if (_otherProjImage == null)
			_otherProjImage = RmaImage.loadURLImage(panel, "Images/OtherProjUp.gif");
		if (_selOtherProjImage == null)
			_selOtherProjImage = RmaImage.loadURLImage(panel, "Images/OtherProjDown.gif");
	}

	/**
	 * Gets the channel modification list.
	 * @return true if it succeeds, otherwise false.
	 */
	protected boolean getChannelModList()
	{
		ClientWorkspace wksp = ClientApp.Workspace();
		if (wksp == null)
			return false;
		_channelModList = (WatershedDataList)wksp.getDataListContainer()
				.getDataList("hec.watershed.model.ChannelMod");
		return (_channelModList != null);
	}

	/**
	 * Gets the Levee list.
	 * @return true if it succeeds, otherwise false.
	 */
	protected boolean getLeveeList()
	{
		ClientWorkspace wksp = ClientApp.Workspace();
		if (wksp == null)
			return false;
		_leveeList = (WatershedDataList)wksp.getDataListContainer()
				.getDataList("hec.watershed.model.Levee");
		return (_leveeList != null);
	}

	/**
	 * Gets the computation point list.
	 * @return true if it succeeds, otherwise false.
	 */
	protected boolean getCompPtList()
	{
		ClientWorkspace wksp = ClientApp.Workspace();
		if (wksp == null)
			return false;
		_compPtList = (WatershedDataList)wksp.getDataListContainer()
				.getDataList("hec.watershed.model.ComputationPoint");
		return (_compPtList != null);
	}

	/**
	 * popup menu for computation points.
	 * @param pt the position
	 * @return a status flag
	 */
	@Override
	public boolean compPtPopupMenu(LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return false;

		ComputationPoint cp = selectCompPt(pt, false, false);
		if (cp == null)
			return false;

		clearSelection();
		addSelection(cp, true, false);

		ClientMode mode = _frame.getCurrentMode();
		return mode.objectPopupMenu(cp, pt);
	}

	/**
	 * popup menu for offchannel storage.
	 * @param pt the position
	 * @return a status flag
	 */
	@Override
	public boolean offChannelPopupMenu(LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return false;

		StoragePool pool = selectStoragePool(pt, false, false);
		if (pool == null)
			return false;

		clearSelection();
		addSelection(pool, true, false);

		ClientMode mode = _frame.getCurrentMode();
		return mode.objectPopupMenu(pool, pt);
	}

	/**
	 * popup menu for channel modifications.
	 * @param pt the position
	 * @return a status flag
	 */
	@Override
	public boolean channelModPopupMenu(LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return false;

		ChannelMod cm = selectChannelMod(pt, false, false);
		if (cm == null)
			return false;

		clearSelection();
		addSelection(cm, true, false);

		ClientMode mode = _frame.getCurrentMode();
		return mode.objectPopupMenu(cm, pt);
	}

	/**
	 * popup menu for impact area.
	 * @param pt the position
	 * @return a status flag
	 */
	@Override
	public boolean impactAreaPopupMenu (LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return false;

		// The touch tolerance is 10 pixels converted to world units along x. Example: at 25 world
		// units per pixel, tol is 250.
		double tol = _mapPanel.scale().x2e(pt.x+10) -  _mapPanel.scale().x2e(pt.x);
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		ImpactArea iregion = _study.findImpactArea(wpt, tol);
		if (iregion == null)
			return false;

		// The object under the cursor becomes the only selection before the mode builds its menu.
		clearSelection();
		addSelection(iregion, true, false);

		ClientMode mode = _frame.getCurrentMode();
		return mode.objectPopupMenu(iregion, pt);
	}

	@Override
	public boolean leveePopupMenu (LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return false;

		double tol = _mapPanel.scale().x2e(pt.x+10) -  _mapPanel.scale().x2e(pt.x);
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		Levee levee = findLevee(wpt, tol);
		if (levee == null)
			return false;

		clearSelection();
		addSelection(levee, true, false);

		ClientMode mode = _frame.getCurrentMode();
		return mode.objectPopupMenu(levee, pt);
	}

	/**
	 * Called when a menu item is selected.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		Object object = event.getSource();
		if (object instanceof MenuItem) {
			MenuItem mitem = (MenuItem)object;
			// The menu item's name carries the impact area name that Delete acts on.
			String name = mitem.getName();
			if (mitem.getLabel().equals("Edit")) {
			}
			else if (mitem.getLabel().equals("Rename")) {
			}
			else if (mitem.getLabel().equals("Delete")) {
				clearSelection(name);
				if (_study != null)
					_study.deleteImpactArea(name);
				_mapPanel.paintMap();
			}
		}
	}

	/**
	 * Returns whether this glyph is shown.
	 * @return the shown flag, false if there are no drawing attributes
	 */
	@Override
	public boolean isShown()
	{
		if (_studyDas == null)
			return false;
		return _studyDas.isShown();
	}

	/**
	 * Sets the shown flag.
	 * @param shown the shown flag
	 */
	@Override
	public void setShown(boolean shown)
	{
		if (_studyDas == null)
			return;
		_studyDas.setShown(shown);
	}

	/**
	 * Shows / hides optional drawing components.
	 * @param name MapGlyph name
	 * @param glyphElement the element name
	 * @param show a flag
	 */
	@Override
	public void showMapElement(String name, String glyphElement, boolean show)
	{
		// The name "shown", in any case, sets visibility; any other name is stored as an attribute
		// flag. _studyDas must be set.
		if (glyphElement.equalsIgnoreCase("shown"))
			_studyDas.setShown(show);
		else
			_studyDas.setAttribute(glyphElement, show);
	}

	/** Clears the glyph selection list.
	 *
	 */
	@Override
	public void clearSelection()
	{
		if (_debug)
			System.out.println("clearSelection:clearing");
		_selectionVector.clear();
		_mapPanel.paintMap();
	}

	public void clearSelection(NamedType obj)
	{
		if (obj == null)
			return;
		NamedType sObj = null;
		Selection sel;
		for (int i=0; i<_selectionVector.size(); ++i) {
			sel = (Selection)_selectionVector.get(i);
			if (sel != null) {
				sObj = (NamedType)sel.object;
				// Matches by identity and removes only the first match. The map repaints only when
				// something was removed.
				if (obj == sObj) {
					_selectionVector.remove(i);
					_mapPanel.paintMap();
					return;
				}
			}
		}
	}

	/** Clears an impact area selection from the glyph selection list.
	 *
	 * @param name the name of the ImpactArea to find and remove
	 */
	@Override
	public void clearSelection(String name)
	{
		boolean found = false;
		Selection sel;
		for (int i=0; i<_selectionVector.size(); ++i) {
			sel = (Selection)_selectionVector.get(i);
			if (sel != null) {
				// Every selection must hold an ImpactArea; any other kind fails this cast.
				ImpactArea iArea = (ImpactArea)sel.object;
				if (name.equals(iArea.getName())) {
					_selectionVector.remove(sel);
					found = true;
					break;
				}
			}
		}
		if (found)
			_mapPanel.paintMap();
	}

	/** 
	 * Adds an object to the selection list
	* @param obj The object to add to the selection list
	* @param add true to add to the current seleciton list, false to replace
	* @param editing true if the object can be edited
	 */
	private void addSelection(NamedType obj, boolean add, boolean editing)
	{
		if (_debug) {
			System.out.println("addSelection:adding object " + obj +
				" editing=" + editing);
		}
		if (obj != null) {
			Selection sel = new Selection(obj, editing);
			if (!_selectionVector.contains(sel))
				_selectionVector.add(sel);
			// Adding draws only the new selection straight onto the viewport, passing add as the
			// XOR flag. Replacing repaints the whole map.
			if (add) {
				Graphics g = _mapPanel.viewport().getGraphics();
				drawSelectedObject(g, _mapPanel.scale(), obj, add, editing);
				// A Graphics taken from getGraphics is released here.
				g.dispose();
			}
			else
				_mapPanel.paintMap();
		}
		else if (!add)
			_mapPanel.paintMap();
		// Listeners are told even when obj is null.
		fireGlyphSelectionChanged(obj);
	}

	/**
	 * Selects the specified reservoir, optionally adding it to the current selectio list
	 * @param res the reservoir
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 * @return the selection
	 */
	@Override
	public Reservoir selectReservoir(Reservoir res, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		if (res == null)
			return res;
			
		addSelection(res, add, editing);

		return res;
	}

	/**
	 * Add the reservoir at the specified location to the 
	 * tool's selection list.
	 * @param pt the location to search for a reservoir
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 * @return the selected reservoir
	 */
	public Reservoir selectReservoir(LocalPt pt, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		if (pt == null)
			return null;
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);

		// Search the local maps.
		Reservoir res = findReservoir(wpt);
		addSelection(res, add, editing);

		return res;
	}

	/**
	 * Selects the specified storage pool, optionally 
	 * adding it to the current selectio list
	 * @param pool the storage pool to select
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 * @return the selection
	 */
	@Override
	public StoragePool selectStoragePool(StoragePool pool, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		// A null pool still reaches addSelection, which repaints when replacing and fires a
		// selection event.
		addSelection(pool, add, editing);
		return pool;
	}

	/**
	 * selects the storage pool at the specified location.
	 * @param pt the position to search for a storage pool.
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 * @return the selected storage pool
	 */
	@Override
	public StoragePool selectStoragePool(LocalPt pt, boolean add, boolean editing)
	{
		return (StoragePool)selectRegion(pt, add, editing, "hec.watershed.model.StoragePool", Color.blue);
	}

	/**
	 * Selects the specified computation point, optionally 
	 * adding it to the current selectio list
	 * @param cp the computation point to select
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 * @return the selection
	 */
	public ComputationPoint selectCompPt(ComputationPoint cp, boolean add, boolean editing)
	{
		if (!add) {
			_selectionVector.clear();
		}	
		addSelection(cp, add, editing);

		return cp;
	}

	/**
	 * Selects the computation point at the specified location.
	 * @param pt The location where to search for a computation point.
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 * @return the selected computation point
	 */
	@Override
	public ComputationPoint selectCompPt(LocalPt pt, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		if (pt == null) {
			return null;
		}

		ComputationPoint compPt = findCompPt(pt);

		addSelection(compPt, add, editing);

		return compPt;
	}

	/**
	 * Selects the specified impact area, optionally 
	 * adding it to the current selectio list
	 * @param area the impact area to select
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 */
	@Override
	public void selectImpactArea(ImpactArea area, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		addSelection(area, add, editing);
	}

	/**
	 * Selects the specified diversion.
	 * @param div the diversion to select
	 * @param add true to add to the selection list, false to replace
	 * @param editing true if the selection can be edited (moved, etc)
	 * @return the selection
	 */
	@Override
	public Diversion selectDiversion(Diversion div, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		addSelection(div, add, editing);

		return div;

	}

	/** 
	 * Add the linked diversion at the specified location to the tool's 
	 selection list.
	 * @param pt the location to search for a diversion
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 * @return the selected diversion object
	 */
	@Override
	public Diversion selectDiversion(LocalPt pt, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		if (pt == null) {
			_mapPanel.paintMap();
			return null;
		}
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);

		// Determine touch distance.
		double tol = _mapPanel.scale().x2e(pt.x+10) -
				_mapPanel.scale().x2e(pt.x);

		Diversion div = findDiversion(wpt, tol);

		addSelection(div, add, editing);

		return div;
	}

	/**
	 * Selects the specified Levee.
	 * @param levee the levee to select
	 * @param add true to add to the selection list, false to replace
	 * @param editing true if the selection can be edited (moved, etc)
	 * @return the selected levee.
	 */
	@Override
	public Levee selectLevee(Levee levee, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		if (levee == null)
			return null;
			
		addSelection(levee, add, editing);

		return levee;
	}

	/**
	 * Add the linked Levee at the specified location to the tool's 
	 selection list.
	 * @param pt the location to search for a levee
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 * @return the selected levee
	 */
	@Override
	public Levee selectLevee(LocalPt pt, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		if (pt == null) {
			return null;
		}
		// calculate the tolerance to find a Levee.
		
		double tol = _mapPanel.scale().x2e(pt.x+5) -
				_mapPanel.scale().x2e(pt.x);
		
		// Levee selection uses a 5-pixel tolerance, while leveePopupMenu uses 10.
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		Levee levee = findLevee(wpt, tol);
		// When nothing is found, no selection event fires, unlike most other select methods.
		if (levee == null)
			return null;
			
		addSelection(levee, add, editing);

		return levee;
	}
	
	public ImpactArea selectImpactArea(LocalPt pt, boolean add, boolean editing)
	{
		return (ImpactArea)selectRegion(pt, add, editing, "hec.watershed.model.ImpactArea", Color.red);
	}

	/**
	 * Find the impact area at the specified LocalPt.
	 * @param pt the location to search.
	 * @return the impact area
	 */
	@Override
	public ImpactArea findImpactArea(LocalPt pt)
	{
		// Get touch distance.
		double tol = _mapPanel.scale().x2e(pt.x+10) -
				_mapPanel.scale().x2e(pt.x);

		// Convert local to world coordinates.
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);

		// Find the object (if any).
		StudyRegion region = _study.findRegion(wpt, tol, "hec.watershed.model.ImpactArea");

		return (ImpactArea)region;
	}

	/**
	 * Finds the storage pool at the specified LocalPt.
	 * @param pt the position
	 * @return the storage pool
	 */
	@Override
	public StoragePool findStoragePool(LocalPt pt)
	{
		// Get touch distance.
		double tol = _mapPanel.scale().x2e(pt.x+10) - _mapPanel.scale().x2e(pt.x);

		// Convert local to world coordinates.
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);

		// Find the object (if any).
		StudyRegion region = _study.findRegion(wpt, tol, "hec.watershed.model.StoragePool");

		return (StoragePool)region;
	}

	/**
	 * Finds and selects the local region at the specified location, optionally adding the
	 * object to the exisiting selection list
	 * @param pt the location
	 * @param add true to add to the exisiting selection list, false to replace
	 * @param editing true if the object can be edited (moved, etc)
	 * @param type the type of region
	 * @param outLine the line color
	 * @return the selected region
	 */
	protected StudyRegion selectRegion(LocalPt pt, boolean add, boolean editing, String type, Color outLine)
	{
		// calculate the tolerance to find a region.
		double tol = _mapPanel.scale().x2e(pt.x+10) -
				_mapPanel.scale().x2e(pt.x);

		if (add == false) {
			_selectionVector.clear();
		}
		if ((_study == null) || (pt == null)) {
			return null;
		}
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);

		// Search the local maps.
		StudyRegion region = _study.findRegion(wpt, tol, type);
		addSelection((NamedType)region, add, editing);

		return region;
	}

	/**
	 * Selects the specified other project, optionally adding it to the current selectio list
	 * @param op the project to select
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 * @return the selection
	 */
	@Override
	public OtherProject selectOtherProject(OtherProject op, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		addSelection(op, add, editing);

		return op;
	}

	/**
	 * selects the project at the specified location
	 * @param pt the position to search
	 * @param add true to add to the exisintg selection list, false to replace
	 * @param editing true if the selection can be edited (moved,etc)
	 * @return the selected project
	 */
	@Override
	public OtherProject selectOtherProject(LocalPt pt, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		if ((_study == null) || (pt == null)) {
			return null;
		}
		//Convert local to world coordinates.
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);

		// Get touch distance.
		double tol = _mapPanel.scale().x2e(pt.x + 20) - _mapPanel.scale().x2e(pt.x);

		// Search the local maps.
		OtherProject proj = _study.findOtherProject(wpt, tol, true);
		// Other projects use a 20-pixel touch distance, wider than the 10 used for regions.
		addSelection(proj, add, editing);

		return proj;
	}

	/**
	 * Gets the local region of the impact area at this pt.
	 * @param pt A LocalPt where to search for an ImpactArea.
	 * @return A local region associated with this impact area *or* null reference if not found.
	 */
	public LocalRegion getLocalRegion(LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return null;

		// Get touch distance.
		double tol = _mapPanel.scale().x2e(pt.x+10) -
				_mapPanel.scale().x2e(pt.x);

		// Convert local to world coordinates.
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);

		// Find the impact area if possible.
		ImpactArea iarea = _study.findImpactArea(wpt, tol);
		if (iarea == null) {
			return null;
		}

		// Get the region.
		WorldRegion reg = iarea.getRegion();

		// Get the local region.
		LocalRegion lreg = new LocalRegion();
		for (int i=0; i<reg.pts.size(); ++i) {
			wpt = (WorldPt)reg.pts.elementAt(i);
			if (wpt != null) {
				lreg.pts.addElement(_mapPanel.scale().wp2lp(wpt));
			}
		}

		return lreg;
	}

	/**
	 * Drops a new square impact area centered at the specified pt.
	 * @param pt the LocalPt to drop the region at.
	 */
	public void dropRegionAtPt(LocalPt pt)
	{
		if (_study == null) {
			return;
		}

		double e = _mapPanel.scale().x2e(pt.x);
		double n = _mapPanel.scale().y2n(pt.y);
		WorldRegion reg = new WorldRegion();
		// This is a fixed 4000 by 4000 world-unit square, ±2000 about the click, whatever the
		// zoom.
		reg.pts.addElement(new WorldPt(e - 2000.0, n - 2000.0));
		reg.pts.addElement(new WorldPt(e + 2000.0, n - 2000.0));
		reg.pts.addElement(new WorldPt(e + 2000.0, n + 2000.0));
		reg.pts.addElement(new WorldPt(e - 2000.0, n + 2000.0));

		// Add the region.
		ImpactArea iarea = _study.addImpactArea(reg);
		if (iarea != null) {
			_mapPanel.paintMap();
		}
	}

	/**
	 * Creates a new diversion object from the specified LocalPt's in the Vector.
	 * @param n0 the upstream node
	 * @param n1 a downstream node
	 * @param ptVec a vector of LocalPt's
	 * @param inflowType the inflow type
	 */
	@Override
	public void createDiversion(Node n0, Node n1, Vector ptVec, int inflowType)
	{
		if ((_study == null) || (ptVec == null))
			return;

		if (ptVec.size() < 1)
			return;

		// Get a name for the new Diversion.
		String[] info = getNewProjectName("Name New Diversion", "hec.watershed.model.Diversion");
		if (info == null) {
			_mapPanel.paintMap();
			return;
		}

		// Create the Diversion.
		Diversion diversion = null;
		diversion = _study.createDiversion(n0, n1, ptVec, 0, inflowType, info[0], info[1]);

		_mapPanel.paintMap();
	}

	/**
	 * Create a new diversion Node upStream or DownStream
	 */
	@Override
	public Node createDiversionNode(LocalPt pt, Node upnode)
	{
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		Reservoir existingRes = null;
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if (alignglyph == null)
			return null;
			
		StreamElement rch = alignglyph.findReach(pt, null);
		if (rch == null) { // Must snap to stream.
			return null;
		}
		// NEGATIVE_INFINITY means the point has no location on the reach.
		double coord = rch.getLine().getCoordAtLocation(wpt);
		if (coord == Double.NEGATIVE_INFINITY)
			return null;

		// Only an upstream node, with upnode null, joins a reservoir found at the point.
		if (upnode == null) { // upStream node search for reservoir.
			existingRes = _study.findReservoir(wpt);
		}

		// The node keeps the clicked location, while its stream index, coordinate and station come
		// from the reach.
		Node node = _study.createNode(wpt);

		node.setStreamIndex(rch.getIndex());
		node.setStreamCoord(coord);
		node.setStreamStation(rch.getStationByCoord(coord));

		// Add the node to the reservoir found at this location.
		if (existingRes != null) {
			existingRes.addNode(node, 1);
		}

		return node;
	}

	/**
	 * Create a new reservoir Node upStream or DownStream
	 */
	public Node createReservoirNode(LocalPt pt, StreamElement rch0, Vector nodevec)
	{
		if (pt == null)
			return null;
			
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if (alignglyph == null)
			return null;
			
		StreamElement rch = alignglyph.findReach(pt, null);
		if (rch == null) { // Must snap to stream.
			return null;
		}
		if (nodevec != null) {
			Node upnode = null;
			for (int i=0; i<nodevec.size(); ++i) {
				upnode = (Node)nodevec.elementAt(i);
			}
		}
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		double coord = rch.getLine().getCoordAtLocation(wpt);
		if (coord == Double.NEGATIVE_INFINITY)
			return null;

		Reservoir existingRes = null;
		existingRes = _study.findReservoir(wpt);

		// A reservoir already at the point, or at this stream coordinate, blocks a new node.
		if (existingRes == null) {
			existingRes = _study.findReservoir(rch.getIndex(), coord);
		}
		if (existingRes != null) {
			return null; // Reservoir not created.
		}

		// Unlike createDiversionNode, the node is placed at the reach location for coord.
		Node node = _study.createNode(rch.getLocationByCoord(coord));

		node.setStreamIndex(rch.getIndex());
		node.setStreamCoord(coord);
		node.setStreamStation(rch.getStationByCoord(coord));

		return node;
	}

	/**
	 * Creates a new reservoir object from the specified LocalPt's and nodes.
	 * @param ptVec A Vector of LocalPt's.
	 * @param nodeVec A Vector of nodes.
	 */
	public Reservoir createReservoir(Vector ptVec, Vector nodeVec)
	{
		return createReservoir(ptVec, nodeVec, null, null);
	}

	@Override
	public Reservoir createReservoir(Vector ptVec, Vector nodeVec, Vector ndirVec, Vector segVec)
	{
		if ((_study == null) || (ptVec == null))
			return null;

		if (ptVec.size() < 1)
			return null;

		WorldRegion reg = new WorldRegion();
		// tol is 5 pixels measured at the first point; only element 0 of ptVec is read.
		LocalPt pt = (LocalPt)ptVec.elementAt(0);
		double tol = _mapPanel.scale().x2e(pt.x+5) -
				_mapPanel.scale().x2e(pt.x);
		Reservoir reservoir = null;

		// Get a name for the new Reservoir.
		NameDialog dlg = new NameDialog(ClientApp.frame(), true);
		dlg.setName("");
		dlg.setDescription("");
		dlg.setNameFieldDocument(new DssPathnamePartDocument());
		dlg.setTitle("Name New Reservoir");
		List names = _study.getObjectNamesList("hec.watershed.model.Reservoir");
		dlg.setExistingNames(names);
		dlg.setVisible(true);
		// On cancel nothing is created, but the map is still repainted.
		if (!dlg.isCanceled()) {
			String rname = dlg.getName();
			String rdescrip = dlg.getDescription();
			if (ndirVec == null) {
				reservoir = _study.createReservoir(reg, nodeVec, tol, rname, rdescrip);
			}
			else {
				reservoir = _study.createReservoir(reg, nodeVec, ndirVec, tol, rname, rdescrip);
			}

			// Maintain memory consistency between navigator and Map Editor.
			reservoir = (Reservoir)reservoir.getDataList().getObject(reservoir.getId());

			reservoir.setStreamSegmentVector(segVec);

			// The region becomes a triangle around the downstream node, built after creation at
			// the current zoom: 15 px right, 20 px up, 15 px left. reg was passed empty to
			// createReservoir and is filled here before setRegion.
			WorldPt regpt = reservoir.getDownstreamNode().getLocation();
			pt = _mapPanel.scale().wp2lp(regpt);

			// Initialize field dimensions based on panel scale.
			double e = _mapPanel.scale().x2e(pt.x + 15);
			double n = _mapPanel.scale().y2n(pt.y);
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e(pt.x);
			n = _mapPanel.scale().y2n(pt.y - 20);
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e(pt.x - 15);
			n = _mapPanel.scale().y2n(pt.y);
			reg.pts.addElement(new WorldPt(e, n));

			// Add the region.
			reservoir.setRegion(reg);
			reservoir.updateComputationPoint();
		}

		if (reservoir != null) {
			drawReservoir(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), reservoir);
		}
		_mapPanel.paintMap();

		return reservoir;
	}

	/**
	 * Creates a new Levee object from the specified stream segments.
	 * @param ssiList A Vector of stream segment identifiers.
	 * @param bank the bank of the levee
	 */
	@Override
	public Levee createLevee(Vector ssiList, int bank)
	{
		if (_study == null)
			return null;

		if (ssiList == null || ssiList.size() < 1)
			return null;
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if (alignglyph == null)
			return null;
			
		// Get a name for the new Levee.
		String[] info = getNewProjectName("Name New Levee", "hec.watershed.model.Levee");
		if (info == null) {
			_mapPanel.paintMap();
			return null;
		}

		// Create the Levee.
		Levee levee = _study.addLevee(ssiList, bank, 50, info[0], info[1]);
		this.getLeveeLine(null, null, levee);
		levee.updateComputationPoint();

		drawLevee(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), levee);

		_mapPanel.paintMap();
		return levee;
	}

	/**
	 * Creates a new computation object from the specified LocalPt..
	 * @param pt The LocalPt.
	 * @return ComputationPoint A new computation point.
	 */
	@Override
	public ComputationPoint createCompPt(LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return null;

		// Verify that there is no computation point here yet.
		if (findCompPt(pt) != null)
			return null;

		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		ComputationPoint cpt = null;
		StreamElement stream;

		// Snap to a connecting trib if possible.
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		String name = null;
		String description = null;
		// Without a stream alignment glyph no point is created and cpt stays null.
		if (alignglyph != null) {
			stream = alignglyph.findReach(pt);
			if (stream != null) {
				StreamJunction junc = alignglyph.findStreamJunction(stream, pt);
				// At a junction the dialog lets the user pick the junction or a stream element.
				// The other branches use the plain name dialog.
				if (junc != null) {
					// Get a name for the new ComputationPoint.
					PlaceCompPtDialog dialog = new PlaceCompPtDialog(_frame, true);
					dialog.setJunction(junc);
					
					CommonDataList layerList = _study.getCommonDataListContainer().
							getCommonDataList(ComputationPointLayer.class.getName());
					dialog.setComputationPointLayers(layerList);
					// select the first visible non-default layer
					for (int i=0; i< _ccpVisibleLayers.size(); i++) {
						ComputationPointLayer layer = _ccpVisibleLayers.get(i);
						if (!layer.isDefaultLayer()) {
							dialog.setSelectedComputationPointLayer(layer);
							break;
						}
					}


					DefaultDataList list = (DefaultDataList)ClientApp.Workspace().getDataListContainer().getDataList(ComputationPoint.class.getName());
					if (list == null) {
						System.out.println("getNewProjectName: Failed to get DataList for "+ ComputationPoint.class.getName());
						return null;
					}
					Vector listOfNames = list.getNamesVector();
					dialog.setExistingNames(listOfNames);
					dialog.setVisible(true);

					if (dialog.isCanceled())
						return null;

					Object obj = dialog.getSelectedObject();
					name = dialog.getName();
					description = dialog.getDescription();

					cpt = _study.addCompPt(wpt, false, name, description);

					if (cpt == null)
						return null;

					ComputationPointLayer layer = dialog.getComputationPointLayout();
					if (layer != null && !layer.isDefaultLayer()) {
						layer.addComputationPoint(cpt);
					}

					// For the junction, the point goes on the junction node with the largest
					// stream coordinate. nodes.get(0) requires the junction to have at least one
					// node.
					if (obj == junc) {
						Vector nodes = junc.getNodeVector();
						StreamNode node = (StreamNode)nodes.get(0);
						StreamNode node2;
						for (int i=1; i<nodes.size(); ++i) {
							node2 = (StreamNode)nodes.get(i);
							if (node2.getStreamCoord() > node.getStreamCoord()) {
								node = node2;
								}
						}
						stream = node.getStream();
						cpt.setStreamStation(node.getStation());
						cpt.setStreamCoord(node.getStreamCoord());
						cpt.setStreamId(stream.getIndex()); // streamElement
						cpt.setStreamName(stream.getName());
						cpt.setReferencePt(stream.getLocationByStation(cpt.getStreamStation()));
						cpt.setSnapToStream(true);					
					}
					else if (obj instanceof StreamElement) {
						stream = (StreamElement)obj;
						cpt.setStreamStation(stream.getStationByLocation(wpt));
						cpt.setStreamCoord(stream.getCoordByLocation(wpt));
						cpt.setStreamId(stream.getIndex()); // streamElement
						 cpt.setSnapToStream(true);
					}
				}
				else { // Purely a stream element.
					// Get a name for the new ComputationPoint.
					String[] info = getNewProjectName("Name New Computation Point",
							"hec.watershed.model.ComputationPoint");
					if (info == null) {
						_mapPanel.paintMap();
						return null;
					}
					cpt = _study.addCompPt(wpt, false, info[0], info[1]);
					if (cpt == null)
						return null;

					CommonDataList cdl = _study.getCommonDataListContainer().
							getCommonDataList(ComputationPointLayer.class.getName());
					// info has a third entry only from the computation point dialog. That entry is
					// null when no layer was chosen.
					if (cdl != null && info.length >= 3) {
						ComputationPointLayer layer = (ComputationPointLayer)cdl.getObject(info[2]);
						if (layer != null) {
							layer.addComputationPoint(cpt);
						}
					}

					cpt.setStreamStation(stream.getStationByLocation(wpt));
					cpt.setStreamCoord(stream.getCoordByLocation(wpt));
					cpt.setStreamId(stream.getIndex()); // streamElement

					 cpt.setSnapToStream(true);
				}
			}
			else {  // No stream element.
				// Get a name for the new ComputationPoint.
				String[] info = getNewProjectName("Name New Computation Point",
						"hec.watershed.model.ComputationPoint");
				if (info == null) {
					_mapPanel.paintMap();
					return null;
				}
				// This off-stream point is not snapped and keeps only its map location.
				cpt = _study.addCompPt(wpt, false, info[0], info[1]);
				if (cpt == null)
					return null;

				CommonDataList cdl = _study.getCommonDataListContainer().
						getCommonDataList(ComputationPointLayer.class.getName());
				if (cdl != null && info.length >= 3) {
					ComputationPointLayer layer = (ComputationPointLayer)cdl.getObject(info[2]);
					if (layer != null) {
						layer.addComputationPoint(cpt);
					}
				}
			}
		}

		if (cpt != null) {
			// The new point is drawn into the buffered graphics before the full repaint.
			drawCompPt(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), cpt);
		}

		_mapPanel.paintMap();

		return cpt;
	}

	/**
	 * Creates an impact area object from the specified LocalPt's in the List.
	 * @param ptVec A List of LocalPt's.
	 */
	@Override
	public void createArea(List ptVec)
	{
		if ((_study == null) || (ptVec == null))
			return;

		if (ptVec.size() < 1)
			return;

		// Get a name for the new Impact area.
		String[] info = getNewProjectName("Name New Impact Area",
			"hec.watershed.model.ImpactArea");
		if (info == null) {
			_mapPanel.paintMap();
			return;
		}

		ImpactArea iarea = createArea(info[0], info[1], ptVec);
		if (iarea != null) {
			_mapPanel.paintMap();
		}
	}

	/**
	 * creates an impact area within the maps window
	 * @param name new project name
	 * @param description a new project description
	 * @param ptVec points in the region
	 * @return project
	 */
	public ImpactArea createArea(String name, String description, List ptVec)
	{
		WorldRegion reg = new WorldRegion();
		LocalPt pt = new LocalPt();
		LocalPt begPt = new LocalPt();
		// Fewer than three points cannot form a polygon, so a 20 by 20 pixel square is built
		// around the first point at the current zoom. ptVec must hold at least one element or
		// get(0) throws.
		if (ptVec.size() < 3) {
			pt = (LocalPt)ptVec.get(0);
			begPt = (LocalPt)ptVec.get(0);
			if (pt == null)
				return null;

			// Initialize field dimensions based on panel scale.
			double e = _mapPanel.scale().x2e(pt.x-10);
			double n =  _mapPanel.scale().y2n(pt.y+10);
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e(pt.x+10);
			n = _mapPanel.scale().y2n(pt.y+10);
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e(pt.x+10);
			n = _mapPanel.scale().y2n(pt.y-10);
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e(pt.x-10);
			n = _mapPanel.scale().y2n(pt.y-10);
			reg.pts.addElement(new WorldPt(e, n));
		}
		else {  
			// Null points are skipped, so the region can end up with fewer than three points.
			for (int i = 0; i<ptVec.size(); ++i) {
				pt = (LocalPt)ptVec.get(i);

				if (pt != null) {
					if (i == 0)
						begPt = (LocalPt)ptVec.get(0);
					double e = _mapPanel.scale().x2e(pt.x);
					double n = _mapPanel.scale().y2n(pt.y);
					reg.pts.addElement(new WorldPt(e, n));
				}
			}
		}

		return createArea(name, description, reg);
	}

	/**
	 * creates an impact area within the maps window
	 * @param name new project name
	 * @param description a new project description
	 * @param region project
	 * @return project
	 */
	@Override
	public ImpactArea createArea(String name, String description, WorldRegion region)
	{
		ImpactArea iarea = null;
		// Add the ImpactArea.
		iarea = _study.addImpactArea(region, name, description);
		return iarea;
	}

	/**
	 * Creates a new OtherProject object from the specified LocalPt.
	 * @param pt the location where project should be placed
	 * @return the new project
	 */
	@Override
	public OtherProject createOtherProject(LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return null;

		WorldPt wpt = _mapPanel.scale().lp2wp(pt);

		String[] info = getNewProjectName("Name New Other Project",
			"hec.watershed.model.OtherProject");
		if (info == null) {
			_mapPanel.paintMap();
			return null;
		}

		OtherProject proj = _study.addOtherProject(wpt, info[0], info[1]);
		if (proj != null) {
			_mapPanel.paintMap();
		}
		return proj;
	}

	/**
	 * creates an OffChannel storage project 
	 * @param ptVec project points (x/y positions)
	 */
	@Override
	public void createStoragePool(Vector ptVec)
	{
		if ((_study == null) || (ptVec == null))
			return;

		if (ptVec.size() < 1)
			return;

		// Get a name for the new OffChannel Storage.
		String[] info = getNewProjectName("Name New Off Channel Storage",
			"hec.watershed.model.StoragePool");
		if (info == null) {
			_mapPanel.paintMap();
			return;
		}

		WorldRegion reg = new WorldRegion();
		LocalPt pt = new LocalPt();
		LocalPt begPt = new LocalPt();
		// This uses the same rule as createArea: with fewer than three points, a 20 by 20 pixel
		// square is built around the first point.
		if (ptVec.size() < 3) {
			pt = (LocalPt)ptVec.elementAt(0);
			begPt = (LocalPt)ptVec.elementAt(0);
			if (pt == null)
				return;

			// Initialize field dimensions based on panel scale.
			double e = _mapPanel.scale().x2e(pt.x-10);
			double n =  _mapPanel.scale().y2n(pt.y+10);
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e(pt.x+10);
			n = _mapPanel.scale().y2n(pt.y+10);
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e(pt.x+10);
			n = _mapPanel.scale().y2n(pt.y-10);
			reg.pts.addElement(new WorldPt(e, n));

			e = _mapPanel.scale().x2e(pt.x-10);
			n = _mapPanel.scale().y2n(pt.y-10);
			reg.pts.addElement(new WorldPt(e, n));
		}
		else { 
			for (int i = 0; i<ptVec.size(); ++i) {
				pt = (LocalPt)ptVec.elementAt(i);
				if (pt != null) {
					if (i == 0)
						begPt = (LocalPt)ptVec.elementAt(0);
					double e = _mapPanel.scale().x2e(pt.x);
					double n = _mapPanel.scale().y2n(pt.y);
					reg.pts.addElement(new WorldPt(e, n));
				}
			}
		}

		// Add the StoragePool.
		StoragePool pool = _study.addStoragePool(reg, info[0], info[1]);
		if(begPt==null)
			return;

		if (pool != null) {
			_mapPanel.paintMap();
		}
	}

	/**
	 * Creates a new channel modification project
	 * @param streamName the stream name
	 * @param streamStartIndex the start stream element index
	 * @param streamEndIndex the end stream element index
	 * @param start the start station
	 * @param end the end station
	 * @return the new channel modification or null
	 */
	@Override
	public ChannelMod createChannelMod(String streamName, int streamStartIndex, int streamEndIndex, double start, double end) 
	{
		if (_channelModList == null)
			return null;

		String[] info = getNewProjectName("Name New Channel Modification",
			"hec.watershed.model.ChannelMod");
		if (info == null) {
			_mapPanel.paintMap();
			return null;
		}

		ChannelMod cm = _study.addChannelMod(streamName, streamStartIndex, streamEndIndex, start, end, info[0], info[1]);
		if (cm == null)
			return null;

		_mapPanel.paintMap();

		return cm;
	}

	/**
	 * draws the channel modification 
	 * @param g the graphics Object to draw into
	 * @param scl the MapScale Object to which the drawing goes
	 * @param cm the channelMod to draw
	 */
	public void drawChannelMod(Graphics g, MapScale scl, ChannelMod cm)
	{
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if (alignglyph == null || cm == null)
			return;
			
		double c0 = 0;
		double c1 = 0;
		double s0 = 0;
		double s1 = 0;
		WorldLine line = null;
		StreamElement stream = null;

		// Create a line for the area.
		if (alignglyph != null) {
			stream = alignglyph.findReach(cm.getStartStreamElementIndex());
		}
		// The ends are converted from stations to stream coordinates, and the segment runs from c1
		// to c0.
		if (stream != null) {
			// Get stations of the end points of this line region.
			s0 = cm.getStartStation();
			s1 = cm.getEndStation();

			// Get stream coordinates for the corresponding stations.
			c0 = stream.getCoordByStation(s0);
			c1 = stream.getCoordByStation(s1);

			// Get a line for this segment of the stream.
			line = stream.getLineSegment(c1, c0);
		}

		if (line == null) {
			return;
		}

		// Convert the line to a local region.
		int sizeNeeded = Math.min(line.pts.size()*2, MapGlyph.maxPtArraySz);
		int[] locxarray = new int[sizeNeeded+1];
		int[] locyarray = new int[sizeNeeded+1];
		int i = line.getLocalRegionArrays(scl, locxarray, locyarray);
		// The band is channelModWidth wide, half on each side of the stream line.
		double halfwidth = _channelModDpData.channelModWidth/2.0;
		i = line.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);

		Color channelModColor = _channelModDpData.fillColor;

		int ID = (int)cm.getId();

		// Compute region with line
		if (i > 0) {
			g.setPaintMode();
			g.setColor(channelModColor);
			g.fillPolygon(locxarray, locyarray, i);
			g.setColor(channelModColor);
			g.drawPolygon(locxarray, locyarray, i);
		}

		if (_channelModDpData.drawName && (stream != null) &&
				_studyDas.isAttributeShown("Names")) {
			// Draw centered label
			double coord = (c0+c1)/2.0;
			// The label is centered at the midpoint coordinate between the two ends.
			drawConformingString(g, scl, stream.getLine(), cm.getName(), coord,
					(int)halfwidth, _channelModDpData.nameFont, Color.blue, 1,
					_glyphLevel + (float)0.4);
		}
	}

	/**
	 * draws a selected ChannelMod within the maps window
	 * @param g The graphics object to draw into
	 * @param scl a MapScale
	 * @param cm the channel modification project to draw
	 * @param isXOR true to draw in xor mode
	 * @param editing true to show editing indicators
	 */
	@Override
	public void drawSelectedChannelMod(Graphics g, MapScale scl, ChannelMod cm, boolean isXOR,
		boolean editing) {

		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();

		double c0 = 0;
		double c1 = 0;
		double s0 = 0;
		double s1 = 0;
		WorldLine line = null;
		StreamElement stream = null;


		if (alignglyph != null) {
			stream = alignglyph.findReach(cm.getStartStreamElementIndex());
		}
		if (stream != null) {
			// Get stations of the end points of this line region.
			s0 = cm.getStartStation();
			s1 = cm.getEndStation();

			// Get stream coordinates for the corresponding stations.
			c0 = stream.getCoordByStation(s0);
			c1 = stream.getCoordByStation(s1);

			// Get a line for this segment of the stream.
			line = stream.getLineSegment(c1, c0);
		}

		if (line == null) {
			return;
		}

		// Convert to local region arrays.
		int sizeNeeded = Math.min(line.pts.size()*2, MapGlyph.maxPtArraySz);
		int[] locxarray = new int[sizeNeeded+1];
		int[] locyarray = new int[sizeNeeded+1];
		int icnt = line.getLocalRegionArrays(scl, locxarray, locyarray);

		// Draw selected channel mod outline.
		g.setColor(Color.red);
		g.fillPolygon(locxarray, locyarray, icnt);
		g.setColor(Color.yellow);
		g.drawPolygon(locxarray, locyarray, icnt);

		// Draw segment end points, if editing is supported.
		if (editing) {
			WorldPt pt = line.getFirstPt();
			LocalPt lpt = _mapPanel.scale().wp2lp(pt); 
			g.fillOval(lpt.x - 4, lpt.y - 4, 8, 8);
			pt = line.getLastPt();
			lpt = _mapPanel.scale().wp2lp(pt); 
			g.fillOval(lpt.x - 4, lpt.y - 4, 8, 8);
		}
	}


	/**
	 * selects a channel modification.
	 * @param pt the location of the channelMod.
	 * @param add true to add to the selection list, false to replace
	 * @param editing true if the selected object can be edited (moved, region edited)
	 */
	@Override
	public ChannelMod selectChannelMod(LocalPt pt, boolean add, boolean editing)
	{
		// calculate the tolerance to find a channelmod.
		double tol = _mapPanel.scale().x2e(pt.x + 5) -
				_mapPanel.scale().x2e(pt.x);
		if (add == false) {
			_selectionVector.clear();
		}
		if ((_channelModList == null) ||(pt == null)) {
			return null;
		}
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		return selectChannelMod(findChannelMod(wpt, tol), add, editing);
	}

	/**
	 * Adds a channel modification project to the selection list
	 * @param add true to add to the selection list, false to replace the current list
	 * @param editing true if the object can be edited (moved, etc)
	 */
	@Override
	public ChannelMod selectChannelMod(ChannelMod cm, boolean add, boolean editing)
	{
		if (add == false) {
			_selectionVector.clear();
		}
		addSelection(cm, add, editing);

		return cm;
	}

	/** find the reservoir within the maps window
	 *@param pt the local position to search within
	 */
	@Override
	public Reservoir findReservoir(LocalPt pt)
	{
		_mapPanel.scale().lp2wp(pt, tmpWpt);

		return findReservoir(tmpWpt);
	}

	/** find the reservoir within the maps window
	 *@param wpt the world position to search within
	 */
	@Override
	public Reservoir findReservoir(WorldPt wpt)
	{
		// With no selected condition nothing is found. A hit counts only if the condition holds
		// that reservoir.
		Condition c = _watershedMode.getSelectedCondition();
		if (c == null)
			return null;
			
		Reservoir res = _study.findReservoir(wpt);
		// When no reservoir region contains the point, the point is snapped to a reach and looked
		// up by stream index and coordinate.
		if (res == null) {
			StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
			if (alignglyph != null) {
				LocalPt pt = _mapPanel.scale().wp2lp(wpt);
				StreamElement rch = alignglyph.findReach(pt, null);
				if (rch != null) {
					double coord = rch.getLine().getCoordAtLocation(wpt);
					if (coord != Double.NEGATIVE_INFINITY) {
						res = _study.findReservoir(rch.getIndex(), coord);
					}
				}
			}
		}
		// Add check for selected Condition.
		if (c.hasProject(res))
			return res;
		else
			return null;
	}

	/** 
	 * Searches for a diversion given a world coordinate location and a search tolerance in world units
	 */
	@Override
	public Diversion findDiversion(WorldPt wpt, double tol)
	{
		if ((_study == null) || (wpt == null))
			return null;

		Diversion div = _study.findDiversion(wpt, tol);
		Condition c = _watershedMode.getSelectedCondition();
		if (c == null)
			return null;
			
		// Add check for selected Condition.
		if (c.hasProject(div)) {
				return div;
		}
		else
			return null;
	}

	/**
	 * Gets the currently selected conditiong from the watershed display mode 
	 * @return the selected condition
	 */
	@Override
	public Condition getSelectedCondition() {
		return _watershedMode.getSelectedCondition();
	} 

	/**
	 * Searches for a levee near a world coordinate
	 * @param wpt a world coordinate
	 * @param tol the tolerance in world units
	 * @return the levee object
	 */
	public Levee findLevee(WorldPt wpt, double tol)
	{
		Object[] elemList = null;
		Object elem = null;
		Levee levee = null;
		elemList = _leveeList.getObjects();
		Condition c = _watershedMode.getSelectedCondition();
		if (c == null)
			return null;
				
		for (int i = 0; i < elemList.length; ++i) {
			elem = elemList[i];
			if (elem != null && elem instanceof Levee) {
				levee = (Levee)elem;
				WorldLine line = levee.getLine();
				// A levee without a line gets one computed here. If that fails, the whole search
				// stops and returns null.
				if (line == null)
					line = getLeveeLine(null, null, levee);
				if (line == null) 
					return null;
				if (line.nearPt(wpt, tol)) {
					// Add check for selected Condition.
					if (c.hasProject(levee)) {
						return levee;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches for a channel modification within the geographic tol distance specified and the given world coordinate.	 
	 * @param wpt The location of the channel modification.
	 * @param tol The distance near the channelmodification to search. 
	 * @return the channelmodification.
	 */
	@Override
	public ChannelMod findChannelMod(WorldPt wpt, double tol)
	{
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if (alignglyph == null)
			return null;
			
		ChannelMod cm;
		Object[] elemList = null;
		Object elem = null;
		elemList = _channelModList.getObjects();
		Condition c = _watershedMode.getSelectedCondition();
		if (c == null)
			return null;
			
		StreamElement stream = null;
		for (int i = 0; i < elemList.length; ++i) {
			elem = elemList[i];
			if (elem != null && elem instanceof ChannelMod) {
				cm = (ChannelMod)elem;
				stream = alignglyph.findReach(cm.getStartStreamElementIndex());
				// A channel modification whose stream is missing ends the whole search.
				if (stream == null)
					return null;

				double s0 = cm.getStartStation();
				double s1 = cm.getEndStation();
				// Get stream coordinates for the corresponding stations.
				double c0 = stream.getCoordByStation(s0);
				double c1 = stream.getCoordByStation(s1);

				// The segment runs from c1 to c0, the same way drawChannelMod builds it.
				WorldLine line = stream.getLineSegment(c1, c0);

				if (line.nearPt(wpt, tol)) {
					// Add check for selected Condition.
					if (c.hasProject(cm)) {
						return cm;
					}
				}
			}
		}  
		return null;
	}

	/** draws timeseries node at specified world point
	 *@param g graphics to draw into
	 *@param scl scale to draw with
	 *@param pt the location of the node
	 *@param name the name of the timeseries 
	 *@param labelPosition the label position
	 */
	public void drawTSNode(Graphics g, MapScale scl, WorldPt pt,
			String name, int labelPosition)
	{	
		int x = scl.e2x(pt.e);
		int y = scl.n2y(pt.n);
		int offset = 11;
		// The label is offset 11 px beside the image and 5 px beside the fallback circle.
		if (_tsImage != null) {
			g.drawImage(_tsImage, x - 10, y - 10, _mapPanel);
		}
		else {
			g.setColor(Color.red);
			g.fillOval(x - 4, y - 4, 8, 8);
			g.setColor(Color.blue);
			g.drawOval(x - 4, y - 4, 8, 8);     
			offset = 5;
		}
		if (name != null &&
				_studyDas.isAttributeShown("Names")) {
			float priority =  _glyphLevel + (float)0.3;
			_mapPanel.viewport().addMapLabelItem(new MapLabelItem(name, x, y,
					labelPosition, offset, priority, g.getFont(),
					Color.blue, null, false, g));
		}
	}


	/**
	 * draws a region within a study
	 * @param g The graphics object to draw into
	 * @param scl a MapScale
	 * @param region the region with the map
	 * @param fill the fill color
	 * @param outLine the outline color
	 */
	public void drawRegion(Graphics g, MapScale scl, StudyRegion region, Color fill, Color outLine)
	{
		if (region == null)
			return;

		WorldRegion reg = region.getRegion();
		if (region instanceof ImpactArea) {
			WorldPt pt = ((ImpactArea)region).getLabelPositionPoint();

			// The impact area's leader line, from its label point to its index station on the
			// stream, is drawn first so the region fill covers it.
			if (_alignment != null) {
				StreamElement elem = _alignment.findReach(((ImpactArea)region).getStreamId());
				if (elem != null) {
					WorldPt pt2 = elem.getLocationByStation(((ImpactArea)region).getIndexStation());

					LocalPt lpt = scl.wp2lp(pt);
					LocalPt lpt2 =  scl.wp2lp(pt2);

					g.setColor(outLine);
					g.drawLine(lpt.x, lpt.y, lpt2.x, lpt2.y);
				}
			}
		}

		// Convert to local region arrays.
		int size = reg.pts.size();
		// The loop stops at the first null point and uses only the points before it.
		int[] locxarray = new int[size+1];
		int[] locyarray = new int[size+1];
		int i;
		for (i=0; i<size; ++i) {
			WorldPt pt = (WorldPt)reg.pts.elementAt(i);
			if (pt == null) {
				break;
			}
			locxarray[i] = scl.e2x(pt.e);
			locyarray[i] = scl.n2y(pt.n);
		}
		Graphics2D g2 = null;
		Composite oldac = null;
		AlphaComposite ac = null;
		if (g instanceof Graphics2D) {
			g2 = (Graphics2D)g;
			oldac = g2.getComposite();
			ac = AlphaComposite.getInstance (
					AlphaComposite.SRC_OVER, 0.6f);
		}

		// Draw region.
		if (i > 0) {
			g.setColor(fill);
			if (g2 != null) {
				g2.setComposite(ac);
				g2.fillPolygon(locxarray, locyarray, i);
				if (oldac != null)
					g2.setComposite(oldac);
			}
			else {
				g.setXORMode(XOR_COLOR);
				g.fillPolygon(locxarray, locyarray, i);
				g.setPaintMode();
			}

			// Draw polygon outline.
			g.setColor(outLine);
			g.drawPolygon(locxarray, locyarray, i);
		}

		WorldPt pt = region.getReferencePt();
		int x = scl.e2x(pt.e);
		int y = scl.n2y(pt.n);
		int offset =9 ;
		g.setColor(outLine);
		if (region instanceof StoragePool) {
			drawTSNode(g,scl,region.getReferencePt(), region.getName(), region.getLabelPosition());
		}
		else if (region instanceof ImpactArea) {
			if (_impactAreaData.drawName &&
					_studyDas.isAttributeShown("Names")) {
				pt = ((ImpactArea)region).getLabelPositionPoint();
				int x1 = scl.e2x(pt.e);
				int y1 = scl.n2y(pt.n);
				ImpactArea iarea = (ImpactArea)region;
				// Impact area labels use priority -1 rather than a fraction added to the glyph
				// level.
				float priority =  - 1f;
				_mapPanel.viewport().addMapLabelItem(new MapLabelItem(iarea.getName(), x1, y1,
						iarea.getLabelPosition(), offset, priority,
						_impactAreaData.nameFont, Color.black,
						null, false, g));
			}
		}
		else {
			// Write the name next to the reference point.
			drawString(g, region.getName(), x + 10, y + 4, _glyphLevel);
		}
	}


	/**
	 * Draws a selected diversion in the desired color
	 * @param g the graphics to draw into
	 * @param scl the map scale
	 * @param diversion the diversion to draw
	 * @param isXOR true to draw in XOR mode
	 * @param editing true to show editing indicators
	 */
	@Override
	public void drawSelectedDiversion(Graphics g, MapScale scl, Diversion diversion, boolean isXOR,
			boolean editing)
	{

		if (diversion == null)
			return;
			
		WorldLine line = null;
		line = diversion.getLine();

		ComputationPoint cp0 = diversion.getComputationPoint(true);
		ComputationPoint cp1 = diversion.getComputationPoint(false);
		Node n0 = diversion.getUpstreamNode();
		Node n1 = diversion.getDownstreamNode();
		if (diversion.getReservoirId() > -1) { // set line to splitter if hanging from reservoir
			DataList dl = ClientApp.Workspace().getDataListContainer().getDataList("hec.watershed.model.Reservoir");
			Reservoir res = (Reservoir)dl.getObject(diversion.getReservoirId());
			if (res != null) {
				StreamSegment ss = res.getStreamSegment(n0.getStreamIndex());
				if (ss != null) {
					double offset = diversion.getReservoirOffset();
					double upCoord = ss.upstreamCoord;
					double downCoord = ss.downstreamCoord;
					// The start point uses the same span-times-offset rule as drawDiversion.
					// Example: (0.8 - 0.2) * 0.5 = 0.3.
					double divCoord = (upCoord-downCoord)*offset;	
					StreamElement elem = _alignment.findReach(n0.getStreamIndex());
					if (elem != null)
						line.getFirstPt().init(elem.getLocationByCoord(divCoord));
				}
			}
		}
		else {
			setPointByComptPt(line.getFirstPt(), cp0, n0.getLocation());
		}
		if (n1 != null) {
			setPointByComptPt(line.getLastPt(), cp1, n1.getLocation());
		}
		
		if (n0 == null)
			return;

		if (line != null) {

			int sizeNeeded = Math.min(line.pts.size()*2, MapGlyph.maxPtArraySz);
			int[] locxarray = new int[sizeNeeded+1];
			int[] locyarray = new int[sizeNeeded+1];

			// Selected diversions use the same half width, diversionWidth/1.5, as unselected ones.
			double halfwidth = _diversionData.diversionWidth/1.5;
			// Compute region with line
			int li = line.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);

			if (isXOR)
				g.setXORMode(XOR_COLOR);
			else
				g.setColor(_diversionData.fillColor);
			// The fill is yellow whatever mode or color was set just above.
			if (li > 0) {
				g.setColor(Color.yellow);
				g.fillPolygon(locxarray, locyarray, li);
				g.setColor(Color.yellow);
				g.drawPolygon(locxarray, locyarray, li);
			}
			int[] xpt = new int[4];
			int[] ypt = new int[4];

			if (editing) {
				// Draw the reference pts of the line.
				g.setColor(Color.black);
				int ptSize = _diversionData.diversionWidth/2;
				for (int i=0; i<line.pts.size(); ++i) {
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
		line.getSlopeAtCoord(1.0, midpt, slope);
		drawEndArrow(g,scl,line.getLastPt(),slope,true, n1 != null);
	
		if (isXOR)
			g.setPaintMode();
	}
	/**
	 * Draws the specified StoragePool into the specified Graphics in the specified MapScale.
	 * @param g A Graphics to draw into.
	 * @param scl A MapScale.
	 * @param pool the storage pool.
	 */
	public void drawStoragePool(Graphics g, MapScale scl, StoragePool pool)
	{
		drawRegion(g, scl, pool, Color.blue, Color.black);
	}

	/**
	 * Draws the specified ComputationPoint into the specified Graphics in the specified MapScale.
	 * @param g A Graphics to draw into.
	 * @param scl A MapScale.
	 * @param cpt A ComputationPoint.
	 */
	public void drawCompPt(Graphics g, MapScale scl, ComputationPoint cpt)
	{
		if (cpt == null) {
			return;
		}
		drawCompPt(g, scl, cpt, 9, Color.black, Color.black, 1);
	}

	public void drawCompPt(Graphics g, MapScale scl, ComputationPoint cpt, int size, Color bgcolor, Color fgcolor, int symbolNum)
	{
		int width = size;

		// Example: size 9 gives halfwidth 4, which is also the label offset.
		int halfwidth = (int)(width/2.0);

		cpt.getProjects();
		_watershedMode.getSelectedCondition();

		// Draw computation point symbol.
		WorldPt pt = cpt.getReferencePt();
		// An invalid reference point is accepted when the point snaps to a stream, since its
		// position then comes from the stream station.
		if ((pt == null) || (!pt.isValid() && !cpt.getSnapToStream())) { 
			System.out.println("drawCompPt: null or invalid location for " + cpt.getName());
			return;
		}
		getCompPtXY(cpt, xy, scl);
		if (cpt.getSnapToStream()) {
			Symbol.draw(g, xy[0], xy[1], symbolNum, fgcolor, bgcolor, width);
		}
		else { // Draw off stream computation point
			g.setColor(Color.lightGray);
			Symbol.draw(g,xy[0],xy[1],symbolNum,fgcolor, bgcolor, width);
		}
		// Write the name.
		if (_compPtData.drawName  &&
				_studyDas.isAttributeShown("Names")) {
			float priority = _glyphLevel + (float)0.5;
			int offset = halfwidth;
			_mapPanel.viewport().addMapLabelItem(new MapLabelItem(cpt.getName(), xy[0], xy[1],
					cpt.getLabelPosition(), offset, priority,
					_compPtData.nameFont, Color.black, null, false, g));
		}
	}
	/**
	 * gets the computation poimt position
	 * @param cpt the computation point
	 * @param xy the array to contain the position
	 * @param scl the map scale
	 */
	private void getCompPtXY(ComputationPoint cpt, int[] xy, MapScale scl)
	{
		WorldPt pt = cpt.getReferencePt();
		xy[0] = scl.e2x(pt.e);
		xy[1] = scl.n2y(pt.n);
		// Snapped points are drawn at their station on the stream. If the stream is missing, the
		// reference point is used.
		if (cpt.getSnapToStream()) { 
			int streamId = cpt.getStreamId();
			StreamElement elem = _alignment.findReach(streamId);
			if (elem != null) {
				WorldPt wpt = elem.getLocationByStation(cpt.getStreamStation());
				xy[0] = scl.e2x(wpt.e);
				xy[1] = scl.n2y(wpt.n);
			}
			else {
				System.out.println("getCompPtXY: no stream elem for id " + streamId);
			}
		}
	}

	public void drawArea(Graphics g, MapScale scl, ImpactArea iarea)
	{
		if (iarea == null)
			return;
		drawRegion(g, scl, iarea, iarea.getColor(), Color.red);
	}


	/** draws a selected timeseries node at the specified position
	 *@param g graphocs to draw into
	 *@param scl scale to draw with
	 *@param pt the position of the node
	 *@param name the name of the node
	 *@param isXOR true to draw in XOR mode
	 *@param editing true if the object can be editing (region modification)
	 *@param labelPosition the label position
	 */
	public void drawSelectedTSNode(Graphics g, MapScale scl, WorldPt pt,
		String name, boolean isXOR, boolean editing, int labelPosition)
	{
		if (pt == null || !pt.isValid()) {
			return;
		}
		if (isXOR)
			g.setXORMode(XOR_COLOR);

		int x = scl.e2x(pt.e);
		int y = scl.n2y(pt.n);
		int offset = 11;
		if (_selTsImage != null) {
			g.drawImage(_selTsImage, x - 10, y - 10, _mapPanel);
		}
		else {
			g.setColor(Color.red);
			g.fillOval(x - 4, y - 4, 8, 8);
			g.setColor(Color.blue);
			g.drawOval(x - 4, y - 4, 8, 8);
			offset = 5;
		}
		if (editing) {
			g.setColor(Color.black);
			g.fillRect(x - 14, y - 14, 4, 4);
			g.fillRect(x - 14, y + 12, 4, 4);
			g.fillRect(x + 12, y - 14, 4, 4);
			g.fillRect(x + 12, y + 12, 4, 4);
		}
		g.setColor(Color.blue);
		if (name != null &&
				_studyDas.isAttributeShown("Names")) {
			// Write text into buffer.
			float priority = - 1f;
			_mapPanel.viewport().addMapLabelItem(new MapLabelItem(name, x, y,
					labelPosition, offset, priority, g.getFont(),
					Color.blue, null, false, g));
		}
		if (isXOR)
			g.setPaintMode();
	}

	/** draws an other project
	 *@param g graphics to draw into
	 *@param scl scale to draw with
	 *@param proj the project to draw
	 */
	public void drawOtherProject(Graphics g, MapScale scl, OtherProject proj)
	{
		if (proj == null) {
			return;
		}
		WorldPt pt = proj.getReferencePt();
		xy[0] = scl.e2x(pt.e);
		xy[1] = scl.n2y(pt.n);

		int offset = 11;
		int position = proj.getIconPosition();
		getOtherProjectIconPosition(position, xy);
		int x = xy[0];
		int y = xy[1];

		ComputationPoint cpt = proj.getComputationPoint();
		if (cpt != null) {
			pt = cpt.getReferencePt();
			// If the linked computation point has no valid location, the project is not drawn at
			// all.
			if (pt == null || !pt.isValid())
				return;
			getCompPtXY(cpt, xy, scl);
			// The leader line runs from 10 px inside the icon's top-left corner to the computation
			// point.
			g.drawLine(x + 10, y + 10, xy[0], xy[1]);	
		}

		if (_otherProjImage != null) {
			g.drawImage(_otherProjImage, x, y, _mapPanel);
		}
		else {
			g.setColor(Color.red);
			g.fillOval(x - 4, y - 4, 8, 8);
			g.setColor(Color.blue);
			g.drawOval(x - 4, y - 4, 8, 8);
			offset = 5;
		}
		// Write text into buffer.
		float priority = _glyphLevel + (float)0.3;
		if (proj.getName() != null &&
				_studyDas.isAttributeShown("Names")) {
			_mapPanel.viewport().addMapLabelItem(new MapLabelItem(proj.getName(), x, y,
					proj.getLabelPosition(), offset, priority, g.getFont(),
					Color.blue, null, false, g));
		}
	}

	/** draws a selected other project
	 *@param g graphics to draw into
	 *@param scl scale to draw with
	 *@param proj the project to draw
	 *@param isXOR true to draw in XOR mode
	 *@param editing true if the object can be edited
	 */
	@Override
	public void drawSelectedOtherProject(Graphics g, MapScale scl, OtherProject proj,
		boolean isXOR, boolean editing)
	{
		if (proj == null)
			return;
		WorldPt pt = proj.getReferencePt();
		if (pt == null || !pt.isValid()) {
			return;
		}
		if (isXOR)
			g.setXORMode(XOR_COLOR);

		xy[0] = scl.e2x(pt.e);
		xy[1] = scl.n2y(pt.n);
		int position = proj.getIconPosition();
		getOtherProjectIconPosition(position, xy);		
		int offset = 11;
		if (_selOtherProjImage != null) {
			g.drawImage(_selOtherProjImage, xy[0], xy[1], _mapPanel);
		}
		else {
			g.setColor(Color.red);
			g.fillOval(xy[0] - 4, xy[1] - 4, 8, 8);
			g.setColor(Color.blue);
			g.drawOval(xy[0] - 4, xy[1] - 4, 8, 8);  
			offset = 5;
		}
		if (editing) {
			g.setColor(Color.black);
			g.fillRect(xy[0] - 4, xy[1] - 4, 4, 4);
			g.fillRect(xy[0] - 4, xy[1] + 20, 4, 4);
			g.fillRect(xy[0] + 20, xy[1] - 4, 4, 4);
			g.fillRect(xy[0] + 20, xy[1] + 20, 4, 4);
		}
		if (proj.getName() != null &&
				_studyDas.isAttributeShown("Names")) {
			// Write text into buffer.
			float priority = - 1f;
			_mapPanel.viewport().addMapLabelItem(new MapLabelItem(proj.getName(), xy[0], xy[1],
					proj.getLabelPosition(), offset, priority, g.getFont(),
					Color.blue, null, false, g));
		}
		if (isXOR)
			g.setPaintMode();
	}
	/**
	 * returns the icon location based on a position
	 * @param position location
	 * @param xy array location
	 */
	public static void getOtherProjectIconPosition(int position, int[] xy)
	{	
		// position indexes _angle and must be 0 to 8; anything else throws
		// ArrayIndexOutOfBoundsException. The icon sits 15 px out from the point along that angle,
		// then is shifted by the per-position xoff and yoff.
		double ca = Math.cos(_angle[position]);
		double sa = Math.sin(_angle[position]);
		int yoff;
		int xoff;
		int offset = 15;

		switch (position) {
		case 0:
		case 4:
			yoff = (int)(-offset/1.4);
			break;
		case 1:
		case 3:
			yoff = -offset;
			break;
		case 2:
			yoff = (int)(-offset*1.5);
			break;
		case 5:
		case 7:
			yoff = (int)(offset/2.5);
			break;
		case 6: 
		default:
			yoff = 0;
			break;
		}
		switch (position) {
		case 0:
		case 1:
		case 7:
			xoff = offset/2;
			break;
		case 2:
		case 6:
			xoff = (int)(-offset/1.4);
			break;
		case 3:
		case 4:
		case 5:
		default:
			xoff = -offset*2;
		}
		// Adding 0.5 before the int cast rounds only non-negative results, because the cast
		// truncates toward zero. Example: position 0 at (100,100) has ca 1, sa 0, xoff 7 and yoff
		// -10, giving (122, 90).
		xy[0] = (int)(xy[0] + ( offset * ca) + xoff + 0.5);
		// Screen y grows downward, so the sine term is subtracted to place angles 0 to PI above
		// the point.
		xy[1] = (int)(xy[1] - (offset * sa) + yoff + 0.5);
	}

	/**
	 * draws a selected computation point into the specified object
	 * @param g the graphics 
	 * @param scl the map scale
	 * @param compPt the computation point
	 * @param isXOR true to draw in XOR mode
	 * @param editing true to show editing indicators
	 */
	@Override
	public void drawSelectedCompPt(Graphics g, MapScale scl,
		ComputationPoint compPt, boolean isXOR, boolean editing)
	{
		if (compPt == null)
			return;

		// The selection circle is two pixels wider than the normal symbol. Example: width 9
		// becomes 11, with halfwidth 5.
		int width = _compPtData.compPtWidth + 2;
		int halfwidth = (int)(width/2.0);

		WorldPt pt = compPt.getReferencePt();
		if (pt == null || !pt.isValid()) {
			return;
		}
		int x = scl.e2x(pt.e);
		int y = scl.n2y(pt.n);

		if (compPt.getSnapToStream()) { 
			int streamId = compPt.getStreamId();
			StreamElement elem = _alignment.findReach(streamId);
			if (elem != null) {
				WorldPt wpt = elem.getLocationByStation(compPt.getStreamStation());
				x = scl.e2x(wpt.e);
				y = scl.n2y(wpt.n);
			}
			else {
				System.out.println("drawSelectedCompPt: no stream elem for id " + streamId);
			}
		
			// Draw small circle around computation point.
			g.setColor(_compPtData.fillColor);
			g.fillOval(x-halfwidth, y-halfwidth, width, width);
		}
		else {
			// Draw small circle around computation point.
			g.setColor(Color.yellow);
			g.fillOval(x-halfwidth, y-halfwidth, width, width);
			g.setColor(_compPtData.outlineColor);
			g.drawOval(x-halfwidth, y-halfwidth, width, width);
		}
		
		// Write the name.
		// Write text into buffer.
		if (_compPtData.drawName  &&
				_studyDas.isAttributeShown("Names")) {
			int offset = halfwidth;
			_mapPanel.viewport().addMapLabelItem(new MapLabelItem(compPt.getName(), x, y,
					compPt.getLabelPosition(), offset, -1f, _compPtData.nameFont,
					Color.black, null, false, g));
		}

		if (isXOR)
			g.setXORMode(XOR_COLOR);
			
		if (editing) {
			g.setColor(Color.black);
			// Editing handles are 5 px squares just outside each corner of the circle's bounding
			// box.
			g.fillRect(x - halfwidth - 5, y - halfwidth - 5, 5, 5);
			g.fillRect(x - halfwidth - 5, y + halfwidth, 5, 5);
			g.fillRect(x + halfwidth, y - halfwidth - 5, 5, 5);
			g.fillRect(x + halfwidth, y + halfwidth, 5, 5);
		}
		if (isXOR)
			g.setPaintMode();
	}

	/**
	 * draws a selected pool project
	 * @param g The graphics to draw into
	 * @param scl the map scale
	 * @param pool the storage pool
	 * @param isXOR  true to draw in XOR mode
	 * @param editing true if the project can be actively edited (pts added/deleted)
	 */
	@Override
	public void drawSelectedStoragePool(Graphics g, MapScale scl, StoragePool pool,
			boolean isXOR, boolean editing)
	{
		drawSelectedRegion(g, scl, pool, isXOR, editing, Color.blue);
	}

	/**
	 * draws a selected impact area
	 * @param g The graphics object to draw into
	 * @param scl The map scale
	 * @param iarea The impact area within the map
	 * @param isXOR true to draw using the Graphics XOR Mode
	 */
	@Override
	public void drawSelectedArea(Graphics g, MapScale scl, ImpactArea iarea, boolean isXOR,
			boolean editing)
	{
		LocalPt pt = new LocalPt();
		// Convert to local region arrays.
		int icnt = 0;
		int size = iarea.getRegion().pts.size();
		int[] locxarray = new int[size+1];
		int[] locyarray = new int[size+1];
		for (int i=0; i<size; ++i) {
			WorldPt wpt = (WorldPt)iarea.getRegion().pts.elementAt(i);
			if (wpt != null) {
				scl.wp2lp(wpt, pt);
				locxarray[icnt] = pt.x;
				locyarray[icnt] = pt.y;
				++icnt;
			}
		}
		if (isXOR)
			g.setXORMode(XOR_COLOR);
		g.setColor(Color.yellow);
		g.fillPolygon(locxarray, locyarray, icnt);
		g.setPaintMode();

		if (isXOR)
			g.setXORMode(XOR_COLOR);
		g.setColor(Color.red);
		g.drawPolygon(locxarray, locyarray, icnt);
		if (editing) {
			int[] xpt = new int[4];
			int[] ypt = new int[4];
			for (int i=0; i<icnt; ++i) {
				xpt[0] = locxarray[i] - 3;
				ypt[0] = locyarray[i];
				xpt[1] = locxarray[i];
				ypt[1] = locyarray[i] + 3;
				xpt[2] = locxarray[i] + 3;
				ypt[2] = locyarray[i];
				xpt[3] = locxarray[i];
				ypt[3] = locyarray[i] - 3;
				g.fillPolygon(xpt, ypt, 4);
			}
		}

		WorldPt wpt = iarea.getLabelPositionPoint();
		int x = scl.e2x(wpt.e);
		int y = scl.n2y(wpt.n);
		int offset = 9;
		
		if (_alignment != null) {
			StreamElement elem = _alignment.findReach(iarea.getStreamId());
			if (elem != null) {
				WorldPt pt2 = elem.getLocationByStation(iarea.getIndexStation());
				LocalPt lpt = scl.wp2lp(wpt);
				LocalPt lpt2 =  scl.wp2lp(pt2);
				g.setColor(Color.red.brighter());
				// The leader line is drawn 1 px wider than the current stroke, or 2 px wide with a
				// non-basic stroke. The stroke is restored afterwards.
				Stroke oldStroke = null;
				if ( g instanceof Graphics2D) {
					Graphics2D g2d = (Graphics2D)g;
					oldStroke = g2d.getStroke();
					if (oldStroke instanceof BasicStroke) {
						g2d.setStroke(new BasicStroke(((BasicStroke)oldStroke).getLineWidth() + 1f));	
					}
					else {
						g2d.setStroke(new BasicStroke(2.0f));
					}
				}
				g.drawLine(lpt.x, lpt.y, lpt2.x, lpt2.y);
				if (g instanceof Graphics2D) {
					Graphics2D g2d = (Graphics2D)g;
					g2d.setStroke(oldStroke);
				}
			}
		}
		
		// Write text into buffer.
		float priority = _glyphLevel + (float)0.3;
		if (_studyDas.isAttributeShown("Names")) {
			_mapPanel.viewport().addMapLabelItem(new MapLabelItem(iarea.getName(), x, y,
					iarea.getLabelPosition(), offset, priority, g.getFont(),
					Color.black, null, false, g));
		}

		if (isXOR)
			g.setPaintMode();
	}

	/**
	 * draws a selected region
	 * @param g The graphics to draw into
	 * @param scl the map scale
	 * @param sr the study region
	 * @param isXOR The XOR mode (true to set XOR mode, false to draw normally)
	 * @param editing true if the project can be actively edited (pts added/deleted)
	 * @param outLine the outline color
	 */
	public void drawSelectedRegion(Graphics g, MapScale scl, StudyRegion sr, boolean isXOR,
			boolean editing, Color outLine)
	{
		LocalPt pt = new LocalPt();
		if (sr instanceof ImpactArea) {
			WorldPt wpt = sr.getReferencePt();

			if (_alignment != null) {
				StreamElement elem = _alignment.findReach(((ImpactArea)sr).getStreamId());
				if (elem != null) {
					WorldPt pt2 = elem.getLocationByStation(((ImpactArea)sr).getIndexStation());

					pt = scl.wp2lp(wpt);
					LocalPt lpt2 =  scl.wp2lp(pt2);

					g.setColor(outLine);
					g.drawLine(pt.x, pt.y, lpt2.x, lpt2.y);
				}
			}
		}

		// At most 4000 region points are drawn. The arrays are sized to that count, and null
		// points are skipped.
		final int MAX = 4000;
		// Convert to local region arrays.
		int loopBound = Math.min(sr.getRegion().pts.size(), MAX);
		int[] locxarray = new int[loopBound];
		int[] locyarray = new int[loopBound];
		int icnt = 0;
		for (int i=0; i<loopBound; ++i) {
			WorldPt wpt = (WorldPt)sr.getRegion().pts.elementAt(i);
			if (wpt != null) {
				scl.wp2lp(wpt, pt);
				locxarray[icnt] = pt.x;
				locyarray[icnt] = pt.y;
				++icnt;
			}
		}
		if (isXOR)
			g.setXORMode(XOR_COLOR);
		g.setColor(Color.yellow);
		g.fillPolygon(locxarray, locyarray, icnt);
		g.setPaintMode();
		if (isXOR)
			g.setXORMode(XOR_COLOR);
			
		g.setColor(outLine);
		g.drawPolygon(locxarray, locyarray, icnt);
		if (editing) {
			int[] xpt = new int[4];
			int[] ypt = new int[4];
			for (int i = 0; i < icnt; ++i) {
				xpt[0] = locxarray[i] - 3;
				ypt[0] = locyarray[i];
				xpt[1] = locxarray[i];
				ypt[1] = locyarray[i] + 3;
				xpt[2] = locxarray[i] + 3;
				ypt[2] = locyarray[i];
				xpt[3] = locxarray[i];
				ypt[3] = locyarray[i] - 3;
				g.fillPolygon(xpt, ypt, 4);
			}
		}

		// Draw impact area icon at reference pt.
		WorldPt wpt = sr.getReferencePt();
		int x = scl.e2x(wpt.e);
		int y = scl.n2y(wpt.n);
		if (_impactImage != null) {
			g.drawImage(_impactImage, x - 8, y - 8, 16, 16, _mapPanel);
		}
		else {
			g.setColor(outLine);
			g.fillOval(x - 2, y - 2, 4, 4);
			g.setColor(Color.blue);
			g.drawOval(x - 2, y - 2, 4, 4);
		}
		g.setColor(outLine);

		// Write name.
		if (isXOR)
			g.setPaintMode();
		drawSelectedTSNode(g, scl, sr.getReferencePt(),
			sr.getName(), isXOR, editing, sr.getLabelPosition());
	}

	/**
	 * draws a Levee within the map window
	 * @param g the graphics object to draw within
	 * @param scl the MapScale within to draw
	 * @param levee the Levee object to draw
	 */
	public void drawLevee(Graphics g, MapScale scl, Levee levee)
	{
		// Create a line for the area.
		if (levee == null) {
			return;
		}
		// Levees that follow the stream get their line rebuilt from the stream on every draw.
		if (levee.getFollowsStream()) {
			getLeveeLine(g, scl, levee);
		}
		WorldLine wl = levee.getLine();
		if (wl == null) {
			System.out.println("drawLevee: no line for Levee " + levee.getName());
			return;
		}

		double halfwidth = _leveeData.leveeWidth/1.5;
		int sizeNeeded = Math.min(wl.pts.size()*2, MapGlyph.maxPtArraySz);
		int[] locxarray = new int[sizeNeeded+1];
		int[] locyarray = new int[sizeNeeded+1];
		int li = wl.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);

		// Compute region with line.
		if (li > 0) {
			g.setColor(_leveeData.fillColor);
			g.fillPolygon(locxarray, locyarray, li);
			if (_leveeData.drawName) {
				// The font is saved here and restored after the label.
				Font f = g.getFont();
				g.setFont(_leveeData.nameFont);
				if (_studyDas.isAttributeShown("Names")) {
					drawConformingString(g, scl, wl, levee.getName(), 0.5, (int)halfwidth, _leveeData.nameFont,
							_leveeData.fillColor, levee.getBank(), 
							_glyphLevel + (float)0.35);
				}
				g.setFont(f);
			}
		}
	}

	/**
	 * draws a selected levee
	 * @param g The graphics to draw into
	 * @param scl the map scale
	 * @param levee the levee
	 * @param isXOR The XOR mode (true to set XOR mode, false to draw normally)
	 * @param editing true if the project can be actively edited (pts added/deleted)
	 */
	@Override
	public void drawSelectedLevee(Graphics g, MapScale scl, Levee levee, boolean isXOR,
			boolean editing)
	{
		// Create a line for the area.
		if (levee == null)
			return;
		if (levee.getFollowsStream()) {
			getLeveeLine(g, scl, levee);
		}
		WorldLine wl = levee.getLine();
		if (wl == null)
			return;
			
		double halfwidth = _leveeData.leveeWidth/1.5;
		int sizeNeeded = Math.min(wl.pts.size()*2, MapGlyph.maxPtArraySz);
		int[] locxarray = new int[sizeNeeded+1];
		int[] locyarray = new int[sizeNeeded+1];
		int li = wl.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);

		// Compute region with line
		if (li > 0) {
			g.setPaintMode();
			g.setColor(Color.yellow);
			g.fillPolygon(locxarray, locyarray, li);
			g.setColor(_leveeData.outlineColor);
			g.drawPolygon(locxarray, locyarray, li);
		}
		// Vertex handles are shown only for levees that do not follow the stream.
		if (editing && !levee.getFollowsStream()) {
			int[] xpt = new int[4];
			int[] ypt = new int[4];
			g.setColor(_leveeData.fillColor);
	
			int ptSize = _leveeData.leveeWidth/2;
			int size = wl.pts.size();
			for (int i=0; i<size; ++i) {
				tmpWpt.init((WorldPt)wl.pts.elementAt(i));
				_mapPanel.scale().wp2lp(tmpWpt, tmpLpt);
				xpt[0] = tmpLpt.x - ptSize;
				ypt[0] = tmpLpt.y;
				xpt[1] = tmpLpt.x;
				ypt[1] = tmpLpt.y + ptSize;
				xpt[2] = tmpLpt.x + ptSize;
				ypt[2] = tmpLpt.y;
				xpt[3] = tmpLpt.x;
				ypt[3] = tmpLpt.y - ptSize;
				g.fillPolygon(xpt, ypt, 4);
			}
		}
	}

	/**
	 * Draws the specified diversion in the desired color
	 * @param g the graphics to draw into
	 * @param scl the map scale
	 * @param diversion the diversion to draw
	 */
	public void drawDiversion(Graphics g, MapScale scl, Diversion diversion)
	{
		ComputationPoint cp0 = diversion.getComputationPoint(true);
		ComputationPoint cp1 = diversion.getComputationPoint(false);
		Node n0 = diversion.getUpstreamNode();
		Node n1 = diversion.getDownstreamNode();
		WorldLine wl = diversion.getLine();

		double halfwidth = _diversionData.diversionWidth/1.5;
			
		// if diversion comes off reservoir split we want to bump it to reservoir split
		if (diversion.getReservoirId() > -1) {
			DataList dl = ClientApp.Workspace().getDataListContainer().getDataList("hec.watershed.model.Reservoir");
			Reservoir res = (Reservoir)dl.getObject(diversion.getReservoirId());
			if (res != null) {
				StreamSegment ss = res.getStreamSegment(n0.getStreamIndex());
				if (ss != null) {
					double offset = diversion.getReservoirOffset();
					double upCoord = ss.upstreamCoord;
					double downCoord = ss.downstreamCoord;
					// The split point is the segment's coordinate span times the offset fraction.
					// Example: upstream 0.8, downstream 0.2 and offset 0.5 give 0.3.
					double divCoord = (upCoord-downCoord)*offset;
	
					StreamElement elem = _alignment.findReach(n0.getStreamIndex());
					if (elem != null)
						wl.getFirstPt().init(elem.getLocationByCoord(divCoord));
				}
			}
		}
		else {
			// Otherwise the start goes to the upstream computation point's stream position, or to
			// the upstream node if that does not resolve.
			setPointByComptPt(wl.getFirstPt(), cp0, n0.getLocation());
		}

		if (n1 != null) // may be no downstream node
			setPointByComptPt(wl.getLastPt(), cp1, n1.getLocation());

		int sizeNeeded = Math.min(wl.pts.size()*2, MapGlyph.maxPtArraySz);
		int[] locxarray = new int[sizeNeeded+1];
		int[] locyarray = new int[sizeNeeded+1];
		int li = wl.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);
		// Compute region with line
		if (li > 0) {
			g.setPaintMode();
			g.setColor(_diversionData.fillColor);
			g.fillPolygon(locxarray, locyarray, li);
			if (_diversionData.drawName && _studyDas.isAttributeShown("Names")) {
				Font f = g.getFont();
				g.setFont(_diversionData.nameFont);
				drawConformingString(g, scl, diversion.getLine(), diversion.getName(), 0.5,
						(int)halfwidth, _diversionData.nameFont, _diversionData.fillColor, 1,
						_glyphLevel + (float)0.3);
				g.setFont(f);
			}
		}
		
		WorldPt pt0 = null;
		WorldPt pt1 = null; // optional
		pt0 = n0.getLocation();
		WorldPt midpt = new WorldPt();
		WorldPt slope = new WorldPt();
		// The slope at coordinate 1.0, the line's end, orients the arrow head.
		wl.getSlopeAtCoord(1.0, midpt, slope);
		// This sets the arrow color; drawEndArrow replaces it only for connected or selected
		// arrows.
		if (n1 != null)
			g.setColor(_diversionData.conColor);
		else
			g.setColor(_diversionData.disConColor);
		drawEndArrow(g,scl,wl.getLastPt(),slope,false, n1 != null);
	}

	/**
	 * pt2set is moved to the computation point's location on its stream when that gives a valid
	 * point, otherwise to defaultPt. With neither available, pt2set is left as it was.
	 */
	void setPointByComptPt(WorldPt pt2set, ComputationPoint cp, WorldPt defaultPt)
	{
		if (cp != null) {
			StreamElement elem = _alignment.findReach(cp.getStreamId());
			if (elem != null) {
				WorldPt wpt = elem.getLocationByStation(cp.getStreamStation());
				if (wpt != null && wpt.isValid()) {
					pt2set.init(wpt);
					return;
				}
			}
		}
		if (defaultPt != null)
			pt2set.init(defaultPt);
	}
	
	/**
	 * Draws a reservoir object
	 * @param g graphics to draw into
	 * @param scl scale to draw with
	 * @param reservoir The reservoir to draw
	 */
	public void drawReservoir(Graphics g, MapScale scl, Reservoir reservoir)
	{

		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if (alignglyph == null)
			return;
			
		WorldLine line = null;

		if (reservoir == null) {
			return;
		}

		// Convert to local region arrays.
		WorldRegion reg = reservoir.getRegion();
		int size = reg.pts.size();
		// One extra slot holds the downstream node. It is appended after the region points so the
		// outline closes at the dam.
		int[] locxarray = new int[size+1];
		int[] locyarray = new int[size+1];
		int i;
		// The loop stops at the first null point, and the downstream node then goes in at that
		// index.
		for (i=0; i<size; ++i) {
			WorldPt pt = (WorldPt)reg.pts.elementAt(i);
			if (pt == null) {
				break;
			}
			locxarray[i] = scl.e2x(pt.e);
			locyarray[i] = scl.n2y(pt.n);			
		}
		Node dsn = reservoir.getDownstreamNode();
		if (dsn != null) {
			WorldPt pt = dsn.getLocation();
			locxarray[i] = scl.e2x(pt.e);
			locyarray[i] = scl.n2y(pt.n);
			++i;
		}

		// Draw region.
		if (i > 0 && resDPData.drawRPolygon) {
			Graphics2D g2 = null;
			Composite oldac = null;
			AlphaComposite ac = null;
			if (g instanceof Graphics2D) {
				g2 = (Graphics2D)g;
				oldac = g2.getComposite();
				// The fill is drawn at 60% opacity. The previous composite is then put back so the
				// outline and later drawing stay opaque.
				ac = AlphaComposite.getInstance (
						AlphaComposite.SRC_OVER, 0.6f);
			}
			g.setColor(resDPData.triangleFillColor);
			if (g2 != null) {
				g2.setComposite(ac);
				g2.fillPolygon(locxarray, locyarray, i);
				if (oldac != null)
					g2.setComposite(oldac);
				// Draw polygon outline.
				g.setColor(resDPData.triangleOutlineColor);
				g.drawPolygon(locxarray, locyarray, i);
			}	
			else {
				// Without Graphics2D there is no alpha, so the fill is drawn in XOR mode and paint
				// mode is restored afterwards.
				g.setXORMode(XOR_COLOR);
				g.fillPolygon(locxarray, locyarray, i);
				g.setPaintMode();				

				// Draw polygon outline.
				g.setColor(resDPData.triangleOutlineColor);
				g.drawPolygon(locxarray, locyarray, i);
			}
		}

		Vector nvec = reservoir.getNodeVector();
		Vector ndirvec = reservoir.getNodeDirVector();
		size = nvec.size();
		double halfwidth = resDPData.reachWidth/1.5;

		StreamElement strm = null;
		double c0 = 0;
		double c1 = 0;

		Node node;
		Node node1;
		Integer idir;

		Vector segvec = reservoir.getStreamSegmentVector();
		if (segvec != null) {
			size = segvec.size();
			for(i = 0; i < size; ++i) {
				StreamSegment ss = (StreamSegment)segvec.elementAt(i);
				if (ss == null)
					continue;
				strm = alignglyph.findReach(ss.streamIndex);
				if (strm == null)
					continue;	

				// A station of NEGATIVE_INFINITY marks an unset station; the stored coordinate is
				// used instead.
				if (ss.downstreamStation != Double.NEGATIVE_INFINITY) {
					c0 = strm.getCoordByStation(ss.downstreamStation);
				}
				else {
					c0 = ss.downstreamCoord;
				}
				if (ss.upstreamStation != Double.NEGATIVE_INFINITY) {
					c1 = strm.getCoordByStation(ss.upstreamStation);
				}
				else {
					c1 = ss.upstreamCoord;
				}
				// Zero-length segments are skipped.
				if (c0 == c1)
					continue;
				line = strm.getLineSegment(c0, c1);
			
				// Convert line arrays to local arrays.

				int sizeNeeded = Math.min(line.pts.size()*2, MapGlyph.maxPtArraySz);
				// Arrays grow when a segment needs more room. The size allows two slots per line
				// point, capped at MapGlyph.maxPtArraySz, with one spare.
				if (locxarray.length < sizeNeeded) {
					locxarray = new int[sizeNeeded+1];
					locyarray = new int[sizeNeeded+1];
				}
				int li = line.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);

				// Compute region with line
				if (li > 0) {
					g.setPaintMode();
					g.setColor(resDPData.reachFillColor);
					g.fillPolygon(locxarray, locyarray, li);
					g.setColor(resDPData.reachOutlineColor);
					g.drawPolygon(locxarray, locyarray, li);
				}
			}
		}
		else {
			for(i = 0; i < size; ++i) {
				node = (Node)nvec.elementAt(i);
				if (node == null)
					continue;
				strm = alignglyph.findReach(node.getStreamIndex());
				if (strm == null)
					continue;	

				double station0 = node.getStreamStation();
				// Get stream coordinates for the corresponding stations.
				c0 = strm.getCoordByStation(station0);

				double station1 = Double.NEGATIVE_INFINITY;
				c1 = Double.NEGATIVE_INFINITY;
				// The node is paired with the first other node on the same stream.
				for (int j=0; j < size; ++j) {
					if (i == j)
						continue;
					node1 = (Node)nvec.elementAt(j);
					if (node1 == null || node1.getStreamIndex() !=
							node.getStreamIndex()) {
						continue;
					}
					station1 = node1.getStreamStation();
					c1 = strm.getCoordByStation(station1);
					break;
				}

				// With no partner node, direction 1 draws the reach from coordinate 0.0 up to the
				// node. Any other direction draws from the node to 1.0.
				if (c1 == Double.NEGATIVE_INFINITY) {
					idir = (Integer)ndirvec.elementAt(i);
					if (1 == idir.intValue()) {
						c1 = 0.0;
					}
					else {
						c1 = c0;
						c0 = 1.0;
					}
				}
				else {
					// With a partner, each pair is met twice, once from each node. Only the node
					// with the larger coordinate draws, so the reach from c1 to c0 is drawn once.
					if (c1 >= c0) {	
						continue;
					}
				}
				line = strm.getLineSegment(c1, c0);

				// Convert line arrays to local arrays.
				int sizeNeeded = Math.min(line.pts.size()*2, MapGlyph.maxPtArraySz);
				if (locxarray.length < sizeNeeded) {
					locxarray = new int[sizeNeeded+1];
					locyarray = new int[sizeNeeded+1];
				}
				int li = line.getLocalRegionArrays(scl, locxarray, locyarray,
					halfwidth);

				// Compute region with line
				if (li > 0) {
					g.setPaintMode();
					g.setColor(resDPData.reachFillColor);
					g.fillPolygon(locxarray, locyarray, li);
					g.setColor(resDPData.reachOutlineColor);
					g.drawPolygon(locxarray, locyarray, li);
				}  
			}
		}

		drawReservoirDam(g, reservoir, false, resDPData.minDamWidth/1.5, alignglyph,
				resDPData.damColor);

		WorldPt pt = reservoir.getReferencePt();
		int x = scl.e2x(pt.e);
		int y = scl.n2y(pt.n);

		// The fallback dot appears only when the impact image is not loaded.
		if (_impactImage == null) {
			g.setColor(Color.red);
			g.fillOval(x - 2, y - 2, 4, 4);
			g.setColor(Color.blue);
			g.drawOval(x - 2, y - 2, 4, 4);
		}

		if (resDPData.drawName  &&
				_studyDas.isAttributeShown("Names")) {
			Font f = g.getFont();
			g.setFont(resDPData.nameFont);
			g.setColor(resDPData.triangleOutlineColor);
			drawString(g, reservoir.getName(), x + 10, y + 4, 3f,
					reservoir.getLabelPosition());
			g.setFont(f);
		}
	}

	/**
	 * Draws a reservoir object
	 * @param g graphics to draw into
	 * @param scl scale to draw with
	 * @param lreg the local region that is the reservoir
	 * @param isXOR true to exor the graphics 
	 * @param editing true if the reservoir can be edited (region shape modified)
	 */
	public void drawSelectedReservoir(Graphics g, MapScale scl, Reservoir lreg,
        boolean isXOR, boolean editing)
	{
		drawSelectedReservoir(g, scl, lreg, isXOR, editing, true);
	}

	/**
	 * Draws a reservoir according to the drawing attribute settings for this glyph.
	 * @param g A Graphics object to write into. The clipping rectangle is already set.
	 * @param scl The MapScale to draw relative to.
	 * @param lreg The Reservoir to draw into.
	 * @param isXOR true to exor the graphics 
	 * @param editing true if the reservoir can be edited (region shape modified)
	 * @param fillRegion true to fill the region, false to draw the outline only
	 */
	@Override
	public void drawSelectedReservoir(Graphics g, MapScale scl,
			Reservoir lreg, boolean isXOR, boolean editing, boolean fillRegion)
	{
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if (alignglyph == null)
			return;
			
		int icnt = 0;
		// These arrays have a fixed size. The loop below caps region points at 4000, and one more
		// slot takes the downstream node. maxPtArraySz must exceed the points used plus one.
		int[] locxarray = new int[MapGlyph.maxPtArraySz], locyarray = new int[MapGlyph.maxPtArraySz];
		int i;
		for (i=0; i<lreg.getRegion().pts.size() && i < 4000; ++i) {
			WorldPt wpt = (WorldPt)lreg.getRegion().pts.elementAt(i);
			if (wpt != null) {
				scl.wp2lp(wpt, tmpLpt);
				locxarray[icnt] = tmpLpt.x;
				locyarray[icnt] = tmpLpt.y;
				++icnt;
			}
		}
		Graphics2D g2 = null;
		Composite oldac = null;
		AlphaComposite ac = null;

		Node dsn = lreg.getDownstreamNode();
		if (dsn != null) {
			WorldPt wpt = dsn.getLocation();
			locxarray[icnt] = scl.e2x(wpt.e);
			locyarray[icnt] = scl.n2y(wpt.n);
			++icnt;
		}

		// With fillRegion false only the outline is drawn.
		if (fillRegion) {
			if (g instanceof Graphics2D) {
				g2 = (Graphics2D)g;
				oldac = g2.getComposite();
				ac = AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 0.6f);
				g2.setComposite(ac);
				g.setColor(Color.yellow);
				g2.fillPolygon(locxarray, locyarray, icnt);
				if (oldac != null)
					g2.setComposite(oldac);
			}
			else {
				if (isXOR)
					g.setXORMode(XOR_COLOR);
				g.setColor(Color.yellow);
				g.fillPolygon(locxarray, locyarray, icnt);
				g.setPaintMode();
				if (isXOR)
					g.setXORMode(XOR_COLOR);
			}
		}
		else {
			if (isXOR)
				g.setXORMode(XOR_COLOR);				
		}
		g.setColor(Color.blue); 
		g.drawPolygon(locxarray, locyarray, icnt);
		if (editing) {
			int[] xpt = new int[4];
			int[] ypt = new int[4];
			for (i = 0; i < icnt; ++i) {
				xpt[0] = locxarray[i] - 3;
				ypt[0] = locyarray[i];
				xpt[1] = locxarray[i];
				ypt[1] = locyarray[i] + 3;
				xpt[2] = locxarray[i] + 3;
				ypt[2] = locyarray[i];
				xpt[3] = locxarray[i];
				ypt[3] = locyarray[i] - 3;
				g.fillPolygon(xpt, ypt, 4);
			}
		}
		// Selected reaches use a fixed half width of 8/1.5, about 5.33 px, rather than reachWidth.
		Reservoir reservoir = lreg;
		// Convert to local region array
		double halfwidth = 8/1.5;

		StreamElement strm = null;
		double c0 = 0;
		double c1 = 0;

		Node node = null;
		Node node1;
		Integer idir;

		Vector nvec = reservoir.getNodeVector();
		Vector ndirvec = reservoir.getNodeDirVector();

		int size = nvec.size();
		Vector segvec = reservoir.getStreamSegmentVector();
		if (segvec != null) {
			size = segvec.size();
			for(i = 0; i < size; ++i) {
				StreamSegment ss = (StreamSegment)segvec.elementAt(i);
				if (ss == null)
					continue;
				strm = alignglyph.findReach(ss.streamIndex);
				if (strm == null)
					continue;	
				if (ss.downstreamStation != Double.NEGATIVE_INFINITY) {
					c0 = strm.getCoordByStation(ss.downstreamStation);
				}
				else {
					c0 = ss.downstreamCoord;
				}
				if (ss.upstreamStation != Double.NEGATIVE_INFINITY) {
					c1 = strm.getCoordByStation(ss.upstreamStation);
				}
				else {
					c1 = ss.upstreamCoord;
				}
				if (c0 == c1)
					continue;
				WorldLine line = strm.getLineSegment(c0, c1);

				// Convert line arrays to local arrays.
				int sizeNeeded = Math.min(line.pts.size()*2, MapGlyph.maxPtArraySz);
				if (locxarray.length < sizeNeeded) {
					locxarray = new int[sizeNeeded+1];
					locyarray = new int[sizeNeeded+1];
				}
				int li = line.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);
				// Compute region with line
				if (li > 0) {
					g.setColor(Color.yellow);
					g.fillPolygon(locxarray, locyarray, li);
					g.setColor(resDPData.reachOutlineColor);
					g.drawPolygon(locxarray, locyarray, li);
				}
			}
		}
		else {
			Color darkerBlue = Color.blue.darker();
			for(i = 0; i < size; ++i) {
				node = (Node)nvec.elementAt(i);
				if (node == null)
					continue;
				strm = alignglyph.findReach(node.getStreamIndex());
				if (strm == null || strm == null)
					continue;
				// Unlike drawReservoir, this branch uses the nodes' stored stream coordinates, not
				// their stations.
				c0 = node.getStreamCoord();
				c1 = Double.NEGATIVE_INFINITY;
				for (int j = 0; j < size; ++j) {
					if (i == j)
						continue;
					node1 = (Node)nvec.elementAt(j);
					if (node1 == null ||
						node1.getStreamIndex() != node.getStreamIndex()) {
						continue;
					}
					c1 = node1.getStreamCoord();
					break;
				}
				if (c1 == Double.NEGATIVE_INFINITY) {
					idir = (Integer)ndirvec.elementAt(i);
					if (idir.intValue() == 1) {
						c1 = 0.0;
					}
					else {
						c1 = c0;
						c0 = 1.0;
					}
				}
				else if (c1 >= c0) {	
					continue;
				}
				WorldLine line = strm.getLineSegment(c1, c0);

				// Convert line arrays to local arrays.
				int sizeNeeded = Math.min(line.pts.size()*2, MapGlyph.maxPtArraySz);
				if (locxarray.length < sizeNeeded) {
					locxarray = new int[sizeNeeded+1];
					locyarray = new int[sizeNeeded+1];
				}
				int li = line.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);
				// Compute region with line
				if (li > 0) {
					g.setColor(Color.yellow);
					g.fillPolygon(locxarray, locyarray, li);
					g.setColor(darkerBlue);
					g.drawPolygon(locxarray, locyarray, li);
				}
			} 
		}

		drawReservoirDam(g, reservoir, true, resDPData.minDamWidth/1.5, alignglyph,
				resDPData.damColor);

		WorldPt wpt = lreg.getReferencePt();
		int x = scl.e2x(wpt.e);
		int y = scl.n2y(wpt.n);
		if (editing) {
			g.setColor(Color.yellow);
			g.fillOval(x - 3, y - 3, 6, 6);
			g.setColor(Color.blue);
			g.drawOval(x - 3, y - 3, 6, 6);
		}

		if (_studyDas.isAttributeShown("Names")) {
			Font f = g.getFont();
			g.setFont(resDPData.nameFont);
			g.setColor(Color.red);
			drawString(g, lreg.getName(), x + 10, y + 4, 6f, lreg.getLabelPosition());
			g.setFont(f);
		}

		if (isXOR)
			g.setPaintMode();
	}

	/**
	 * draws a reservoir dam
	 * @param g the graphics to draw into
	 * @param res the reservoir as its parent container
	 * @param editing true if being editing (show dots)
	 * @param halfwidth half the dam width
	 * @param alignglyph the stream alignment glyph
	 * @param damColor the dam color
	 */
	private void drawReservoirDam(Graphics g, Reservoir res, boolean editing,
			double halfwidth, StreamAlignmentGlyph alignglyph, Color damColor)
	{
		WorldPt wloc = new WorldPt();
		WorldPt slp = new WorldPt();
		Vector nvec = res.getNodeVector();
		Vector ndirvec = res.getNodeDirVector();

		Node node = null;
		Integer idir;

		int[] locxarray = new int[MapGlyph.maxPtArraySz];
		int[] locyarray = new int[MapGlyph.maxPtArraySz];

		for (int i=0; i<nvec.size(); ++i) {
			node = (Node)nvec.elementAt(i);
			idir = (Integer)ndirvec.elementAt(i);
			if (node == null)
				continue;
				
			// The marker location comes from _alignment, while the slope below comes from the
			// stream line found through alignglyph.
			StreamElement elem = _alignment.findReach(node.getStreamIndex());
			WorldPt wpt;
			
			if (elem != null) {
				wpt = elem.getLocationByStation(node.getStreamStation());
			}
			else
				wpt = node.getLocation();
						
			LocalPt lpt = _mapPanel.scale().wp2lp(wpt);
			// Nodes with direction 1 get no dam; while editing they show only a dot.
			if (idir.intValue() == 1) {
				if (editing) {
					g.fillOval(lpt.x-4, lpt.y-4, 8,8);
				}
				continue;
			}
				
			StreamElement stream = alignglyph.findReach(node.getStreamIndex());
			if (stream == null) {
				continue;
			}
			
			WorldLine line = stream.getLine();
			if (line == null) {
				continue;
			}
		
			double coord = node.getStreamCoord();
				
			// An undefined stored coordinate is recomputed from the node's station. If that is
			// still undefined the node is skipped.
			if (RMAConst.isUndefinedValue(coord)) {
				coord = elem.getCoordByStation(node.getStreamStation());		
			}
			if (RMAConst.isUndefinedValue(coord))
				continue;
				
			line.getSlopeAtCoord(coord, wloc, slp);

			// The caller's color is saved here and restored after the dam is filled.
			Color c = g.getColor();
			g.setColor(damColor);

			// The dam is a rectangle centered on the node, 4*halfwidth across the stream and
			// halfwidth along it. In screen space (slp.e, -slp.n) is the stream direction and
			// (-slp.n, -slp.e) is at right angles to it. Example: halfwidth 6 on an east-running
			// stream (slp 1,0) gives x spanning lpt.x±3 and y about lpt.y±12.
			locxarray[0] = (int)(lpt.x - (slp.n*halfwidth*2.0) +
					(slp.e*halfwidth/2.) + 0.5);
			locxarray[1] = (int)(lpt.x - (slp.n*halfwidth*2.0) -
					(slp.e*halfwidth/2.0) + 0.5);
			locxarray[2] = (int)(lpt.x + (slp.n*halfwidth*2.0) -
					(slp.e*halfwidth/2.0) + 0.5);
			locxarray[3] = (int)(lpt.x + (slp.n*halfwidth*2.0) +
					(slp.e*halfwidth/2.0) + 0.5);
			locyarray[0] = (int)(lpt.y - (slp.e*halfwidth*2.0) -
					(slp.n*halfwidth/2.0) + 0.5);
			locyarray[1] = (int)(lpt.y - (slp.e*halfwidth*2.0) +
					(slp.n*halfwidth/2.0) + 0.5);
			locyarray[2] = (int)(lpt.y + (slp.e*halfwidth*2.0) +
					(slp.n*halfwidth/2.0) + 0.5);
			locyarray[3] = (int)(lpt.y + (slp.e*halfwidth*2.0) -
					(slp.n*halfwidth/2.0) + 0.5);
			g.fillPolygon(locxarray, locyarray, 4);
			g.setColor(c);
			if (editing) {
				// Smaller circle at dam
				g.fillOval(lpt.x-4, lpt.y-4, 8,8);
			}
		}
	}

	/**
	 * detemrines if something is already selected
	 * @param obj the object in question
	 * @return true if it is already selected, otherwise false
	 */
	public boolean isSelected(Object obj) {
		if (obj == null)
			return false;
			
		for(int ii = 0; ii < _selectionVector.size(); ++ii) {
			Selection sel = (Selection)_selectionVector.get(ii);
			if (sel.object == null) {
				continue;
			}
			// Matches by identity or by equals.
			if (sel.object == obj || sel.object.equals(obj)) {
						return true;
					}
			}
		return false;
	}

	//------------------------------------------------------------
	// Method: draw
	//------------------------------------------------------------

	/**
	 * Draws the graphic representation for this Glyph.
	 *
	 * @param g the Graphics to draw into
	 * @param scl the MapScale to draw with
	 */ 
	@Override
	public void draw(Graphics g, MapScale scl)
	{
	
		// Nothing is drawn until both a study and a WatershedDisplayMode are present. From here
		// on, _studyDas is read without a null check.
		if ((_study == null) || (_watershedMode == null))
			return;

		Object[] iaList;
		ImpactArea iarea;

		Project proj = null;
		Vector projects = null;
		int numProjects = 0;

		Object[] cpts;
		ChannelMod cm;
		StoragePool sp;
		OtherProject op;
		Reservoir res;
		Diversion div;
		Levee levee;

		// _glyphLevel is read on every draw. Label priorities below add fractions to this level.
		_glyphLevel = _mapPanel.getGlyphLevel(this);

		// Get elements within this map.
		int p;
		// Impact areas are drawn whatever condition is selected. Selected areas are left for the
		// selection pass at the end.
		if (_studyDas.isAttributeShown("Impact Areas")) {
			iaList = _study.getImpactAreaList();
			int size = iaList.length;
			// _paintOk is tested on every pass so a painting can be cut short.
			for (int i = 0; _paintOk && i < size; ++i) {
					iarea = (ImpactArea)iaList[i];
					if (iarea != null && !isSelected(iarea)) {
						drawArea(g, scl, iarea);
					}
			}
		}
		Condition c = _watershedMode.getSelectedCondition();
		// With no selected condition, no projects, computation points or selections are drawn.
		if (c == null)
			return;
		projects = c.getProjects();
		numProjects = projects.size();
		for (p = 0; _paintOk && p < numProjects; ++p) {
			proj = (Project)projects.elementAt(p);
			if (proj != null) {
					if (proj instanceof ChannelMod) {
						if (_studyDas.isAttributeShown("Channel Modifications")) {
							cm = (ChannelMod)proj;
							drawChannelMod(g, scl, cm);
						}					
				}
				else if (proj instanceof StoragePool) {
					if (_studyDas.isAttributeShown("Off Channel Storage")) {
						sp = (StoragePool)proj;
						drawStoragePool(g, scl, sp);
					}
				}
				else if (proj instanceof OtherProject) {
					if (_studyDas.isAttributeShown("Other Projects")) {
						op = (OtherProject)proj;
						drawOtherProject(g, scl, op);
					}
				}					
				else if (proj instanceof Reservoir) {
					if (_studyDas.isAttributeShown("Reservoirs")){
						res = (Reservoir)proj;
						drawReservoir(g, scl, res);
					}
				}
				else if (proj instanceof Diversion) {
					if (_studyDas.isAttributeShown("Diversions")) {
						div = (Diversion)proj; 
						drawDiversion(g, scl, div);
					}
				}
				else if (proj instanceof Levee) {
					if (_studyDas.isAttributeShown("Levees")) {
						levee = (Levee)proj;
						drawLevee(g, scl, levee);
					}
				}
			}
		}
		if (_compPtList != null && _studyDas.isAttributeShown("Computation Points"))  {
			cpts = _compPtList.getObjects();
			int size = cpts.length;
			

			// find the default layer (the last visible one wins)
			int ccplSize = _ccpVisibleLayers.size();
			ComputationPointLayer defaultLayer = null;
			for (int x=0; x< ccplSize; ++x) {
			ComputationPointLayer ccpl = _ccpVisibleLayers.get(x);
				if (ccpl.isDefaultLayer()) {
					defaultLayer = ccpl;
				}
			}
			// A point drawn by a non-default visible layer is removed from the default layer's
			// list before that list is drawn, so each point gets one style. The order of
			// _ccpVisibleLayers decides which layer counts as the default.
			List<ComputationPoint> defaultCptList = null;
			if (defaultLayer != null) {
				defaultCptList = defaultLayer.getCompPts();
			}
			
			// Non-default layers are drawn first, so their points are removed from the default
			// list before the default pass runs.
			for (int j = 0; j < ccplSize; ++j) {
				ComputationPointLayer ccpl = _ccpVisibleLayers.get(j);
				if (ccpl != defaultLayer) {
					int symbolSize = ccpl.getSymbolSize();
					Color fgcolor = ccpl.getForegroundColor();
					Color bgcolor = ccpl.getBackgroundColor();
					int symbolNum = ccpl.getSymbolNum();
					List<ComputationPoint> cptList = ccpl.getCompPts();
					size = cptList.size();
					for (int i = 0; _paintOk && i < size; ++i) {
						ComputationPoint cpt = cptList.get(i);
						if (cpt != null) {
							//remove the layered one from the default list
							if (defaultCptList != null) {
								defaultCptList.remove(cpt);
							}
							drawCompPt(g, scl, cpt, symbolSize, fgcolor, bgcolor, symbolNum);
						}
					}
				}
			}
			// Points appear only through visible layers. With no visible layer, no computation
			// points are drawn.
			if (defaultLayer != null) {
				int symbolSize = defaultLayer.getSymbolSize();
				Color bgcolor = defaultLayer.getBackgroundColor();
				Color fgcolor = defaultLayer.getForegroundColor();
				int symbolNum = defaultLayer.getSymbolNum();
				size = defaultCptList.size();
				for (int i = 0; _paintOk && i < size; ++i) {
					ComputationPoint cpt = defaultCptList.get(i);
					if (cpt != null) {
						drawCompPt(g, scl, cpt, symbolSize, fgcolor, bgcolor, symbolNum);
					}
				}
			}
		}
		// Selections are drawn last, in normal paint mode (isXOR false), so they sit on top of
		// everything else.
		int size = _selectionVector.size();
		Selection sel;
		for (int i = 0; _paintOk && i < size; ++i) {
				sel = (Selection)_selectionVector.get(i);
				if (sel.object == null)
					continue;
				if (sel.object instanceof ImpactArea) {
					if (_studyDas.isAttributeShown("Impact Areas")) {
						iarea = (ImpactArea)sel.object;
						drawSelectedArea(g, scl, iarea, false, sel.editing);
					}
				}
				else if (sel.object instanceof ChannelMod) {
					if (_studyDas.isAttributeShown("Channel Modifications")) {
						cm = (ChannelMod)sel.object;
						drawSelectedChannelMod(g, scl, cm, false, sel.editing);
					}
				}
				else if (sel.object instanceof StoragePool) {
					if (_studyDas.isAttributeShown("Off Channel Storage")) {
						sp = (StoragePool)sel.object;
						drawSelectedStoragePool(g, scl, sp, false, sel.editing);
					}
				}
				else if (sel.object instanceof ComputationPoint) {
					if (_studyDas.isAttributeShown("Computation Points")) {
						ComputationPoint cpt = (ComputationPoint)sel.object;
						drawSelectedCompPt(g, scl, cpt, false, sel.editing);
					}
				}
				else if (sel.object instanceof OtherProject) {
					if (_studyDas.isAttributeShown("Other Projects")) {
						op = (OtherProject)sel.object;
						drawSelectedOtherProject(g, scl, op, false, sel.editing);
					}
				}
				else if (sel.object instanceof Reservoir) {
					if (_studyDas.isAttributeShown("Reservoirs")) {
						res = (Reservoir)sel.object;
						drawSelectedReservoir(g, scl, res, false, sel.editing);
					}
				}
				else if (sel.object instanceof Diversion) {
					if (_studyDas.isAttributeShown("Diversions")) {
						if (_studyDas.isAttributeShown("Diversions")) {
							drawSelectedDiversion(g, scl, (Diversion)sel.object, false, sel.editing);
						}
					}
				}
				else if (sel.object instanceof Levee) {
					if (_studyDas.isAttributeShown("Levees")) {
						if (_studyDas.isAttributeShown("Levees")) {
							drawSelectedLevee(g, scl, (Levee)sel.object, false, sel.editing);
						}
					}
				}
			}
		}

	/** Gets the Other Project associated with the specified LocalPt.
	 *
	 * @param pt a LocalPt where to search for an Other Project
	 * @return An Other Project or null if not found
	 */
	@Override
	public OtherProject findOtherProject(LocalPt pt)
	{
		if ((_study == null) || (pt == null)) {
			return null;
		}
		// Convert to world coordinates.
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		return findOtherProject(wpt);
	}

	/**
	 * Gets the Other Project associated with the specified WorldPt.
	 * @param wpt A WorldPt where to search for an Other Project.
	 * @return An Other Project or null if not found.
	 */
	public OtherProject findOtherProject(WorldPt wpt)
	{
		if ((_study == null) || (wpt == null)) {
			return null;
		}

		// The point is converted to local coordinates and back to get a 20-pixel touch distance at
		// this spot.
		LocalPt pt = _mapPanel.scale().wp2lp(wpt);

		// Get touch distance.
		double tol = _mapPanel.scale().x2e(pt.x + 20) -
				_mapPanel.scale().x2e(pt.x);

		// Find the object (if any).
		OtherProject op = _study.findOtherProject(wpt, tol, true);

		// Add check for selected Condition.
		Condition c = _watershedMode.getSelectedCondition();
		if (c == null)
			return null;

		if (c.hasProject(op)) {
			return op;
		}
		else
			return null;
	}

	/**
	 * Gets the computation point associated with the specified LocalPt.
	 * @param pt A LocalPt where to search for a computational point.
	 * @return A computational point or null if not found.
	 */
	@Override
	public ComputationPoint findCompPt(LocalPt pt)
	{
		// Computation points use an 8-pixel touch distance.
		if ((_study == null) || (pt == null)) {
			return null;
		}

		// Get touch distance.
		double tol = _mapPanel.scale().x2e(pt.x + 8) -
				_mapPanel.scale().x2e(pt.x);

	// Convert local to world coordinates.
	WorldPt wpt = _mapPanel.scale().lp2wp(pt);

		// Find the comp point (if any).
		ComputationPoint cpt = _study.findCompPt(wpt, tol);

		return cpt;
	}

	/**
	 * Gets a computation point within this coordinate range.
	 *
	 * @param streamIndex The streamIndex for this search.
	 * @param upstreamCoord The upstream coordinate for this search.
	 * @param downstreamCoord The downstream coordinate for this search.
	 *
	 * @return ComputationPoint A ComputationPoint that resides within this range or null if none.
	 */
	@Override
	public ComputationPoint findCompPt(int streamIndex, double upstreamCoord, double downstreamCoord)
	{
		return _study.findCompPt(streamIndex, upstreamCoord, downstreamCoord);

	}

	/**
	 * Gets the Study, Impact Area, Computation Point, or center of reservoir
	 * associated with the specified LocalPt.
	 * @param pt A LocalPt where to search for a reservoir, etc.
	 * @return A reservoir, etc. or null if not found.
	 */
	@Override
	public NamedType findObject(LocalPt pt)
	{
		if ((_study == null) || (pt == null)) {
			return null;
		}
		// Convert to world coordinates.
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		return findObject(wpt);
	}

	/**
	 * Gets the Study, Impact Area, Computation Point, or center of reservoir
	 * associated with the specified WorldPt.
	 * @param wpt A WorldPt where to search for a reservoir, etc.
	 * @return A reservoir, etc. or null if not found.
	 */
	public NamedType findObject(WorldPt wpt)
	{
		if ((_study == null) || (wpt == null)) {
			return null;
		}

		// Define search tolerance. // Just the size of a point.
		double tol = _mapPanel.scale().x2e(5) -
				_mapPanel.scale().x2e(0);

		// Check if the next object in succession will be found, if it has been found previously.
		if (_lastFindwpt.isValid()) {
			_lastFindRect.init(_lastFindwpt.e-tol,
				_lastFindwpt.n+tol,
				_lastFindwpt.e+tol,
				_lastFindwpt.n-tol);
			// A click that lands within tol of the previous click steps to the next candidate. The
			// test box is 2*tol on each side. Any other click starts over at 0. Example: with
			// _numObjs 5, repeated clicks at one spot give the counter 0, 1, 2, 3, 4, 0.
			if (_lastFindRect.contains(wpt)) {
				++_lastFoundObj;
				_lastFoundObj %= _numObjs;
			}
			else {
				_lastFoundObj = 0;
			}
		}

		// The point is stored on every call, including tooltip lookups. Any findObject call near
		// the same spot therefore advances the cycle.
		_lastFindwpt.init(wpt);

		// Search the local maps.
		NamedType obj = null;

		// goodObj keeps the last match from the first three categories. It is returned when the
		// counter has skipped past every such match and no later category returns. Example: with a
		// computation point and an impact area under the cursor, the first click gives the point.
		// The second and third clicks (counter 1 and 2) give the area. The fourth click gives the
		// area again, through goodObj.
		NamedType goodObj = null;
		Condition c = _watershedMode.getSelectedCondition();
		if (c == null)
			return null;
			
		// search computation point first.
		if (_studyDas.isAttributeShown("Computation Points")) {
			obj = _study.findCompPt(wpt, tol);
			if (obj != null) {
				goodObj = obj;
				// Only the first three categories take part in cycling. A computation point is
				// returned at counter 0, an other project at counter 1 or less, and an impact area
				// at counter 2 or less. Later categories return on any match in the selected
				// condition.
				if (_lastFoundObj == 0)
					return obj;
			}
		}
		if (_studyDas.isAttributeShown("Other Projects")) {
			obj = findOtherProject(wpt);
			if (obj != null && c.hasProject((Project)obj)) {
				goodObj = obj;
				if (_lastFoundObj <= 1)
					return obj;
			}
		}
		if (_studyDas.isAttributeShown("Impact Areas")) {
			obj = (NamedType)_study.findRegion(wpt, tol, "hec.watershed.model.ImpactArea");
			if (obj != null) {
				goodObj = obj;
				if (_lastFoundObj <= 2)
					return obj;
			}
		}
		if (_studyDas.isAttributeShown("Off Channel Storage")) {
			obj = (NamedType)_study.findRegion(wpt, tol, "hec.watershed.model.StoragePool");
			if (obj != null) {
				if (c == null) {
					return obj;
				}
				else if (c.hasProject((Project)obj))
					return obj;
			}
		}
		if (_studyDas.isAttributeShown("Channel Modifications")) {
			obj = findChannelMod(wpt, tol);
			if (obj != null) {
				if (c == null) {
					return obj;
				}
				else if (c.hasProject((Project)obj))
					return obj;
			}
		}
		if (_studyDas.isAttributeShown("Reservoirs")) {
			obj = findReservoir(wpt);
			if (obj != null) {
				if (c == null) {
					return obj;
				}
				else if (c.hasProject((Project)obj))
					return obj;
			}
		}
		if (_studyDas.isAttributeShown("Diversions")) {
			obj = findDiversion(wpt, tol);
			if (obj != null) {
				if (c == null) {
					return obj;
				}
				else if (c.hasProject((Project)obj))
					return obj;
			}
		}
		if (_studyDas.isAttributeShown("Levees")) {
			obj = findLevee(wpt, tol);
			if (obj != null) {
				if (c == null) {
					return obj;
				}
				else if (c.hasProject((Project)obj))
					return obj;
				else
					obj = null;
			}
		}

		// This is reached when no later category returned. The result falls back to the last match
		// from the cycling categories.
		if (obj == null && goodObj != null) {
			obj = goodObj;
		}

		return obj;
	}

	/**
	 * Action when object is double clicked, or just click if single click
	 * double clicking is turned off. 
	 * Opens a data dialog for the object.
	 * @param pt A LocalPt that may have an object associated with it.
	 * @param modifiers integer representing the modifiers for the evt. See java.awt.AWTEvent for modifiers.
	 * @return wasHandled true if the object was found and a dialog was opened, false if object
	 *         was not found, and dialog not opened.
	 */
	@Override
	public boolean objectDoubleClick (LocalPt pt, int modifiers)
	{
		// Find associated object(s) with the mouse double click.
		NamedType obj = findObject(pt);
		if (obj != null) {
			_selectionVector.clear();
			// A double-clicked object is selected for editing; objectSelect selects without
			// editing.
			Selection sel = new Selection(obj, true);
			_selectionVector.add(sel);
			_mapPanel.paintMap();
			ClientMode mode = _frame.getCurrentMode();
			return mode.objectDoubleClick(obj, pt);
		}
		return false;
	}

	/**
	 * Handles a double click on a computation point; currently does nothing.
	 * @param pt the position
	 * @param compPt the computation point
	 */
	public void compPtDoubleClick(LocalPt pt, ComputationPoint compPt)
	{
		if (compPt == null) {
			return;
		}
	}

	/**
	 * Adds the specified object to the selection, or clears the selection if it is null.
	 */
	@Override
	public void selectObject(NamedType obj)
	{
		// Every case adds to the selection (add true) without editing. A null obj clears the list
		// without repainting.
		if (obj == null) {
			_selectionVector.clear();
			return;
		}
		if (obj instanceof ChannelMod) {
			selectChannelMod((ChannelMod)obj, true, false);
		}
		else if (obj instanceof ComputationPoint) {
			selectCompPt((ComputationPoint)obj, true, false);
		}
		else if (obj instanceof Diversion) {
			selectDiversion((Diversion)obj, true, false);
		}
		else if (obj instanceof ImpactArea) {
			selectImpactArea((ImpactArea)obj, true, false);
		}
		else if (obj instanceof Levee) {
			selectLevee((Levee)obj, true, false);
		}
		else if (obj instanceof OtherProject) {
			selectOtherProject((OtherProject)obj, true, false);
		}
		else if (obj instanceof Reservoir) {
			selectReservoir((Reservoir)obj, true, false);
		}
		else if (obj instanceof StoragePool) {
			selectStoragePool((StoragePool)obj, true, false);
		}
	}

	/**
	 * Action when object is selected with mouse button 1. 
	 * Used for selection and undoselection with modifiers.
	 * @param pt A LocalPt that may have an object associated with it.
	 * @param modifiers integer representing the modifiers for the evt. See java.awt.AWTEvent for modifiers.
	 * @return obj the selected NamedType
	 */
	@Override
	public NamedType objectSelect(LocalPt pt, int modifiers)
	{
		NamedType obj = findObject(pt);
		if (obj != null) {
			_selectionVector.clear();
			Selection sel = new Selection(obj, false);
			_selectionVector.add(sel);
			_mapPanel.paintMap();
		}
		else
			clearSelection();
		fireGlyphSelectionChanged(obj);
		return obj;
	}

	/**
	 * Attempts to find an object near the LocalPt in the drawing and select it.
	 * Displays a popup menu of operations for the object at the specified LocalPt.
	 * @param pt A LocalPt to use to attempt to find an object nearby.
	 * @param modifiers integer representing the modifiers for the evt. See java.awt.AWTEvent for modifiers.
	 * @return wasHandled true if the object was found and a popup menu was opened, false if object
	 *         was not found, and no popup menu was opened.
	*/
	@Override
	public boolean objectPopupMenu(LocalPt pt, int modifiers)
	{
	// Find the object at the point.
		NamedType obj = findObject(pt);
		if (obj != null) {
			_selectionVector.clear();
			Selection sel = new Selection(obj, false);
			_selectionVector.add(sel);
			_mapPanel.paintMap();
			// The menu opens only after the repaint that shows the new selection completes. Once
			// an object is found this returns true, whatever the mode does with the menu.
			_mapPanel.waitforPaintComplete();
			ClientMode mode = _frame.getCurrentMode();
			mode.objectPopupMenu(obj, pt);
			return true;
		}
		return false;
	}

	/** 
	 * Draws a string conforming to the given line, centered at the given
	 * coordinate (0 to 1) of the line.
	 */
	@Deprecated
	public void drawConformingString(Graphics g, MapScale scl, WorldLine line,
		String str, double coord) 
	{
		// coord is a fraction of the line's length; values outside 0 to 1 draw nothing.
		if (coord < 0.0 || coord > 1.0)
			return;

		// Get world length of stream in local units.
		double strmlen = line.getLength();
		WorldPt pt = (WorldPt)line.pts.elementAt(0);

		// The stream length is converted to pixels by measuring it along the x axis from the first
		// point. Example: a 1000-unit line at 0.1 px per unit gives strmlenLocal 100 and localScl
		// 0.1.
		double strmlenLocal = scl.e2x(pt.e+strmlen)-scl.e2x(pt.e);
		double localScl = strmlenLocal/strmlen;

		// Get coord/localLength scale.
		double coordScl = 1.0/strmlenLocal;

		FontMetrics metrics = g.getFontMetrics();
		int h = metrics.getHeight();
		int ascent = metrics.getAscent();

		int w = metrics.getMaxAdvance();
		int numchar = str.length();
		// strCoordLen allows one full character height per character, in line coordinates. step is
		// half a character height in world units, and cstep is the same distance in line
		// coordinates. Example: h 12, localScl 0.1, strmlenLocal 100 and five characters give
		// strCoordLen 0.6, step 60, cstep 0.06 and offset 120.
		double strCoordLen = numchar*h*coordScl;
		double step = h/localScl/2.0;
		double cstep = h*coordScl/2.0;
		double offset = 2.0*step;
		int iside = 1;

		// Create line offset to the side of the stream.
		WorldLine strline = new WorldLine();

		double c0 = coord - strCoordLen/2.0;
		double c1 = coord + strCoordLen/2.0;

		pt = new WorldPt();
		WorldPt baseSlope = new WorldPt();
		line.getSlopeAtCoord(coord, pt, baseSlope);

		// basePt sits offset to the left of the stream direction (iside 1), at right angles to the
		// slope at coord.
		WorldPt basePt = new WorldPt(pt.e-iside*offset*baseSlope.n,
				pt.n+iside*offset*baseSlope.e);
		
		strline.pts.addElement(basePt);

		// Go backwards from center (coord) of the stream.
		WorldPt nextPt = basePt;
		WorldPt nextSlope = baseSlope;
		WorldPt bestPt = new WorldPt();
		double dist;
		double de;
		double dn;
		double c;
		int[] locxarray = new int[MapGlyph.maxPtArraySz];
		int[] locyarray = new int[MapGlyph.maxPtArraySz];
		// Walks back from the center in half-character steps. Each step is projected onto the
		// stream and pushed back out to exactly offset, so the text line follows bends instead of
		// running straight off the tangent.
		for (c = coord-cstep; c >= c0; c -= cstep) {
			WorldPt lastPt = nextPt;
			WorldPt lastSlope = nextSlope;
			nextPt = new WorldPt(lastPt.e-lastSlope.e*step,
				lastPt.n-lastSlope.n*step);
			dist = line.getNearestLocation(nextPt, bestPt);
			de = nextPt.e - bestPt.e;
			dn = nextPt.n - bestPt.n;
			nextPt.init(bestPt.e+de*offset/dist,
					bestPt.n+dn*offset/dist);
			strline.pts.insertElementAt(nextPt, 0);
			double cbest = line.getCoordAtLocation(bestPt);

			nextSlope = new WorldPt();
			line.getSlopeAtCoord(cbest, bestPt, nextSlope);
		}

		// Repeat but start from center and move forwards.
		nextPt = basePt;
		nextSlope = baseSlope;
		// The same walk runs forward. Points are appended here, so strline stays ordered from c0
		// to c1.
		for (c = coord+cstep; c <= c1; c += cstep) {
			WorldPt lastPt = nextPt;
			WorldPt lastSlope = nextSlope;
			nextPt = new WorldPt(lastPt.e+lastSlope.e*step,
					lastPt.n+lastSlope.n*step);
			dist = line.getNearestLocation(nextPt, bestPt);
			de = nextPt.e - bestPt.e;
			dn = nextPt.n - bestPt.n;
			nextPt.init(bestPt.e+de*offset/dist,
					bestPt.n+dn*offset/dist);
			strline.pts.addElement(nextPt);
			double cbest = line.getCoordAtLocation(bestPt);
			nextSlope = new WorldPt();
			line.getSlopeAtCoord(cbest, bestPt, nextSlope);
		}

		// Draw the string.
		Color fontClr = g.getColor();

		// Go from right to left if line is oriented right to left.
		char[] strchar = new char[numchar+1];
		str.getChars(0, numchar, strchar, 0);
	
		cstep = 1.0/numchar;

		// Determine if drawing left to right or right to left:
		int idir = 1;

		// If the offset line runs west, characters are placed from its end back to its start, so
		// the text still reads left to right on screen.
		if (strline.getFirstPt().e  > strline.getLastPt().e)
			idir = -1;  // Go from right to left.

		nextPt = new WorldPt();
		nextSlope = new WorldPt();

		// From here on, coordScl converts pixels to coordinates along strline, not along the
		// stream.
		coordScl = 1.0/(strline.getLength()*localScl);
		c = 0.0;
		if (idir < 0)
			c = 1.0;
		for (int i=0; i<numchar; ++i) {
			strline.getSlopeAtCoord(c, nextPt, nextSlope);
			locxarray[i] = scl.e2x(nextPt.e);
			locyarray[i] = scl.n2y(nextPt.n);

			// Advance by char dimension (horizontal or vertical).
			w = metrics.charWidth(strchar[i])+1;
			// On a steep line (slope ratio at least h/w) the next character is stacked by the
			// ascent. Otherwise the advance is the character width stretched by 1/|slope.e|, so
			// the step covers that width horizontally.
			if (Math.abs(nextSlope.n)/Math.abs(nextSlope.e) >= h/(double)w) {
				c += idir*ascent*coordScl;
			}
			else {
				c += idir*w/Math.abs(nextSlope.e)*coordScl;
			}
		}

		// Reposition the first half of the chars backwards from the center.
		c = 0.5;
		// The pass above placed characters from one end. These two passes lay the string out from
		// the center 0.5 of strline instead: the first half backward, the second half forward.
		// This keeps the label centered on coord.
		strline.getSlopeAtCoord(c, nextPt, nextSlope);
		for (int i=numchar/2-1; i>=0; --i) {
			w = metrics.charWidth(strchar[i])+1;

			if (Math.abs(nextSlope.n)/Math.abs(nextSlope.e) >= h/(double)w) {
				c -= idir*ascent*coordScl;
			}
			else {
				c -= idir*w/Math.abs(nextSlope.e)*coordScl;
			}
			strline.getSlopeAtCoord(c, nextPt, nextSlope);
			locxarray[i] = scl.e2x(nextPt.e);
			locyarray[i] = scl.n2y(nextPt.n);
		}

		c = 0.5;
		for (int i=numchar/2; i<numchar; ++i) {
			strline.getSlopeAtCoord(c, nextPt, nextSlope);
			locxarray[i] = scl.e2x(nextPt.e);
			locyarray[i] = scl.n2y(nextPt.n);
			w = metrics.charWidth(strchar[i]);
			if (Math.abs(nextSlope.n)/Math.abs(nextSlope.e) >= h/(double)w) {
				c += idir*ascent*coordScl;
			}
			else {
				c += idir*w/Math.abs(nextSlope.e)*coordScl;
			}
		}

		g.setColor(fontClr);

		for (int i=0; i<numchar; ++i) {
			g.drawChars(strchar, i, 1, locxarray[i], locyarray[i]);
		}
	}

	/**
	 * moves a computation point.
	 * @param compPt a computation point object.
	 * @param wpt the new world position.
	 * @return the modified computation point or null
	 */
	@Override
	public ComputationPoint moveCompPoint(ComputationPoint compPt, WorldPt wpt, StreamElement reach,
		double coord, double station) 
	{	
		if (compPt == null) {
			return null;
		}

		// Check if moving to the location of another CompPt,
		// if so, give option of moving or merging with that point.
		MapScale scl = _mapPanel.scale();
		LocalPt lpt = scl.wp2lp(wpt);
		ComputationPoint existingCompPt = findCompPt(lpt);
		// Dropping onto a different computation point offers to merge. On yes, this point takes
		// the other's stream position, its projects are added to the other, it is removed from its
		// data list, and the other point is returned. On no, this point is returned without being
		// moved.
		if (existingCompPt != null && (existingCompPt.getId() != compPt.getId())) {
			int opt = JOptionPane.showConfirmDialog(_mapPanel,
				"Connect Computation Points " + compPt.getName() + " and " + existingCompPt.getName() + "?",
				"Connect?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (opt == JOptionPane.YES_OPTION) {
				// The project list is read before updateProjects runs.
				Vector v = compPt.getProjects();
				compPt.setReferencePt(wpt);
				compPt.setStreamId(existingCompPt.getStreamId());
				compPt.setStreamStation(existingCompPt.getStreamStation());
				compPt.setStreamCoord(existingCompPt.getStreamCoord());
				compPt.updateProjects();

				for (int i=0; i<v.size(); ++i) {
					existingCompPt.addProject((DataObject)v.get(i));
				}
				CommonDataList dl = compPt.getDataList();
				dl.removeObject(compPt.getId()); // Deletes the previous computation point.
				
				return existingCompPt;
			}
			return compPt;
		}

		// This is a plain move. A null reach keeps the old stream id, while station and coord are
		// still replaced.
		compPt.setReferencePt(wpt);

		if (reach != null) {
			compPt.setStreamId(reach.getIndex());
		}

		compPt.setStreamStation(station);
		compPt.setStreamCoord(coord);

		compPt.updateProjects();

		return compPt;
	}

	/**
	 * moves an other project
	 * @param proj the proejct to move
	 * @param wpt the new position
	 * @return the modified project
	 */
	@Override
	public OtherProject moveOtherProject(OtherProject proj, WorldPt wpt) 
	{	
		if (proj == null)
			return null;
			
		proj.setReferencePt(wpt);

		proj.updateComputationPoint();

		return proj;
	}

	/** draws a string, if names are shown
	 *@param g graphics obejct to draw into
	 *@param s the string
	 *@param x the x position
	 *@param y the y position
	 *@param priority the label priority layering
	 */
	private void drawString(Graphics g, String s, int x, int y, float priority) 
	{
		if (!_studyDas.isAttributeShown("Names"))
			return;
			
		_mapPanel.viewport().addMapLabelItem(new MapLabelItem(s, x, y, priority, 
				g.getFont(), g.getColor(), null, g));
	}

	/** draws a string into a color and font
	 *@param g graphocs to draw into
	 *@param s the string
	 *@param x the x position
	 *@param y the y position
	 *@param priority the label priority layering
	 *@param location the position with respect to the x/y center
	 */
	private void drawString(Graphics g, String s, int x, int y, float priority,
			int location) 
	{
		if (!_studyDas.isAttributeShown("Names"))
			return;
			
		_mapPanel.viewport().addMapLabelItem(new MapLabelItem(s, x, y,location,5, priority, 
				g.getFont(), g.getColor(), null, false, g));
	}

	/**
	 * causes the popup menu to show and enables the user to interact with it
	 * @param pt the position where the popup menu should be driven from
	 * @return true if the popup menu is displayed, otherwise false
	 */
	@Override
	public boolean otherProjectPopupMenu(LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return false;

		OtherProject obj = null;
		obj = selectOtherProject(pt, false, false);
		if (obj != null) {
			HecClientFrame frame = ClientApp.frame();
			ClientMode mode = frame.getCurrentMode();
			return mode.objectPopupMenu(obj, pt);
		}
		return false;
	}

	/**
	 * called when a reservoir project is going to generate a menu
	 * @param pt the location in which to show the popup menu
	 *@return true if the menu is displayed, otherwise false
	 */
	@Override
	public boolean reservoirPopupMenu(LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return false;

		Reservoir obj = null;
		obj = selectReservoir(pt, false, false);
		if (obj != null) {
			HecClientFrame frame = ClientApp.frame();
			ClientMode mode = frame.getCurrentMode();
			return mode.objectPopupMenu(obj, pt);
		}
		return false;
	}

	/**
	 * called when a diversion is going to generate a menu
	 * @param pt the location in which to show the popup menu
	 *@return true if the menu is displayed, otherwise false
	 */
	@Override
	public boolean diversionPopupMenu(LocalPt pt)
	{
		if ((_study == null) || (pt == null))
			return false;
			
		Diversion obj = null;
		obj = selectDiversion(pt, false, false);
		if (obj != null) {
			HecClientFrame frame = ClientApp.frame();
			ClientMode mode = frame.getCurrentMode();
			return mode.objectPopupMenu(obj, pt);
		}
		return false;
	}

	/**
	 * Reconnects a diversion end to a stream location; currently does nothing.
	 * @param elem The diversion
	 * @param selectedPt the stream location.
	 */
	@Override
	public void connectDiversionElement(Diversion elem,
		LocalPt selectedPt) {
	}

	public void drawEndArrow(Graphics g, MapScale scl, WorldPt loc, WorldPt wslope,
			boolean selected, boolean connected) {
		// The arrow head is 15 px long and reaches 6 px to each side, with its tip at loc. The
		// north component is negated because screen y grows downward.
		double hlen = 15.0;
		double hoff = 6.0;
		int idir = 1;
		WorldPt slope = new WorldPt(wslope);
		slope.n *= -1.0;

		int x = scl.e2x(loc.e);
		int y = scl.n2y(loc.n);
		int x1 = x;
		int y1 = y;
		int x0 = x;
		int y0 = y;
		Polygon p = new Polygon();

		// Connected arrows always use conColor and an unconnected selected arrow is yellow.
		// Otherwise the caller's color stays.
		if (connected)
			g.setColor(_diversionData.conColor);
		else if (selected) {

				g.setColor(Color.yellow);


		}
		if (idir >0) {
			x0 = x1+(int)(-slope.n*hoff-slope.e*hlen);
			y0 = y1+(int)(+slope.e*hoff-slope.n*hlen);
			p.addPoint(x0,y0);
			p.addPoint(x1,y1);
			x0 = x1+(int)(+slope.n*hoff-slope.e*hlen);
			y0 = y1+(int)(-slope.e*hoff-slope.n*hlen);
			p.addPoint(x0,y0);

			// Check for overlap.
			if (!_mapPanel.getVisibleRect().intersects(p.getBounds()))
				return;

			g.fillPolygon(p);
			if (connected && selected) {    // Outline
				g.setColor(Color.black);
			}
			else if (connected) {
				g.setColor(Color.black);
			}
			else
				g.setColor(Color.black);
			g.drawPolygon(p);
		}
		else { // -1
			x1 = x0-(int)(-slope.n*hoff-slope.e*hlen);
			y1 = y0-(int)(+slope.e*hoff-slope.n*hlen);
			p.addPoint(x0,y0);
			p.addPoint(x1,y1);
			x1 = x0-(int)(+slope.n*hoff-slope.e*hlen);
			y1 = y0-(int)(-slope.e*hoff-slope.n*hlen);
			p.addPoint(x1,y1);
			g.setColor(Color.black);
			g.drawPolygon(p);
			g.fillPolygon(p);
		}
	}

	/** draws the selected object within the maps window
	 *@param g graphics object to draw into
	 *@param scl scale in which to draw
	 *@param obj the object to draw
	 *@param add true to add to the selection list, otherwise false
	 */
	private void drawSelectedObject(Graphics g, MapScale scl, Object obj, boolean add, boolean editing)
	{
		if (obj == null)
			return;
		if (obj instanceof Diversion) {
			drawSelectedDiversion(g, scl, (Diversion)obj, add, editing);
		}
		else if (obj instanceof Reservoir) {
			drawSelectedReservoir(g, scl, (Reservoir)obj, add, editing);
		}
		else if (obj instanceof ImpactArea) {
			drawSelectedArea(g, scl, (ImpactArea)obj, add, editing);
		}
		else if (obj instanceof StoragePool) {
			drawSelectedStoragePool(g, scl, (StoragePool)obj, add, editing);
		}
		else if (obj instanceof ComputationPoint) {
			drawSelectedCompPt(g, scl, (ComputationPoint)obj, add, editing);
		}
		else if (obj instanceof OtherProject) {
			drawSelectedOtherProject(g,scl, (OtherProject)obj,add,editing);
		}
		else if (obj instanceof ChannelMod) {
			drawSelectedChannelMod(g, scl, (ChannelMod)obj, add, editing);
		}
		else if (obj instanceof Levee) {
			drawSelectedLevee(g, scl, (Levee)obj, add, editing);
		}
	}

	/**
	 * computes and sets the levee line from its stream segments
	 * @param g the graphics object in which to draw the levee
	 * @param scl the map scale in which to render the levee
	 * @param levee the levee object
	 * @return the world line
	 */
	public WorldLine getLeveeLine(Graphics g, MapScale scl, Levee levee) 
	{
		if (levee == null) {
			return null;
		}
		StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
		if (alignglyph == null)
			return null;
			
		List<StreamSegmentIdentifier> ssiList = levee.getStreamSegmentList();
		int size = ssiList.size();
		StreamSegmentIdentifier ssi;
		WorldLine streamLine = null;
		WorldLine tmpLine;
		StreamElement streamElem;
		double startCoord;
		double endCoord;

		int offset = levee.getAveOffset();
		int bank = levee.getBank();

		// Segments are joined in list order; segments whose stream is not found are skipped.
		for (int i=0; i<size; ++i) {
			ssi = ssiList.get(i);
			streamElem = alignglyph.findReach(ssi.streamId);

			if (streamElem != null) {
				startCoord = streamElem.getCoordByStation(ssi.startStation);
				endCoord = streamElem.getCoordByStation(ssi.endStation);
				tmpLine = ((StreamPolyLine)streamElem.getLine()).getLineSegment(startCoord, endCoord);
				if (streamLine != null) {
					streamLine.add(tmpLine);
				}
				else {
					streamLine = tmpLine;
				}
			}
		}
		if (streamLine == null) {
			System.out.println("getLeveeLine: null streamLine for" + levee.getName());
			return null;
		}

		// The levee line is the joined stream line shifted aveOffset toward bank over its whole
		// length, coordinates 0.0 to 1.0.
		WorldLine leveeLine = streamLine.createOffsetLine(0.0, 1.0, offset, bank);
		// Modified events are suppressed while the line is set, because the line is rebuilt from
		// stream geometry during drawing and searching.
		levee.setIgnoreModifiedEvents(true);
		levee.setLine(leveeLine);
		levee.setIgnoreModifiedEvents(false);
		return levee.getLine();
	}

	@Override
	public ComputationPoint getUpstreamComputationPoint(ComputationPoint compPt,
			boolean isReservoir) {
		DataObject [] compPts = _compPtList.getObjects();
		ComputationPoint cpt;
		ComputationPoint retCpt = null;
		double streamStation;
		int streamId;
		// This finds the smallest station above compPt's station on the same stream. With
		// isReservoir false only points with a reservoir project count. _compPtList must be
		// loaded. Example: stations 10, 25 and 40 with compPt at 20 give 25.
		double lastStation = Double.MAX_VALUE;
		streamStation = compPt.getStreamStation();
		streamId = compPt.getStreamId();
		for (int i=0; i<compPts.length; ++i) {
			cpt = (ComputationPoint)compPts[i];
			if (cpt.getStreamId() == streamId && cpt != compPt) {
				if (!isReservoir && !cpt.hasReservoirProject())
					continue;
				if (cpt.getStreamStation() > streamStation &&
					cpt.getStreamStation() < lastStation) {
					retCpt = cpt;
					lastStation = retCpt.getStreamStation();
				}
			}
		} 
		return retCpt;
	}

	@Override
	public ComputationPoint getDownstreamComputationPoint(
		ComputationPoint compPt, boolean isReservoir) {
		DataObject [] compPts = _compPtList.getObjects();
		ComputationPoint cpt;
		ComputationPoint retCpt = null;
		double streamStation;
		int streamId;
		// This finds the largest station below compPt's station; only stations above -1.0 can be
		// chosen. Example: stations 10, 25 and 40 with compPt at 20 give 10.
		double lastStation = -1.0;
		streamStation = compPt.getStreamStation();
		streamId = compPt.getStreamId();
		for (int i=0; i<compPts.length; ++i) {
			cpt = (ComputationPoint)compPts[i];
			if (cpt.getStreamId() == streamId && cpt != compPt) {
				if (!isReservoir && !cpt.hasReservoirProject())
					continue;
				if (cpt.getStreamStation() < streamStation &&
					cpt.getStreamStation() > lastStation) {
					retCpt = cpt;
					lastStation = retCpt.getStreamStation();
				}
			}
		}	
		return retCpt;
	}

	@Override
	public ModelDrawingAttributeSet getAttributeSet()
	{
		return _studyDas;
	}

	@Override
	public String getToolTipText(WorldPt wpt, MouseEvent e)
	{
		if ((_study == null) || (wpt == null)) {
			return null;
		}

		// findObject moves the shared click-cycling state, so hovering can change which object the
		// next click at that spot returns.
		NamedType nt = findObject(wpt);
		if (nt == null) {
			return null;
		}

		if (nt instanceof Reservoir)
			return "Reservoir: " + nt.getName();
		if (nt instanceof ComputationPoint)
			return "Computation Point: " + nt.getName();
		if (nt instanceof ImpactArea)
			return "Impact Area: "+ nt.getName();
		if (nt instanceof Diversion)
			return "Diversion: " + nt.getName();
		if (nt instanceof Levee)
			return "Levee: " + nt.getName();
		if (nt instanceof ChannelMod)
			return "Channel Modification: " + nt.getName();
		if (nt instanceof StoragePool)
			return "Storage Pool: " + nt.getName();
		if (nt instanceof OtherProject)
			return "Project: " + nt.getName();
		return null;
	}

	/**
	* Checks the reservoir's diversions whose upstream node lies on the
	* reservoir stream segment of the given stream.
	*/
	@Override
	public void updateReservoirDiversions(Reservoir reservoir, int streamId)
	{
		if ((reservoir == null) || (streamId < 0))
			return;

		//See if this is a reservior StreamSegment
		Vector v = reservoir.getStreamSegmentVector();
		if (v == null)
			return;

		StreamSegment ss = null;
		boolean found = false;
		for(int i = 0; i < v.size(); ++i) {
			ss = (StreamSegment)v.get(i);
			if (ss == null)
				continue;
			if(ss.streamIndex == streamId){
				found = true;
				break;
			}
		}

		if (!found) //No reservoirs on this stream
			return; 

		//Get all the diversions hanging off this reach that are in the
		//station range
		DefaultDataList wdl = (DefaultDataList)_study.getDataList().getCommonDataListContainer().getCommonDataList("hec.watershed.model.Diversion");
		DataStruct[] dobjs = wdl.getObjectArray();
		Diversion div;
		Node node; 
		
		for (int i = 0; i < dobjs.length; ++i) {
				div = (Diversion)dobjs[i];
				if (div.getReservoirId() == reservoir.getId()) {
					node =div.getUpstreamNode();
					if (node != null  && node.getStreamIndex() == streamId) {
						// If within the range
						double station = node.getStreamStation();
						if ((station >= ss.downstreamStation ) && (station <= ss.upstreamStation)) {
							continue;
						}
				}
			}
		}
	}

	/**
	* Determines if this glyph is write locked
	*/
	@Override
	public boolean isWriteLocked()
	{
		ClientMode mode = ClientApp.frame().getCurrentMode();

		if (mode == null)
			return false;

		if (mode.hasWriteLock(this))
			return true;

		if (mode instanceof WatershedConfigMode) {
			WatershedConfigMode wcm = (WatershedConfigMode) mode;
			
			// In config mode this requests write locks on configuration changes before testing, so
			// the check itself can change lock state.
			wcm.editConfiguration(true); // write locks all configuration changes

			if (wcm.hasWriteLock(this))
				return true;
			else
				return false;
		}

		return false;
	}
	
	/**
	 * gets a new project name by creating a dialog that queries for a name/description
	 * @param title the dialog title
	 * @param projectClassType the project class type - used to be for verifying duplicates
	 * @return a string array {name, description} plus the layer name for computation points
	 */
	public String[] getNewProjectName(String title, String projectClassType)
	{
		NameDialog dlg;
		if (ComputationPoint.class.getName().equals(projectClassType)) {
			dlg = new NewCompPtDialog((Frame)AppDaddy.getFrame(), true);
			CommonDataList layerList = _study.getCommonDataListContainer().
					getCommonDataList(ComputationPointLayer.class.getName());
			((NewCompPtDialog)dlg).setComputationPointLayers(layerList);
	
			// select the first visible non-default layer
			for (int i=0; i< _ccpVisibleLayers.size(); i++) {
				ComputationPointLayer layer = _ccpVisibleLayers.get(i);
				if (!layer.isDefaultLayer()) {
					((NewCompPtDialog)dlg).setSelectedComputationPointLayer(layer);
					break;
				}
			}
		}
		else
			dlg = new NameDialog((Frame)AppDaddy.getFrame(), true);
		dlg.setName("");
		dlg.setDescription("");
		dlg.setTitle(title);

		// A projectClassType with no data list in the workspace returns null before the dialog is
		// shown, just as a cancel does.
		if (projectClassType != null)  {
			DefaultDataList list = (DefaultDataList)ClientApp.Workspace().getDataListContainer().getDataList(projectClassType);
			if (list == null) {
				System.out.println("getNewProjectName: Failed to get DataList for "+ projectClassType);
				return null;
			}
			Vector listOfNames = list.getNamesVector();
			dlg.setExistingNames(listOfNames);
		}
		dlg.setVisible(true);

		if (dlg.isCanceled())
			return null;

		// info is {name, description}, or for computation points {name, description, layer name}.
		// The layer name is null when no layer was chosen.
		String[] info;
		if (dlg instanceof NewCompPtDialog) {
			info = new String[3];
			ComputationPointLayer layout = ((NewCompPtDialog)dlg).getComputationPointLayout();
			if (layout != null)
				info[2] = layout.getName();
		}
		else
			info = new String[2];
		info[0] = dlg.getName();
		info[1] = dlg.getDescription();
		return info;
	}

	/**
	 * gets the stream alignment glyph from the parent map panel
	 * @return the stream allignment glyph
	 */
	public StreamAlignmentGlyph getStreamAlignmentGlyph() 
	{
		// The glyph is looked up on every call. It is null when the panel has no stream alignment
		// glyph, and most callers then return early.
		return (StreamAlignmentGlyph)_mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
	}

	/** @return the object selected first, or null */
	public NamedType getSelectedObject()
	{
		return _selectionVector.isEmpty() ? null : (NamedType) ((Selection) _selectionVector.get(0)).object;
	}

	/**
	 * Overridden initialization method
	 */
	@Override
	protected void init ()
	{
		_debug = Logger.canDebug("maps");
		super.init();
	}

	/**
	 * Allow visibility toggle for a computation layer.
	 * @param ccpl the computation point layer
	 * @param selected the visible flag
	 */
	public void setComputationLayerOn(ComputationPointLayer ccpl, boolean selected)
	{
		if (ccpl == null)
			return;
		// No duplicates are added. Turning off a layer that is not in the list changes nothing but
		// still repaints.
		if (selected) {
			if (_ccpVisibleLayers.contains(ccpl))
				return;
			_ccpVisibleLayers.add(ccpl);
		}
		else {
			_ccpVisibleLayers.remove(ccpl);
		}
		_mapPanel.paintMap();
	}
	
	/**
	 * Returns the list of visible Computation Point Layers
	 * @return list of computation point layers
	 */
	@Override
	public List<ComputationPointLayer> getComputationPointLayers()
	{
		// This returns the field itself, so changes made to it affect drawing.
		return _ccpVisibleLayers;
	}
}
