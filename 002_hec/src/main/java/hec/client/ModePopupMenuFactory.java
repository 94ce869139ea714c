package hec.client;

import hec.model.TsNode;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Builds the popup menu of a time series node on the map: the node's name, then the mode's data
 * commands (Plot, Tabulate, Excel, Graphical Edit), which the mode handles by their labels, then
 * the node's items (Icon Legend, Properties..., and Move, Copy, Paste, Delete while the glyph may
 * be edited), which the caller handles.
 */
public class ModePopupMenuFactory
{
	private static final String[] COMMANDS = { "Plot", "Tabulate", "Excel", "Graphical Edit" };

	private ModePopupMenuFactory()
	{
	}

	/**
	 * @param listener the caller's listener, for items it adds (the mode's commands go to the mode)
	 */
	public static JPopupMenu buildPopupMenu(String name, ClientMode mode, TsNode node, ActionListener listener)
	{
		JPopupMenu menu = new JPopupMenu(name);
		JLabel title = new JLabel(name, SwingConstants.CENTER);
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		menu.add(title);
		menu.addSeparator();
		for(String cmd : COMMANDS)
		{
			JMenuItem item = new JMenuItem(cmd);
			item.setName(name);
			item.addActionListener(mode);
			menu.add(item);
		}
		// the node's own items, handled by the caller (the glyph) by their labels; the editing
		// ones only while the mode holds the write lock of the caller's glyph
		menu.addSeparator();
		java.util.List<String> own = new java.util.ArrayList<String>();
		if(node != null && node.getPlotIcon() != null)
			own.add("Icon Legend");
		own.add("Properties...");
		if(listener instanceof hec.map.MapGlyph && mode.hasWriteLock((hec.map.MapGlyph) listener))
			own.addAll(java.util.Arrays.asList("Move", "Copy", "Paste", "Delete"));
		for(String cmd : own)
		{
			JMenuItem item = new JMenuItem(cmd);
			item.setName(name);
			item.addActionListener(listener);
			menu.add(item);
		}
		return menu;
	}
}
