package hec.res.client;

import hec.client.SavePreferencesDialog;
import hec.io.Identifier;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import rma.util.RMAIO;

/**
 * Picks a plot type file to open (OPEN) or names one to save (SAVE). Plot type files are named
 * "types-name.plotType", types being the element type ids of their variables combined with OR;
 * only files for an element type of the plot (or for none) are listed, by their name alone.
 */
public class OpenPlotTypeDialog extends SavePreferencesDialog
{
	public static final int OPEN = 0;
	public static final int SAVE = 1;
	private final int _mode;
	private int[] _elementTypes;
	private boolean _showExtensions = true;

	/** @param mode OPEN or SAVE */
	public OpenPlotTypeDialog(Frame parent, boolean modal, int mode)
	{
		super(parent, modal);
		_mode = mode;
		_list.setCellRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList l, Object v, int i, boolean sel, boolean focus)
			{
				return super.getListCellRendererComponent(l, displayName(RMAIO.getFileFromPath(((Identifier) v).getPath())),
					i, sel, focus);
			}
		});
	}

	/** @param types the element type ids of the plot */
	public void setElementTypes(int[] types)
	{
		_elementTypes = types;
	}

	public void setShowFileExtensions(boolean show)
	{
		_showExtensions = show;
	}

	/** @return the combined element type ids of the file name's prefix, -1 if it has none */
	private static int typeMask(String fileName)
	{
		int dash = fileName.indexOf('-');
		try
		{
			return dash > 0 ? Integer.parseInt(fileName.substring(0, dash)) : -1;
		}
		catch(NumberFormatException e)
		{
			return -1;
		}
	}

	/** @return the file name without the type prefix, and without the extension unless shown */
	private String displayName(String fileName)
	{
		String n = typeMask(fileName) == -1 ? fileName : fileName.substring(fileName.indexOf('-') + 1);
		int dot = n.lastIndexOf('.');
		return _showExtensions || dot <= 0 ? n : n.substring(0, dot);
	}

	@Override
	protected boolean accept(Identifier id)
	{
		int mask = typeMask(RMAIO.getFileFromPath(id.getPath()));
		if(mask <= 0 || _elementTypes == null || _elementTypes.length == 0)
		{
			return true;
		}
		for(int t : _elementTypes)
		{
			if((mask & t) != 0)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void setVisible(boolean b)
	{
		if(b)
		{
			updateList();
		}
		super.setVisible(b);
	}

	/** @return the file chosen; when saving, without its type prefix (the saver adds the plot's own) */
	@Override
	public Identifier getIdentifier()
	{
		Identifier id = super.getIdentifier();
		if(_mode != SAVE || id == null)
		{
			return id;
		}
		String file = RMAIO.getFileFromPath(id.getPath());
		if(typeMask(file) == -1)
		{
			return id;
		}
		String name = file.substring(file.indexOf('-') + 1);
		Identifier named = new Identifier(RMAIO.getDirectoryFromPath(id.getPath()) + "/" + name);
		named.setName(name);
		return named;
	}
}
