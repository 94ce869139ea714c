package hec.util;

import javax.swing.ImageIcon;

/**
 * Icon of a map node that shows one of the node's photos instead of its default symbol; the node
 * menus offer "Show Default" while one is shown.
 */
public class PhotoViewerIcon extends ImageIcon
{
}
