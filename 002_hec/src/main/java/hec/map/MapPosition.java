package hec.map;

/**
 * Where a manager's map stands in the drawing order of a workspace's map: its glyph level and the
 * manager's name. Kept in the workspace file as "level,name" (a ManagerPosition line).
 */
public class MapPosition implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private float _level;
	private String _managerName;

	/** @param param "level,name" as toString writes it; a line without a level gives level 0 */
	public MapPosition(String param)
	{
		int i = param.indexOf(',');
		try
		{
			_level = Float.parseFloat(param.substring(0, Math.max(i, 0)).trim());
			_managerName = param.substring(i + 1).trim();
		}
		catch(NumberFormatException e)
		{
			_managerName = param.trim();
		}
	}

	public float getLevel()
	{
		return _level;
	}

	@Override
	public String toString()
	{
		return _level + "," + _managerName;
	}
}
