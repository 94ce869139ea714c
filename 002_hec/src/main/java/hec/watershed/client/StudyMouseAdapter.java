package hec.watershed.client;

import hec.lang.Logger;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentGlyph;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Map mouse handling as a three-state machine. Each event goes to the ready, creating or editing
 * hook chosen by _mode. Subclasses override those hooks and change _mode.
 */
public abstract class StudyMouseAdapter extends MapMouseAdapter {

   public static final int READY      = 0;
   public static final int CREATING   = 1;
   public static final int EDITING    = 2;

   protected StudySystemMapGlyph _sysglyph = null;
   protected StreamAlignmentGlyph _alignglyph = null;

   /**
    * Must be READY, CREATING or EDITING. Any other value makes every mouse event a no-op and shows
    * as "unknown" in getModeString.
    */
   protected int _mode = READY;

	protected boolean _debug;

public StudyMouseAdapter(MapPanel panel, MapCanvas canvas) {
    super(panel, canvas);
} 

public void init() {
	findStudySystemGlyph();
	findStreamAlignmentGlyph();
	_debug = Logger.canDebug("maps");
}

public void abort() {
	// Re-scans the manager glyph list so that the selection is cleared on the glyph now present.
	findStudySystemGlyph();
	if(_sysglyph != null) {
		_sysglyph.clearSelection();
	}
	// Restores this adapter's cursor and returns to READY from any state.
	_mapPanel.viewport().setCursor(getCursor());
	_mode = READY;
}
void abortEditing() {
	abort();
}

protected boolean findStudySystemGlyph() {
	_sysglyph = null;
	List gvec = _mapPanel.managerGlyphList();
	// The first StudySystemMapGlyph in the list is used and any later ones are ignored. A miss
	// leaves _sysglyph null and prints a message.
	for(int i=0; i<gvec.size(); i++) {
		MapGlyph g = (MapGlyph)gvec.get(i);
		if(g != null && g instanceof StudySystemMapGlyph) {
		  _sysglyph = (StudySystemMapGlyph)g;
		  break;
		}
	}
	if(_sysglyph == null) {
		System.out.println("findStudySystemGlyph:failed to find StudySystemMapGlyph");
		return false;
	}
	return true;
}
protected boolean findStreamAlignmentGlyph() {
	_alignglyph = null;
	List gvec = _mapPanel.managerGlyphList();
	for(int i=0; i<gvec.size(); i++) {
		MapGlyph g = (MapGlyph)gvec.get(i);
		if(g != null && g instanceof StreamAlignmentGlyph) {
		  _alignglyph = (StreamAlignmentGlyph)g;
		  break;
		}
	}
	// A missing stream alignment glyph is not reported, unlike the study glyph.
	if(_alignglyph == null) {
		return false;
	}
	return true;
}
/**
 * Returns true only when the study glyph is write locked. When it is not, a message with the given
 * title asks the user to lock the configuration; a null title becomes "Cannot Edit".
 */
protected boolean isConfigurationLocked(String title) {
	// With no study glyph, nothing is shown and false is returned.
	if(_sysglyph == null) {
		return false;
	}
	if(title == null) {
		title = "Cannot Edit";
	}
 	if(!_sysglyph.isWriteLocked()) {
	 	JOptionPane.showMessageDialog(_mapPanel,
	 	"You must first lock the watershed configuration.",
		title,
	 	JOptionPane.INFORMATION_MESSAGE);
	 	return false;
 	}
	return true;
}

 /**
   * Invoked when a mouse button is released either from
   * an unclicked state or from a dragged/pressed state.
  */
  public void mouseReleased(MouseEvent e) {
	if(_debug) {
		System.out.println("mouseReleased:mode=" + getModeString());
	}
    if(_mode == READY) {
 		readyMouseReleased(e);
	}else if(_mode == CREATING) {
 		creatingMouseReleased(e);
	}else if(_mode == EDITING) {
 		editingMouseReleased(e);
	}
  }

 /**
   * Invoked when a mouse button is pressed.
   */
  public void mousePressed(MouseEvent e) {
	if(_debug) {
		System.out.println("mousePressed:mode=" + getModeString());
	}
	if(_mode == READY) {
 		readyMousePressed(e);
	}else if(_mode == CREATING) {
 		creatingMousePressed(e);
	}else if(_mode == EDITING) {
 		editingMousePressed(e);
	}
  }

 /**
   * Invoked when the mouse has been moved on a component
   * (with no buttons down).
   */
  public void mouseMoved(MouseEvent e) {
	if(_mode == READY) {
 		readyMouseMoved(e);
	}else if(_mode == CREATING) {
 		creatingMouseMoved(e);
	}else if(_mode == EDITING) {
 		editingMouseMoved(e);
	}
  }

 /**
   * Invoked when a mouse button is pressed on a component 
   * and then dragged. MOUSE_DRAGGED events will continue 
   * to be delivered to the component where the first 
   * originated until the mouse button is released 
   * (regardless of whether the mouse position is within 
   * the bounds of the component).
   */
  public void mouseDragged(MouseEvent e) {
	if(_mode == READY) {
 		readyMouseDragged(e);
	}else if(_mode == CREATING) {
 		creatingMouseDragged(e);
	}else if(_mode == EDITING) {
 		editingMouseDragged(e);
	}
  }

 /**
   * Invoked when the mouse button has been clicked (pressed
   * and released) on a component.
   */
  public void mouseClicked(MouseEvent e) {
	if(_debug) {
		System.out.println("mouseClicked:mode=" + getModeString());
	}

	if(_mode == READY) {
 		readyMouseClicked(e);
	}else if(_mode == CREATING) {
 		creatingMouseClicked(e);
	}else if(_mode == EDITING) {
 		editingMouseClicked(e);
	}
}
 /**
   * Invoked when a key has been pressed. 
   */
  public void keyPressed(KeyEvent e) {
  }

 /**
   * Invoked when a key has been released.
   */
  public void keyReleased(KeyEvent e) {
  }

 /**
   * Invoked when a key has been typed.
   * This event occurs when a key press is followed by a key release.
   */
  public void keyTyped(KeyEvent e) {
  }

// ********************** state: READY ******************************
  protected void readyMouseReleased(MouseEvent e) {}

  protected void readyMousePressed(MouseEvent e) {
 		// The ready and creating states open the popup on a popup trigger or a button-3 press; the
 		// editing state does not.
 		if(e.isPopupTrigger() || pressedButton3(e)) {
  			showPopupMenu(e);
		}
  }

  protected void readyMouseMoved(MouseEvent e) {
		super.mouseMoved(e);
  }

  protected void readyMouseDragged(MouseEvent e) {}

 /**
   * Ctrl-click starts creating an object, a double click selects
   * an object for editing, any other click selects an object.
   */
  protected void readyMouseClicked(MouseEvent e) {
	// Ctrl is checked first, so a Ctrl double click creates rather than edits. AWT delivers a
	// double click as a click with count 1 and then one with count 2, so selectObject runs before
	// selectObjectForEditing.
	if(e.isControlDown()) {
		initiateCreateObject(e);
	} else if (e.getClickCount() == 2) {
		selectObjectForEditing(e);
	} else {
		selectObject(e);
	}
  }
  protected void initiateCreateObject(MouseEvent e) {
  }
  protected void selectObjectForEditing(MouseEvent e) {
  }
  protected void selectObject(MouseEvent e) {
  }

// **************************   state: CREATING **********************

  protected void creatingMouseReleased(MouseEvent e){}

  protected void creatingMousePressed(MouseEvent e) {
 		if(e.isPopupTrigger() || pressedButton3(e)) {
  			showPopupMenu(e);
		}
  }

  /**
   * Unlike the ready and editing states, moves while creating skip the base MapMouseAdapter
   * handling.
   */
  protected void creatingMouseMoved(MouseEvent e) {
  }

  protected void creatingMouseDragged(MouseEvent e) {
  }

  protected void creatingMouseClicked(MouseEvent e) {
  }

// **************************   state: EDITING **********************

  protected void editingMouseReleased(MouseEvent e){}

  protected void editingMousePressed(MouseEvent e) {}

  protected void editingMouseMoved(MouseEvent e) {
		super.mouseMoved(e);
  }

  protected void editingMouseDragged(MouseEvent e) {
  }

 /**
   * A double click selects an object for editing.
   */
  protected void editingMouseClicked(MouseEvent e) {
	if(e.getClickCount() == 2) {
		selectObjectForEditing(e);
	}
  }

  void showPopupMenu(MouseEvent e) {
  }
public String getModeString() {
	if(_mode == READY) {
		return "ready";
	}
	if(_mode == EDITING) {
		return "editing";
	}
	if(_mode == CREATING) {
		return "creating";
	}
	// An out-of-range mode is reported with its number in the debug output.
	return "unknown:" + _mode;
}

}
