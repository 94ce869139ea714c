package hec.dataui.rating.awt;

import hec.data.usgsRating.StreamRatingProxy;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJTable;

/**
 * The tables of the rating editor: the base table (stage and flow) of the current stream rating
 * on the left, and the shift selected in the tree on the right. Edits go straight into the
 * rating; savePanel finishes an edit still open in a table.
 */
@SuppressWarnings("serial")
public class StreamRatingPanel extends JPanel
{
	IRatingEditorNodeActions _editor;
	RmaJTable _baseTable = new RmaJTable();
	RmaJTable _shiftTable = new RmaJTable();
	StreamRatingNode _node;

	public StreamRatingPanel(IRatingEditorNodeActions editor)
	{
		super(new GridLayout(1, 2, 5, 5));
		_editor = editor;
		JScrollPane base = new JScrollPane(_baseTable);
		base.setBorder(new TitledBorder("Base Data"));
		JScrollPane shift = new JScrollPane(_shiftTable);
		shift.setBorder(new TitledBorder("Shift"));
		add(base);
		add(shift);
		fillPanel(null);
	}

	/** Shows the base table of the node's rating, and no shift; null empties both tables. */
	public void fillPanel(StreamRatingNode node)
	{
		savePanel();
		_node = node;
		if (node == null)
		{
			_baseTable.setModel(new DefaultTableModel());
		}
		else
		{
			_baseTable.setModel(new BaseDataTableModel(node.getStreamRatingProxy()));
		}
		_shiftTable.setModel(new DefaultTableModel());
	}

	/**
	 * Selects, in the rating and in the shift table, the shift with this effective time (as the
	 * tree shows it); an unknown time selects none.
	 */
	public void setSelectedShift(String effectiveTime)
	{
		savePanel();
		if (_node == null)
		{
			return;
		}
		StreamRatingProxy proxy = _node.getStreamRatingProxy();
		int index = -1;
		for (int i = 0; i < proxy.getShiftCount(); i++)
		{
			if (proxy.getShiftEffectiveTimeString(i).equals(effectiveTime))
			{
				index = i;
				break;
			}
		}
		proxy.setSelectedShift(index);
		if (index < 0)
		{
			_shiftTable.setModel(new DefaultTableModel());
		}
		else
		{
			_shiftTable.setModel(new ShiftTableModel(proxy.getShift(index)));
		}
	}

	/** Finishes any edit still open in the tables, so the rating holds it. */
	public void savePanel()
	{
		_baseTable.commitEdit(true);
		_shiftTable.commitEdit(true);
	}
}
