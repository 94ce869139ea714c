/*
 * Lists the map panel's glyphs, file maps first and then manager layers, and flips a glyph's shown
 * flag when its row is clicked, then repaints both the list and the map. The list holds the glyph
 * objects themselves, so a click acts on the map's glyphs directly. It is rebuilt only by refresh,
 * so layers added to the map later stay missing until refresh is called.
 */
package hec.client;

import hec.map.MapGlyph;
import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.MouseInputAdapter;

/**
 * The map's layers as a list of check boxes: a click shows or hides a layer. Refresh reads the
 * layers again.
 */
public class LayerSelectionList extends JPanel
{
	private final HecClientFrame _frame;
	private final DefaultListModel<MapGlyph> _model = new DefaultListModel<MapGlyph>();
	private final JList<MapGlyph> _list = new JList<MapGlyph>(_model);

	public LayerSelectionList(HecClientFrame frame)
	{
		super(new BorderLayout());
		_frame = frame;
		// One check box renders every row and is reset for each one. It is never a live component,
		// so clicks are handled by the mouse listener below.
		final JCheckBox box = new JCheckBox();
		_list.setCellRenderer(new ListCellRenderer<MapGlyph>()
		{
			@Override
			public Component getListCellRendererComponent(JList<? extends MapGlyph> list, MapGlyph g, int index,
				boolean selected, boolean focus)
			{
				box.setText(name(g));
				box.setSelected(g.isShown());
				box.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
				return box;
			}
		});
		_list.addMouseListener(new MouseInputAdapter()
		{
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e)
			{
				int i = _list.locationToIndex(e.getPoint());
				if(i >= 0)
				{
					MapGlyph g = _model.get(i);
					g.setShown(!g.isShown());
					_list.repaint();
					_frame.getMapPanel().paintMap();
				}
			}
		});
		add(new JScrollPane(_list), BorderLayout.CENTER);
		refresh();
	}

	private static String name(MapGlyph g)
	{
		return g.getMap() == null ? g.toString() : g.getMap().getName();
	}

	/** Lists the map panel's layers again. */
	public void refresh()
	{
		_model.clear();
		MapPanel mp = _frame.getMapPanel();
		List<MapGlyph> glyphs = new ArrayList<MapGlyph>(mp.glyphList());
		glyphs.addAll(mp.managerGlyphList());
		for(MapGlyph g : glyphs)
		{
			_model.addElement(g);
		}
	}
}
