package hec.map;

import java.awt.event.MouseEvent;
import java.util.List;

/**
 * The plain pointer tool: it shows the world location under the mouse, and hands a right click
 * (popup menu) and a double click to the map's glyphs, the top one first, until one handles it.
 */
public class PointerMouseAdapter extends MapMouseAdapter
{
	public PointerMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (!e.isPopupTrigger() && !pressedButton3(e))
			return;
		List<MapGlyph> glyphs = glyphs();
		for (int i = glyphs.size() - 1; i >= 0; i--)
			if (glyphs.get(i).objectPopupMenu(new LocalPt(e.getX(), e.getY()), e.getModifiers()))
				return;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() != 2 || pressedButton3(e))
			return;
		List<MapGlyph> glyphs = glyphs();
		for (int i = glyphs.size() - 1; i >= 0; i--)
			if (glyphs.get(i).objectDoubleClick(new LocalPt(e.getX(), e.getY()), e.getModifiers()))
				return;
	}

	/** @return the map's glyphs in drawing order: the maps, then the manager maps drawn over them */
	private List<MapGlyph> glyphs()
	{
		List<MapGlyph> all = new java.util.ArrayList<>(_mapPanel.glyphList());
		all.addAll(_mapPanel.managerGlyphList());
		return all;
	}
}
