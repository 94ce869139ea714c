/*
 * Adds a workspace-wide edit lock to the map layer selector panel. When controls are built, a lock
 * file under the workspace's maps folder is opened or created, and the "Allow Layer Editing" check
 * box then acquires or releases a lock on it through the workspace file opener. While editing is
 * allowed, a remote callback on that file lets notify switch editing off when an "Unlocked"
 * message for it arrives. updateDialogState keeps the editing buttons and the fda-only map menu
 * items in step with that state. canOpen and closing take and release a lock around the panel's
 * use, and createImportImageAction supplies an image import action that reads and writes through
 * the remote file manager.
 */
package hec.client;

import hec.appInterface.AppDaddy;
import hec.csinterface.CallBackInterface;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.RmiFileDialog;
import hec.map.JLayerSelectorTreePanel;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.appInterface.MapWorkspace;
import hec.map.image.ImportImageAction;
import hec.map.inundation.InundationGroupEditor;
import hec.map.raster.CreateRaster;
import hec.server.RemoteWrapper;
import hec.server.RmiFileCallBackImpl;
import hec.watershed.client.WatershedConfigMode;
import hec.watershed.map.raster.dbf.CreateRasterDbf;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * HecLayerSelectorTreePanel is a specific subclass of JLayerSelectorTreePanel
 * used in the Hec client.
 */
public class HecLayerSelectorTreePanel extends JLayerSelectorTreePanel implements CallBackInterface
{
	/**
	 * True when the current module is the watershed configuration mode.
	 */
	protected boolean				_inWatershedConfigMode; 
	
    /**
     * Identifier the workspace returned for the layers lock file; it stays null when both opening
     * and creating fail, and notify then ignores every message.
     */
    protected Identifier 			_id;
    /**
     * Its selection doubles as the lock state: isLocked and isConfigurationLocked both read it, so
     * each path that gains or loses the lock sets it to match.
     */
    protected JCheckBoxMenuItem		_menuEditConfig;
    /**
     * These three items exist only when the app type is "fda"; every other use sits behind the
     * same test, since otherwise they stay null.
     */
    protected JMenuItem				_smrmpMenuItem;
    protected JMenuItem				_inundationGroupMenuItem;
    protected JMenuItem				_rasterDbfMenuItem; 
    /**
     * Kept after registration so removeCallback can hand the same remote reference back to the
     * file.
     */
    protected RmiFileCallBackImpl 	_writeCallBack;

	public HecLayerSelectorTreePanel(JFrame parentForDialogs, Modifiable modifiableParent, Window parentForClosing, boolean okcancelEnabled, MapPanel panel)
	{
		super(parentForDialogs, modifiableParent, parentForClosing, okcancelEnabled, panel);
	}

	/**
	 * Builds the controls with the menus always added to the frame and
	 * opens the layers lock file.
	 */
	protected void buildControls(boolean okcancelEnabled, boolean addMenusToFrame) 
	{
		// Passes true for addMenusToFrame whatever the caller asked, so the menus always go on the
		// frame.
		super.buildControls(okcancelEnabled, true);
		
		// The mode is sampled here and sampled again in closeChildDialogs.
		_inWatershedConfigMode = AppDaddy.getFrame().getCurrentModule() instanceof WatershedConfigMode;
		
		// Must run before any locking, because setLocked, setCallback and notify all rely on _id
		// and _fileOpener set here.
		getLockFile();
	}

	/**
	 * To handle layer edit locking. A "layers.lck" in maps directory. 
	 * No other user can edit when we do. 
	 */
	public void getLockFile()
	{
		Identifier id = new Identifier(AppDaddy.getWorkspace().getWorkspacePath()+"/maps/layers.lck");
		// The workspace is kept as _fileOpener; setLocked later calls lockFile and unlockFile on
		// it.
		_fileOpener = AppDaddy.getWorkspace();
		
		// try to open the lock file if it exists 
		_id = _fileOpener.openFile(id, false);
		// A null result means the file could not be opened, so creating it is tried; if that also
		// gives null, _id stays null.
		if (_id == null)
		{
			// if it doesn't exist try to create it
			_id = _fileOpener.createFile(id);
		}
		
		if (_id != null)
		{
			System.out.println("getLockFile:layers lockfile is " + _id.getPath());
		}
	}

	/**
	 * @see hec.map.JLayerSelectorTreePanel#buildMenus(boolean, boolean)
	 */
	protected void buildMenus(boolean okcancelEnabled, boolean addMenuToFrame) 
	{
		super.buildMenus(okcancelEnabled, addMenuToFrame);
		editMenu.addSeparator();
		
		// checkbox for whether the layer configuration is editable
		_menuEditConfig = new JCheckBoxMenuItem("Allow Layer Editing");
		_menuEditConfig.setMnemonic('A');
		_menuEditConfig.addActionListener(_listener.add(this, _menuEditConfig, "editConfiguration"));
		editMenu.add(_menuEditConfig);

		// give these menu items only for fda
		if (AppDaddy.getApp().getAppType().equals("fda"))
		{
			// All three items start disabled; only updateDialogState enables them, and only while
			// layer editing is allowed.
			mapsMenu.addSeparator();
			
			_smrmpMenuItem = new JMenuItem("Create SMRMP", KeyEvent.VK_S);
			_smrmpMenuItem.setEnabled(false);
			_smrmpMenuItem.addActionListener(_listener.add(this, _smrmpMenuItem, "createRaster"));
			
			_inundationGroupMenuItem = new JMenuItem("Inundation Group Editor", KeyEvent.VK_I);
			_inundationGroupMenuItem.setEnabled(false);
			_inundationGroupMenuItem.addActionListener(_listener.add(this, _inundationGroupMenuItem 
						, "editInundationGroup")); 
			
			_rasterDbfMenuItem = new JMenuItem("Raster Dbf Editor", KeyEvent.VK_R);
			_rasterDbfMenuItem.setEnabled(false);
			_rasterDbfMenuItem.addActionListener(_listener.add(this, _rasterDbfMenuItem
						, "editRasterDbf")); 
			
			mapsMenu.add(_smrmpMenuItem);
			mapsMenu.add( _inundationGroupMenuItem);
			mapsMenu.add( _rasterDbfMenuItem);
		}
			
	}

	protected boolean isLocked() 
	{
		// Reports what the panel believes it holds, taken from the check box rather than asked of
		// the file opener.
		return _menuEditConfig.isSelected();
	}
	
	/**
	 * Opens the dialog to create an SMRMP
	 */
	public void createRaster()
	{	
		 CreateRaster dialog = new CreateRaster(_parentForDialogs,false);
		 dialog.setVisible(true);
	}
	
	public void editRasterDbf()
	{	
		 CreateRasterDbf dialog = new CreateRasterDbf(_parentForDialogs, false);
		 dialog.pack();
		 dialog.setVisible(true);		
	}

	public void editInundationGroup()
	{
		InundationGroupEditor dialog = new InundationGroupEditor(_parentForDialogs, true);
		dialog.setVisible(true);
	}

	protected void lockErrorMsg()
	{
		// The Throwable is never thrown; it exists only so its printed stack trace shows where the
		// lock failed.
		Throwable bogusOne = new Throwable("Layer Lock Failed");
		bogusOne.printStackTrace();
		System.out.println("Failed to get FileLock for Layers for " +_id.getPath());

		_menuEditConfig.setSelected(false);

		// The buttons map to indexes, so "OK" returns 0, which equals JOptionPane.OK_OPTION. "More
		// Info" returns 1, and closing the window returns -1; both fall through to the lock info
		// dialog.
		int opt = JOptionPane.showOptionDialog(this, "Failed to open layer dialog. " + 
				"Currently being edited",
				 "Lock Failed", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, new Object[] {"OK", "More Info"}, "OK");
		
		if (opt == JOptionPane.OK_OPTION) return;
		FileLockInfoJDialog dialog = new FileLockInfoJDialog(_parentForDialogs);
		dialog.setUserId(AppDaddy.getApp().getUser());
		Vector v = null;
		
		dialog.fillForm(_id, v);
		dialog.pack();
		dialog.setVisible(true);
	}
	
	/**
	 * Runs after the check box has already toggled, so the new selection picks the direction:
	 * selected means acquire with type 4, cleared means release with type 5.
	 */
	public void editConfiguration()
	{		
		if (_menuEditConfig.isSelected())
		{
			if (!setLocked(4))
			{
				// Clearing the box on failure keeps the check state matching a lock that was not
				// obtained.
				_menuEditConfig.setSelected(false);
				lockErrorMsg();
				return;
			}
			updateDialogState(true);
		}
		else
		{
			// The result is ignored because setLocked reports true for every release.
			setLocked(5);
			updateDialogState(false);
		}
	}
	
	/**
	 * Enables or disables the editing widgets according to the lock state.
	 */
	private void updateDialogState(boolean locked)
	{
		if (locked)
		{
			buttonAdd.setEnabled(true);
			buttonImportImage.setEnabled(true);
			
			if(AppDaddy.getApp().getAppType().equals("fda"))
			{
				_smrmpMenuItem.setEnabled(true);
				_inundationGroupMenuItem.setEnabled(true);
				_rasterDbfMenuItem.setEnabled(true);
			}
			// Re-applies the current tree selection through pathSelected so selection-dependent
			// controls catch up; with nothing selected, nothing is re-applied.
			TreePath path = layersTree.getSelectionPath();
			if (path != null)
			{
				pathSelected(path.getLastPathComponent());
			}
		}
		else
		{
			buttonAdd.setEnabled(false);
			buttonImportImage.setEnabled(false);
			buttonRemove.setEnabled(false);
				
			if (AppDaddy.getApp().getAppType().equals("fda"))
			{
				_smrmpMenuItem.setEnabled(false);
				_inundationGroupMenuItem.setEnabled(false);
				_rasterDbfMenuItem.setEnabled(false);
			}

			// The ordering buttons and Apply are forced off only when no layer is current;
			// otherwise they keep whatever state they had.
			if (_currentLayer == null)
			{
				buttonTop.setEnabled(false);
				buttonBottom.setEnabled(false);
				buttonUp.setEnabled(false);
				buttonDown.setEnabled(false);
				buttonApply.setEnabled(false);
			}

			buttonReset.setEnabled(false);
		}
		
	}
	
	/**
	 * Turns off layer editing and releases the lock before closing.
	 */
	public void closing()
	{
		// doClick clears the box and fires editConfiguration, which releases with type 5 and drops
		// the callback.
		if (_menuEditConfig.isSelected()) _menuEditConfig.doClick();	
		// Type 1 then releases the lock canOpen took with type 3, even when editing was never
		// switched on.
		setLocked(1);
		super.closing();
	}
	
	/**
	 * Types 1 and 5 release the layers lock, types 3 and 4 acquire it.
	 * Type 4 also registers the file callback and type 5 removes it.
	 */
	private boolean setLocked(int lockType)
	{
		// The lock carries the current user together with the requested type.
		FileLock flock = new FileLock(AppDaddy.getApp().getUser(), lockType);
		
		switch (lockType)
		{
			case 1:
			case 5:
				// Release always reports true, whatever unlockFile returns; the callback is
				// removed only for type 5 and only when the unlock succeeded.
				if (_fileOpener.unlockFile(_id, flock) && lockType == 5) removeCallback();
				return true;

			case 3:
			case 4:
			{
				boolean locked = _fileOpener.lockFile(_id, flock);
				// Only type 4, the editing lock, registers for notifications; type 3 from canOpen
				// does not.
				if (locked && lockType == 4) setCallback();
				return locked;
			}

			default:
				// Any other type does nothing, so setLocked(2) returns false.
				return false;
		}
	}
	
	
	protected void setCallback()
	{
		// With no backing file there is nothing to register on, so editing stays on without
		// notifications.
		if(_id == null || _id.getFile() == null)
		{
			System.out.println("setCallback:failed to set layers file callback. No file");
			return;
		}

		// Building the callback can throw RemoteException; the lock is then still held but no
		// notification will arrive.
		try { _writeCallBack = new RmiFileCallBackImpl(this); }
		catch(RemoteException e)
		{
			System.out.println("Error creating callback exception: " + e);
			e.printStackTrace();
			return;
		}

		HecFile file = _id.getFile();
		// Only a HecFileImpl accepts a callback; for other HecFile types the callback object is
		// created but never registered.
		if(file instanceof HecFileImpl)
		{
			RemoteWrapper wrap = _writeCallBack.getRemoteReference();
			((HecFileImpl)file).setCallBack(wrap);
			System.out.println("setCallback:layers callback set for "+_id.getPath());
		}
	}

	protected void removeCallback()
	{
		// Returns quietly when setCallback never created a callback.
		if(_id == null || _id.getFile() == null || _writeCallBack == null)
		{
			return;
		}

		HecFile file = _id.getFile();
		if(file instanceof HecFileImpl)
		{
			RemoteWrapper wrap = _writeCallBack.getRemoteReference();
			((HecFileImpl)file).removeCallBack(wrap);
		}
	}

	
	/**
	 * Client callback
	 * @see CallBackInterface
	 */
	public void notify(String msg)
	{
		System.out.println("LayerDialog.notify:"+msg);
		// Expects three "|"-separated fields: the file path, an event type, and a third field that
		// is never read. A message such as "<lock path>|Unlocked|x" passes both checks.
		StringTokenizer tokenizer = new StringTokenizer(msg,"|");
		if(tokenizer.countTokens() != 3 || _id == null)
		{
			return;
		}

		String filename = tokenizer.nextToken();
		// Messages about any other file are ignored.
		if(!RMAIO.pathsEqual(filename,_id.getPath()))
		{
			return;
		}

		String type = tokenizer.nextToken();
		// Only an "Unlocked" event while editing is on acts: the panel drops its callback and
		// disables editing without calling unlockFile itself.
		if(("Unlocked".equals(type)) && isLocked())
		{
			_menuEditConfig.setSelected(false);
			removeCallback();
			updateDialogState(false);
		}
	}

	@Override
	protected void closeChildDialogs()
	{
		super.closeChildDialogs();
		// Refreshes the flag from the frame's current module each time child dialogs close.
		_inWatershedConfigMode = AppDaddy.getFrame().getCurrentModule() instanceof WatershedConfigMode;
	}
	
	@Override
	public boolean isConfigurationLocked()
	{
		return _menuEditConfig.isSelected();
	}
	
	@Override
	public boolean canOpen()
	{
		// Takes the type 3 lock, which registers no callback; on failure the user is told and
		// opening is refused.
		if (!setLocked(3))
		{
			lockErrorMsg();
			return false;
		}
		return true;
	}
	
	public Action createImportImageAction() 
	{
		// The anonymous subclass routes file choice, creation and I/O through the remote file
		// manager and HecFile streams instead of local files.
		ImportImageAction action = new ImportImageAction() 
		{
			protected void addMaps(List<File> maps) 
			{
				try
				{
					// Each chosen image is added to the workspace as a shown map, and the frame's
					// workspace is refreshed once after the loop.
					for (int i = 0; i < maps.size(); i++) 
					{
						File f = maps.get(i);
						MapIdentifier mapId = new MapIdentifier(f.getAbsolutePath());
						mapId.setMapShown(true);
						MapWorkspace workspace = (MapWorkspace)AppDaddy.getWorkspace();
						workspace.addMap(mapId);
					}

					((HecClientFrame)ClientApp.app().getFrame()).updateWorkspace();
				}
				catch(RuntimeException ioe)
				{
					// A RuntimeException stops the loop, so maps added before it stay added; only
					// its message is shown.
					JOptionPane.showMessageDialog(null,ioe.getMessage(),"",JOptionPane.ERROR_MESSAGE);
				}
			}
			
			protected File[] getImageFiles() 
			{
				RmiFileDialog chooser = null;

				Window owner = SwingUtilities.windowForComponent(HecLayerSelectorTreePanel.this);
				List fileFilters = new ArrayList();
				fileFilters.add(new RMAFilenameFilter("*.gif", "GIF (*.gif)"));
				fileFilters.add(new RMAFilenameFilter("*.png", "PNG (*.png)"));
				fileFilters.add(new RMAFilenameFilter(new String[]{"*.jpg", "*.jpeg"}, "JPEG (*.jpg,*.jpeg)"));
				fileFilters.add(new RMAFilenameFilter(new String[]{"*.tif", "*.tiff"}, "TIFF (*.tif, *.tiff)"));
				fileFilters.add(new RMAFilenameFilter("*.bmp", "Bitmap(*.bmp)"));
				fileFilters.add(new RMAFilenameFilter("*.sid","MrSid (*.sid)"));
				
				// Anything that is not a JFrame is cast to Dialog to pick the other chooser
				// constructor.
				if (owner instanceof JFrame)
					chooser = new RmiFileDialog((Frame)owner, true, AppDaddy.getWorkspace().getWorkspacePath()+"/"+"maps", fileFilters);
				else
					chooser = new RmiFileDialog((Dialog)owner, true, AppDaddy.getWorkspace().getWorkspacePath()+"/"+"maps", fileFilters);
				
				chooser.setMultipleSelectionAllowed(true);
				chooser.setOpenTitle();
				chooser.setVisible(true);
				
				// A cancelled chooser returns null, and so does an empty selection, since fileList
				// stays null.
				if (chooser.isCanceled())
				{
					return null;
				}
				else
				{
					
					Identifier[] idList = chooser.getIdentifierList();
					File[] fileList = null;
					
					if(idList != null && idList.length > 0)
					{
						fileList = new File[idList.length];
	
						for(int i=0; i<idList.length; ++i)
						{
							Identifier openedId = null;
	
							Identifier requestedId = idList[i];
							try
							{
								// Each identifier is opened for the current user; a
								// RemoteException or a null result on any one abandons the whole
								// list and returns null.
								openedId = ((RmiFileManager)ClientApp.app().getFileManager().getRemote()).
								openFile(ClientApp.app().getUser(), requestedId);
							}
							catch(RemoteException re)
							{
								System.out.println("Caught remote exception opening map "+requestedId.getPath()+" exception "+re);
								return null;
							}
	
							if(openedId == null)
							{
								return null;
							}
							
							MapIdentifier mapId = new MapIdentifier(openedId);
							fileList[i] = (File) mapId.getFile();
						}
					}
					return fileList;
				}
			}
			
			protected File createFile(String path)
			{
				try
				{
					Identifier tempId = new Identifier(path);
					// Opens the path first and falls back to newFile only when open returns null;
					// the result is cast to HecFileImpl.
					Identifier id = ((RmiFileManager)ClientApp.app().getFileManager().getRemote()).openFile(ClientApp.app().getUser(), tempId);

					if(id == null)
					{
						id = ((RmiFileManager)ClientApp.app().getFileManager().getRemote()).newFile(ClientApp.app().getUser(), tempId);
					}
					return id == null ? null : (HecFileImpl) id.getFile();
				}
				catch(RemoteException re)
				{
					System.out.println("Caught remote exception opening map "+path+" exception "+re);
					return null;
				}

			}
			
			public BufferedReader getBufferedReader(File f)
			{
				// HecFile instances read through their own reader; other files go to the
				// superclass, and null gives null.
				if(f instanceof HecFile)
				{
					return ((HecFile)f).getBufferedReader();
				}
				else
				{
					return f == null ? null : super.getBufferedReader(f);
				}
			}
			
			public InputStream getInputStream(File f)
			{
				if(f instanceof HecFile)
				{
					// Remote files supply their data input stream; anything else, null included,
					// is passed to the superclass.
					return ((HecFile)f).getDataInputStream();
				}
				else
				{
					return super.getInputStream(f);
				}
			}
			
			public BufferedWriter getBufferedWriter(File f)
			{
				if(f instanceof HecFile)
				{
					// Same split as the reader: HecFile writes through its own writer, other files
					// through the superclass, and null gives null.
					return ((HecFile)f).getBufferedWriter();
				}
				else
				{
					return f == null ? null : super.getBufferedWriter(f);
				}
				
			}
			
		};
		action.setParentComponent(this);
		action.setRootDirctory(AppDaddy.getWorkspace().getWorkspacePath());
		// The same workspace maps folder that holds the lock file and opens the image chooser.
		action.setMapsDirectory(AppDaddy.getWorkspace().getWorkspacePath()+"/"+"maps");
		action.setMapPanel(_mapPanel);
		return action;
	}

	/**
	 * unlock the layer config panel
	 */
	public void unlock()
	{	
		if(isLocked()) 
		{
			System.out.println("unlock:unlocking layers...");
			// Clearing the box first makes editConfiguration take the release branch, which
			// unlocks with type 5, drops the callback and disables editing.
			_menuEditConfig.setSelected(false);
			this.editConfiguration();
		}
		// Leaves the box cleared even when nothing was locked.
		_menuEditConfig.setSelected(false);
	}
	
	/**
	 * lock the layer config panel
	 */
	public void lock()
	{
		if(!isLocked()) 
		{
			// The box is set first so isLocked reads true; it is cleared again if type 4 fails,
			// and unlike editConfiguration no error dialog is shown.
			_menuEditConfig.setSelected(true);
			if (!this.setLocked(4))
			{
				_menuEditConfig.setSelected(false);
				return;
			}
			this.updateDialogState(true);
		}
	}
	
}
