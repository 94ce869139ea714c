/*
 * Shows the rows of a columnar file in an editable table so the user can mark cells and columns
 * for a time-series import, and turns a selected block of cells into time-series containers.
 * initialize must run before any other public method here, because it creates the model, the
 * ImportTable and the ImportControl that getData, getMessage, okayButton, the observer methods and
 * close call into. okayButton either hands the work to ImportControl or notifies observers with an
 * "importDataEntry" event. Observers are registered both on the editor's own observable and on
 * ImportControl.
 */
package hec.importExport.general;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;
import hec.util.GeneralTableEditor;
import hec.dssgui.ObservableClass;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class ImportTableEditor extends GeneralTableEditor
{
	/**
	 * Created at the end of initialize around the same ImportTable; every method that delegates to
	 * it needs initialize to have run first.
	 */
	protected ImportControl _importControl;
	/**
	 * The editor's own observable; okayButton sends "importDataEntry" through it when cells are
	 * selected but no import settings have been made.
	 */
	protected ObservableClass _observableClass;
	
	public ImportTableEditor(String filename) {
		
		setTitle("Alpha Version.  Time Series Columnar import.  File: " + filename );

		_observableClass = new ObservableClass();

	}
	
	@Override
	protected void init() {

		// Stops the frame from closing itself from its close box; the only dispose here is in
		// close(), which also closes ImportControl.
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
	}
	
	public void initialize( int maxCols, Vector rows ){

		// One header per data column plus a leading row-number column; with maxCols 3 the headers
		// are "Row \ Col", "1", "2", "3".
		String [] colHeaders = new String  [ maxCols + 1 ];
		colHeaders[0] = "Row \\ Col";
		for( int i=1; i<maxCols+1; ++i )
			colHeaders[ i ] = Integer.toString( i );
		
		// ImportTableModel keeps a per-cell action grid sized from these headers and the row
		// count.
		_tableModel = new ImportTableModel( colHeaders );
		
		ImportTableModel _importTableModel = (ImportTableModel)_tableModel;
		
		_table = new ImportTable( this );
		_table.setModel( _importTableModel );
		
		_table.setEditable( true ); // cells are editable
		_importTableModel.setEditable( true );

		setRows( rows );

		// Centres column 0, which holds the row numbers.
		_table.setHorizontalAlignment( SwingConstants.CENTER, 0 );
		_table.setAddRemoveEnabled( false );

		_table.setAutoResizeMode(RmaJTable.AUTO_RESIZE_OFF);
		build();		
		// The command panel exists only after build(), so this rename has to follow it.
		_cmdPanel.getButton( "Save to Disk" ).setText( "Import" );

		// Set a wider size if columns will not fit, default is 75
		if( maxCols+1 > 10 ) {
			TableColumn column = null;

			for( int i=0; i<maxCols+1; ++i ) {
				column = _table.getColumnModel().getColumn( i );
				column.setMinWidth( 50 );
			}
			
			
			_table.setAutoResizeMode( RmaJTable.AUTO_RESIZE_OFF );
		}
		
		JButton selectAll = new JButton( "Select All Data Columns" );
		selectAll.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( ActionEvent e ) {
				((ImportTable)_table).setAllColumns();
				
			}
		});
		
		// Puts the button at the left of grid row 1, with an empty weighted label beside it taking
		// up the spare width.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets( 2, 2, 2, 2 );
		getContentPane().add( selectAll, gbc );
		gbc.gridx = 1;
		gbc.weightx = 1;
		getContentPane().add( new JLabel( "  " ), gbc );
		
		_importControl = new ImportControl( (ImportTable)_table );
	}
	
	public Vector getData() {
		return _importControl.getData();
	}

	/**
	 * Makes one TimeSeriesContainer per numeric cell of the first selected row, so the first row
	 * fixes the count; in each later row the k-th numeric cell goes to the k-th container. A row's
	 * time comes from a HecTime cell or else from the first non-numeric text that sets one. An
	 * empty vector comes back when the first element is not a row list or the first row holds no
	 * numbers.
	 */
	public Vector<TimeSeriesContainer> getSelectedData() {
		List _data = ((ImportTable)_table).getSelectedData();
		Vector<TimeSeriesContainer> containers = new Vector<TimeSeriesContainer>();
		HecTime time = new HecTime();
		Object obj = _data.get( 0 );
		if( !( obj instanceof List ) )
			return containers;
		
		List row = (List)obj;
		// Spacing between the first two row times; it stays MIN_VALUE when row 1 gets no time, and
		// then no interval is set.
		int timeDiff = Integer.MIN_VALUE;
		int numRows = _data.size();
		boolean foundDate = false;

		int count = 0;
		boolean irregularTime = false;
		double val;
		// check first row
		for( int c=0; c<row.size(); ++c ) {
			obj = row.get( c );
			if( obj instanceof HecTime ) {
				time = (HecTime)obj;
				foundDate = true;
			}
			else if( obj instanceof Double ) {
				TimeSeriesContainer timeSeriesContainer = new TimeSeriesContainer();
				// Sized for every selected row, including rows that are not lists; slots that are
				// never filled stay 0.
				timeSeriesContainer.times = new int[ numRows ];
				timeSeriesContainer.values = new double[ numRows ];
				val = (Double)obj;
				timeSeriesContainer.values[ 0 ] = val;
			
				containers.add( timeSeriesContainer );
			}
			else if( obj instanceof String ) {
				// Text that parses as a number is data; other text is tried as a date or time only
				// while the row has no time yet.
				val = RMAIO.parseDouble( obj );
				if( Const.isDefined( val ) ) {
					TimeSeriesContainer timeSeriesContainer = new TimeSeriesContainer();
					timeSeriesContainer.times = new int[ numRows ];
					timeSeriesContainer.values = new double[ numRows ];
					timeSeriesContainer.values[ 0 ] = val;
				
					containers.add( timeSeriesContainer );
				}
				else if( !time.isDefined() ) {
					String objStr = (String)obj;
					time.set( objStr );
				}
			}
		}
		
		if( containers.size() == 0 )
			return containers;

		// A date with no time of day is given 2400.
		if( !time.isDefined() && time.isDateDefined()) {
			// Date but no time
			time.setTime( "2400" );
		}
		
		if( time.isDefined() ) {
			for( int i=0; i<containers.size(); ++i ) {
				TimeSeriesContainer timeSeriesContainer = containers.elementAt( i );
				timeSeriesContainer.times[ 0 ] = time.value();
			}
		}

		// Check rest of rows
		for( int r=1; r<_data.size(); ++r ) {
			obj = _data.get( r );
			
			if( obj instanceof List ) {
				time.setUndefined();
				// count moves through the containers in order as numeric cells are met.
				count = 0;
				row = (List)obj;	
					
				for( int c=0; c<row.size(); ++c ) {
					obj = row.get( c );
					if( obj instanceof HecTime ) {
						time = (HecTime)obj;
					}
					else if( obj instanceof Double ) {
						TimeSeriesContainer timeSeriesContainer = containers.elementAt( count++ );
						val = (Double)obj;
						timeSeriesContainer.values[ r ] = val;
					}
					else if( obj instanceof String ) {
						val = RMAIO.parseDouble( obj );
						if( Const.isDefined( val ) ) {
							TimeSeriesContainer timeSeriesContainer = containers.elementAt( count++ );
							timeSeriesContainer.values[ r ] = val;
						}
						else if( !time.isDefined() ) {
							String objStr = (String)obj;
							time.set( objStr );
						}	
					}
				}
				
				if( !time.isDefined() && time.isDateDefined() ) {
					// Date but no time
					time.setTime( "2400" );
				}
				
				if( time.isDefined() ) {
					for( int i=0; i<containers.size(); ++i ) {
						TimeSeriesContainer timeSeriesContainer = containers.elementAt( i );
						timeSeriesContainer.times[ r ] = time.value();
					}
					
					// Check for uniform time interval.
					TimeSeriesContainer timeSeriesContainer = containers.elementAt( 0 );
					if( r == 1 )
						timeDiff = timeSeriesContainer.times[ 1 ] - timeSeriesContainer.times[ 0 ];
					
					if( !irregularTime ) {
						if( ( r > 1 ) && ( ( timeSeriesContainer.times[ r ] - timeSeriesContainer.times[ r-1 ] ) != timeDiff ) )
							irregularTime = true;
					}
				}
			}
		}
		
		for( int i=0; i<containers.size(); ++i ) {
			TimeSeriesContainer timeSeriesContainer = containers.elementAt( i );
			timeSeriesContainer.numberValues = numRows;
			// interval is set only for a regular series with positive spacing; otherwise the
			// container keeps its default.
			if( !irregularTime && ( timeDiff > 0 ) )
				timeSeriesContainer.interval = timeDiff;
			
			// Start and end are set only when the first row has a positive time; endTime is
			// whatever the last row got, which is 0 if it had no time.
			if( ( numRows > 0 ) && ( timeSeriesContainer.times[ 0 ] > 0 ) ) {
				timeSeriesContainer.startTime = timeSeriesContainer.times[ 0 ];
				timeSeriesContainer.endTime = timeSeriesContainer.times[ numRows-1 ];
			}
		}

		return containers;
	}
	
	public String getMessage() {
		return _importControl.getMessage();
	}


	@Override
	protected void buildMenu() {
		_menuBar = new JMenuBar();
		_fileMenu = new JMenu("File");

		_editMenu = new JMenu("Edit");

		buildFileMenu();
		// Add the Menus to the Shell
		_menuBar.add(_fileMenu);
		buildEditMenu();
		setJMenuBar(_menuBar);
	}
		
	@Override
	protected void buildFileMenu()
	{
		JMenuItem menuItem;

		// Replaces the menu made in buildMenu and adds it to the bar itself.
		_fileMenu = new JMenu("File");
		_fileMenu.setMnemonic('f');

		menuItem = new JMenuItem("Close", 97 );
		menuItem.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					close();
				}
		});
	
		_fileMenu.add( menuItem );

		_fileMenu.addSeparator();

		menuItem = new JMenuItem("Save", 97 );
		menuItem.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					save( false );
				}
		});
	
		_fileMenu.add( menuItem );

		_menuBar.add( _fileMenu );
	}	
	
	@Override
	protected void cancelButton() {

		// When checkForChangedData returns false, the editor stays open.
		if( !checkForChangedData() ) {
			return;
		}

		close();
	}
	
	/**
	 * There are four outcomes. No selection with import settings calls ImportControl.importData.
	 * No selection and no settings shows a warning. A selection with settings calls runImport. A
	 * selection without settings notifies observers with an "importDataEntry" ActionEvent whose
	 * source is this editor.
	 */
	@Override
	protected void okayButton() {
		boolean useImportControl = _importControl.isAnySet();
		String selected = ((ImportTable)_table).getSelectedRange();
		if( selected.length() == 0 ) {
			// Nothing selected in the table
			if( useImportControl )
				_importControl.importData();
			else {
				JOptionPane.showMessageDialog( null, "No data selected to import.",
					"Import Data", JOptionPane.WARNING_MESSAGE );
			}
		}
		else if( useImportControl )
			_importControl.runImport();
		else {
			ActionEvent event = new ActionEvent( this, 0, "importDataEntry" );		
			if( _observableClass != null )
				_observableClass.notifyObservers( event );
		}
	}

	/**
	 * Registers on both sources, so the observer hears the editor's own event and ImportControl's
	 * notifications; removeObserver undoes both.
	 */
	public void addObserver( Observer o ) {
		_observableClass.addObserver( o );
		_importControl.addObserver( o );
	}
	public void removeObserver( Observer o ) {
		_observableClass.deleteObserver( o );
		_importControl.removeObserver( o );

	}
	@Override
	public void close() {
	    // ImportControl is closed first. A standalone run ends the JVM here, so dispose is reached
	    // only when the editor is not standalone.
	    _importControl.close();
		if( _standAlone ) {
				System.exit( 0 );
		}
		dispose();
	}	
}
