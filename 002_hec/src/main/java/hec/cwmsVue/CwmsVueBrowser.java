package hec.cwmsVue;

import hec.dssgui.DataReferenceSet;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JButton;

import rma.util.RMAUtil;

/**
 * A Selection Mechanism to be used by HecVue like program
 * that has been consolidated into one class.
 */
public class CwmsVueBrowser extends CwmsListSelection{
	protected CwmsVueBrowserInterface _parent;
	protected boolean _closeOnReplace = true;
	
	/**
	 * This constructor will create a standard ListSelection
	 * 
	 * @param parent - The CwmsVueBrowserInterface
	 * @param titleName - The title of the DataManager window
	 */
	public CwmsVueBrowser(CwmsVueBrowserInterface parent,
				String titleName, boolean networked){
		// Defaults: mode 1, selection mode 0, and the window does not exit the program on close.
		this(parent, titleName, 1, 0, false, networked);
	}	

	/**
	 * This constructor will create a DataManager according to the 
	 * DataReferenceSetTool constants.
	 * 
	 * @param parent - The CwmsVueBrowserInterface
	 * @param titleName - The title of the DataManager window
	 * @param mode - DATA_MANAGER_STANDALONE = window stands alone.
	 *               DATA_MANAGER_PARENT = window is a child of a parent
	 *               		(in which selection gets written to the parent)
	 *               DATA_MANAGER_MODAL = window is modal
	 * @param selectionMode For modes MODEL and PARENT a selection mode specifies
	 *               what pathnames may be selected.  
	 *               SINGLE_PATHNAMES = Select one pathname (including 
	 *                               multiple selected titems)
	 *               MULTIPLE_PATHNAME_RESDET_EXISTS = resultset/Data 
	 *                               selection program.  For mode PATHNAMES, 
	 *                               multiple pathnames may be selected, but 
	 *                               multiple records of the same record type 
	 *                               can only be selected.
	 */
	public CwmsVueBrowser(CwmsVueBrowserInterface parent,
				String titleName, int mode, int selectionMode, boolean exitOnClose
				, boolean clientServer)
	{
		super(titleName,mode,exitOnClose,clientServer);
		_parent = parent;
		
		// Done after super so the list built by the parent constructor exists.
		setPathSelectionMode(selectionMode);
		
		//Hide the add button and rename the replace button.
		JButton button = (JButton) RMAUtil.findButtonFromText(
			JButton.class, "Add Pathnames", getContentPane());
		if (button != null){
			button.setVisible(false);
		}
		
		button = (JButton) RMAUtil.findButtonFromText(
			JButton.class, "Replace Pathnames", getContentPane());
		if (button != null){
			button.setText("Set Selected Identifiers");
		}
		//Set a reasonable minimum width.
		setMinimumSize(new Dimension(800,
			((int) getMinimumSize().getHeight())));
	}
	

	/**
	 * CloseOnReplace will specify whether the browser will close
	 * after a selection.
	 * @param close - the boolean
	 */
	public void setCloseOnReplace(boolean close){
		_closeOnReplace = close;
	}

	/**
	 * CloseOnReplace will specify whether the browser will close
	 * after a selection.
	 */
	public boolean getCloseOnReplace(){
		return _closeOnReplace;
	}

	/**
	 * Receive updates based upon certain actions in the browser
	 */
	@Override
	public void update(Observable o, Object arg){
		// The base class handles the event first, then the selection goes to the parent.
		super.update(o,arg);
		if (arg instanceof ActionEvent){
			ActionEvent event = (ActionEvent) arg;
			String eventName = event.getActionCommand();
			if ("replacePathnames".compareTo(eventName)==0){
				DataReferenceSet selectionList = this.getSelectionList();
				// Also false when _parent is null, so a browser without a parent ignores these
				// commands.
				if (_parent instanceof CwmsVueBrowserInterface){
					Vector identifiers = selectionList.getPathnameSet();
					_parent
						.replacePathnames(identifiers);
					if (_closeOnReplace){
						setVisible(false);
					}
				}
			}else if ("addPathnames".compareTo(eventName)==0){
				DataReferenceSet selectionList = this.getSelectionList();
				if (_parent instanceof CwmsVueBrowserInterface){
					Vector identifiers = selectionList.getPathnameSet();
					_parent
						.replacePathnames(identifiers);
					if (_closeOnReplace){
						setVisible(false);
					}
				}
			}	
		}
	}
}
