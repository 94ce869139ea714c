package hec.examples.map;

import hec.lang.Logger;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter for creating, editing, selecting objects.
 *
 */
public class AbstractMapMouseAdapter extends MapMouseAdapter
  implements KeyListener
{

  /**--------------------------------------------------------------------------*
   *                     Public and Protected Constants                        *
   *---------------------------------------------------------------------------*/

  /**
   * while in the middle of creating new object
   * issued not completed not aborted a creation|editing command.
   */
  static public final int CREATING  = 1;
  /**
   * last state is unknown. may be cancelled or finished creation|editing.
   * User ready to do non-command behavior.
   */
  static public final int READY     = 0;
  /**
   * while in the middle of editing a selected object
   * issued a command operation on selected object but has not completed or
   * aborted.
   */
  static public final int EDITING   = 2;

  protected boolean _debug;
  /**
   * Holds READY, CREATING or EDITING. Any other value makes every mouse dispatcher below do
   * nothing, and getModeString reports it as "unknown:" plus the number.
   */
  protected int _mode;
  protected SimpleManagerGlyph _sysGlyph;

  public AbstractMapMouseAdapter(MapPanel map, MapCanvas pane)
  {
    super(map,pane);

    // 0 is READY, so a new adapter starts outside any create or edit command.
    _mode = 0;
  }

  /**
   * Initialized needed variables.
   */
  public void
    init()
  {
    // The debug flag is read once here, so later changes to the "maps" debug setting are not seen
    // until init runs again.
    findSimpleManagerGlyph();
    _debug = Logger.canDebug("maps");
  }

  /**
   * process cancellation of current operation.
   */
  public void
    abort()
  {
    // The overlay glyph is looked up again rather than reused, so abort acts on whatever overlay
    // the panel holds now. The selection is cleared only if one is found.
    findSimpleManagerGlyph();
    if (_sysGlyph != null) {
      _sysGlyph.clearSelection();
    }
    // Restores the adapter's own cursor, then drops back to READY whatever mode was active.
    _mapPanel.viewport().setCursor(getCursor());
    _mode = READY;
  }

  /**
   * lookup the top level overlay glyph.
   */
  protected boolean
    findSimpleManagerGlyph()
  {
    // If the lookup or the cast throws, the field is left null rather than pointing at an earlier
    // glyph.
    _sysGlyph = null;
    _sysGlyph = (SimpleManagerGlyph)
      _mapPanel.findGlyphOfClass(SimpleManagerGlyph.class.getName());
    if (_sysGlyph == null) {
      System.out.println("findSimpleManagerGlyph:failed to find SimpleManagerGlyph");
      return false;
    }
    return true;
  }

  /**
   * get system object from overlay glyph.
   */
  protected SimpleManager
    getSimpleManager()
  {
    // Returns null when no overlay glyph is on the panel, so callers must check before use.
    if (!findSimpleManagerGlyph()) {
      return null;
    }
    return (SimpleManager)_sysGlyph.getMap();
  }

  /**
   * switch to current mode sub-routine.
   */
  public void
    mouseReleased(MouseEvent evt)
  {
    if (_debug) {
      System.out.println("mouseReleased:mode=" + getModeString());
    }
    // An unknown mode falls through every case, and the release is ignored.
    switch(_mode) {
      case READY:
        readyMouseReleased(evt);
        break;
      case CREATING:
        creatingMouseReleased(evt);
        break;
      case EDITING:
        editingMouseReleased(evt);
        break;
    }
  }

  /**
   * switch to current mode sub-routine.
   */
  public void
    mousePressed(MouseEvent evt)
  {
    if (_debug) {
      System.out.println("mousePressed:mode=" + getModeString());
    }
    switch(_mode) {
      case READY:
        readyMousePressed(evt);
        break;
      case CREATING:
        creatingMousePressed(evt);
        break;
      case EDITING:
        editingMousePressed(evt);
        break;
    }
  }

  /**
   * switch to current mode sub-routine.
   */
  public void
    mouseMoved(MouseEvent evt)
  {
    // Unlike press, release and click, moves and drags are not logged in debug mode.
    switch(_mode) {
      case READY:
        readyMouseMoved(evt);
        break;
      case CREATING:
        creatingMouseMoved(evt);
        break;
      case EDITING:
        editingMouseMoved(evt);
        break;
    }
  }

  /**
   * switch to current mode sub-routine.
   */
  public void
    mouseDragged(MouseEvent evt)
  {
    switch(_mode) {
      case READY:
        readyMouseDragged(evt);
        break;
      case CREATING:
        creatingMouseDragged(evt);
        break;
      case EDITING:
        editingMouseDragged(evt);
        break;
    }
  }

  /**
   * switch to current mode sub-routine.
   */
  public void
    mouseClicked(MouseEvent evt)
  {
    if (_debug) {
      System.out.println("mouseClicked:mode=" + getModeString());
    }
    switch(_mode) {
      case READY:
        readyMouseClicked(evt);
        break;
      case CREATING:
        creatingMouseClicked(evt);
        break;
      case EDITING:
        editingMouseClicked(evt);
        break;
    }
  }

  //* Key Listener methods ------------------------------------*

  public void
    keyPressed(KeyEvent evt)
  {
  }

  public void
    keyReleased(KeyEvent evt)
  {
  }

  public void
    keyTyped(KeyEvent evt)
  {
  }

  /**---------------------------------------------------------------------*
   *                       READY MODE METHODS
   *                  (State when no needed action)
   *  process normal ready mouse events when not setup mode, editting or
   *  creating any thing.
   *---------------------------------------------------------------------*/

  /**
   * do nothing yet.
   */
  protected void
    readyMouseReleased(MouseEvent evt) {

  }

  /**
   * checks for popup trigger. Calls showPopupMenu() method.
   */
  protected void
    readyMousePressed(MouseEvent evt)
  {
    // isPopupTrigger is true on press only on some platforms. The pressedButton3 check is the
    // other way the menu can be reached here.
    if(evt.isPopupTrigger() || pressedButton3(evt)) {
      showPopupMenu(evt);
    }
  }

  /**
   * passes the mouse move on to the base adapter.
   */
  protected void
    readyMouseMoved(MouseEvent evt) {

    // Ready and editing modes hand moves to the base adapter. Creating mode does not.
    super.mouseMoved(evt);
  }

  /**
   * do nothing except source provided by overriding class.
   */
  protected void
    readyMouseDragged(MouseEvent evt) {

  }

  /**
   * Check modifier keys and number of clicks to control editing or
   * creating.
   */
  protected void
    readyMouseClicked(MouseEvent evt) {

    // Control takes priority, so a Control double-click starts a creation rather than an edit. A
    // plain double-click first arrives as a click with count 1, so selectObject runs before
    // selectObjectForEditing.
    if (evt.isControlDown()) {
      initiateCreateObject(evt);
    }
    else if (evt.getClickCount() == 2) {
      selectObjectForEditing(evt);
    }
    else {
      selectObject(evt);
    }
  }

  /**
   * Create new element in current level of map.
   */
  protected void
    initiateCreateObject(MouseEvent evt)
  {

  }

  /**
   * Turns editting on for the selected object.
   */
  protected void
    selectObjectForEditing(MouseEvent evt)
  {

  }

  /**
   * Selects object waiting for next user event of delete or editting.
   */
  protected void
    selectObject(MouseEvent evt)
  {

  }

  /**--------------------------------------------------------------------------*
   *                          CREATING MODE METHODS
   *                   (State for creating a new object)
   *---------------------------------------------------------------------------*/

  /**
   * Called when user is in the middle of creating an object and releases
   * mouse button.
   */
  protected void
    creatingMouseReleased(MouseEvent evt)
  {

  }

  /**
   * Called when user is in the middle of creating an object and presses
   * mouse button. handles existence of context menu.
   */
  protected void
    creatingMousePressed(MouseEvent evt)
  {
    if (evt.isPopupTrigger() || pressedButton3(evt)) {
      showPopupMenu(evt);
    }
  }

  protected void
    creatingMouseMoved(MouseEvent evt)
  {

  }

  /**
   * Called when user is in the middle of creating an object and drags
   * mouse.
   */
  protected void
    creatingMouseDragged(MouseEvent evt)
  {

  }

  protected void
    creatingMouseClicked(MouseEvent evt)
  {

  }

  /**--------------------------------------------------------------------------*
   *                          EDITING MODE METHODS
   *         (State for editing avaiable properties of an object in the map)
   *---------------------------------------------------------------------------*/

  protected void
    editingMouseReleased(MouseEvent evt)
  {

  }

  protected void
    editingMousePressed(MouseEvent evt)
  {

  }

  protected void
    editingMouseMoved(MouseEvent evt) {

    super.mouseMoved(evt);
  }

  protected void
    editingMouseDragged(MouseEvent evt) {

  }

  /**
   * If second click in a row occurs then select object for editing. Else do
   * nothing.
   */
  protected void
    editingMouseClicked(MouseEvent evt) {

    // Only a click count of exactly 2 starts editing. Single clicks and triple clicks do nothing
    // in this mode.
    if (evt.getClickCount() == 2) {
        selectObjectForEditing(evt);
    }
  }

  /**
   * hook for showing a context menu; does nothing here.
   */
  void
     showPopupMenu(MouseEvent evt) {

  }

  /**--------------------------------------------------------------------------*
   * GET MODE
   *--------------------------------------------------------------------------*/
  public String
      getModeString()
  {
      // Used only for debug output. Any value outside the three constants is shown with its
      // number, e.g. "unknown:5".
      if(_mode == READY) {
          return "ready";
      } else if(_mode == EDITING) {
          return "editing";
      } else if(_mode == CREATING) {
          return "creating";
      } else {
          return "unknown:" + _mode;
      }
  }

}
