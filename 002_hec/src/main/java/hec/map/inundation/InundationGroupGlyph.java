/*
 * Draws an inundation group by making, on the first draw after a load, one glyph per grid through
 * the glyph factory and drawing them in the group's order; fillMap drops them so the next draw
 * remakes them.
 */
package hec.map.inundation;

import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObject;
import hec.map.MapPanel;
import hec.map.MapScale;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws an inundation group: each of its grids with the glyph its map kind has, in the group's
 * order.
 */
public class InundationGroupGlyph extends MapGlyph
{
	private transient List<MapGlyph> _gridGlyphs;

	public InundationGroupGlyph(MapPanel panel, InundationGroup map)
	{
		super(panel, map);
	}

	@Override
	public void fillMap(boolean load)
	{
		super.fillMap(load);
		_gridGlyphs = null;
	}

	@Override
	public void draw(Graphics g, MapScale scl)
	{
		InundationGroup group = (InundationGroup) _map;
		// Nothing is drawn, and no grid glyph made, while hidden, unpaintable or before the group
		// is loaded.
		if (!_shown || !_paintOk || !group.isLoaded())
			return;
		if (_gridGlyphs == null)
		{
			_gridGlyphs = new ArrayList<>();
			for (MapObject grid : group.getGrids())
				_gridGlyphs.add(MapGlyphFactory.createGlyph(_mapPanel, grid));
		}
		for (MapGlyph glyph : _gridGlyphs)
			glyph.draw(g, scl);
	}
}
