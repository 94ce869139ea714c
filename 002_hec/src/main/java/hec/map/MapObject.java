package hec.map;

import hec.appInterface.FileOpener;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;
import java.io.Serializable;

/**
 * The base of the map kinds read from files (shapefiles, images, grids...). It keeps the map's
 * identifier, the file opener the file came through and the extents found when it was loaded.
 */
public abstract class MapObject implements MapObjectInterface, Serializable
{
	private static final long serialVersionUID = 1L;

	protected MapIdentifier _mapId;
	protected transient FileOpener _fileOpener;
	protected WorldRect _extent;
	protected boolean _loaded;

	public MapObject()
	{
		this(new MapIdentifier());
	}

	public MapObject(String fileName)
	{
		this(new MapIdentifier(fileName));
	}

	public MapObject(MapIdentifier id)
	{
		_mapId = id;
	}

	public void setFileOpener(FileOpener opener)
	{
		_fileOpener = opener;
	}

	public FileOpener getFileOpener()
	{
		return _fileOpener;
	}

	@Override
	public String getName()
	{
		String name = _mapId.getName();
		if (name == null || name.length() == 0)
		{
			String path = _mapId.getPath();
			if (path == null)
				return "";
			name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		}
		return name;
	}

	@Override
	public WorldRect getExtent()
	{
		return _extent;
	}

	@Override
	public void setExtent(WorldRect rc)
	{
		_extent = rc;
	}

	@Override
	public MapIdentifier getMapIdentifier()
	{
		return _mapId;
	}

	@Override
	public void setMapIdentifier(MapIdentifier id)
	{
		_mapId = id;
	}

	public boolean isLoaded()
	{
		return _loaded;
	}

	/** @return id opened through the map's file opener (null if it can't be), or id itself when the map has none */
	protected hec.io.Identifier openFile(hec.io.Identifier id)
	{
		return _fileOpener == null ? id : _fileOpener.openFile(id, false);
	}

	@Override
	public void load() throws IOException
	{
		_loaded = true;
	}

	@Override
	public void unload()
	{
		_loaded = false;
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
