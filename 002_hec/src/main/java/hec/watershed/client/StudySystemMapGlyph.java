/*
 * Declares the operations a study system map glyph offers for the watershed objects drawn on it:
 * reservoirs, storage pools, other projects, computation points, diversions, impact areas, levees
 * and channel modifications. For most of these kinds it has methods to find one under a point,
 * select it, draw it in its selected state, create it and show a popup menu at a point. Points
 * come either as LocalPt map positions or as WorldPt coordinates, and the drawing methods take a
 * MapScale. Selection can be observed through GlyphSelectionListener registration and read back
 * through getSelectedObject and getSelectedCondition.
 */
package hec.watershed.client;

import hec.event.GlyphSelectionListener;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.model.Node;
import hec.model.StreamElement;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;

import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

public interface StudySystemMapGlyph
{
	/**
	 * Picks the object at a local point, with keyModifier carrying the input modifier state; the
	 * result is typed as the NamedType base, so any kind of map object can be returned.
	 */
	public NamedType objectSelect(LocalPt p, int keyModifier);

	public void clearSelection();

	public boolean isWriteLocked();

	/**
	 * Two lookups share this name: this one takes world coordinates and the other takes a local
	 * point.
	 */
	public Reservoir findReservoir(WorldPt p);

	public void updateReservoirDiversions(Reservoir resv,
		int order);

	public Reservoir findReservoir(LocalPt p);

	/**
	 * Finds a computation point from a type code and an x/y pair rather than from a LocalPt.
	 */
	public ComputationPoint findCompPt(int type, double x,
		double y);

	public ComputationPoint findCompPt(LocalPt pt);

	/**
	 * Builds a reservoir from four raw Vectors; this signature does not fix their element types.
	 */
	public Reservoir createReservoir(Vector pointsX, Vector pointsY, Vector headArea,
		Vector storage);

	public boolean reservoirPopupMenu(LocalPt pt);

	public Reservoir selectReservoir(Reservoir resv, boolean selected, boolean entireSelect);

	public void drawSelectedReservoir(Graphics g, MapScale scale,
		Reservoir resv, boolean drawTriangle,
		boolean allowBreakline, boolean drawVertices);

	public void createStoragePool(Vector pointsXY);

	public StoragePool selectStoragePool(LocalPt pt,
		boolean isCurrent, boolean justShow);

	public StoragePool findStoragePool(LocalPt pt);

	public StoragePool selectStoragePool(StoragePool sp,
		boolean isSelected, boolean showVertices);

	public void drawSelectedStoragePool(Graphics g,
		MapScale scale, StoragePool sp, boolean showGlyph,
		boolean allowSelect);

	public boolean offChannelPopupMenu(LocalPt pt);

	public OtherProject selectOtherProject(OtherProject ocr,
		boolean showVertices, boolean selected);

	public OtherProject moveOtherProject(OtherProject op,
		WorldPt to);

	public OtherProject createOtherProject(LocalPt beginP);

	public boolean otherProjectPopupMenu(LocalPt pt);

	public OtherProject findOtherProject(LocalPt p);

	public OtherProject selectOtherProject(LocalPt p,
		boolean snapToGlyph, boolean drawVertices);

	public void drawSelectedOtherProject(Graphics g,
		MapScale scale, OtherProject p, boolean snapToGlyph,
		boolean drawVertices);

	/**
	 * Moves a computation point to snapToPt, taking the downstream stream element and the
	 * downstream and upstream distances as separate arguments.
	 */
	public ComputationPoint moveCompPoint(
		ComputationPoint pt, WorldPt snapToPt,
		StreamElement dwnStream, double deltaDwn,
		double upStreamDist);

	public ComputationPoint createCompPt(LocalPt from);

	public boolean compPtPopupMenu(LocalPt selectPt);

	/**
	 * Steps from a computation point to its upstream neighbour; beyondReservoirs chooses whether
	 * the search may pass reservoirs, and the downstream method below mirrors it.
	 */
	public ComputationPoint getUpstreamComputationPoint(
		ComputationPoint pt, boolean beyondReservoirs);

	public ComputationPoint getDownstreamComputationPoint(
		ComputationPoint pt, boolean beyondReservoirs);

	public ComputationPoint selectCompPt(LocalPt loc,
		boolean forRightClick, boolean selected);

	public void drawSelectedCompPt(Graphics g,
		MapScale scale, ComputationPoint pt,
		boolean forRightClick, boolean selected);

	/**
	 * Creating a diversion takes two calls here: createDiversionNode makes a node from a local
	 * point and a target node, and createDiversion joins a head node to a target node along a
	 * point list with an order value.
	 */
	public Node createDiversionNode(LocalPt from, Node toNode);

	public void createDiversion(Node headNode, Node toNode,
		Vector points, int order);

	// Diversions
	public void connectDiversionElement(Diversion div,
		LocalPt selectPt);

	public boolean diversionPopupMenu(LocalPt pt);

	/**
	 * Diversion and channel-mod lookups take a world location plus a snap distance in pixels.
	 */
	public Diversion findDiversion(WorldPt loc,
		double snapGlyphDistPixels);

	public Diversion selectDiversion(Diversion div,
		boolean isCurrent, boolean showTerminus);

	public void drawSelectedDiversion(Graphics g,
		MapScale scale, Diversion div, boolean showGlyph,
		boolean allowSelect);

	public Diversion selectDiversion(LocalPt loc,
		boolean appearSelected, boolean drawDesignations);
	
	/**
	 * There are two createArea forms: one takes a raw list of points and returns nothing, the
	 * other takes a name, description and WorldRegion and returns the new ImpactArea.
	 */
	public void createArea(@SuppressWarnings("rawtypes") List areaPoints);
 	public ImpactArea createArea(String name, String desc,
  		final WorldRegion region);
 	
	public ImpactArea findImpactArea(LocalPt pt);

	public NamedType getSelectedObject();

	public void selectImpactArea(ImpactArea a, boolean isCurrent,
		boolean showFirstPt);

	public void drawSelectedArea(Graphics g, MapScale scale,
		ImpactArea a, boolean showGlyph, boolean allowSelect);
	public boolean impactAreaPopupMenu(LocalPt pt);

	
	public Levee createLevee(@SuppressWarnings("rawtypes") Vector areaPoints, int type);
	public Levee selectLevee(Levee a,
			boolean isCurrent, boolean showFirstPt);

	public boolean leveePopupMenu(LocalPt pt);
	
	public Levee selectLevee(LocalPt pt, boolean a, boolean b);
		
	public void drawSelectedLevee(Graphics g, MapScale scale, Levee levee, boolean a, boolean b);
	
	public boolean channelModPopupMenu(LocalPt pt);
	public ChannelMod createChannelMod(String streamID, int modType, int startType, double startValue, double endValue);
	public ChannelMod findChannelMod(WorldPt loc,
		double snapGlyphDistPixels);

	public ChannelMod selectChannelMod(ChannelMod dndGlyph, 
		boolean isCurrent, boolean showStartMarker);
	public ChannelMod selectChannelMod(LocalPt pt, boolean a, boolean b);
	public void drawSelectedChannelMod(Graphics g,
		MapScale scale, ChannelMod dndGlyph, boolean isCurrent, boolean showStartMarker);
	public void addGlyphSelectionListener(GlyphSelectionListener l);
	public void removeGlyphSelectionListener(GlyphSelectionListener l);
	/**
	 * Unlike the other select methods, selectObject takes the object itself rather than a point.
	 */
	public void selectObject(NamedType obj);
	public List<ComputationPointLayer> getComputationPointLayers();
	
	public Condition getSelectedCondition();
}
