// Stand-in for the rma.swing library, which can't be had: first/previous/next/last buttons over a set of records.
package rma.swing;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.event.RecordSelectorListener;

/**
 * Buttons that step through records, with a "n of m" label. Each move asks the listeners first
 * and goes ahead only when none refuses. Given a combo box, the panel steps through its items.
 */
public class RmaNavigationPanel extends JPanel
{
	private final JButton _first = new JButton("|<");
	private final JButton _prev = new JButton("<");
	private final JButton _next = new JButton(">");
	private final JButton _last = new JButton(">|");
	private final JLabel _label = new JLabel();
	private final List<RecordSelectorListener> _listeners = new ArrayList<>();
	private int _numRecords;
	private int _position = -1;
	private JComboBox _combo;

	public RmaNavigationPanel()
	{
		super(new FlowLayout(FlowLayout.CENTER, 2, 0));
		add(_first);
		add(_prev);
		add(_label);
		add(_next);
		add(_last);
		_first.addActionListener(e -> moveTo(0));
		_prev.addActionListener(e -> previousRecord());
		_next.addActionListener(e -> nextRecord());
		_last.addActionListener(e -> moveTo(_numRecords - 1));
		update();
	}

	public void addRecordSelectorListener(RecordSelectorListener l)
	{
		_listeners.add(l);
	}

	/** Steps through the items of combo, following its selection. */
	public void fillForm(JComboBox combo)
	{
		_combo = combo;
		combo.addItemListener(e -> fillForm(combo.getSelectedIndex(), combo.getItemCount()));
		fillForm(combo.getSelectedIndex(), combo.getItemCount());
	}

	/** Shows record position of numRecords. */
	public void fillForm(int position, int numRecords)
	{
		_numRecords = numRecords;
		_position = position;
		update();
	}

	public void setNumRecords(int numRecords)
	{
		_numRecords = numRecords;
		update();
	}

	public void setRecordPosition(int position)
	{
		_position = position;
		update();
	}

	public void nextRecord()
	{
		moveTo(_position + 1);
	}

	public void previousRecord()
	{
		moveTo(_position - 1);
	}

	private void moveTo(int position)
	{
		if (_combo != null)
		{
			_numRecords = _combo.getItemCount();
		}
		if (position < 0 || position >= _numRecords || position == _position)
		{
			return;
		}
		for (RecordSelectorListener l : new ArrayList<>(_listeners))
		{
			if (!l.selectRecord(position))
			{
				return;
			}
		}
		_position = position;
		if (_combo != null)
		{
			_combo.setSelectedIndex(position);
		}
		update();
	}

	private void update()
	{
		_label.setText(_numRecords > 0 ? (_position + 1) + " of " + _numRecords : "0 of 0");
		_first.setEnabled(_position > 0);
		_prev.setEnabled(_position > 0);
		_next.setEnabled(_position < _numRecords - 1);
		_last.setEnabled(_position < _numRecords - 1);
	}
}
