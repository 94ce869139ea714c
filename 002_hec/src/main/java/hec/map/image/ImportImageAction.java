package hec.map.image;

import hec.map.MapPanel;
import hec.map.WorldRect;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * "Import Image...": asks for image files (placed on the map by their world files) and hands
 * them to addMaps, which subclasses write to put them in their workspace; the map panel is then
 * fitted to its maps. Images without a world file get one placing them over the current view;
 * subclasses reach files kept elsewhere (a server) through createFile and the stream getters.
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

	/** the directory the chooser opens in, where it exists */
	public void setMapsDirectory(String dir)
	{
		_mapsDirectory = dir;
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
		for (int i = 0; i < files.length; i++)
			placeImage(files[i]);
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

	/**
	 * Gives an image without a readable world file (f.pgw style, f.&lt;ext&gt;w or .wld) a .wld
	 * world file placing it over the map panel's current view, so it shows where the user looks.
	 */
	protected void placeImage(File image)
	{
		String path = image.getPath();
		int dot = path.lastIndexOf('.');
		String base = dot < 0 ? path : path.substring(0, dot);
		String ext = dot < 0 ? "" : path.substring(dot + 1);
		String[] tries = { ext.length() >= 2 ? base + "." + ext.charAt(0) + ext.charAt(ext.length() - 1) + "w" : null,
			path + "w", base + ".wld" };
		for (int i = 0; i < tries.length; i++)
		{
			if (tries[i] == null || !new File(tries[i]).isFile())
				continue;
			try (BufferedReader in = getBufferedReader(createFile(tries[i])))
			{
				int n = 0;
				for (String line; in != null && (line = in.readLine()) != null && n < 6; n++)
					Double.parseDouble(line.trim());
				if (n == 6)
					return;
			}
			catch (IOException | NumberFormatException e)
			{
				System.out.println("ImportImageAction: bad world file " + tries[i] + ": " + e);
			}
		}
		WorldRect view = _mapPanel == null ? null : _mapPanel.scale().getWorldRect();
		if (view == null || view.isEmpty())
			return;
		try (InputStream in = getInputStream(image))
		{
			BufferedImage img = in == null ? null : ImageIO.read(in);
			if (img == null)
				return;
			double dx = view.width() / img.getWidth();
			double dy = (view.s - view.n) / img.getHeight();
			try (BufferedWriter out = getBufferedWriter(createFile(base + ".wld")))
			{
				if (out != null)
					out.write(dx + "\n0.0\n0.0\n" + dy + "\n" + (view.w + dx / 2) + "\n" + (view.n + dy / 2) + "\n");
			}
		}
		catch (IOException e)
		{
			System.out.println("ImportImageAction: can't place " + path + ": " + e);
		}
	}

	/** @return the file of path that is read and written (made if missing by subclasses) */
	protected File createFile(String path)
	{
		return new File(path);
	}

	public BufferedReader getBufferedReader(File f)
	{
		try
		{
			return new BufferedReader(new FileReader(f));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public InputStream getInputStream(File f)
	{
		try
		{
			return new FileInputStream(f);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public BufferedWriter getBufferedWriter(File f)
	{
		try
		{
			return new BufferedWriter(new FileWriter(f));
		}
		catch (IOException e)
		{
			System.out.println("ImportImageAction: can't write " + f + ": " + e);
			return null;
		}
	}

	/** puts the chosen image files in the workspace; the base does nothing */
	protected void addMaps(List<File> maps)
	{
	}
}
