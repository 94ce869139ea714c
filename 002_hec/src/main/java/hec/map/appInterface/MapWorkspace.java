package hec.map.appInterface;

import hec.appInterface.Workspace;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;

import java.util.List;

/**
 * A workspace that holds a list of maps, their order, their coordinate system and extents.
 */
public interface MapWorkspace extends Workspace
{
	boolean addMap(MapIdentifier mapToAdd);

	boolean removeMap(MapIdentifier mapToRemove);

	CoordinateInfo getCoordSys();

	boolean setCoordSys(CoordinateInfo coordSys);

	WorldRect getExtents();

	boolean setExtents(WorldRect extents);

	/** @return true if the extents grow to hold each map added */
	boolean getGrowToExtents();

	boolean setGrowToExtents(boolean growToEx);

	/** @return fullpath relative to the workspace directory where it lies inside it */
	String getRelativePath(String fullpath);

	boolean setManagerOrder(List l);

	boolean setMapOrder(List l);
}
