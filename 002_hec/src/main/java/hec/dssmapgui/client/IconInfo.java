/*
 * Public holder for an icon's name, image paths, loaded images and dimensions. Width and height
 * stay at Integer.MIN_VALUE until assigned.
 */
package hec.dssmapgui.client;

import javax.swing.ImageIcon;

public class IconInfo
{
	public ImageIcon image = null;
	public ImageIcon selectedImage = null;

	public String name = null;
	public String imagePath = null;
	public String selectedImagePath = null;
	public int width = Integer.MIN_VALUE;
	public int height = Integer.MIN_VALUE;
	public int size = Integer.MIN_VALUE;

	public IconInfo(String argName, int argSize)
	{
		name = argName;
		size = argSize;
	}
}
