// Stand-in for the rma.util.wmf library, which can't be had: a Windows metafile holding one
// picture. The drawing made through WMFGraphics2D is kept as a bitmap and written as a single
// StretchDIB record, which every metafile reader shows.
package rma.util.wmf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A Windows metafile (WMF) whose content is the picture drawn on its WMFGraphics2D.
 */
public class WMF
{
	BufferedImage _image;

	private static void word(ByteArrayOutputStream out, int v)
	{
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	private static void dword(ByteArrayOutputStream out, int v)
	{
		word(out, v);
		word(out, v >>> 16);
	}

	/**
	 * Writes the metafile with a placeable header mapping the picture onto the rectangle
	 * (x, y, width, height) at dpi units per inch.
	 */
	public void writePlaceableWMF(OutputStream os, int x, int y, int width, int height, int dpi)
		throws IOException
	{
		int w = _image == null ? 1 : _image.getWidth(), h = _image == null ? 1 : _image.getHeight();
		int rowSize = (w * 3 + 3) & ~3;
		ByteArrayOutputStream dib = new ByteArrayOutputStream();
		dword(dib, 40);
		dword(dib, w);
		dword(dib, h);
		word(dib, 1);
		word(dib, 24);
		dword(dib, 0);
		dword(dib, rowSize * h);
		int ppm = (int) Math.round(dpi / 0.0254);
		dword(dib, ppm);
		dword(dib, ppm);
		dword(dib, 0);
		dword(dib, 0);
		for (int r = h - 1; r >= 0; r--)
		{
			for (int c = 0; c < w; c++)
			{
				int rgb = _image == null ? 0xffffff : _image.getRGB(c, r);
				dib.write(rgb & 0xff);
				dib.write((rgb >> 8) & 0xff);
				dib.write((rgb >> 16) & 0xff);
			}
			for (int p = w * 3; p < rowSize; p++) dib.write(0);
		}
		byte[] dibBytes = dib.toByteArray();

		ByteArrayOutputStream rec = new ByteArrayOutputStream();
		// SetWindowOrg, SetWindowExt
		dword(rec, 5);
		word(rec, 0x020B);
		word(rec, y);
		word(rec, x);
		dword(rec, 5);
		word(rec, 0x020C);
		word(rec, height);
		word(rec, width);
		// StretchDIB, SRCCOPY, RGB colours
		int stretchWords = 3 + 2 + 9 + dibBytes.length / 2;
		dword(rec, stretchWords);
		word(rec, 0x0F43);
		dword(rec, 0x00CC0020);
		word(rec, 0);
		word(rec, h);
		word(rec, w);
		word(rec, 0);
		word(rec, 0);
		word(rec, height);
		word(rec, width);
		word(rec, y);
		word(rec, x);
		rec.write(dibBytes);
		// EOF
		dword(rec, 3);
		word(rec, 0);
		byte[] records = rec.toByteArray();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] placeable = { 0xCDD7, 0x9AC6, 0, x, y, x + width, y + height, dpi, 0, 0 };
		int sum = 0;
		for (int v : placeable)
		{
			word(out, v);
			sum ^= v & 0xffff;
		}
		word(out, sum);
		word(out, 1);
		word(out, 9);
		word(out, 0x0300);
		dword(out, 9 + records.length / 2);
		word(out, 0);
		dword(out, stretchWords);
		word(out, 0);
		out.write(records);
		out.writeTo(os);
	}
}
