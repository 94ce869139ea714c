package hec.map.raster;

import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.GlyphDataRecord;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aidem.AiDemMap;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import rma.util.ColorContour;

/**
 * Draws a raster map (or other AiDemMap grid) as an image coloured by the record's colour
 * contour, hill shaded when the record asks for it. The image is made again when the record
 * changes.
 */
public class RasterGlyph extends MapGlyph implements ElevationGlyph
{
	private static final long serialVersionUID = 1L;

	private transient BufferedImage _image;

	public RasterGlyph()
	{
		super();
	}

	/** @param map the raster, or any grid of AiDemMap's form */
	public RasterGlyph(MapPanel panel, AiDemMap map)
	{
		super(panel, map);
	}

	private AiDemMap raster()
	{
		return (AiDemMap) _map;
	}

	@Override
	public GlyphDataRecord getDefaultDataRecord()
	{
		return new RasterGlyphDataRecord();
	}

	@Override
	public void setDataRecord(GlyphDataRecord rec)
	{
		super.setDataRecord(rec);
		_image = null;
	}

	@Override
	public void fillMap(boolean load)
	{
		super.fillMap(load);
		_image = null;
	}

	/** makes the image, one pixel per cell, top row first */
	private void createImage()
	{
		AiDemMap map = raster();
		ElevationGlyphDataRecord data = (ElevationGlyphDataRecord) getDataRecord();
		// the colours span the grid's values until they are set otherwise, as the other grid glyphs do
		if (!data.getSet())
			data.setGlyph(this);
		int rows = map.getNumRows(), cols = map.getNumColumns();
		if (rows <= 0 || cols <= 0)
			return;
		ColorContour cc = data.getColorContour();
		double noData = map.getNoDataValue(), cell = map.getCellSize();
		double az = Math.toRadians(data.getAspectAngle()), alt = Math.toRadians(45);
		// light direction as a unit vector: x east, y north, z up
		double lx = Math.sin(az) * Math.cos(alt), ly = Math.cos(az) * Math.cos(alt), lz = Math.sin(alt);
		BufferedImage img = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_ARGB);
		for (int r = 0; r < rows; r++)
		{
			for (int c = 0; c < cols; c++)
			{
				double v = map.getValue(r, c);
				if (v == noData)
					continue; // left transparent
				double light = 1.0;
				if (data.getAspectEnabled())
				{
					// slopes from the neighbours, a missing neighbour giving no slope
					double dzdx = (near(map, r, c + 1, v) - near(map, r, c - 1, v)) / (2 * cell);
					double dzdy = (near(map, r - 1, c, v) - near(map, r + 1, c, v)) / (2 * cell);
					double nz = 1.0 / Math.sqrt(dzdx * dzdx + dzdy * dzdy + 1);
					double dot = (-dzdx * lx - dzdy * ly + lz) * nz;
					light = 0.5 + Math.max(0, dot) / lz * 0.5;
				}
				img.setRGB(c, r, cc.getRGB(v, light));
			}
		}
		_image = img;
	}

	private static double near(AiDemMap map, int row, int col, double dflt)
	{
		double v = map.getValue(row, col);
		return v == map.getNoDataValue() ? dflt : v;
	}

	@Override
	public void draw(Graphics g, MapScale scl)
	{
		if (!_shown || !_paintOk || _map == null || !raster().isLoaded())
			return;
		ElevationGlyphDataRecord data = (ElevationGlyphDataRecord) getDataRecord();
		if (_image == null || data.isModified())
		{
			createImage();
			data.setModified(false);
		}
		WorldRect mwr = _map.getExtent();
		if (_image == null || mwr == null || data.getAlpha() == 0f)
			return;
		LocalRect lr = scl.wr2lr(mwr);
		Graphics2D g2 = (Graphics2D) g;
		Composite old = g2.getComposite();
		if (data.getAlpha() != 1f)
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, data.getAlpha()));
		g2.drawImage(_image, lr.l, lr.t, lr.r, lr.b, 0, 0, _image.getWidth(), _image.getHeight(), null);
		g2.setComposite(old);
	}

	/** @return the value of the cell holding pt, or getNoDataValue() off the raster or where none */
	@Override
	public double getElevation(WorldPt pt)
	{
		AiDemMap map = _map == null ? null : raster();
		WorldRect wr = map == null ? null : map.getExtent();
		if (wr == null || map.getCellSize() <= 0)
			return getNoDataValue();
		int col = (int) Math.floor((pt.e - wr.w) / map.getCellSize());
		int row = (int) Math.floor((wr.n - pt.n) / map.getCellSize());
		if (row < 0 || col < 0 || row >= map.getNumRows() || col >= map.getNumColumns())
			return getNoDataValue();
		double v = map.getValue(row, col);
		return v == map.getNoDataValue() ? getNoDataValue() : v;
	}

	@Override
	public float getElevationAt(int ix, int iy)
	{
		MapScale scl = _mapPanel.scale();
		return (float) getElevation(new WorldPt(scl.x2e(ix), scl.y2n(iy)));
	}

	@Override
	public double getNoDataValue()
	{
		return Double.NEGATIVE_INFINITY;
	}

	@Override
	public double getMinimumElevation()
	{
		return _map == null || !raster().isLoaded() ? getNoDataValue() : raster().getMinimumValue();
	}

	@Override
	public double getMaximumElevation()
	{
		return _map == null || !raster().isLoaded() ? getNoDataValue() : raster().getMaximumValue();
	}

	@Override
	public void drawElevationStats(Graphics g, LocalRegion region)
	{
	}
}
