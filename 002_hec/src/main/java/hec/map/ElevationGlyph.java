package hec.map;

import java.awt.Graphics;

/**
 * A glyph drawing a surface of values (elevations, grid values) over the map.
 */
public interface ElevationGlyph
{
	/** @return the value at wpt, or getNoDataValue() where there is none */
	double getElevation(WorldPt wpt);

	/** @return the value at pixel ix, iy of the map view */
	float getElevationAt(int ix, int iy);

	double getNoDataValue();

	double getMinimumElevation();

	double getMaximumElevation();

	/** draws the statistics of the values inside region */
	void drawElevationStats(Graphics g, LocalRegion region);
}
