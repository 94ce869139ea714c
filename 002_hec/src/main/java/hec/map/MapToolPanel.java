package hec.map;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * The tool bar down the side of a MapPanel. Each tool button names the MapMouseAdapter it
 * makes current; one tool is current at a time. Buttons whose images can't be found show a
 * short name taken from their tool tip instead.
 */
public class MapToolPanel extends javax.swing.JPanel
{
	private final MapPanel _mapPanel;
	private final ButtonGroup _group = new ButtonGroup();
	private final List<AbstractButton> _buttons = new ArrayList<>();
	private final List<ButtonGifStrings> _strings = new ArrayList<>();

	public MapToolPanel(MapPanel mapPanel)
	{
		_mapPanel = mapPanel;
		setLayout(new GridBagLayout());
	}

	/** adds the pointer, zoom and pan tools and a button showing the whole map */
	public void addDefaultTools()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(1, 1, 1, 1);
		ButtonGifStrings bgstr = new ButtonGifStrings();
		bgstr.up = bgstr.down = bgstr.over = bgstr.on = "Images/Point.gif";
		bgstr.toolTipText = "Pointer Tool";
		bgstr.adapter = PointerMouseAdapter.class.getName();
		addToolButton(new JToggleButton(), bgstr, gbc);
		bgstr = new ButtonGifStrings();
		bgstr.up = bgstr.over = "Images/ZoomUp.gif";
		bgstr.down = bgstr.on = "Images/ZoomDown.gif";
		bgstr.toolTipText = "Zoom Tool";
		bgstr.adapter = MouseZoomAdapter.class.getName();
		addToolButton(new JToggleButton(), bgstr, gbc);
		addToolButton(new JToggleButton(), MousePanAdapter.buildDefaultButtonGifStrings(), gbc);
		JButton full = new JButton();
		setButtonImages(full, null, "Full View");
		full.addActionListener(e -> _mapPanel.zoomFull());
		add(full, gbc);
	}

	/**
	 * Adds a tool button. Pressing it makes the adapter bgstr names current.
	 */
	public void addToolButton(AbstractButton button, ButtonGifStrings bgstr, GridBagConstraints gbc)
	{
		setButtonImages(button, bgstr, bgstr.toolTipText);
		button.setBorderPainted(bgstr.borderPainted);
		button.setEnabled(bgstr.enabled);
		button.setFocusable(false);
		if (button instanceof JToggleButton)
			_group.add(button);
		_buttons.add(button);
		_strings.add(bgstr);
		button.addActionListener(e -> {
			if (bgstr.adapter != null)
				_mapPanel.setMapMouseAdapter(bgstr.adapter);
		});
		if (gbc == null)
		{
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.NORTH;
		}
		add(button, gbc);
		revalidate();
	}

	/** adds the tools of a map object's tool set */
	public void addMapTools(MapToolSet tools)
	{
		if (tools == null)
			return;
		for (int i = 0; i < tools.getToolCount(); i++)
			addToolButton(new JToggleButton(), tools.getMapTool(i), null);
	}

	/** removes the buttons of a tool set added with addMapTools */
	public void removeMapTools(MapToolSet tools)
	{
		if (tools == null)
			return;
		for (int i = 0; i < tools.getToolCount(); i++)
		{
			int idx = _strings.indexOf(tools.getMapTool(i));
			if (idx < 0)
				continue;
			AbstractButton b = _buttons.remove(idx);
			_strings.remove(idx);
			_group.remove(b);
			remove(b);
		}
		revalidate();
		repaint();
	}

	public int getButtonCount()
	{
		return _buttons.size();
	}

	/** selects the button at idx and makes its tool current */
	public void forceSelectButton(int idx)
	{
		if (idx < 0 || idx >= _buttons.size())
			return;
		AbstractButton b = _buttons.get(idx);
		b.setSelected(true);
		String adapter = _strings.get(idx).adapter;
		if (adapter != null)
			_mapPanel.setMapMouseAdapter(adapter);
	}

	private void setButtonImages(AbstractButton button, ButtonGifStrings bgstr, String tip)
	{
		Icon up = bgstr == null ? null : loadIcon(bgstr.up);
		if (up != null)
		{
			button.setIcon(up);
			Icon icon = loadIcon(bgstr.down);
			if (icon != null)
				button.setPressedIcon(icon);
			icon = loadIcon(bgstr.on);
			if (icon != null)
				button.setSelectedIcon(icon);
			icon = loadIcon(bgstr.over);
			if (icon != null)
				button.setRolloverIcon(icon);
		}
		else
			button.setText(shortName(tip));
		button.setToolTipText(tip);
		button.setMargin(new Insets(2, 2, 2, 2));
	}

	/** @return the first word of the tool tip, or "?" */
	private static String shortName(String tip)
	{
		if (tip == null || tip.trim().length() == 0)
			return "?";
		String s = tip.trim();
		int sp = s.indexOf(' ');
		return sp > 0 && !s.startsWith("Full") ? s.substring(0, sp) : s;
	}

	/** @return the image at path on the class path or in the file system, or null */
	static Icon loadIcon(String path)
	{
		if (path == null)
			return null;
		URL url = MapToolPanel.class.getResource(path.startsWith("/") ? path : "/" + path);
		if (url != null)
			return new ImageIcon(url);
		File f = new File(path);
		return f.isFile() ? new ImageIcon(f.getPath()) : null;
	}
}
