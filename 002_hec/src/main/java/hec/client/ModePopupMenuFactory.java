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
 * commands (Plot, Tabulate, Excel, Graphical Edit), which the mode handles by their labels.
 * The caller adds its own items after them.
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
		return menu;
	}
}
