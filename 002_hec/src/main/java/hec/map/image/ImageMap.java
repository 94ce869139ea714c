package hec.map.image;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A picture placed on the map by its world file (for x.png: x.pgw, x.pngw or x.wld), which
 * holds the pixel width, two rotation terms (not used), the pixel height (negative) and the
 * world location of the centre of the top left pixel. Without a world file the picture covers
 * (0,0) to (width,height), one unit a pixel.
 */
public class ImageMap extends MapObject
{
	private static final long serialVersionUID = 1L;

	private transient BufferedImage _image;

	public ImageMap()
	{
		super();
	}

	public ImageMap(MapIdentifier id)
	{
		super(id);
	}

	public BufferedImage getImage()
	{
		return _image;
	}

	@Override
	public void load() throws IOException
	{
		File f = new File(_mapId.getPath());
		_image = ImageIO.read(f);
		if (_image == null)
			throw new IOException("not an image: " + f);
		_extent = readWorldFile(f, _image.getWidth(), _image.getHeight());
		super.load();
	}

	@Override
	public void unload()
	{
		_image = null;
		super.unload();
	}

	/** @return the world extents of an image w by h pixels placed by f's world file */
	static WorldRect readWorldFile(File f, int w, int h) throws IOException
	{
		String path = f.getPath();
		int dot = path.lastIndexOf('.');
		String base = dot < 0 ? path : path.substring(0, dot);
		String ext = dot < 0 ? "" : path.substring(dot + 1);
		String[] tries = { ext.length() >= 2 ? base + "." + ext.charAt(0) + ext.charAt(ext.length() - 1) + "w" : null,
			path + "w", base + ".wld" };
		for (int i = 0; i < tries.length; i++)
		{
			if (tries[i] == null || !new File(tries[i]).isFile())
				continue;
			double[] v = new double[6];
			try (BufferedReader in = new BufferedReader(new FileReader(tries[i])))
			{
				for (int k = 0; k < 6; k++)
				{
					String line = in.readLine();
					if (line == null)
						throw new IOException("short world file " + tries[i]);
					v[k] = Double.parseDouble(line.trim());
				}
			}
			double west = v[4] - v[0] / 2.0;
			double north = v[5] - v[3] / 2.0;
			return new WorldRect(west, north, west + v[0] * w, north + v[3] * h);
		}
		return new WorldRect(0.0, h, w, 0.0);
	}
}
