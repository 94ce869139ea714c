package hec.map;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools a map object brings to the map tool bar.
 */
public class MapToolSet
{
	private final List<ButtonGifStrings> _tools = new ArrayList<>();

	public void addMapTool(ButtonGifStrings tool)
	{
		_tools.add(tool);
	}

	public int getToolCount()
	{
		return _tools.size();
	}

	public ButtonGifStrings getMapTool(int idx)
	{
		return _tools.get(idx);
	}
}
