package hec.map;

import hec.appInterface.FileOpener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Makes the map object for a map file, chosen by the file's extension. The map object is made
 * with a (MapIdentifier) constructor, given the file opener and loaded.
 */
public final class MapObjectFactory
{
	private static final Map<String, String> EXTENSIONS = new HashMap<>();

	static
	{
		addMapping("shp", "hec.map.aishape.AiShapeMap");
		addMapping("rdbf", "hec.watershed.map.raster.dbf.RasterDbfMap");
		addMapping("smrmp", "hec.map.raster.RasterMap");
		addMapping("asc", "hec.map.aidem.AiDemMap");
		addMapping("png", "hec.map.image.ImageMap");
		addMapping("jpg", "hec.map.image.ImageMap");
		addMapping("jpeg", "hec.map.image.ImageMap");
		addMapping("gif", "hec.map.image.ImageMap");
		addMapping("ing", "hec.map.inundation.InundationGroup");
	}

	private MapObjectFactory()
	{
	}

	/** ties a file extension (without the dot) to a map class name */
	public static synchronized void addMapping(String extension, String mapClassName)
	{
		EXTENSIONS.put(extension.toLowerCase(Locale.ROOT), mapClassName);
	}

	static synchronized String findMapping(String path)
	{
		if (path == null)
			return null;
		int dot = path.lastIndexOf('.');
		if (dot < 0)
			return null;
		return EXTENSIONS.get(path.substring(dot + 1).toLowerCase(Locale.ROOT));
	}

	/**
	 * @return the loaded map object for the file id names, or null if the kind of file is not
	 *         known or it can't be read
	 */
	/** as newMapObject(FileOpener, MapIdentifier), for a plain file identifier */
	public static MapObject newMapObject(FileOpener opener, hec.io.Identifier id)
	{
		return id == null || id instanceof MapIdentifier ? newMapObject(opener, (MapIdentifier) id)
			: newMapObject(opener, new MapIdentifier(id));
	}

	public static MapObject newMapObject(FileOpener opener, MapIdentifier id)
	{
		if (id == null)
			return null;
		String cls = findMapping(id.getPath());
		if (cls == null)
		{
			System.out.println("MapObjectFactory: no map kind for " + id.getPath());
			return null;
		}
		try
		{
			MapObject map = (MapObject) Class.forName(cls).getConstructor(MapIdentifier.class).newInstance(id);
			// the map's kind goes with its identifier (kept in the workspace, looked up by class name)
			id.setClassName(cls);
			map.setFileOpener(opener);
			map.load();
			return map;
		}
		catch (Exception e)
		{
			System.out.println("MapObjectFactory: can't read " + id.getPath() + ": " + e);
			return null;
		}
	}
}
