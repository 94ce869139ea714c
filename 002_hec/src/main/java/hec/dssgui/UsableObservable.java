package hec.dssgui;

import java.util.Observable;

class UsableObservable extends Observable {
	public UsableObservable() {
	}

	/**
	 * Marks this object as changed before notifying the observers.
	 * 
	 * @see java.util.Observable#notifyObservers
	 */
	@Override
	public void notifyObservers(Object object) {
		// Without setChanged, Observable.notifyObservers sends nothing.
		setChanged();
		super.notifyObservers(object);
	}
}
