// Stand-in for the rma.swing library, which can't be had: a table header that shows column groups above the column headers.
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A JTableHeader that draws, above the ordinary column headers, one row per level of ColumnGroups,
 * each group's title spanning the columns it holds. Columns may not be dragged (groups would split).
 */
public class GroupableTableHeader extends JTableHeader
{
	private final List<ColumnGroup> _groups = new ArrayList<>();

	public GroupableTableHeader(TableColumnModel model)
	{
		super(model);
		setReorderingAllowed(false);
		setUI(new GroupUI());
	}

	@Override
	public void updateUI()
	{
		setUI(new GroupUI());
	}

	public void addColumnGroup(ColumnGroup group)
	{
		_groups.add(group);
		resizeAndRepaint();
	}

	/** @return the index-th group added. */
	public ColumnGroup getColumnGroup(int index)
	{
		return _groups.get(index);
	}

	/** @return the groups holding column, outermost first (empty when none does). */
	public Enumeration getColumnGroups(TableColumn column)
	{
		for (ColumnGroup g : _groups)
		{
			List<ColumnGroup> path = g.pathTo(column, new ArrayList<>());
			if (path != null)
			{
				return Collections.enumeration(path);
			}
		}
		return Collections.emptyEnumeration();
	}

	private int levels()
	{
		int levels = 0;
		for (int i = 0; i < columnModel.getColumnCount(); i++)
		{
			levels = Math.max(levels, Collections.list(getColumnGroups(columnModel.getColumn(i))).size());
		}
		return levels;
	}

	private class GroupUI extends BasicTableHeaderUI
	{
		private final JLabel _cell = new JLabel("", JLabel.CENTER);

		private int rowHeight()
		{
			_cell.setFont(getFont());
			_cell.setText("X");
			return _cell.getPreferredSize().height + 4;
		}

		@Override
		public Dimension getPreferredSize(JComponent c)
		{
			Dimension d = super.getPreferredSize(c);
			d.height += levels() * rowHeight();
			return d;
		}

		@Override
		public void paint(Graphics g, JComponent c)
		{
			int rh = rowHeight();
			// the column headers, below the groups
			int x = 0;
			for (int i = 0; i < columnModel.getColumnCount(); i++)
			{
				TableColumn col = columnModel.getColumn(i);
				int w = col.getWidth();
				if (w > 0)
				{
					TableCellRenderer r = col.getHeaderRenderer() != null ? col.getHeaderRenderer() : getDefaultRenderer();
					Component comp = r.getTableCellRendererComponent(getTable(), col.getHeaderValue(), false, false, -1, i);
					int top = rh * Collections.list(getColumnGroups(col)).size();
					rendererPane.paintComponent(g, comp, header, x, top, w, getHeight() - top, true);
				}
				x += w;
			}
			// each group once, over the span of its columns at its level
			List<ColumnGroup> done = new ArrayList<>();
			for (int i = 0; i < columnModel.getColumnCount(); i++)
			{
				List<ColumnGroup> path = Collections.list(getColumnGroups(columnModel.getColumn(i)));
				for (int level = 0; level < path.size(); level++)
				{
					ColumnGroup grp = path.get(level);
					if (done.contains(grp))
					{
						continue;
					}
					done.add(grp);
					Rectangle r = span(grp);
					_cell.setText(grp.getHeaderValue() == null ? "" : grp.getHeaderValue().toString());
					_cell.setFont(getFont());
					_cell.setOpaque(true);
					_cell.setBackground(grp.getBackground() != null ? grp.getBackground() : getBackground());
					_cell.setForeground(grp.getForeground() != null ? grp.getForeground() : getForeground());
					_cell.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
					rendererPane.paintComponent(g, _cell, header, r.x, level * rh, r.width, rh, true);
				}
			}
		}

		private Rectangle span(ColumnGroup grp)
		{
			int x = 0;
			int start = -1;
			int end = 0;
			for (int i = 0; i < columnModel.getColumnCount(); i++)
			{
				TableColumn col = columnModel.getColumn(i);
				if (grp.holds(col))
				{
					if (start < 0)
					{
						start = x;
					}
					end = x + col.getWidth();
				}
				x += col.getWidth();
			}
			return new Rectangle(Math.max(start, 0), 0, end - Math.max(start, 0), 0);
		}
	}
}
