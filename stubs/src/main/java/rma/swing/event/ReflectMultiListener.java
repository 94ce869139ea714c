// Stand-in for the rma.swing library, which can't be had: one listener calling, for each source, a method named for it.
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * An action and item listener for many sources: add(target, source, method) records that an event
 * from source calls target's method of that name (taking the event, or nothing), and returns the
 * listener to register on source. Item events call only on selection.
 */
public class ReflectMultiListener implements ActionListener, ItemListener
{
	private final Map<Object, ReflectListener> _calls = new IdentityHashMap<>();

	/** @return this listener, to add to source. */
	public ReflectMultiListener add(Object target, Object source, String method)
	{
		_calls.put(source, new ReflectListener(target, method));
		return this;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		dispatch(e);
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			dispatch(e);
		}
	}

	private void dispatch(EventObject e)
	{
		ReflectListener call = _calls.get(e.getSource());
		if (call != null)
		{
			call.invoke(e);
		}
	}
}
