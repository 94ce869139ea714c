package hec.model;

import hec.lang.NamedType;
import hec.map.WorldPt;

/**
 * A named point of a map drawn as an icon (a time-series location, for one): where it is,
 * whether it is shown, the icon it is drawn with, where its label goes and the manager it
 * belongs to.
 */
public class IconNode extends NamedType
{
	private static final long serialVersionUID = 1L;

	protected WorldPt _location = new WorldPt();
	protected boolean _visible = true;
	protected String _iconName = "";
	protected int _labelPosition;
	protected transient Manager _manager;

	public IconNode()
	{
	}

	public IconNode(Manager manager, String name)
	{
		super(name);
		_manager = manager;
	}

	public WorldPt getLocation()
	{
		return _location;
	}

	public void setLocation(WorldPt wpt)
	{
		if (wpt == null)
			return;
		_location = new WorldPt(wpt.e, wpt.n);
		setModified(true);
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean visible)
	{
		_visible = visible;
	}

	public String getIconName()
	{
		return _iconName;
	}

	public void setIconName(String name)
	{
		_iconName = name;
		setModified(true);
	}

	public int getLabelPosition()
	{
		return _labelPosition;
	}

	public void setLabelPosition(int pos)
	{
		_labelPosition = pos;
		setModified(true);
	}

	public Manager getManager()
	{
		return _manager;
	}

	public void setManager(Manager manager)
	{
		_manager = manager;
	}
}
