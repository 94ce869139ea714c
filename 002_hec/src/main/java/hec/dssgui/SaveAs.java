/*
 * A modal dialog that writes a DSS data container to a DSS file under the pathname edited in the
 * dialog. A constructor may instead be given only a pathname, or nothing. The constructors fill
 * the pathname fields from the container or the pathname, then call setup and setText. saveData
 * picks the target file from the combo box and checks whether it differs from the data manager's
 * file. If it differs, the file is opened through the parent ListSelection window and written with
 * that window's second data manager, after an optional overwrite prompt. openDssDialog lets the
 * user browse for another file and refills the combo box from the window's past files.
 */
package hec.dssgui;

import hec.heclib.dss.DSSPathname;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Represents a dialog that allows the user to save an object in DSS.
 *
 */
public class SaveAs extends AbstractSaveAsDialog {
	
	/**
	 * Manager of the file the container was read from; left null by the constructors without a
	 * container, in which case saveData falls back to the parent window's manager.
	 */
	protected CombinedDataManager _dataManager = null;

	public SaveAs(Frame parent, CombinedDataManager dataManager, DataContainer records) {
		super(parent, true);
		
		_parent = parent;
	    _dataManager   = dataManager;
	    _dataContainer = records;
		// The editable pathname parts start from the container's full name.
		_path          = new DSSPathname(_dataContainer.fullName);
		
		setup();
		setText();

		if (_dataContainer instanceof PairedDataContainer){
			storeAsDoubles.setSelected(((PairedDataContainer)_dataContainer).storedAsdoubles);
			storeAsDoubles.setVisible(true);
		}
		else if (_dataContainer instanceof TimeSeriesContainer){
		   // For a time series whose full name starts with "/", the D and E parts stay as they
		   // are; only the other parts can be edited.
		   if (_dataContainer.fullName.startsWith("/")){
			   DPartTextField.setEnabled(false);
			   EPartTextField.setEnabled(false);
		   }
		   storeAsDoubles.setSelected(((TimeSeriesContainer)_dataContainer).storedAsdoubles);
		   storeAsDoubles.setVisible(true);
		}
		// When the data manager reports itself remote, browsing for a file is turned off.
		if (_dataManager.isRemote()) {
		   disableFileBrowser();
		}
	}

	public SaveAs(Frame parent) {
		super(parent, true);
		_parent = parent;
		_path = new DSSPathname();
		setup();
	}

    public SaveAs(Frame parent, DSSPathname pathname) {
        super(parent, true);
        _parent = parent;
        _path = pathname;
        setup();
        setText();
    }

    /** 
     * Constructor that takes no arguments.
     */
    public SaveAs() {
        // No parent here, so _parent is not a ListSelection: saveData then opens no file and shows
        // no overwrite prompt.
        this(null);
        _path = new DSSPathname();
    }

	@Override
    protected void openDssDialog() {
		// Browsing needs the ListSelection window; with any other parent this does nothing.
		if (_parent instanceof ListSelection) {
		    ListSelection parent = (ListSelection) _parent;
		    String openFileName = parent.openDSSFileDialog(false, "Save to file");
		    // A null name means the file dialog was cancelled.
		    if (openFileName == null) {
		       return;
		    }
		    
			// Try to open the DSSFile
			boolean opened = parent.openDSSFile(openFileName, false, false);

			if (!opened) {
				String message = "Error in accessing file:  " + openFileName;
				JOptionPane.showMessageDialog(_parent, message, "Could Not Save Data Set", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The combo box is rebuilt from the window's past files so the file just opened is
			// listed and can be selected.
			Vector files = ((ListSelection)_parent).getPastFiles();
			
			_fileComboBox.removeAllItems();
			for (int i = 0; i < files.size(); i++) {
				_fileComboBox.addItem(files.elementAt(i).toString());
			}
			_fileComboBox.setSelectedItem(openFileName);
		}
	}

	@Override
    public boolean saveData(){
	   // Starts true and is cleared when the target matches the manager's file or when no target
	   // name is known.
	   boolean differentFile = true;
	   Vector fileList = getFileList();
	   // Used only to decide whether the success message names the file written to.
	   int numberOpened = fileList.size();
	   CombinedDataManager dataManager = _dataManager;
	   if (filePanel.isVisible()) {
	     Object name = _fileComboBox.getSelectedItem();
	     if (name != null) {
	        String sname = name.toString();
	        if (sname.length() > 0) {
	           // Backslashes become slashes so the comparison below matches, e.g. "C:\data\a.dss"
	           // becomes "C:/data/a.dss".
	           _dataContainer.fileName = sname.replace('\\', '/');
	        }
	     }
	   }
	   
	   // The manager's name gets the same normalizing, so a match means the record goes back into
	   // its own file.
	   if (dataManager != null && dataManager.DSSFileName() != null && 
			_dataContainer.fileName != null && _dataContainer.fileName.equals(dataManager.DSSFileName().replace('\\', '/'))) {
		 differentFile = false;
	   }
	   // With a null or empty target name there is no other file to open, and the write goes to
	   // the current manager.
	   if (_dataContainer != null && _dataContainer.fileName != null && _dataContainer.fileName.length() != 0) {
	     
	   }
	   else {
		   differentFile = false;
	   }

	   if (_parent instanceof ListSelection) {
	      ListSelection parent = (ListSelection) _parent;
	      // Fall back to the window's main manager when the dialog was built without one.
	      if (dataManager == null) {
	    	  dataManager = parent.getDataManager();
	      }
	     
	      if (differentFile) {
			// Success is judged by whether the window's second data manager is non-null after the
			// open, not by the open call's result.
			parent.openDSSFile(_dataContainer.fileName, false, false);
			dataManager = parent.getSecondDataManager();
			if (dataManager == null) {
				String message = "Error in accessing file:  " + _dataContainer.fileName;
				JOptionPane.showMessageDialog(_parent, message, "Could Not Save Data Set", JOptionPane.WARNING_MESSAGE);
				return false;
			  }
	         }
	   }
	   // The prompt needs both a ListSelection parent and _checkOverwrite; both vectors carry the
	   // same single pathname.
	   if (_parent instanceof ListSelection) {
	      if( _checkOverwrite ) {
	    	 Vector paths = new Vector();
	    	 paths.add(_path.pathname());
	    	 Vector paths2 = new Vector();
	    	 paths2.add(_path.pathname());
	         ListSelection parent = (ListSelection) _parent;
			 // A result of 2 ends the save as handled without writing. No, or the prompt closed,
			 // cancels it. Only Yes goes on to write.
			 int option = parent.checkOverwriteRecords(dataManager, paths, paths2);
			 if (option == 2) {
				  return true;
			 }
			 else if (option != JOptionPane.YES_OPTION) {
				  return false;
			 }
	      }
	   }
	   // Stays -1 only when there is no container to write.
	   int status = -1;
	   if (_dataContainer != null) {
		   // The container takes the dialog's pathname and the file name of the manager that
		   // actually writes it.
		   _dataContainer.fullName = _path.pathname();
	       _dataContainer.fileName = dataManager.DSSFileName();
	       if (_dataContainer instanceof PairedDataContainer){
			   ((PairedDataContainer)_dataContainer).storedAsdoubles = storeAsDoubles.isSelected();
		   }
		   else if (_dataContainer instanceof TimeSeriesContainer){
			   ((TimeSeriesContainer)_dataContainer).storedAsdoubles = storeAsDoubles.isSelected();
		   }
	       // A status of 0 means the write succeeded.
	       status = dataManager.writeData(_dataContainer);
	       // Restore DataContainer filename if it changed due to
	       // other file being opened
	       if (differentFile && _dataManager != null) {
	         _dataContainer.fileName = _dataManager.DSSFileName();
	       }
	       if (status == 0) {			    
		       StringBuffer message = new StringBuffer();
		       message.append("Saved record:  ");
		       message.append(_path.pathname());
		       // E.g. a save back to the same file with no files listed shows only the record; any
		       // listed file or a different file adds the file name.
		       if (differentFile || numberOpened > 0) {
		         message.append("\nTo file ");
		         message.append(dataManager.DSSFileName());
		       }
		       JOptionPane.showMessageDialog(_parent, message.toString(), "Data Set Saved", JOptionPane.INFORMATION_MESSAGE);
		       // The modified flag is cleared, and the dialog hidden, only after a successful
		       // write.
		       _dataContainer.modified = false;
		       hide();
		       return true;
			}
			else {
				String message = "Error in saving record:  " + _path.pathname() + "\nSee Log for details.";
				JOptionPane.showMessageDialog(_parent, message, "Could Not Save Data Set", JOptionPane.WARNING_MESSAGE);
				return false;
			}
	   }
	   // No container: the dialog only names the pathname, which the caller reads.
	   return true;
	}

	@Override
	protected String getFileName(){
		// Null when the dialog has no data manager.
		if (_dataManager != null) {
	      return _dataManager.DSSFileName();
	    }
		return null;
	}

	@Override
	protected Vector getFileList(){
		// Any other parent gives an empty list, so numberOpened in saveData is 0.
		if (_parent instanceof ListSelection) {
			return ((ListSelection)_parent).getDssFilenames();
	    }
	    else {
		  return new Vector();
	    }
	}

}
