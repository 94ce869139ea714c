/*
 * Shows a ListSelection browser and relays its add and replace actions to a parent. update lets
 * ListSelection handle each notification first, then, for an ActionEvent named addPathnames or
 * replacePathnames, passes the current selection list to the parent's matching method.
 */
package hec.dssgui;

import java.awt.event.ActionEvent;
import java.util.Observable;

public class BrowseDSS extends ListSelection{

	Object _parent;


    public BrowseDSS(Object parent, String title, boolean networked){
    	super(title, 1, false, networked);
    	_parent = parent;
    }

    public void setParent(Object parent){
    	_parent = parent;
    }

    /** Overrides ListSelection and implements parent's responsibilities */
    public void update(Observable o, Object arg){
		super.update(o, arg);
		// Other event names, and parents that do not implement IBrowseDSSParent, are ignored.
		if (arg instanceof ActionEvent){
			ActionEvent event = (ActionEvent)arg;
			String eventName = event.getActionCommand();

			if ("addPathnames".compareTo(eventName) == 0){
				DataReferenceSet selectionList = getSelectionList();
				if (_parent instanceof IBrowseDSSParent){
					((IBrowseDSSParent)_parent).addPathnames(selectionList);
				}
			}
			else if ("replacePathnames".compareTo(eventName) == 0){
				DataReferenceSet selectionList = getSelectionList();
				if (_parent instanceof IBrowseDSSParent){
					((IBrowseDSSParent)_parent).replacePathnames(selectionList);
				}
			}
		}
	}
}
