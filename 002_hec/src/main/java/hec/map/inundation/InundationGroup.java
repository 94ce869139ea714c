package hec.map.inundation;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.WorldRect;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An inundation group as a map: the inundation grids of a group file written by
 * InundationGroupEditor, one "event TAB grid path" line a grid (a relative path is taken from
 * the group file's folder), each read as the map kind its file is. The extent holds all the grids.
 */
public class InundationGroup extends MapObject
{
	private static final long serialVersionUID = 1L;

	private transient List<MapObject> _grids = new ArrayList<>();

	public InundationGroup(MapIdentifier id)
	{
		super(id);
	}

	@Override
	public void load() throws IOException
	{
		Identifier id = openFile(new Identifier(_mapId.getPath()));
		HecFile file = id != null && id.getFile() != null ? id.getFile() : _mapId.getFile();
		if (file == null)
			throw new IOException("can't open " + _mapId.getPath());
		_grids = new ArrayList<>();
		_extent = null;
		String dir = new File(_mapId.getPath()).getParent();
		try (BufferedReader in = file.getBufferedReader())
		{
			for (String line; (line = in.readLine()) != null;)
			{
				int tab = line.indexOf('\t');
				if (tab <= 0)
					continue;
				File f = new File(line.substring(tab + 1));
				MapIdentifier gridId = new MapIdentifier((f.isAbsolute() || dir == null ? f : new File(dir, f.getPath()))
					.getPath().replace('\\', '/'));
				gridId.setMapShown(true);
				MapObject grid = MapObjectFactory.newMapObject(_fileOpener, gridId);
				if (grid == null)
					continue; // the factory told why
				_grids.add(grid);
				if (grid.getExtent() == null)
					continue;
				if (_extent == null)
					_extent = new WorldRect(grid.getExtent());
				else
					_extent.growToRect(grid.getExtent());
			}
		}
		super.load();
	}

	/** @return the grids read, in the group file's order */
	public List<MapObject> getGrids()
	{
		return _grids;
	}
}
