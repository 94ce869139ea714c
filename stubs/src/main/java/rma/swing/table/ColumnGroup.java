// Stand-in for the rma.swing library, which can't be had: a titled group of table columns shown above their headers.
package rma.swing.table;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * A header spanning several columns (or inner groups) of a table with a GroupableTableHeader.
 */
public class ColumnGroup
{
	private final List<Object> _members = new ArrayList<>();
	private Object _headerValue;
	private Color _background;
	private Color _foreground;

	public ColumnGroup(String text)
	{
		_headerValue = text;
	}

	/** Adds a column to the group. */
	public void add(TableColumn column)
	{
		_members.add(column);
	}

	/** Adds an inner group to the group. */
	public void add(ColumnGroup group)
	{
		_members.add(group);
	}

	/** Empties the group. */
	public void clear()
	{
		_members.clear();
	}

	public Object getHeaderValue()
	{
		return _headerValue;
	}

	public void setHeaderValue(String text)
	{
		_headerValue = text;
	}

	public Color getBackground()
	{
		return _background;
	}

	public void setBackground(Color c)
	{
		_background = c;
	}

	public Color getForeground()
	{
		return _foreground;
	}

	public void setForeground(Color c)
	{
		_foreground = c;
	}

	/**
	 * @return the groups from this one down that hold column, outermost first, added to path; null
	 * when column is not in this group.
	 */
	List<ColumnGroup> pathTo(TableColumn column, List<ColumnGroup> path)
	{
		path.add(this);
		for (Object m : _members)
		{
			if (m == column)
			{
				return path;
			}
			if (m instanceof ColumnGroup && ((ColumnGroup) m).pathTo(column, path) != null)
			{
				return path;
			}
		}
		path.remove(path.size() - 1);
		return null;
	}

	/** @return true when column is in this group or an inner one. */
	boolean holds(TableColumn column)
	{
		return pathTo(column, new ArrayList<>()) != null;
	}
}
