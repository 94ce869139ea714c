// Stand-in for the native radar reading (RadarData) and HDP decoding (jni_LoadHDP) that
// GridLoadNetCDF and LoadHDP call, which can't be had. Plain Java replacements of the called
// functions: getNetcdf reads a NetCDF-3 classic file, getAFOS_HDP the hourly digital precipitation
// array (NEXRAD product 81, public ICD layout) and loadHDP a raw HDP file through it.
package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.heclib.util.intContainer;
import hec.lang.FloatArrayContainer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

public class RadarData
{
	/** HEC julian day of 1 Jan 1970 */
	private static final int JULIAN_1970 = 25568;

	/**
	 * Reads a NetCDF-3 classic file: the grid is the first variable with two dimensions (y, x;
	 * row 0 the southern row), the time the "time" variable or global attribute (seconds since
	 * 1970), and the HRAP lower-left cell the global attributes hrap_x and hrap_y.
	 * @return 0, or -1 when the file can't be read
	 */
	public int getNetcdf(String file, FloatArrayContainer array, HecTime time, int[] hrapX, int[] hrapY,
		int[] numXs, int[] numYs)
	{
		try {
			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(file)));
			if (b.get() != 'C' || b.get() != 'D' || b.get() != 'F') {
				return -1;
			}
			boolean offset64 = b.get() == 2;
			b.getInt(); // number of records
			int[] dims = new int[b.getInt() == 10 ? b.getInt() : b.getInt() * 0];
			for (int i = 0; i < dims.length; i++) {
				name(b);
				dims[i] = b.getInt();
			}
			double[] t = {Double.NaN};
			java.util.Map<String, Double> atts = attributes(b);
			if (atts.containsKey("time")) {
				t[0] = atts.get("time");
			}
			int nvars = b.getInt() == 11 ? b.getInt() : b.getInt() * 0;
			for (int v = 0; v < nvars; v++) {
				String name = name(b);
				int[] vd = new int[b.getInt()];
				for (int i = 0; i < vd.length; i++) {
					vd[i] = b.getInt();
				}
				attributes(b);
				int type = b.getInt();
				b.getInt(); // size
				long begin = offset64 ? b.getLong() : b.getInt();
				if (vd.length == 2 && array.array == null) {
					numYs[0] = dims[vd[0]];
					numXs[0] = dims[vd[1]];
					array.array = new float[numXs[0] * numYs[0]];
					for (int i = 0; i < array.array.length; i++) {
						array.array[i] = (float) value(b, (int) begin, type, i);
					}
				}
				else if (name.equals("time") && vd.length <= 1) {
					t[0] = value(b, (int) begin, type, 0);
				}
			}
			if (array.array == null || Double.isNaN(t[0])) {
				return -1;
			}
			Double x = atts.get("hrap_x"), y = atts.get("hrap_y");
			hrapX[0] = x == null ? 0 : x.intValue();
			hrapY[0] = y == null ? 0 : y.intValue();
			long secs = (long) t[0];
			time.setJulian((int) Math.floorDiv(secs, 86400L) + JULIAN_1970, 0, (int) Math.floorMod(secs, 86400L));
			return 0;
		}
		catch (IOException | RuntimeException e) {
			System.out.println("RadarData.getNetcdf: " + file + ": " + e);
			return -1;
		}
	}

	private static String name(ByteBuffer b)
	{
		byte[] s = new byte[b.getInt()];
		b.get(s);
		b.position((b.position() + 3) & ~3);
		return new String(s);
	}

	/** Reads an attribute list, keeping the first numeric value of each attribute */
	private static java.util.Map<String, Double> attributes(ByteBuffer b)
	{
		java.util.Map<String, Double> m = new java.util.HashMap<String, Double>();
		int n = b.getInt() == 12 ? b.getInt() : b.getInt() * 0;
		for (int i = 0; i < n; i++) {
			String name = name(b);
			int type = b.getInt();
			int count = b.getInt();
			int size = new int[] {0, 1, 1, 2, 4, 4, 8}[type] * count;
			if (type > 2 && count > 0) {
				m.put(name, value(b, b.position(), type, 0));
			}
			b.position(b.position() + ((size + 3) & ~3));
		}
		return m;
	}

	private static double value(ByteBuffer b, int begin, int type, int i)
	{
		switch (type) {
			case 3: return b.getShort(begin + 2 * i);
			case 4: return b.getInt(begin + 4 * i);
			case 5: return b.getFloat(begin + 4 * i);
			case 6: return b.getDouble(begin + 8 * i);
			default: return b.get(begin + i);
		}
	}

	/**
	 * Reads a raw HDP file and decodes it with getAFOS_HDP; in place of the native jni_LoadHDP.
	 */
	public int loadHDP(float[] array, String rawname, HecTime scantime, String site, intContainer hrapx,
		intContainer hrapy, intContainer rowsize, intContainer colsize)
	{
		try {
			byte[] bytes = Files.readAllBytes(Paths.get(rawname));
			char[] buf = new char[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				buf[i] = (char) (bytes[i] & 0xff);
			}
			return getAFOS_HDP(buf, array, scantime, site, hrapx, hrapy, rowsize, colsize, new intContainer());
		}
		catch (IOException e) {
			System.out.println("RadarData.loadHDP: " + rawname + ": " + e);
			return -1;
		}
	}

	/**
	 * Decodes a digital precipitation array product held one byte per char: the 131 by 131 HRAP
	 * boxes centered on the radar, run-length coded rows from north to south, levels in dBA
	 * (accumulation in mm is 10^(dBA/10), level 0 none, 255 missing). The array gets rows from
	 * south to north.
	 * @return 0, or -1 (badrecord 1) when no product is found
	 */
	public int getAFOS_HDP(char[] buf, float[] array, HecTime scantime, String site, intContainer hrapx,
		intContainer hrapy, intContainer rowsize, intContainer colsize, intContainer badrecord)
	{
		int p = -1;
		for (int i = 0; i + 22 < buf.length && p < 0; i++) {
			if (hw(buf, i) == 81 && hw(buf, i + 18) == -1 && hw(buf, i + 30) == 81) {
				p = i;
			}
		}
		if (p < 0) {
			System.out.println("RadarData.getAFOS_HDP: no precipitation array product found");
			badrecord.value = 1;
			return -1;
		}
		int pdb = p + 18;
		double lat = word(buf, pdb + 2) / 1000.0, lon = word(buf, pdb + 6) / 1000.0;
		scantime.setJulian(hw(buf, pdb + 22) + JULIAN_1970 - 1, 0, word(buf, pdb + 24));
		double minDba = hw(buf, pdb + 42) / 10.0, incDba = hw(buf, pdb + 44) / 1000.0;
		int sym = p + 2 * word(buf, pdb + 90);
		int q = sym + 16; // block divider, id, length, layers, layer divider, layer length
		if (hw(buf, q) != 17) {
			badrecord.value = 1;
			return -1;
		}
		int ncols = hw(buf, q + 6), nrows = hw(buf, q + 8);
		q += 10;
		double[] h = HrapConvertTable.toHrap(lat, lon);
		hrapx.value = (int) Math.floor(h[0]) - ncols / 2;
		hrapy.value = (int) Math.floor(h[1]) - nrows / 2;
		rowsize.value = ncols;
		colsize.value = nrows;
		for (int r = 0; r < nrows; r++) {
			int nbytes = hw(buf, q);
			int row = (nrows - 1 - r) * ncols, c = 0;
			for (int k = 0; k < nbytes; k += 2) {
				int run = buf[q + 2 + k] & 0xff, level = buf[q + 3 + k] & 0xff;
				float v = level == 0 ? 0f : level == 255 ? GridData.UNDEFINED
					: (float) Math.pow(10.0, (minDba + level * incDba) / 10.0);
				for (int n = 0; n < run && c < ncols; n++) {
					array[row + c++] = v;
				}
			}
			q += 2 + nbytes;
		}
		badrecord.value = 0;
		return 0;
	}

	private static int hw(char[] b, int i)
	{
		return (short) (((b[i] & 0xff) << 8) | (b[i + 1] & 0xff));
	}

	private static int word(char[] b, int i)
	{
		return (hw(b, i) << 16) | (hw(b, i + 2) & 0xffff);
	}
}
