/*
 * Dialog that lists a caller's DataSource map, one table row per key in TreeMap order, with a
 * read-only location column and a combo editor for the data set. On OK it rebuilds the caller's
 * DataSourceList from the chosen cells. The two public constructors share a private one that
 * builds the layout, and both call fillForm only after _dataSourcesMap is set. The second
 * constructor turns on create mode and a Save As field; OK then normalises the save path and asks
 * before replacing a path in the existing identifiers. Callers read getCanceled and
 * getSaveFilePath once the dialog is hidden.
 */
package hec.dataui.tx;

import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.db.DataAccessFactory;
import hec.io.Identifier;
import hec.io.RmiFileChooserField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class AdHocDataSetSelector extends RmaJDialog
{
	private static final long serialVersionUID = 4385433263668800209L;
	Insets INSETS5555 = new Insets( 5, 5, 5, 5 );
	Insets INSETS5500 = new Insets( 5, 5, 0, 0 );
	Insets INSETS_10_5_5_5 = new Insets( 10, 5, 5, 5 );
	Insets INSETS5_10_0_0 = new Insets( 5, 10, 0, 0 );
	static String _programName = "Ad Hoc Data Selector";

	/**
	 * Column indexes match the order of the header names "Location" and "Data Set".
	 */
	final static int DATA_SET_COL = 1;
	final static int NODE_COL = 0;

	TreeMap _dataSourcesMap;
	/**
	 * Maps each DataSource instance to the Vector of names offered in its combo;
	 * fillDataSourceList reads it back to find comparison names.
	 */
	HashMap _dataSourceComboItemHash = new HashMap( );

	DataSourceList _dataSourceList;
	/**
	 * Holds the id of the last button event, or -1 before any button is pressed.
	 */
	int _exitId = -1;
	/**
	 * Only cancelPressed and window closing set this; okPressed never changes it.
	 */
	boolean _canceled = false;
	RmaJTable _dataTable;
	RmaJComboBox _comboEditor;

	/**
	 * Set only by the second public constructor; okPressed validates the save path only when it is
	 * true.
	 */
	boolean _createMode = false;
	String _saveFilePath = null;
	RmiFileChooserField _saveFileField = null;
	List _existingFileIdentifiers = null;
	String _listDirPath;
	private DataAccessFactory _dataAccessFactory;

	/**
	Constructor

	@param dataSourcesMap Requires DataSource objects which were previously
	created by the caller, keyed by location.
	 */
	public AdHocDataSetSelector(Frame parent, DataAccessFactory dataAccessFactory,
			TreeMap dataSourcesMap,
			DataSourceList sourceList)
	{
		// listDirPath is null here, so the private constructor adds no Save As field.
		this( parent, null );
		_dataSourceList = sourceList;
		_dataAccessFactory = dataAccessFactory;
		_dataSourcesMap = dataSourcesMap;
		// Closing the window from its frame is handled the same as Cancel.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancelPressed();
			}
		});

		registerEscapeKey( true );
		registerEnterKey( true );
		// fillForm reads _dataSourcesMap, so the map must be assigned before this call.
		fillForm();
	}

	public AdHocDataSetSelector(Frame parent, DataAccessFactory dataAccessFactory, TreeMap dataSourcesMap,
			DataSourceList sourceList, List existingFileIdentifiers, String listDirPath)
	{
		// A non-null listDirPath makes the private constructor add the Save As row and remember
		// the directory.
		this( parent, listDirPath );
		_createMode = true;
		_dataAccessFactory = dataAccessFactory;
		_dataSourceList = sourceList;
		_existingFileIdentifiers = existingFileIdentifiers;

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancelPressed();
			}
		});

		registerEscapeKey( true );
		registerEnterKey( true );

		_dataSourcesMap = dataSourcesMap;
		fillForm();
	}

	/**
	 * Builds the layout in three rows: the table, a panel that holds the Save As field when a
	 * directory is given, and the button panel.
	 */
	private AdHocDataSetSelector(Frame parent, String listDirPath)
	{
		super(parent, true);

		// Setup GUI

		getContentPane().setLayout(new GridBagLayout());

		setLocation();
		setTitle( _programName );

		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = INSETS5555;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.SOUTHWEST;

		// Scrollable store existing data sets table

		String[] colName = { "Location", "Data Set" };
		_dataTable = new RmaJTable( this, colName )
		{
			private static final long serialVersionUID = -5010425603305409919L;

			public Dimension getPreferredScrollableViewportSize( )
			{
				Dimension d = super.getPreferredScrollableViewportSize( );
				// Sizes the viewport to fifteen rows plus the header; for example, a row height of
				// 16 and a header of 20 give 260 pixels.
				d.height = getRowHeight( ) * 15 + getTableHeader( ).getHeight( );
				return d;
			}
		};

		JScrollPane scrollPane = new JScrollPane( _dataTable );
		getContentPane( ).add( scrollPane, gbc );

		// The panel is added in row 1 even when no directory is given; in that case it stays
		// empty.
		JPanel createPanel = new JPanel( new GridBagLayout( ) );

		gbc = new GridBagConstraints( );
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = INSETS5555;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		getContentPane( ).add( createPanel, gbc );

		if ( listDirPath != null )
		{
			_listDirPath = listDirPath;
			Vector filters = new Vector( );
			// Restricts the chooser to files with the same extension that okPressed appends.
			filters.add( "*.validationEditor" );

			_saveFileField = new RmiFileChooserField( "", 10, false );
			_saveFileField.setDefaultPath( listDirPath );
			_saveFileField.setFilters( filters );
			_saveFileField.setSaving( );

			JLabel fileLabel = new JLabel( "Save As:" );

			fileLabel.setLabelFor( _saveFileField );

			gbc = new GridBagConstraints( );
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = INSETS5555;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			createPanel.add( fileLabel, gbc );

			gbc = new GridBagConstraints( );
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.insets = INSETS5555;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			createPanel.add( _saveFileField, gbc );
		}

		// OK and Cancel buttons
		ButtonCmdPanel okApplyCancel = new ButtonCmdPanel(12);
		okApplyCancel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent event)
			{
				// The event id is stored before dispatch: id 8 runs okPressed, id 4 runs
				// cancelPressed, and any other id is only recorded.
				_exitId = event.getID();
				if(_exitId == 8)
				{
					okPressed();
				}
				else if(_exitId == 4)
				{
					cancelPressed();
				}
			}
		});

		gbc = new GridBagConstraints( );
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = INSETS5555;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		getContentPane().add(okApplyCancel, gbc);
	}

	/**
	 * Fills one row per map key in TreeMap order. Row ii holds the key's toString in the location
	 * column and a combo of names in the data set column. Each combo starts with the source's own
	 * name selected.
	 */
	void fillForm()
	{
		// Fill table: first heading = node
		// second heading = collection of data set names

		Set keys = _dataSourcesMap.keySet();
		Iterator i = keys.iterator();
		// ii starts at -1 and is incremented before use, so the first key lands in row 0.
		int ii = -1;
		// DataSource objects
		while ( i.hasNext() )
		{
			++ii;
			Object key = i.next();

			// The list holds exactly the source's own name, so the size check below holds for
			// every key.
			Vector comboItems = new Vector( );
			DataSource ds = (DataSource) _dataSourcesMap.get(key);

			String s = ds.getName();
			comboItems.add(s);

			if (comboItems.size() > 0)
			{
				// The hash is keyed by the DataSource object, not by the map key, so
				// fillDataSourceList looks it up with the value taken from the map.
				_dataSourceComboItemHash.put(ds, comboItems);

				_dataTable.setCell(key.toString(), ii, NODE_COL);
				_dataTable.setCell( comboItems.get( 0 ), ii, DATA_SET_COL );
				_dataTable.setComboBoxRowEditor( ii, DATA_SET_COL, comboItems );
			}
		}
		// The location column is made uneditable, so only the data set cell can change.
		_dataTable.setColumnEnabled(false, NODE_COL);

		_dataTable.setPopupMenuEnabled(false);
	}

	/**
	 Overridden to set focus to the data set combo box editor for 1st row.
	 */
	public void setVisible(boolean b)
	{
		if(b)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					final int row = 0;
					final int col = DATA_SET_COL;
					_dataTable.setRowSelectionInterval(row, row);
					_dataTable.setColumnSelectionInterval(col, col);
					_dataTable.editCellAt(row, col);
					Component editorComp = _dataTable.getEditorComponent();
					if (editorComp != null)
					{
						editorComp.requestFocus();
					}
				}
			});
		}
		super.setVisible(b);
	}

	/**
	 Fill the data source list from the data sets selected in the table.
	 */
	void fillDataSourceList( )
	{
		// The caller's list is emptied first and then refilled in the same TreeMap key order that
		// fillForm used, so row ii matches the ii-th key.
		_dataSourceList.clear();
		Set keys = _dataSourcesMap.keySet();
		Iterator i = keys.iterator();
		int ii = -1;
		// DataSource objects
		IValidationStoreThreadFactory validationThreadFactory = ValidationStoreThreadUtil.getValidationStoreThreadFactory();
		while ( i.hasNext() )
		{
			++ii;
			try
			{
				DataSource ds = (DataSource) _dataSourcesMap.get(i.next());
				String selVal = (String)_dataTable.getValueAt(ii, DATA_SET_COL);
				// A TsContainerDataSource is added unchanged, and the selected table value is not
				// used for it.
				if (ds instanceof TsContainerDataSource)
				{
					_dataSourceList.add(ds);
				}
				else
				{
					// Other sources are replaced by a new ValidationDataSource built from the
					// selected name.
					DescriptionTx selValDesc = new DescriptionTx(selVal);
					DataSetTxTemplate selTemplate = new DataSetTxTemplate(selValDesc);
					ValidationDataSource dataSource  = new ValidationDataSource(selTemplate,
							_dataAccessFactory, validationThreadFactory);

					Vector comboItems = (Vector) _dataSourceComboItemHash.get(ds);

					// don't add the selected one into the comparison being editied
					for ( int jj = 0; jj < comboItems.size(); jj++ )
					{
						String s = (String) comboItems.get( jj );
						if (!s.equals(selVal))
						{
							DescriptionTx comparisonDesc = new DescriptionTx(s);
							DataSetTxTemplate comparisonTemplate = new DataSetTxTemplate(comparisonDesc);
							dataSource.addComparison(comparisonTemplate);
						}
					}
					_dataSourceList.add(dataSource);
				}
			}
			catch ( Exception e )
			{
				// A failing row is printed and skipped while later rows are still processed, so
				// the rebuilt list can hold fewer entries than the map.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Has exit code for OK.
	 * Make sure file name is set and all dataSources are filled.
	 */
	public  void okPressed()
	{
		if ( _createMode )
		{
			_saveFilePath = _saveFileField.getText( ).trim( );
			// Spaces become underscores; for example, " my list " trims to "my list" and then
			// becomes "my_list".
			_saveFilePath = _saveFilePath.replace( ' ', '_' );
			if ( _saveFilePath.length( ) < 1 )
			{
				RMAIO.postError( this, "The Pre-Selected List filename must be defined." );
				return;
			}

			if ( !RMAIO.isFullPath( _saveFilePath ) )
			{
				// A relative name is joined to the list directory; for example, "a" becomes
				// "<dir>/a".
				_saveFilePath = _listDirPath + "/" + _saveFilePath;
			}

			// The extension is appended only when it appears nowhere in the path, so "<dir>/a"
			// becomes "<dir>/a.validationEditor".
			if ( _saveFilePath.indexOf( ".validationEditor" ) == -1 )
			{
				_saveFilePath = _saveFilePath.concat( ".validationEditor" );
			}

			// Each existing entry is compared by its Identifier path, its String value, or
			// otherwise its toString; null entries are skipped.
			for ( int ii = 0; ii < _existingFileIdentifiers.size( ); ii++ )
			{
				String idFilePath = null;

				Object object = _existingFileIdentifiers.get( ii );
				if ( object instanceof Identifier )
				{
					Identifier id = (Identifier) object;
					idFilePath = id.getPath( );
				}
				else if ( object instanceof String )
				{
					idFilePath = (String) object;
				}
				else if ( object != null )
				{
					idFilePath = object.toString( );
				}

				if ( idFilePath != null && _saveFilePath.equals( idFilePath ) )
				{
					int retval = RMAIO.postYesNoWarning( this, _saveFilePath
							+ " already exists. Do you want to replace it?" );

					// Declining clears the save path and keeps the dialog open; accepting
					// continues the scan.
					if ( retval != JOptionPane.YES_OPTION )
					{
						_saveFilePath = null;
						return;
					}
				}
			}
		}
		// The list is rebuilt before the dialog is hidden.
		fillDataSourceList( );
		setVisible( false );
	}

	public  void cancelPressed()
	{
		// Cancel leaves the caller's DataSourceList as it was.
		_canceled = true;
		setVisible(false);
	}

	public boolean getCanceled()
	{
		return _canceled;
	}

	public String getSaveFilePath( )
	{
		// Returns null unless a create-mode OK got past every check.
		return _saveFilePath;
	}
}
