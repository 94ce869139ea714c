// Stand-in for the rma.swing library, which can't be had: loads images by path.
package rma.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stands in for the outside Swing library's rma.swing.RmaImage: loads images by path from the
 * class path (or, failing that, from the file system). A missing image yields a blank
 * (transparent) 16 by 16 image so that buttons and frames still build.
 */
public class RmaImage
{
	private static final int BLANK_SIZE = 16;

	private RmaImage()
	{
	}

	/**
	 * Finds path on the class path, first as given, then with its first folder in the other case
	 * ("Images/" and "images/" are both used by callers), then on the file system.
	 */
	private static URL findImage(String path)
	{
		if (path == null)
		{
			return null;
		}
		String p = path.replace('\\', '/');
		while (p.startsWith("/"))
		{
			p = p.substring(1);
		}
		ClassLoader cl = RmaImage.class.getClassLoader();
		URL url = cl.getResource(p);
		if (url == null && p.length() > 0)
		{
			char c = p.charAt(0);
			String other = (Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c))
					+ p.substring(1);
			url = cl.getResource(other);
		}
		if (url == null)
		{
			File f = new File(path);
			if (f.isFile())
			{
				try
				{
					url = f.toURI().toURL();
				}
				catch (java.net.MalformedURLException e)
				{
					url = null;
				}
			}
		}
		return url;
	}

	private static Image blankImage()
	{
		return new BufferedImage(BLANK_SIZE, BLANK_SIZE, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * @return the icon at path, or a blank icon when it can't be found or read.
	 */
	public static ImageIcon getImageIcon(String path)
	{
		URL url = findImage(path);
		if (url != null)
		{
			ImageIcon icon = new ImageIcon(url);
			if (icon.getIconWidth() > 0)
			{
				return icon;
			}
			try
			{
				// formats the toolkit can't read, such as BMP
				Image read = javax.imageio.ImageIO.read(url);
				if (read != null)
				{
					return new ImageIcon(read);
				}
			}
			catch (java.io.IOException e)
			{
				// a blank icon, as for an image not found
			}
		}
		return new ImageIcon(blankImage());
	}

	/**
	 * @return the image at path, or a blank image when it can't be found. The component, when
	 * given, is only used for its toolkit.
	 */
	public static Image loadURLImage(Component comp, String path)
	{
		URL url = findImage(path);
		if (url == null)
		{
			return blankImage();
		}
		Toolkit tk = comp != null ? comp.getToolkit() : Toolkit.getDefaultToolkit();
		Image img = tk.getImage(url);
		ImageIcon loaded = new ImageIcon(img);
		return loaded.getIconWidth() > 0 ? loaded.getImage() : blankImage();
	}

	/**
	 * @return a grayed copy of icon for a disabled button.
	 */
	public static Icon getDisabledIcon(Icon icon)
	{
		if (icon == null)
		{
			return null;
		}
		int w = Math.max(1, icon.getIconWidth());
		int h = Math.max(1, icon.getIconHeight());
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return new ImageIcon(GrayFilter.createDisabledImage(img));
	}
}
