package hec.watershed.map.impactArea;

import hec.map.aishape.FieldMapModel;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportProgressIndicator;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.aishape.stream.ShapeFileSelector;
import hec.map.importer.AbstractShapeImportDialog;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.CommonDataList;
import hec.watershed.client.StudySystemMapGlyph;

import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * A dialog to import impact areas from shape files (*.shp). The attributes
 * of each shape can be mapped to the impact area fields, and each shape can
 * be associated with a stream element, either chosen by the user or found as
 * the stream reach nearest to the center of the impact area.
 */
public class ShapeImpactAreaDialog extends AbstractShapeImportDialog implements ListSelectionListener
{

	/**
	 * Fields here have no initializers on purpose: the super constructor calls the overridden
	 * buildControls and createTableModel, which assign them, and an initializer would run after
	 * super() and reset them.
	 */
	ShapeImpactAreaTableModel _tableModel;
	StudySystemMapGlyph _studySystemGlyph;
	
	// List (CommonDataList) of all the impact areas associated with this 
	// impact area import dialog window.
	CommonDataList _impactAreaDataList;
	
	RmaJCheckBox _replaceExistingCheckBox;
	
	JButton _mapFieldsButton;
	
	JButton _cancelButton;

	/**
	 * Constructs a new import dialog window.
	 * @param parent the parent frame
	 * @param availableShapeGlyphs a list of ShapeSource items that may be
	 * potential impact area layers. The user can choose one as a data source.
	 * @param impactAreaDataList CommonDataList that will hold all the imported
	 * Impact Area objects
	 * @param selectedShapeSource the selected shape source
	 * @param studySystemGlyph the study glyph that holds the StudySystem this 
	 * dialog is running concurrently with
	 * @param streamAlignmentGlyph the stream alignment glyph
	 * @param fileSelector the fileSelector that contains the fileFilters for
	 * this file selection.
	 */
	public ShapeImpactAreaDialog(JFrame parent, List<ShapeSource> availableShapeGlyphs,
		CommonDataList impactAreaDataList, ShapeSource selectedShapeSource,
		StudySystemMapGlyph studySystemGlyph, 
		StreamAlignmentGlyph streamAlignmentGlyph,
		ShapeFileSelector fileSelector)
	{
		// The super constructor must have built the controls and the table model, because the very
		// next line uses both.
		super(parent, true, availableShapeGlyphs, selectedShapeSource, streamAlignmentGlyph,
			fileSelector);
		
		_replaceExistingCheckBox.setSelected(_tableModel.getReplaceExisting());
		
		// The data list and glyphs are passed on to the table model, so these setters must run
		// after the model exists.
		setImpactAreaDataList(impactAreaDataList);
		setStudySystemGlyph(studySystemGlyph);
		setStreamAlignmentGlyph(streamAlignmentGlyph);
		
		_mapFieldsButton.addActionListener(_listener.add(this,
			_mapFieldsButton, "mapFieldsAction"));
		
		_replaceExistingCheckBox.addActionListener(_listener.add(this,
			_replaceExistingCheckBox, "replaceExistingChanged"));
	}

	/**
	 * Adds the Map Fields button beside the database field controls, and the replace checkbox on
	 * its own row across all four columns of the options panel.
	 */
	@Override
	protected void buildControls(List<ShapeSource> sourceList,
		ShapeSource selectedShapeSource, StreamAlignmentGlyph streamGlyph)
	{
		super.buildControls(sourceList, selectedShapeSource, streamGlyph);
		
		_mapFieldsButton = new JButton("Map Fields...");
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_dbFieldNamePanel.add(_mapFieldsButton, gbc);
		
		_replaceExistingCheckBox = new RmaJCheckBox("Replace Existing Impact Areas");
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_optionsPanel.add(_replaceExistingCheckBox, gbc);
	}
	

	@Override
	protected RmaJTable createTable()
	{
		// The table shows a per-cell tooltip from the model and falls back to the default tooltip
		// when the model has none.
		RmaJTable table = new RmaJTable(this) {
			// Implement table cell tool tips.           
			public String getToolTipText(MouseEvent event) {
				Point p = event.getPoint();
				// Locate the cell under the event location
				int column = columnAtPoint(p);
				int row = rowAtPoint(p);
				String toolTip = _model.getToolTip(column, row);
				if (toolTip != null)
				{
					return(toolTip);
				}
				return super.getToolTipText(event);
			}

			@Override
			public boolean editCellAt(int row, int column, EventObject e)
			{
				ShapeImport si = _tableModel.getShapeImport(row);
				// display error, if editing not allowed.
				String errorString = null;
				// A cell that can't be edited shows its shape import's error text, if it has any,
				// and is still handed to the normal edit handling.
				if (!isCellEditable(row, column))
				{
					if (si != null && (errorString = si.getErrorString()) != null &&
						errorString.length() > 0)
					{
						JOptionPane.showMessageDialog(this, errorString,
							"Error!", JOptionPane.ERROR_MESSAGE);
					}
				}
				return super.editCellAt(row, column, e);
			}
		};
		table.setRowHeight(table.getRowHeight() + 5);
		return (table);
	}

	/**
	 * Cancelling the mapping dialog leaves the name field index and field map unchanged.
	 */
	public void mapFieldsAction()
	{
		FieldMapModel fieldMapModel = _tableModel.getFieldMapModel();
		FieldMappingDialog dialog = new FieldMappingDialog(this, isModal(), 
			_selectedSource, fieldMapModel);
		dialog.setNameFieldIndex(_tableModel.getNameFieldIndex());
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setTitle("Map Fields");
		dialog.setVisible(true);
		if (dialog.isCanceled())
		{
			return;
		}

		int nameFieldIndex = dialog.getNameFieldIndex();
		_tableModel.setNameFieldIndex(nameFieldIndex);
		_tableModel.setFieldMapModel(dialog.getFieldMapModel());
	}	
	
	public void replaceExistingChanged()
	{
		_tableModel.setReplaceExisting(_replaceExistingCheckBox.isSelected());
	}
	
	@Override
	public void importShapes()
	{
		// Commits any edit in progress so the row count and import flags include it.
		_table.commitEdit(true);
		
		int rowCount = _tableModel.getRowCount();
		
		// An empty table usually means no fields are mapped yet, so the warning points the user to
		// Map Fields.
		if (rowCount == 0)
		{
			RMAIO.postWarning(this, "The Impact Area shape table is empty.\n"
				+ "Try mapping fields via the \"Map Fields\" button.");
			return;
		}


		// Use a simple progress indictor.
		final ShapeImportProgressIndicator progress =
			new ShapeImportProgressIndicator(this);
		progress.pack();
		progress.setSize(250, progress.getHeight());
		// Controls are disabled before the worker thread starts, so the table can't change while
		// the import runs.
		importRunning();
		Runnable r = new Runnable()
		{
			@Override
			public void run() {
				_tableModel.importShapes(progress);
				
				Runnable rr = new Runnable()
				{
					@Override
					public void run() {
						importDone();
					}
				};
				// Re-enabling the controls touches Swing components, so it is posted back to the
				// event thread.
				SwingUtilities.invokeLater(rr);
			}
		};
		
		Thread t = new Thread(r);
		t.start();
		// The progress window is shown only after the worker has started.
		progress.setVisible(true);
	}
	
	public void importRunning()
	{
		_importAllButton.setEnabled(false);
		// Column 1 is the Boolean import column of the table model.
		_tableModel.setColEnabled(false, 1);
		_mapFieldsButton.setEnabled(false);
		_replaceExistingCheckBox.setEnabled(false);
		
		// turn off menubar
		for (int ii = 0; ii < _menuBar.getMenuCount(); ++ii)
		{
			JMenu menu = _menuBar.getMenu(ii);
			menu.setEnabled(false);
		}

		// The dialog can't be closed while the import is running; importDone lifts this.
		_windowListener.preventClose();
	}
	
	public void importDone()
	{
		_importAllButton.setEnabled(true);
		_tableModel.setColEnabled(true, 1);
		_mapFieldsButton.setEnabled(true);
		_replaceExistingCheckBox.setEnabled(true);
		
		// turn on menubar
		for (int ii = 0; ii < _menuBar.getMenuCount(); ++ii)
		{
			JMenu menu = _menuBar.getMenu(ii);
			menu.setEnabled(true);
		}

		_windowListener.allowClose();
		
		// post high level done message.
		this.setVisible(false);
		JOptionPane.showMessageDialog(this, "Impact Areas imported successfully!");
	}

	@Override
	public void selectAllImport()
	{
		_model.setImportAll(true);
	}

	@Override
	public void clearAllImport()
	{
		_model.setImportAll(false);
	}

	/**
	 * called when user presses close button - returns 'true' when successful,
	 * and 'false' if unable to close.
	 */
	public boolean closeDialog()
	{
		// Shape highlights on the map are cleared before the dialog hides.
		_model.clearHighlights(true);
		setVisible(false);
		return (true);
	}

	/**
	 * Sets the list that holds the impact areas, also on the table model.
	 * @param impactAreaDataList 
	 */
	private void setImpactAreaDataList(CommonDataList impactAreaDataList)
	{
		_impactAreaDataList = impactAreaDataList;
		_tableModel.setImpactAreaDataList(_impactAreaDataList);
	}
	

	private void setStreamAlignmentGlyph(StreamAlignmentGlyph glyph)
	{
		_streamAlignmentGlyph = glyph;
		_tableModel.setStreamAlignmentGlyph(_streamAlignmentGlyph);
	}

	private void setStudySystemGlyph(StudySystemMapGlyph glyph)
	{
		_studySystemGlyph = glyph;
		_tableModel.setStudySystemGlyph(_studySystemGlyph);
	}

	@Override
	protected void setShapeSource(ShapeSource source)
	{
		super.setShapeSource(source);
		// Returns early when no table model exists yet, for example during construction.
		if (_tableModel == null)
		{
			return;
		}
		
		// Build a FieldMapModel that comprises all the attributes for the
		// Impact Area and the field names from the selected shape source.
		List fieldDescriptors;
		if (_selectedSource != null)
		{
			fieldDescriptors = _selectedSource.getFieldDescriptors();
		}
		else
		{
			fieldDescriptors = new ArrayList();
		}
		
		setTitle("Import Impact Areas");
		// These names are the lookup keys the table model uses to read mapped fields, so they must
		// match its strings exactly.
		Vector additionalObjectAttributes = new Vector();
		additionalObjectAttributes.add("Description");
		additionalObjectAttributes.add("Color");
		additionalObjectAttributes.add("Stream Name");
		additionalObjectAttributes.add("Beginning stream station");
		additionalObjectAttributes.add("Ending stream station");
		additionalObjectAttributes.add("Index stream station");
		additionalObjectAttributes.add("Stream bank");
		
		FieldMapModel fieldModel = new FieldMapModel(
			additionalObjectAttributes, fieldDescriptors,
			ImpactAreaToShapefile.getDefaultAttrToFieldMap(),
			"Impact Area");

		_tableModel.setFieldMapModel(fieldModel);
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Highlight the shapes that are associated with the selected rows.
		int[] rows = _table.getSelectedRows();
		// Highlights on the map the shapes in the selected rows.
		_model.rowSelected(rows);
	}
	
	@Override
	public void setVisible(boolean b)
	{
		if (b)
		{
			// The model is refilled every time the dialog is shown, so it reflects the current
			// source and existing impact areas.
			_model.fillModel();
		}
		super.setVisible(b);
	}

	/**
	 * Descendants will need to override this
	 * @param table
	 * @return 
	 */
	@Override
	protected ShapeImportTableModel createTableModel(RmaJTable table)
	{
		_tableModel = new ShapeImpactAreaTableModel(_table);
		return _tableModel;
	}

	@Override
	protected String getTypeString()
	{
		return "Impact Areas";
	}
	
	//for testing only
	public static void main(String[] args)
	{
		ShapeImpactAreaDialog dlg = new ShapeImpactAreaDialog(null, Collections.EMPTY_LIST, null, 
		null, null, null, null);
		dlg.setModal(true);
		dlg.setLocation(250,250);
		dlg.setVisible(true);
	}
}
