// Stand-in for the rma.swing library, which can't be had: an action holding a list of actions (shown as a menu).
package rma.swing.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action made of other actions, which a button shows as its drop-down menu (a nested group as a
 * submenu). Performing the group itself performs its first action, the default one.
 */
public class ActionGroup extends AbstractAction
{
	private final List<Action> _actions = new ArrayList<>();

	public void addAction(Action action)
	{
		_actions.add(action);
	}

	public int getActionCount()
	{
		return _actions.size();
	}

	public Action getAction(int index)
	{
		return _actions.get(index);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (!_actions.isEmpty() && _actions.get(0).isEnabled())
		{
			_actions.get(0).actionPerformed(e);
		}
	}
}
