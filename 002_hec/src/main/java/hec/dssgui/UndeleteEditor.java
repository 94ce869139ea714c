/*
 * Shows a dialog listing the deleted records of the open DSS file so the user can tick some and
 * restore them. The constructor fills the table from the data manager. OK and Apply both go
 * through undeleteRecords: OK closes the dialog afterwards, while Apply refills the table with the
 * rows left unticked. Success sets _refreshCatalog, and undelete failures are reported through the
 * parent when it is a ListSelection.
 */
package hec.dssgui;

import hec.heclib.dss.HecDSSFileAccess;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UndeleteEditor extends SelectRecords {

	protected CombinedDataManager _dataManager = null;

	/**
	 * Lists the deleted records of the file so they can be selected for undeleting. If the parent
	 * is a <I> ListSelection </I>, it reports severe errors from undeleting.
	 * 
	 * @param parent
	 */
	public UndeleteEditor(JFrame parent, CombinedDataManager dataManager) {
		super(parent);

		_dataManager = dataManager;

		setTitle("Undelete Records");

		String[] names;
		// For version 6 files the deleted names are gathered by a "DELETE" path search; other
		// versions ask the file access object for a pathname list directly.
		if (_dataManager.getDssFileVersion() == 6) {
			Vector dataNameVector = new Vector();
			_dataManager.searchDSSPaths("DELETE", dataNameVector);
			names = (String[]) dataNameVector.toArray(new String[0]);
		}
		else {
			names = ((HecDSSFileAccess) _dataManager.dataManager())//
					.getPathnameListType(11, 0, 0);
		}
		populateTable(names);
	}

	@Override
	public void setVisible(boolean visible) {
		// With no deleted records, a warning (Swing message type 2) is shown and the dialog never
		// opens.
		if (visible && _dataNamesTable.getRowCount() == 0) {
			JOptionPane.showMessageDialog(this, "No records in file available to undelete.", "", 2);
			return;
		}
		super.setVisible(visible);
	}

	@Override
	void jButtonOk_actionPerformed(ActionEvent event) {

		// undeleteRecords returns true on every path, so OK always closes the dialog.
		boolean exitOK = undeleteRecords(true);

		if (exitOK) {
			jButtonCancel_actionPerformed(event);
		}
	}

	@Override
	protected boolean apply_action() {
		undeleteRecords(false);
		// Once every listed record has been restored, there is nothing left to show, so Apply
		// closes the dialog.
		if (_dataNamesTable.getRowCount() == 0) {
			jButtonCancel_actionPerformed(null);
		}
		return true;
	}

	protected boolean undeleteRecords(boolean closeWindow) {

		Vector toUndelete = new Vector();
		Vector toKeep = new Vector();

		for (int i = 0; i < _dataNamesTable.getRowCount(); i++) {

			// Column 0 holds the tick-box value and column 1 the pathname; the value is compared
			// as text.
			String select = _dataNamesTable.getCell(i, 0).toString();

			if (select.equals(String.valueOf("true"))) {
				toUndelete.add(_dataNamesTable.getValueAt(i, 1));

			}
			else {
				toKeep.add(_dataNamesTable.getValueAt(i, 1));
			}

		}

		if (toUndelete.size() > 0) {

			int status = _dataManager.undelete(toUndelete);
			if (status != 0 || _dataManager.checkForSevereError()) {
				if (this._parent instanceof ListSelection) {
					((ListSelection) _parent).checkForSevereError(_dataManager);
				}
			}
			else {
				_refreshCatalog = true;
				StringBuffer count = new StringBuffer();
				// "All" is prefixed only when no rows stayed unticked, e.g. "All 3 records
				// undeleted."
				if (toKeep.size() == 0) {
					count.append("All ");
				}
				count.append(toUndelete.size());
				count.append(" records undeleted.");

				javax.swing.JOptionPane.showMessageDialog(this, count, "", 1);
			}

		}
		else {
			javax.swing.JOptionPane.showMessageDialog(this, "Nothing selected to undelete.", "", 1);
		}

		// Refilling with only the kept names drops the restored rows from the table.
		if (!closeWindow) {
			String[] names = (String[]) toKeep.toArray(new String[0]);
			populateTable(names);
		}

		return true;
	}

}
