// Stand-in for the rma.util.wmf library, which can't be had: puts a metafile on the clipboard.
package rma.util.wmf;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Clipboard helper for metafiles.
 */
public class WMFUtil
{
	/**
	 * Puts the placeable metafile (see WMF.writePlaceableWMF) on the system clipboard, as
	 * "image/x-wmf" data and as an image.
	 */
	public static void writePlaceableWMFToClipboard(final WMF wmf, int x, int y, int width, int height, int dpi)
		throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wmf.writePlaceableWMF(out, x, y, width, height, dpi);
		final byte[] bytes = out.toByteArray();
		final DataFlavor wmfFlavor;
		try
		{
			wmfFlavor = new DataFlavor("image/x-wmf; class=java.io.InputStream");
		}
		catch (ClassNotFoundException e)
		{
			throw new IOException(e);
		}
		Transferable t = new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] { wmfFlavor, DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f)
			{
				return wmfFlavor.equals(f) || DataFlavor.imageFlavor.equals(f);
			}

			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException
			{
				if (wmfFlavor.equals(f)) return new ByteArrayInputStream(bytes);
				if (DataFlavor.imageFlavor.equals(f)) return wmf._image;
				throw new UnsupportedFlavorException(f);
			}
		};
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
	}
}
