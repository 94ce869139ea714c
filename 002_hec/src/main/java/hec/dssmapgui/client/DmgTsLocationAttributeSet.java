/*
 * Keeps the time series icon layers as TimeSeriesIconLayerItem values keyed by layer name in the
 * inherited attribute table, and stores them in "TimeSeriesLayers.config" under the workspace's
 * shared folder. At construction and when a workspace opens, it opens the file (creating it if
 * needed), reads it, registers a remote callback, and finds the map's DmgTSLocationGlyph. Adding,
 * removing or toggling a layer fires listener events and sets the modified flag. writeFile
 * serializes the whole table. Callback messages from other users reload it, except while this
 * instance is writing, when _reloadOk is false. workspaceClosing saves pending changes, drops the
 * callback and clears the table.
 */
package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.HecModelDrawingAttributeSet;
import hec.csinterface.CallBackInterface;
import hec.dssmapgui.model.TimeSeriesIconLayerItem;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.server.RemoteWrapper;
import hec.server.RmiFileCallBackImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;

import rma.lang.Modifiable;

/**
 *Attribute set for 'Time Series' layers
 *
 */
public class DmgTsLocationAttributeSet
	extends HecModelDrawingAttributeSet
	implements CallBackInterface, Modifiable
{
	public static final String FILE_NAME = "TimeSeriesLayers.config";

	/**
	 * The remote file identifier for the config file; it is null when no workspace was open at the
	 * time of lookup.
	 */
	Identifier _id;
	HashMap _cache = null;
	DmgTSLocationGlyph _glyph;
	RmiFileCallBackImpl _callBack;
	private boolean _modified = false;

	/**
	 * False only while writeFile is running, so a reload requested by the callback during a write
	 * reads nothing.
	 */
	private boolean _reloadOk = true;

	public DmgTsLocationAttributeSet()
	{
		setName("Time Series Icons");
		getIdentifier();
		_cache = new HashMap();
	}

	protected void getIdentifier()
	{
		ClientWorkspace wksp = ClientApp.app().Workspace();
		// With no workspace, _id stays null and no callback is registered; setAttribute calls this
		// again later.
		if (wksp == null)
			return;
		String path = wksp.getWorkspacePath();
		Identifier id = new Identifier(path + "/shared/" + FILE_NAME);
		_id = wksp.openRemoteFileID(id);
		// When the file does not exist yet, a new identifier is created and there is nothing to
		// read.
		if (_id == null)
			_id = wksp.newRemoteFileID(id);
		else {
			readFile(_id);
		}
		setCallback();
		ClientApp.app();
		// The glyph is found by class name and may be null; getIcon checks for this.
		_glyph = (DmgTSLocationGlyph)ClientApp.frame().getMapPanel().findGlyphOfClass("hec.dssmapgui.client.DmgTSLocationGlyph");
	}


	public Hashtable getAttributes()
	{
		// Hashtable.clone is shallow: callers get their own table, but it holds the same item
		// objects.
		return (Hashtable)((Hashtable)_attributes).clone();
	}

	public boolean hasFixedAttributes()
	{
		return false;
	}

	public void removeAttribute(String name)
	{
		Object obj = _attributes.get(name);
		if (obj != null) {
			// Unlike addLayerItem, removal is written to the file at once; an unknown name does
			// nothing.
			_attributes.remove(name);
			fireAttributeRemoved(obj);
			setModified(true);
			writeFile();
		}
	}

	public String getDrawPropDialogClassname()
	{
		return "hec.dssmapgui.client.TimeSeriesIconLayersDialog";
	}

	public Vector getAttributeItems()
	{
		// return attributes as a list of TimeSeriesIconLayerItem objects
		Enumeration e = ((Hashtable)_attributes).elements();
		// Items come back in Hashtable enumeration order, not in the order they were added.
		Vector v = new Vector(_attributes.size());
		while(e.hasMoreElements())
			v.add(e.nextElement());
		return v;
	}

    /**
     * gets the TimeSeriesIconLayerItem for a layer name
     */
	public TimeSeriesIconLayerItem getLayerItem(String name)
	{
		if (name == null || name.length() < 1)
			return null;
		return (TimeSeriesIconLayerItem)_attributes.get(name);
	}

	public void addLayerItem(TimeSeriesIconLayerItem item)
	{
		if (item == null)
			return;
		// A name that already exists is replaced: listeners get a removal event for the old item
		// and then an add event for the new one. The file is not written here; addTSLayer calls
		// writeFile next.
		TimeSeriesIconLayerItem existingItem = getLayerItem(item.name);
		if (existingItem != null) {
			fireAttributeRemoved(existingItem);
			_attributes.remove(item.name);
		}
		_attributes.put(item.name, item);
		fireAttributeAdded(item);
		setModified(true);
	}

	public void setAttribute(String att, boolean shown)
	{
		if (att == null || att.length() < 1)
			return;
		// Gets the file identifier if no workspace was available when this set was built.
		if (_id == null)
			getIdentifier();
		if (isValidAttribute(att)) {
			TimeSeriesIconLayerItem existingItem = getLayerItem(att);
			// An unknown layer name is ignored: no event is fired and the modified flag is not
			// set.
			if (existingItem != null) {
				existingItem.shown = shown;
				fireAttributeChanged(att, shown);
				setModified(true);
			}
			return;
		} else
			throw new IllegalArgumentException(getName() +
									" Invalid attribute name " + att);
	}

	public boolean isAttributeShown(String att)
	{
		TimeSeriesIconLayerItem existingItem = getLayerItem(att);
		// Unknown or empty names count as not shown.
		if (existingItem != null)
			return existingItem.shown;
		else
			return false;
	}


	public boolean isValidAttribute(String name)
	{
		// there is no list of valid attributes
		return true;
	}

	public boolean writeFile()
	{
		return writeFile(_id);
	}

	public boolean writeFile(Identifier id)
	{
		  // An empty set is written only once changed (its last item removed); else the file keeps
		  // its previous contents.
		  if (_attributes.isEmpty() && !isModified())
			  return false;
		  if (id == null)
			  return false;
		  HecFile file = id.getFile();
		  if (file == null)
			  return false;
		  try {
			  System.out.println("writing " + id.getPath());
			  // Reloads are blocked before the writer opens; the finally block unblocks them on
			  // every exit, including the early return for a null writer.
			  this.setReloadOk(false);
			  BufferedWriter writer = file.getBufferedWriter();
			  if (writer == null)
				  return false;
			  HecAsciiSerializer as = new HecAsciiSerializer(writer);
			  as.serializeObject(_attributes);
			  writer.close();
			  this.setReloadOk(true);
			  return true;
		  } catch (IOException ioe) {
			  System.out.println("DmgTsLocationAttributeSet.writeFile: error " +
			    "reading " + id.getPath() + " Error " + ioe);
			  return false;
		  } finally {
			  this.setReloadOk(true);
		  }
	}

	public boolean readFile()
	{
		return readFile(_id);
	}

	public boolean readFile(Identifier id)
	{
		  if (id == null)
			  return false;
		  HecFile file = id.getFile();
		  if (file == null)
			  return false;
		  try {
			  System.out.println("Reading " + id.getPath());
			  BufferedReader reader = file.getBufferedReader();
			  if (reader == null)
				return false;
			  HecAsciiDeserializer as = new HecAsciiDeserializer(reader);
			  // The table is cleared and entries are read into it. The method returns false when the
			  // table ends up empty, even if the read worked.
			  _attributes.clear();
			  as.deserializeObject(_attributes);
			  reader.close();
			  // The table now matches the file, so there are no unsaved changes.
			  setModified(false);
			  if (!_attributes.isEmpty()) {
				  return true;
			  } else
				  return false;
		  } catch (IOException ioe) {
			  System.out.println("DmgTsLocationAttributeSet.readFile: error reading " + id.getPath() + " Error " + ioe);
			  return false;
		  }
	}

	/**
	 * Layer names have no icon; a null or empty name uses the default icon.
	 */
	 public Icon getIcon(String name)
	 {
		 if (name == null || name.length() < 1)
			 return super.getIcon(name);
		 if (_glyph == null)
			return null;
		 TimeSeriesIconLayerItem layerItem = getLayerItem(name);
		 if (layerItem == null)
			 return null;
		 return null;
	 }

	public boolean reLoadFile(Identifier id)
	{
		// While a write is in progress this returns false without reading.
		if (getReloadOk()) {
			return readFile(id);
		}
		return false;
	}
	public boolean reLoadFile()
	{return reLoadFile(_id);}


	public void notify(String message)
	{
	  if (message == null)
		  return;
	  System.out.println("Call back message: " + message);
	  if (!message.startsWith("Modified"))
		  return;
	  // For example, "Modified|abc" gives the user "abc"; a message with no "|" always triggers a
	  // reload.
	  if (message.startsWith("Modified")) {
		  // message is 'Modified|userid
		  int idx = message.indexOf("|");
		  if (idx > -1) {
			  String user = message.substring(idx + 1);
			  // Changes made by the current user are skipped, since their items are already in
			  // memory.
			  if (UserId.getUserId().equals(user))
				 return;
		  }
	  }

	// Reload errors are printed and not thrown back to the caller.
	try {
		reLoadFile();
	}
	catch (Exception e) {
		System.out.println(getName() + ".notify: Error on reLoadFile " + e);
	}
	}

	public void setCallback()
	{
		  // Needs a non-null _id; getIdentifier calls this only after _id has been set.
		  HecFile file = _id.getFile();
		  // Only HecFileImpl files get a callback; other files never send reload notices.
		  if (file instanceof HecFileImpl) {
			RemoteWrapper wrap;
			try {
				_callBack = new RmiFileCallBackImpl(this);
			} catch (RemoteException e) {
				System.out.println(getName() + ".setCallback: error " + e);
				return;
			}
			wrap = _callBack.getRemoteReference();
			((HecFileImpl)file).setCallBack(wrap);
		  }
	  }

	  public void removeCallback()
	  {
		  if (_callBack != null && _id != null) {
			  HecFile file = _id.getFile();
			  if (file instanceof HecFileImpl)
				  ((HecFileImpl)file).removeCallBack(
					  _callBack.getRemoteReference());
			  // Clearing the reference makes a second call do nothing.
			  _callBack = null;
		  }
	  }

	public void workspaceOpening()
	{
		// Finds and reads the config file of the newly opened workspace.
		getIdentifier();
	}

	public void workspaceClosing()
	{
		// Unsaved changes are written before the table is cleared, so they are not lost.
		if (isModified())
			writeFile();
		removeCallback();
		_attributes.clear();
	}

	public void setModified(boolean b)
	{
		_modified = b;
	}

	public boolean isModified()
	{
		return _modified;
	}

	public boolean getReloadOk()
	{
		return _reloadOk;
	}

	public void setReloadOk(boolean reloadOk)
	{
		_reloadOk = reloadOk;
	}
}
