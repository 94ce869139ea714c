/*
 * Shows the gages of a GIGrid in a ten-column table, one row per gage, with the DSS file and the
 * six pathname parts in separate cells, and lets the user fill those cells from a DSS pathname
 * picker. fillPanel loads rows from the grid through addGage, and savePanel writes the file and
 * the reassembled pathname back onto each GIGage. Row selection drives the picker button and the
 * parent panel's remove-gage button. Description edits are mirrored to the gages panel, and
 * updateGageDesc takes edits coming the other way, using _externalDescSet to stop them from
 * echoing back.
 */
package hec.gageInterp;

import hec.appInterface.AppDaddy;
import hec.client.DSSListSelector;
import hec.client.DSSListSelectorParent;
import hec.dssgui.DataReference;
import hec.gui.AbstractEditorPanel;
import hec.heclib.dss.DSSPathname;
import hec.lang.ClientAppCheck;
import hec.lang.NamedType;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class GITSPanel extends AbstractEditorPanel {
	
	public static final int INDEX_COL = 0;
	public static final int GAGE_COL = 1;
	public static final int DESC_COL = 2;
	public static final int FILE_COL = 3;
	public static final int A_PART_COL = 4;
	public static final int B_PART_COL = 5;
	public static final int C_PART_COL = 6;
	public static final int D_PART_COL = 7;
	public static final int E_PART_COL = 8;
	public static final int F_PART_COL = 9;

	private AbstractGIFrame _parent;
	private RmaJTable _tsTable;
	private JButton _selectDSSPathBtn;
	private GIGrid _grid;
	private GIGageParentPanel _parentPanel;
	/**
	 * Scratch pathname shared by addGage and savePanel for splitting a stored path into parts and
	 * joining parts back into a path; it holds no state between calls.
	 */
	private DSSPathname _pathname = new DSSPathname();

	/**
	 * True while fillPanel is adding rows, so addGage does not move the selection to each new row.
	 */
	private boolean _fillingForm = false;
	
	/**
	 * Set only while updateGageDesc writes a description, so the table override does not send that
	 * change back to the gages panel.
	 */
	protected boolean _externalDescSet;

	/**
	 * Created on first use and kept, so later clicks reopen the same picker dialog.
	 */
	private DSSListSelector _selectFrame;

	public GITSPanel(AbstractGIFrame frame, GIGageParentPanel parentPanel) {
		super(new GridBagLayout());
		_parent = frame;
		_parentPanel = parentPanel;
		buildControls();
		addListeners();
	}

	private void buildControls() {
		String[] headers = { "Index", "Gage", "Description", "DSS File", "A Part",
				"B Part", "C Part", "D Part", "E Part", "F Part" };
		_tsTable = new RmaJTable(this, headers) {
			// Editing the Gage cell renames the GIGage object held in that cell instead of
			// replacing it with the typed text, so the cell keeps holding the gage.
			public void setValueAt(Object obj, int row, int col)
			{
				if(col == 1) { // Name
					GIGage gage = (GIGage) getValueAt(row, 1);
					gage.setName(obj.toString());
					return;
				}
				super.setValueAt(obj, row, col);
				// The description is stored in the cell first and then forwarded, unless this call
				// came from updateGageDesc.
				if(col == DESC_COL && !_externalDescSet) {
					// propagate change to gage panel
					GIGage gage = (GIGage) getValueAt(row, 1);
					_parentPanel.getGagesPanel().updateGageDesc(gage, obj.toString());
				}
			}
		};
		_tsTable.setCellSelectionEnabled(false);
		_tsTable.setRowSelectionAllowed(true);
		_tsTable.setColumnEnabled(false, INDEX_COL); // index column not editable
		_tsTable.setAutoResizeMode(RmaJTable.AUTO_RESIZE_OFF);
		_tsTable.setHorizontalAlignment(SwingConstants.CENTER, SwingConstants.CENTER);
		_tsTable.setColumnWidths(new int[] { 50, 160, 190, 150, 85, 85, 85, 85, 85, 85 });

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_tsTable.getScrollPane(), gbc);

		_selectDSSPathBtn = new JButton("Select DSS Path");
		_selectDSSPathBtn.setEnabled(false);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_selectDSSPathBtn, gbc);
	}

	protected void addListeners() {
		_tsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				tableSelectedAction();
			}
		});
		_selectDSSPathBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectDssAction();
			}
		});
	}

	/**
	 * Both buttons follow the current selection: enabled when one or more rows are selected,
	 * disabled when none are.
	 */
	protected void tableSelectedAction() {
		int cnt = _tsTable.getSelectedRowCount();
		_selectDSSPathBtn.setEnabled(cnt > 0);
		_parentPanel.setRemoveGageButtonEnabled(cnt > 0);
	}

	/**
	 * Opens the DSS pathname picker for the selected row, starting at that row's DSS file if it
	 * has one, otherwise at the grid file's directory; the chosen path comes back through
	 * DssPathSelectionListener.
	 */
	protected void selectDssAction() {
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean networked = false;
			if(ClientAppCheck.haveClientApp()) {
				networked = AppDaddy.getApp().isNetworked();
			}
			// Commits any open cell edit so the file cell read below holds what the user typed.
			_tsTable.commitEdit(true);
			int row = _tsTable.getSelectedRow();
			boolean created = false;
			if(_selectFrame == null) {
				_selectFrame = new DSSListSelector(new DssPathSelectionListener(), 
					"Select Pathname", 1, false, networked);
				created = true;
			}
			if(row > -1) {
				String dssFile = (String) _tsTable.getValueAt(row, FILE_COL);
				// Depends on _grid having been set by fillPanel, since the grid's file locates
				// relative DSS files.
				String dir = RMAIO.getDirectoryFromPath(_grid.getFilename());
System.out.println("selectDssAction:dir=" + dir);
				if(!(dssFile == null || dssFile.length() <= 0)) {
					if(RMAIO.isFullPath(dssFile)) {
						// keep
					}
					else {
						// A relative file is resolved against the grid file's directory, for
						// example dir "D" and file "data.dss" give "D/data.dss".
						dssFile = dir + "/" + dssFile;
					}
					_selectFrame.setDSSFilename(dssFile);
				}
				else { // doesn't yet have a file
					_selectFrame.setDirectory(dir);
				}
			}
			SwingUtilities.windowForComponent(this);
			_selectFrame.setVisible(true);
			if(created) {
				// Always-on-top is applied only when the dialog is first created; reused dialogs
				// keep that setting.
				RMAUtil.setWindowAlwaysOnTop(_selectFrame, true);
			}
		}
		finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	public boolean isGageSelected() {
		return _tsTable.getSelectedRowCount() > 0;
	}

	public String getTabname() {
		return "TimeSeries";
	}

	/**
	 * Copies every row back onto its GIGage, including rows the user never edited; it always
	 * returns true.
	 */
	public boolean savePanel(NamedType dobj) {
		int rowCnt = _tsTable.getRowCount();
		for(int r=0; r<rowCnt; ++r) {
			GIGage gage = (GIGage) _tsTable.getValueAt(r, GAGE_COL);
			gage.setDssFile((String) _tsTable.getValueAt(r, FILE_COL));
			_pathname.setAPart((String) _tsTable.getValueAt(r, A_PART_COL));
			_pathname.setBPart((String) _tsTable.getValueAt(r, B_PART_COL));
			_pathname.setCPart((String) _tsTable.getValueAt(r, C_PART_COL));
			_pathname.setDPart((String) _tsTable.getValueAt(r, D_PART_COL));
			_pathname.setEPart((String) _tsTable.getValueAt(r, E_PART_COL));
			_pathname.setFPart((String) _tsTable.getValueAt(r, F_PART_COL));
			// The six part cells are joined into one pathname through the shared _pathname.
			gage.setDssPath(_pathname.getPathname());
		}

		return true;
	}

	/**
	 * Clears the table first, so anything other than a GIGrid leaves it empty with no grid set.
	 */
	public void fillPanel(NamedType dobj) {
		_tsTable.deleteCells();
		if(!(dobj instanceof GIGrid)) {
			_grid = null;
			return;
		}
		_grid = (GIGrid) dobj;
		List gages = _grid.getGages();
		_fillingForm = true;
		for(int i=0; i<gages.size(); ++i) {
			GIGage gage = (GIGage) gages.get(i);
			addGage(gage);
		}
		// Re-syncs the buttons with the selection after the rows are replaced.
		tableSelectedAction();
		_fillingForm = false;
	}
	
	/**
	 * The index cell is the row count after the append, so with three rows present the new gage
	 * gets "4".
	 */
	public void addGage(GIGage gage) {
		int cnt = _tsTable.getRowCount() + 1;
		Vector row = new Vector(9);
		row.add(String.valueOf(cnt)); // index
		row.add(gage);
		row.add(gage.getDescription());
		row.add(gage.getDssFile());
		// Splits the gage's stored path into its six parts, one per column.
		_pathname.setPathname(gage.getDssPath());
		row.add(_pathname.getAPart());
		row.add(_pathname.getBPart());
		row.add(_pathname.getCPart());
		row.add(_pathname.getDPart());
		row.add(_pathname.getEPart());
		row.add(_pathname.getFPart());
		_tsTable.appendRow(row);
		
		if(!_fillingForm) {
			// select new row
			int rowCnt = _tsTable.getRowCount();
			// A gage added one at a time outside fillPanel becomes the selected row, which also
			// enables the buttons through the selection listener.
			_tsTable.updateSelection(rowCnt-1, 0, true, false);
		}
		_tsTable.setColumnEnabled(false, INDEX_COL); // reset just in case
	}

	/**
	 * After the enabled change, the button states are set again from the selection.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		tableSelectedAction();
	}

	/**
	 * Returns the GIGage objects from the Gage column in the order of the selected rows; the list
	 * is empty when nothing is selected.
	 */
	public List getSelectedGages() {
		int[] rows = _tsTable.getSelectedRows();
		List gages = new ArrayList();
		for(int r=0; r<rows.length; ++r) {
			gages.add(_tsTable.getValueAt(rows[r], 1));
		}
		return gages;
	}
	
	/**
	 * For each gage, scans from the last row upward and deletes the first row holding that same
	 * object, by identity, so at most one row is removed per gage.
	 */
	public void removeGages(List gages) {
		int size = gages.size();
		for(int g=0; g<size; ++g) {
			GIGage gage = (GIGage) gages.get(g);
			int rowCnt = _tsTable.getRowCount();
			for(int r=rowCnt-1; r>=0; --r) {
				if(_tsTable.getValueAt(r, GAGE_COL) == gage) {
					((RmaTableModelInterface)_tsTable.getModel()).deleteRow(r);
					System.out.println("removeGages:removing row "+r);
					break;
				}
			}
		}
	}

	public List getGageList() {
		List l = new ArrayList(_tsTable.getRowCount());
		for(int i=0; i<_tsTable.getRowCount(); ++i) {
			l.add(_tsTable.getValueAt(i, INDEX_COL));
		}
		return l;
	}

	/**
	 * Writes a description that came from outside into the row holding this exact gage object; the
	 * finally block clears the flag even if the write throws.
	 */
	public void updateGageDesc(GIGage gage, String desc) {
		_externalDescSet = true;
		try {
			int cnt = _tsTable.getRowCount();
			for(int i=0; i<cnt; ++i) {
				GIGage myGage = (GIGage) _tsTable.getValueAt(i, GAGE_COL);
				if(myGage == gage) {
					_tsTable.setValueAt(desc, i, DESC_COL);
					break;
				}
			}
		}
		finally {
			_externalDescSet = false;
		}
	}

	/**
	 * Receives the picker's result when it closes and writes the first chosen pathname into every
	 * selected row.
	 */
	class DssPathSelectionListener implements DSSListSelectorParent {
		/**
		 * @see DSSListSelectorParent#dssListSelectorClosed
		 */
		public void dssListSelectorClosed(boolean closePressed,
			DSSListSelector theChildDialog )
		{
			// retrieve the selections made in the DSSPathSelector dialog
			Vector dssPaths = theChildDialog.getSelectionList();
			// Nothing is written when the dialog closes with no selection.
			if ( dssPaths == null || dssPaths.size() < 1 ) {
				return;
			}

			int[] rows = _tsTable.getSelectedRows();
			if ( rows == null || rows.length == 0 ) {
				// The error is parented to the picker when it exists, so the message appears over
				// that dialog.
				Component parent = GITSPanel.this;
				if(_selectFrame != null) {
					parent = _selectFrame;
				}
				RMAIO.postError( parent,
					"Please Select a Time Series Location to paste path to" );
				return;
			}

			_tsTable.commitEdit( true );
			for ( int i = 0; i < rows.length; ++i ) {
				// there can only be one selection in each DSSListSelector
				// dialog so just pull off the zeroeth element
				DataReference dr = (DataReference) dssPaths.elementAt( 0 );
				DSSPathname dssPathName = new DSSPathname( dr.pathname() );

				_tsTable.setValueAt( dr.getFilename(), rows[i], FILE_COL );
				_tsTable.setValueAt( dssPathName.aPart(), rows[i], A_PART_COL );
				_tsTable.setValueAt( dssPathName.bPart(), rows[i], B_PART_COL );
				_tsTable.setValueAt( dssPathName.cPart(), rows[i], C_PART_COL );
				_tsTable.setValueAt( dssPathName.dPart(), rows[i], D_PART_COL );
				_tsTable.setValueAt( dssPathName.ePart(), rows[i], E_PART_COL );
				_tsTable.setValueAt( dssPathName.fPart(), rows[i], F_PART_COL );
				// flag form as modified since we didn't trigger that through actual user actions
				GITSPanel.this.setModified(true); 
			}
		}
	}
	
}
