package hec.cwmsVue;

import hec.data.TimeWindowMap;
import hec.dssgui.CombinedDataManager;
import hec.io.TimeSeriesContainer;

import java.util.Map;

/**
 * Manages deletion of values (and possibly time series ID) for CWMS time series.
 */
public class CwmsDeleteValues
{
	private CwmsListSelection _cwmsListSelection;
	private CombinedDataManager _dataManager;
    private Map<TimeSeriesContainer, TimeWindowMap> _timeSeriesTimeWindowMap;

    /**
     * Instantiates a new CwmsDeleteValues object, setting up the appropriate data.
     * 
     * @param cwmsListSelection Reference to the CwmsListSelection.
     * @param dataManager The data manager that performs the deletion.
     * @param timeSeriesTimeWindowMap The time series to delete, mapped to their time windows.
     */
    public CwmsDeleteValues(CwmsListSelection cwmsListSelection, CombinedDataManager dataManager, Map<TimeSeriesContainer,
    		TimeWindowMap> timeSeriesTimeWindowMap)
    {		
    	_cwmsListSelection = cwmsListSelection;
        _dataManager = dataManager;
        // The map is kept by reference, so changes the caller makes before deleteTimeSeriesData
        // runs are what gets deleted.
        _timeSeriesTimeWindowMap = timeSeriesTimeWindowMap;
    }

 
    /**
     * Deletes the values (and possibly time series ID) for CWMS time series
     * with the specified date/time windows.
     * 
     * @return The result of the data manager's delete; 0 if the data manager
     * 		is not a CwmsCombinedDataManager.
     */
    public int deleteTimeSeriesData()
    {
    	int result = 0;	
    	
		// The cast is guarded, so any other manager leaves the result at 0 instead of throwing.
		if (_dataManager instanceof CwmsCombinedDataManager)
		{
			CwmsCombinedDataManager manager =  (CwmsCombinedDataManager)_dataManager;		
			result = manager.delete(_timeSeriesTimeWindowMap);
		}
		
		return result;
    }
}
