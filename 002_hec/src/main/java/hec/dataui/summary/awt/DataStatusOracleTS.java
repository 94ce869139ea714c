package hec.dataui.summary.awt;

import hec.data.tx.DataSetTxTemplate;
import hec.db.DataAccessFactory;
import hec.db.DisplayOracleTS;
import hec.io.TimeSeriesContainer;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Routes retrieved time series and any errors to the given parent frame.
 */
public class DataStatusOracleTS extends DisplayOracleTS {

	JFrame _parent = null;
	int _unitSystem;
	
	public DataStatusOracleTS(JFrame parent, DataAccessFactory dataAccessFactory, 
			Vector<DataSetTxTemplate> oracleNames, int unitSystem)
	{
		super(dataAccessFactory, oracleNames,new Vector<TimeSeriesContainer> (), unitSystem);
		_parent = parent;
	}
	
	protected  void addContainerToVector(TimeSeriesContainer timeSeriesContainer)
	{
		// Once canceled, later containers are neither stored nor passed to the summary.
		if(_canceled)
			return;
		
		super.addContainerToVector(timeSeriesContainer);

		// Only a DataStatusSummary parent gets per-row updates. Any other frame just has
		// containers stored.
		if(_parent instanceof DataStatusSummary)
		{
			DataStatusSummary ds = (DataStatusSummary)_parent;
			ds.updateRowData(timeSeriesContainer);
		}
	}
	
	@Override
	public void displayData(Vector allTsContainers, Vector tsContainersFound)
	{
		if(_canceled)
			return;
		
		if(_parent instanceof DataStatusSummary)
		{
			((DataStatusSummary)_parent).updateStatus(allTsContainers);
		}
	}
	
	/**
	 * Displays the error encountered while trying to retrieve time series containers from an Oracle data base.
	 * @param message
	 * 				A String. The message to display
	 */
	public void showErrors(String message) {
		
		// The cursor is reset before the modal warning, so it is restored while the dialog waits.
		if(_parent instanceof DataStatusSummary)
			((DataStatusSummary)_parent).resetCursor();
		
		// Messages starting with "Data not" get no dialog, only the cursor reset. A null message
		// throws here.
		if(!message.startsWith("Data not"))
			JOptionPane.showMessageDialog(_parent, message, "", JOptionPane.WARNING_MESSAGE);
	}
}
