package hec.res.model;

import hec.client.RunObserver;
import hec.csinterface.RmiWorkspace;
import hec.io.AsciiSerializable;
import hec.io.Identifier;
import hec.model.Manager;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;

import java.io.Serializable;
import java.lang.reflect.Field;

import rma.util.RMAIO;

/**
 * Base class for a run. Subclasses supply the messages, the alternative class name and the
 * factories for input and output time series data.
 */
public abstract class ResRun
	extends Manager
	implements Runnable, Serializable, AsciiSerializable
{
	// return codes
	/// <summary>A return code of 0 indicates there was no problem encountered in execution of the run.</summary>
	public static final int RTN_NOPROBLEM = 0;

	// returns 1 if there was a problem in run execution.
	/// <summary>A return code of 1 indicates there was a problem encountered in execution of the run.</summary>
	public static final int RTN_PROBLEM = 1;

	// instance data
	protected String _outputDSSFilePath;
	protected String _outputDSSFileName;
	protected String _altPath = "";
	protected String _outputFpart = "";
	protected RunTimeWindow _runTimeWindow = new RunTimeWindow();
	protected String _runId = null;
	/**
	 * Thresholds used: above 5 logs each load step, and 5 or more prints load exceptions.
	 */
	protected int _logLevel = 10;
	protected int _inputPos = 0;
	/**
	 * End index for getOutputFPart: with _runId "ABCDEFG" and 3 it returns "ABC". A run id shorter
	 * than this throws StringIndexOutOfBoundsException.
	 */
	protected int _modelPos = 3;
	
	protected transient RunObserver _runObserver = null;
	protected transient TSDataSet _inputTSData = null;
	protected transient TSDataSet _observedTSData = null;
	protected transient TSDataSet _outputTSData = null;
	protected transient String _forecastDir;
	protected transient int _fpartMultiplier = 2;
	protected transient ResAlt _alt;
	protected transient ResNetwork _network;

	/**
	* Creates a ResRun without specifying a ResAlt manager name.
	**/
	public ResRun()
	{
	}

	/**
	* Creates a named ResRun without an assigned ResAlt path.
	*
	* @param name String The run name.
	**/
	public ResRun(String name)
	{
		super(name);
	}

	/**
	* init() does nothing for this base class.
	**/
	public void init()
	{
	}

	protected abstract String getRunErrorMsg();

	protected abstract String getFailedToLoadAltMsg();

	protected abstract TSDataSet createForecastInputTSData(TSDataSet ds,
			String dssfile, String runid);

	public abstract String getAltClassName();

	protected abstract TSDataSet createOutputTSData(String pathName);

	public void setDSSOutputFile(String path)
	{
		_outputDSSFilePath = path;
		if (path != null)
		{
			// store the file name relative to the workspace
			try
			{
				// Any failure, including having no workspace, keeps the path exactly as given.
				_outputDSSFileName = RMAIO.getRelativePath(((RmiWorkspace) _Workspace.getRemote()).getWorkspacePath(),
						path);
			}
			catch (Exception e)
			{
				_outputDSSFileName = path;
			}
			// A relative path is resolved against the workspace path with "/" and the relative
			// name; if that fails, the given path is kept.
			if (RMAIO.isFullPath(path))
				_outputDSSFilePath = path;
			else
			{ // oh oh, its relative
				try
				{
					_outputDSSFilePath = ((RmiWorkspace) _Workspace.getRemote()).getWorkspacePath() + "/"
							+ _outputDSSFileName;
				}
				catch (Exception e)
				{
					_outputDSSFilePath = path;
				}
			}
		}
	}

	public String getAltPath()
	{
		// apply absolute path
		return makeAbsolutePath(_altPath);
	}

	public RunTimeWindow getRunTimeWindow()
	{
		return _runTimeWindow;
	}

	public String getTimeWindowString()
	{
		return _runTimeWindow.getLookbackTimeString() + " " + _runTimeWindow.getEndTimeString();
	}

	public void setComputeObserver(RunObserver obs)
	{
		_runObserver = obs;
	}

	public TSDataSet getInputTSData()
	{
		if (_inputTSData != null)
			return _inputTSData;
		// Loads and caches _alt if needed; if loading fails, null is returned and nothing is
		// cached.
		if (_alt == null && getAlternative() == null)
		{
			printMessage("Failed to load ResPrm Alternative " + _altPath);
			printMessage("Cannot load inputTSData");
			return null;
		}
		_inputTSData = _alt.getInputTSDataSet();

		// With a run id set, the alternative's data is wrapped as forecast input tied to the run's
		// DSS output file.
		if (_runId != null)
		{
			_inputTSData = createForecastInputTSData(_inputTSData, getDSSOutputFile(), _runId);
		}
		return _inputTSData;
	}

	public TSDataSet getObservedTSData()
	{
		if (_observedTSData != null)
			return _observedTSData;
		if (_alt == null && getAlternative() == null)
		{
			printMessage("Failed to load ResPrm Alternative " + _altPath);
			printMessage("Cannot load Observed TSDataSet");
			return null;
		}
		_observedTSData = _alt.getObservedTSDataSet();
		// Observed data may be absent; it is wrapped only when present.
		if (_runId != null && _observedTSData != null)
		{
			_observedTSData = createForecastInputTSData(_observedTSData, getDSSOutputFile(), _runId);
		}
		return _observedTSData;
	}

	public TSDataSet getOutputTSData()
	{
		if (_outputTSData != null)
			return _outputTSData;
		if (_alt == null && getAlternative() == null)
		{
			printMessage("Can't load outputTSData");
			return null;
		}
		_network = _alt.getNetwork();
		if (_network == null)
		{
			printMessage("Failed to load ResPrm Network.");
			return null;
		}
		// Output is named after the alternative when there is no run id, and after the run id
		// otherwise.
		if (_runId == null)
			_outputTSData = createOutputTSData(_alt.getName());
		else
			_outputTSData = createOutputTSData(_runId);
		return _outputTSData;
	}

	public ResAlt getAlternative()
	{
		if (_alt != null)
			return _alt;
		// ensure absolute path
		Identifier altid = new Identifier(makeAbsolutePath(_altPath));
		try
		{
			// Every exception is caught here; _alt stays null, so the next call tries again.
			_alt = (ResAlt) _proxyList.loadManager(getAltClassName(), altid);
		}
		catch (Exception re)
		{
			printErrorMessage(getRunErrorMsg() + ".loadManagers - RemoteException");
			printMessage(getFailedToLoadAltMsg() + _altPath);
			if (_logLevel >= 5)
				printMessage(re.toString());
		}
		if (_alt == null && _logLevel > 4)
			printWarningMessage("Failed to load Alternative " + _altPath);
		return _alt;
	}


	protected int loadManagers()
	{
		if (_logLevel > 5)
			printLogMessage("Loading Res Alternative: " + _altPath);
		if (getAlternative() == null)
		{
			printErrorMessage("Failed to load Res Alternative");
			printLogMessage("Failed to Load Res Alternative: " + _altPath);
			return RTN_PROBLEM;
		}

		// load the network
		if (_logLevel > 5)
			printLogMessage("Loading Res Network: " + _alt.getNetworkPath());
		_network = _alt.getNetwork();
		if (_network == null)
		{
			printErrorMessage("Failed to load Res Network");
			printLogMessage("Failed to Load Res Network: " + _alt.getNetworkPath());
			return RTN_PROBLEM;
		}
		if (_logLevel > 5)
			printLogMessage("Loading Input Time Series: " + _alt.getInputTSDataPath());
		// This reloads even when data is already cached and overwrites it. Missing observed data
		// is allowed, but missing input data fails the load.
		_inputTSData = _alt.getInputTSDataSet();
		if (_runId != null)
		{
			_inputTSData = createForecastInputTSData(_inputTSData, getDSSOutputFile(), _runId);
		}
		_observedTSData = _alt.getObservedTSDataSet();
		if (_runId != null && _observedTSData != null)
		{
			_observedTSData = createForecastInputTSData(_observedTSData, getDSSOutputFile(), _runId);
		}
		if (_inputTSData == null)
		{
			printErrorMessage("Failed to load input TSDataSet");
			printLogMessage("Failed to load input TSDataSet " + _alt.getInputTSDataPath());
			return RTN_PROBLEM;
		}
		return RTN_NOPROBLEM;
	}

	/** Prints the location, DSS file, path, parameter and time window of a time series record. */
	private void printTSErrorMsg(TSRecord rec)
	{
		// Requires _network to be loaded already.
		String name = _network.getNameForKeyString(rec.getName());
		printErrorMessage("Res Time Series location: " + name);
		printErrorMessage("dssfile " + rec.getDSSFilename());
		printErrorMessage("dsspath " + rec.getDSSPathname());
		printErrorMessage("param " + rec.getParamName());
		printErrorMessage("timewindow " + rec.getTimeWindowString());
		printMessage(" ");
	}

	/**
	* unloading releases the loaded alternative.
	**/

	public void unloading()
	{
		unloadManagers();
	}

	void unloadManagers()
	{
		if (_alt != null)
		{
			// Clearing _alt makes the next getAlternative() load it again.
			_proxyList.unloadManager(_alt.getIdentifier());
			_alt = null;
		}
	}

	public String getOutputFPart()
	{
		if (_runId == null)
			return getName();
		return _runId.substring(0, _modelPos);
	}

	public String getDSSOutputFile()
	{
		// A resolved path is cached. The fallback stored name is returned without caching, so
		// resolution is tried again next time.
		if (_outputDSSFilePath != null)
			return _outputDSSFilePath;
		if (RMAIO.isFullPath(_outputDSSFileName))
			return _outputDSSFileName;
		try
		{
			// assume relative path
			_outputDSSFilePath = ((RmiWorkspace)_Workspace.getRemote()).getWorkspacePath() + "/" + _outputDSSFileName;
		}
		catch (Exception e)
		{
			// workspace path unavailable, use the stored name
			return _outputDSSFileName;
		}
		return _outputDSSFilePath;
	}

	public void setAltPath(String path)
	{
		// convert to relative path
		String relpath = getRelativePath(path);
		// A different alternative drops the cached alternative, network, input, observed and
		// output data so they reload from the new path.
		if (_altPath != null && !_altPath.equals(relpath))
		{
			// alternative changed, drop cached data
			_alt = null;
			_network = null;
			_inputTSData = null;
			_observedTSData = null;
			_outputTSData = null;
		}
		_altPath = relpath;
	}

	public void setForecastDir(String forecastDir)
	{
		_forecastDir = forecastDir;
	}

	public void setRunId(String path)
	{
		_runId = path;
	}

	public String getRunId()
	{
		return _runId;
	}

	public void setTimeWindow(RunTimeWindow rtw)
	{
		_runTimeWindow = rtw;
		setModified(true);
	}

	public long getRunModifiedTime()
	{
		return super.getLastModifiedTime();
	}
	public void setFpartPos(int inputPosition, int modelPosition)
	{
		_inputPos = inputPosition;
		_modelPos = modelPosition;
	}

	public void setFpartMultiplier(int multiplier)
	{
		_fpartMultiplier = multiplier;
	}
	/**
	* returns the latest modification time of the run and its alternative.
	**/

	public long getLastModifiedTime()
	{
		long lastModifiedTime = super.getLastModifiedTime();

		// Long.MAX_VALUE from the superclass is replaced by 0 before the alternative's
		// modification time is combined with it.
		if (lastModifiedTime == Long.MAX_VALUE)
			lastModifiedTime = 0;
		lastModifiedTime = getModTime(_altPath, getAltClassName(), lastModifiedTime);
		return lastModifiedTime;
	}

	public int getLogLevel()
	{
		return _logLevel;
	}
	public void setLogLevel(int logLevel)
	{
		_logLevel = logLevel;
		setModified(true);
	}

	/**
	* Reflective access to field values, falling back to the superclass.
	**/

	public Object getFieldObject(Field fld)
	{
		try
		{
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
			// fall back to the superclass
		}
		return super.getFieldObject(fld);
	}

	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException e)
		{
			// fall back to the superclass
		}
		catch (IllegalArgumentException e)
		{
			// fall back to the superclass
		}
		return super.setFieldObject(fld, fobj);
	}

}
