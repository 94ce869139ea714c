// Stand-in for the rma.swing library, which can't be had: a listener calling a method by its name.
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventObject;

/**
 * An action and item listener that calls target's method of the given name: one taking the event
 * when there is such, else one taking nothing. Item events call only on selection.
 */
public class ReflectListener implements ActionListener, ItemListener
{
	private final Object _target;
	private final String _method;

	public ReflectListener(Object target, String method)
	{
		_target = target;
		_method = method;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		invoke(e);
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			invoke(e);
		}
	}

	void invoke(EventObject e)
	{
		for (int params = 1; params >= 0; params--)
		{
			for (Class<?> c = _target.getClass(); c != null; c = c.getSuperclass())
			{
				for (Method m : c.getDeclaredMethods())
				{
					Class<?>[] p = m.getParameterTypes();
					if (m.getName().equals(_method) && p.length == params && (params == 0 || p[0].isInstance(e)))
					{
						call(m, params == 0 ? new Object[0] : new Object[] { e });
						return;
					}
				}
			}
		}
		throw new IllegalStateException(_target.getClass().getName() + " has no method " + _method + "()");
	}

	private void call(Method m, Object[] args)
	{
		try
		{
			m.setAccessible(true);
			m.invoke(_target, args);
		}
		catch (InvocationTargetException ex)
		{
			Throwable t = ex.getCause();
			if (t instanceof RuntimeException)
			{
				throw (RuntimeException) t;
			}
			if (t instanceof Error)
			{
				throw (Error) t;
			}
			throw new IllegalStateException(t);
		}
		catch (IllegalAccessException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
