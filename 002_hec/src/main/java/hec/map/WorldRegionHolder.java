package hec.map;

import java.awt.Color;

/**
 * An object that holds one or more world regions tied to a stream.
 */
public interface WorldRegionHolder
{
	int getRegionCount();

	WorldRegion getRegion(int idx);

	Color getRegionColor(int idx);

	String getRegionName(int idx);

	String getRegionDescription(int idx);

	int getStreamIndex();

	void setStreamIndex(int idx);
}
