/*
 * Selector dialog that keeps its list selection in step with a study system map glyph and with a
 * shared data list. Choosing an item, or activating the window, clears the glyph's selection and
 * selects that item on the map. A map selection of the listed class, made while the dialog is
 * visible, selects the matching item here. Each setSelectionList registers the editor on the data
 * list found for the listed class. Add and remove events then rebuild the list, and hiding the
 * dialog unregisters the editor.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.event.GlyphSelectionEvent;
import hec.event.GlyphSelectionListener;
import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DefaultDataList;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings("serial")
public class StudyMapSelectionEditor extends SelectorPanelEditor
                              implements GlyphSelectionListener, DataListListener {
private WatershedConfigMode _configMode;
/**
 * Fully qualified class name of the listed objects, taken from the first list element. It is the
 * key for the data-list lookup and the filter for glyph selection events.
 */
protected String _objectType;
private CommonDataListContainer _commonDataListContainer;
private StudySystemMapGlyph _glyph;
public static boolean DEBUG =false; 

public StudyMapSelectionEditor(Dialog parent, boolean modal) {
	super(parent,modal);
	init();
}

public StudyMapSelectionEditor(Frame parent, boolean modal) {
	super(parent,modal);
	init();
}

private void init() {
	// Without an application frame no listeners are attached, so the dialog neither follows nor
	// drives the map selection.
	if(AppDaddy.getFrame() == null) {
		return;
	}
	addWindowListener(new WindowAdapter () {
		public void windowActivated(WindowEvent e) {
			selectObject();
		}
	});

	// _glyph is still null while the constructor runs, so a glyph is registered here only when a
	// subclass overrides getStudyGlyph.
	StudySystemMapGlyph glyph = getStudyGlyph();
	if(glyph != null) {
		glyph.addGlyphSelectionListener(this);
	}
}

protected StudySystemMapGlyph getStudyGlyph() {
		return _glyph;
	}
public void setStudyGlyph(StudySystemMapGlyph glyph) {
	_glyph = glyph;
}

public void fillForm(hec.lang.NamedType obj) {
	super.fillForm(obj);
	selectObject();
}

public void setVisible(boolean b) {
	// Hiding detaches the editor from the data list, so list changes no longer rebuild a closed
	// dialog.
	if(!b) {
		CommonDataList dl = 
			_commonDataListContainer.getCommonDataList(_objectType);
		if(dl instanceof DefaultDataList) {
			DefaultDataList ddl = (DefaultDataList)dl;
			ddl.removeDataListListener(this);
		}
	}
	super.setVisible(b);
}

protected void selectObject() {
	StudySystemMapGlyph glyph = getStudyGlyph();
	if(glyph == null) {
		return;
	}
	Object obj = selectorPanel.getSelectedItem();
	// The selection is cleared first, so only the editor's item stays selected. An item that is
	// not a NamedType leaves nothing selected.
	glyph.clearSelection();
	if(obj instanceof NamedType) {
		glyph.selectObject((NamedType)obj);
	}
}

public void glyphSelectionChanged(GlyphSelectionEvent e) {
	Object obj = e.getSelectedObject();
	if(obj == null) {
		return;
	}

	// This needs an exact class-name match, so instances of a subclass of the listed type are
	// ignored. A hidden dialog also ignores map selections.
	if(obj.getClass().getName().equals(_objectType)
		&& isVisible()) {
		selectorPanel.setSelectedItem(e.getSelectedObject());
	}
}

public void setSelectionList(Collection list) {
	if(list != null && list.size() > 0) {
		Iterator i = list.iterator();
		// Only the first element sets the type. If that element is null, the previous _objectType
		// stays.
		Object obj = i.next();
		if(obj != null) {
			_objectType = obj.getClass().getName();
		}
		CommonDataList dl = 
			_commonDataListContainer.getCommonDataList(_objectType);
		if(dl instanceof DefaultDataList) {
			DefaultDataList ddl = (DefaultDataList)dl;
			// Removing before adding keeps repeated calls from registering this listener twice.
			ddl.removeDataListListener(this);
			ddl.addDataListListener(this);
		}
	}
	super.setSelectionList(list);
}
public void setSelectionList(Object[] list) {
	if(list != null && list.length > 0) {
		Object obj = list[0];
		if(obj != null) {
			_objectType = obj.getClass().getName();
		}
		CommonDataList dl = 
			_commonDataListContainer.getCommonDataList(_objectType);
		if(dl instanceof DefaultDataList) {
			DefaultDataList ddl = (DefaultDataList)dl;
			ddl.removeDataListListener(this);
			ddl.addDataListListener(this);
		}
	}
	super.setSelectionList(list);
}

/*
 * DataListListener Support
 */
public void dataListChanged(DataListEvent dle) {
	if(dle.getType() == 1
		|| dle.getType() == 2) {
		updateSelectionList();
	}
}

protected void updateSelectionList() {
	CommonDataList dl = 
		_commonDataListContainer.getCommonDataList(_objectType);
	if(dl != null) {
		Object selectedItem =selectorPanel.getSelectedItem(); 
		// The selection is saved before setSelectionList replaces the list, then set again on the
		// rebuilt list. The rebuild also registers the listener again.
		Object[] objs = dl.getObjectArray();
		setSelectionList(objs);
		selectorPanel.setSelectedItem(selectedItem);
	}
}

/**
 * Must be set before setSelectionList, setVisible(false) or updateSelectionList runs, because each
 * of them looks up the data list in this container.
 */
public void setCommonDataListContainer(CommonDataListContainer  c) {
	if(DEBUG) System.out.println("setCommonDataListContainer:commondatalistcontainer=" + c);
	_commonDataListContainer = c;
}

}
