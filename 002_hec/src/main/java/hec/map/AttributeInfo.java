package hec.map;

import javax.swing.Icon;

/**
 * One entry shown under an attribute of a drawing attribute set (a layer of it): its name and
 * symbol.
 */
public class AttributeInfo
{
	private final String _name;
	private final Icon _icon;

	public AttributeInfo(String name, Icon icon)
	{
		_name = name;
		_icon = icon;
	}

	public String getName()
	{
		return _name;
	}

	public Icon getIcon()
	{
		return _icon;
	}
}
