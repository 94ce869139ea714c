package hec.map;

import hec.io.HecFile;
import hec.io.Identifier;

/**
 * The identifier of a map in a workspace: where its file is, whether it is shown, whether it
 * is a manager (an editable model drawn over the maps), the map-scale range it is shown in and
 * its glyph's drawing settings.
 */
public class MapIdentifier extends Identifier
{
	private static final long serialVersionUID = 1L;

	private boolean _mapShown;
	private boolean _isManager;
	private int _maximumScale = Integer.MAX_VALUE;
	private int _minimumScale = Integer.MIN_VALUE;
	private long _modifiedTime = Long.MIN_VALUE;
	private GlyphDataRecord _glyphDataRecord;

	public MapIdentifier()
	{
		super();
	}

	public MapIdentifier(String path)
	{
		super(path);
	}

	public MapIdentifier(String path, HecFile file)
	{
		super(path, file);
	}

	public MapIdentifier(Identifier id)
	{
		super(id);
		if (id instanceof MapIdentifier)
			copyMapValues((MapIdentifier) id);
	}

	/** copies path, file, name and the map settings of id */
	public void setIdentifier(MapIdentifier id)
	{
		copy(id);
		copyMapValues(id);
	}

	private void copyMapValues(MapIdentifier id)
	{
		_mapShown = id._mapShown;
		_isManager = id._isManager;
		_maximumScale = id._maximumScale;
		_minimumScale = id._minimumScale;
		_modifiedTime = id._modifiedTime;
		_glyphDataRecord = id._glyphDataRecord;
	}

	public boolean getMapShown()
	{
		return _mapShown;
	}

	public void setMapShown(boolean shown)
	{
		_mapShown = shown;
	}

	/** sets whether the map is shown and repaints panel, if one is given */
	public void setMapShown(boolean shown, MapPanel panel)
	{
		_mapShown = shown;
		if (panel != null)
			panel.paintMap();
	}

	public void setIsManager(boolean isManager)
	{
		_isManager = isManager;
	}

	/** @return the largest map scale (1:n) the map is drawn at */
	public int getMaximumScale()
	{
		return _maximumScale;
	}

	public void setMaximumScale(int scale)
	{
		_maximumScale = scale;
	}

	/** @return the smallest map scale (1:n) the map is drawn at */
	public int getMinimumScale()
	{
		return _minimumScale;
	}

	public void setMinimumScale(int scale)
	{
		_minimumScale = scale;
	}

	public long getModifiedTime()
	{
		return _modifiedTime;
	}

	public void setModifiedTime(long time)
	{
		_modifiedTime = time;
	}

	public GlyphDataRecord getGlyphDataRecord()
	{
		return _glyphDataRecord;
	}

	public void setGlyphDataRecord(GlyphDataRecord rec)
	{
		_glyphDataRecord = rec;
	}
}
