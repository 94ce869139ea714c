package hec.map;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * One row of the layer selector: a check box showing or hiding a glyph's layer, with a popup
 * menu of the layer's actions and an extra panel below for what a kind of layer adds (a
 * legend...). Layers with settings offer an options dialog working on a copy of the glyph's
 * data record, put back with setDataRecord.
 */
public class JLayerSelection extends JPanel implements ActionListener
{
	protected static final String OPTIONS = "Options...";
	protected static final String ZOOM_TO = "Zoom to Layer";

	protected JLayerSelectionParent _parent;
	protected JFrame _parentFrame;
	protected MapPanel _mapPanel;
	protected MapGlyph _glyph;
	protected JCheckBox _layerShown;
	protected JPanel _extraPanel;
	protected JPopupMenu _popupMenu;
	/** the copy of the glyph's data record the options dialog edits */
	protected GlyphDataRecord _copyOfData;

	public JLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
	{
		super(new BorderLayout());
		_parent = parent;
		_parentFrame = parentFrame;
		_mapPanel = mapPanel;
		_glyph = glyph;
		_layerShown = new JCheckBox(toString(), glyph.isShown());
		_layerShown.addActionListener(e -> {
			_glyph.setShown(_layerShown.isSelected());
			_mapPanel.paintMap();
		});
		add(_layerShown, BorderLayout.NORTH);
		_extraPanel = new JPanel(new BorderLayout());
		add(_extraPanel, BorderLayout.CENTER);
		addOptionsPopupMenu();
	}

	public MapGlyph getGlyph()
	{
		return _glyph;
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/** builds the popup menu shown by a right click on the row */
	protected void addOptionsPopupMenu()
	{
		boolean first = _popupMenu == null;
		_popupMenu = new JPopupMenu();
		addActionsToPopup(_popupMenu);
		if (!first)
			return;
		MouseAdapter ma = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				popup(e);
			}
		};
		_layerShown.addMouseListener(ma);
		addMouseListener(ma);
	}

	private void popup(MouseEvent e)
	{
		if (_popupMenu != null && e.isPopupTrigger() && _popupMenu.getComponentCount() > 0)
			_popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/** adds the row's actions to popupMenu */
	protected void addActionsToPopup(JPopupMenu popupMenu)
	{
		if (popupMenu == null)
			return;
		popupMenu.removeAll();
		if (hasOptionDialog())
			addItem(popupMenu, OPTIONS);
		if (_glyph.getExtent() != null)
			addItem(popupMenu, ZOOM_TO);
	}

	private void addItem(JPopupMenu menu, String text)
	{
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(text);
		item.addActionListener(this);
		menu.add(item);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if (OPTIONS.equals(cmd))
			showOptionDialog();
		else if (ZOOM_TO.equals(cmd))
		{
			WorldRect rc = _glyph.getExtent();
			if (rc != null && !rc.isEmpty())
			{
				_mapPanel.scale().zoomToWorldRect(rc);
				_mapPanel.scaleChanged();
			}
		}
	}

	/** @return true if the layer's map-scale range may be set from this row */
	protected boolean allowScaleAdjustment()
	{
		return false;
	}

	public boolean hasOptionDialog()
	{
		return false;
	}

	public void showOptionDialog()
	{
	}

	public void closeOptionDialog()
	{
	}

	/** @return the copy of the glyph's data record being edited, made on first use */
	public GlyphDataRecord getDataRecord()
	{
		if (_copyOfData == null)
		{
			GlyphDataRecord rec = _glyph.getDataRecord();
			_copyOfData = rec == null ? null : (GlyphDataRecord) rec.clone();
		}
		return _copyOfData;
	}

	/** gives the glyph the edited record and repaints the map */
	public void setDataRecord(GlyphDataRecord rec)
	{
		_copyOfData = rec;
		_glyph.setDataRecord(rec == null ? null : (GlyphDataRecord) rec.clone());
		_mapPanel.paintMap();
		if (_parent != null)
			_parent.nodeChanged(this);
	}

	/** brings the row in line with the glyph */
	public void refresh()
	{
		if (_layerShown != null)
		{
			_layerShown.setSelected(_glyph.isShown());
			_layerShown.setText(toString());
		}
	}

	@Override
	public String toString()
	{
		if (_glyph == null || _glyph.getMap() == null)
			return "";
		return _glyph.getMap().getName();
	}
}
