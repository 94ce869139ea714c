package hec.map.raster;

import hec.appInterface.FileOpener;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.aidem.AiDemMap;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * A raster of cell values (.smrmp), kept in the ASCII grid layout of AiDemMap. Maps in other
 * grid forms are brought in with importMap.
 */
public class RasterMap extends AiDemMap
{
	private static final long serialVersionUID = 1L;

	public static final String EXTENSION = ".smrmp";

	public RasterMap(MapIdentifier id)
	{
		super(id);
	}

	/**
	 * Writes the grid of dem to a raster map file beside it (same name, .smrmp extension).
	 * @param parent the caller's window (unused: failures are thrown to the caller)
	 * @param opener the file opener the new file is made through
	 * @param digits the significant digits kept of each value
	 * @return the new, not yet loaded, raster map
	 */
	public static RasterMap importMap(Component parent, FileOpener opener, int digits, AiDemMap dem)
		throws IOException
	{
		String path = RMAIO.removeFileExtension(dem.getMapIdentifier().getPath()) + EXTENSION;
		if (!dem.isLoaded())
			dem.load();
		Identifier id = opener.createFile(new Identifier(path));
		if (id == null || id.getFile() == null)
			throw new IOException("can't create " + path);
		try (BufferedWriter out = id.getFile().getBufferedWriter())
		{
			dem.write(out, digits);
		}
		RasterMap map = new RasterMap(new MapIdentifier(id));
		map.setFileOpener(opener);
		return map;
	}
}
