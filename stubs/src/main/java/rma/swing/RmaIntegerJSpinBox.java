// Stand-in for the rma.swing library, which can't be had: a spin box of whole numbers telling action listeners of changes.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner of whole numbers between a minimum and maximum; each change of value is told to the
 * action listeners (with the spin box as source), and keys typed in it to its key listeners.
 */
public class RmaIntegerJSpinBox extends JPanel
{
	private final SpinnerNumberModel _model = new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
	private final JSpinner _spinner = new JSpinner(_model);

	public RmaIntegerJSpinBox()
	{
		super(new BorderLayout());
		add(_spinner, BorderLayout.CENTER);
		_spinner.addChangeListener(e -> {
			ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "changed");
			for (ActionListener l : listenerList.getListeners(ActionListener.class))
			{
				l.actionPerformed(ev);
			}
		});
	}

	public void addActionListener(ActionListener l)
	{
		listenerList.add(ActionListener.class, l);
	}

	@Override
	public synchronized void addKeyListener(KeyListener l)
	{
		super.addKeyListener(l);
		((JSpinner.DefaultEditor) _spinner.getEditor()).getTextField().addKeyListener(l);
	}

	public void setMinimum(int min)
	{
		_model.setMinimum(min);
	}

	public void setMaximum(int max)
	{
		_model.setMaximum(max);
	}

	public void setValue(int value)
	{
		_model.setValue(value);
	}

	public int getValue()
	{
		return _model.getNumber().intValue();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_spinner.setEnabled(enabled);
	}
}
