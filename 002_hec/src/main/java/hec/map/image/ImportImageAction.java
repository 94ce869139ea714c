package hec.map.image;

import hec.map.MapPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * "Import Image...": asks for image files (placed on the map by their world files) and hands
 * them to addMaps, which subclasses write to put them in their workspace; the map panel is then
 * fitted to its maps.
 */
public class ImportImageAction extends AbstractAction
{
	private Component _parent;
	private String _rootDirectory;
	private String _mapsDirectory;
	private MapPanel _mapPanel;

	public ImportImageAction()
	{
		super("Import Image...");
	}

	public void setParentComponent(Component parent)
	{
		_parent = parent;
	}

	public void setRootDirctory(String dir)
	{
		_rootDirectory = dir;
	}

	public String getRootDirectory()
	{
		return _rootDirectory;
	}

	/** the directory the chooser opens in, where it exists */
	public void setMapsDirectory(String dir)
	{
		_mapsDirectory = dir;
	}

	public String getMapsDirectory()
	{
		return _mapsDirectory;
	}

	public void setMapPanel(MapPanel panel)
	{
		_mapPanel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		File[] files = getImageFiles();
		if (files == null || files.length == 0)
			return;
		addMaps(Arrays.asList(files));
		if (_mapPanel != null)
		{
			_mapPanel.updateExtents();
			_mapPanel.paintMap();
		}
	}

	/** @return the image files the user chose, or null if none */
	protected File[] getImageFiles()
	{
		String dir = _mapsDirectory != null && new File(_mapsDirectory).isDirectory() ? _mapsDirectory
			: (_rootDirectory != null && new File(_rootDirectory).isDirectory() ? _rootDirectory : null);
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setDialogTitle("Import Image");
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new FileNameExtensionFilter("Images (*.png, *.jpg, *.gif)", "png", "jpg", "jpeg", "gif"));
		if (chooser.showOpenDialog(_parent) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFiles();
	}

	/** puts the chosen image files in the workspace; the base does nothing */
	protected void addMaps(List<File> maps)
	{
	}
}
