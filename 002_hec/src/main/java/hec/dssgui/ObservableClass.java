package hec.dssgui;

import java.util.Observable;

/**
 * Observable that marks itself changed on every notifyObservers call,
 * so each notification reaches the observers.
 */

public class ObservableClass extends Observable
{
	public ObservableClass()
	{
		super();
	}

	public void notifyObservers(Object arg)
	{
		setChanged();
		// Observable clears the changed flag after notifying, so each call must set it again.
		super.notifyObservers(arg);
	}
}
