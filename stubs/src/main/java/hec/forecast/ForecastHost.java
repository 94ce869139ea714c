// Stand-in for the forecast host program, which is not in the tree: the application and its workspace (a local
// directory, its files opened and created in place) with one forecast in it, whose runs, time window and files the
// forecast data exchange (hec.dataexchange.model) extracts for and posts from. The forecast's files are kept in
// WORKSPACE/forecast/NAME: its DSS file forecast.dss (extracted into, and the runs' results posted from) and the
// post log post.log; its messages are printed on the standard output.
package hec.forecast;

import hec.appInterface.Application;
import hec.appInterface.ApplicationFrame;
import hec.appInterface.Workspace;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.io.SimpleHecFileImpl;
import hec.model.IForecast;
import hec.model.IForecastRun;
import hec.model.RunTimeWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForecastHost implements Application, Workspace
{
	private final String _workspacePath;

	public ForecastHost(String workspacePath)
	{
		_workspacePath = new File(workspacePath).getAbsolutePath();
	}

	/** A forecast of this workspace; each run name is also its key. */
	public IForecast newForecast(String name, RunTimeWindow runTimeWindow, int timestep, int timeIncrementType, String... runNames)
	{
		return new Forecast(name, runTimeWindow, timestep, timeIncrementType, runNames);
	}

	public Identifier downLoadParameterFile() { return null; }
	public Identifier downLoadUnitsFile() { return null; }
	public String getAppType() { return "Forecast"; }
	public String getApplicationProperty(String key) { return null; }
	public int getClientUnitSystem() { return 1; }
	public ApplicationFrame getFrame() { return null; }
	public String getUser() { return System.getProperty("user.name"); }
	public String getWorkingDir() { return _workspacePath; }
	public Workspace getWorkspace() { return this; }
	public boolean isNetworked() { return false; }
	public void postError(String msg, String title) { System.out.println(title + ": " + msg); }

	public String getTitleName() { return new File(_workspacePath).getName(); }
	public String getWorkspacePath() { return _workspacePath; }
	public boolean isModified() { return false; }
	public void setModified(boolean modified) { }

	/** @return the identifier with its file, or null when the file does not exist */
	public Identifier openFile(Identifier fileToOpen, boolean useCache)
	{
		SimpleHecFileImpl file = new SimpleHecFileImpl(fileToOpen.getPath());
		if (!file.exists())
			return null;
		fileToOpen.setFile(file);
		return fileToOpen;
	}

	public Identifier createFile(Identifier fileToCreate)
	{
		SimpleHecFileImpl file = new SimpleHecFileImpl(fileToCreate.getPath());
		file.getParentFile().mkdirs();
		fileToCreate.setFile(file);
		return fileToCreate;
	}

	public boolean lockFile(Identifier ident, FileLock flock) { return true; }
	public boolean unlockFile(Identifier ident, FileLock flock) { return true; }

	public List getFileList(String path, String filter)
	{
		List<String> list = new ArrayList<String>();
		File[] files = new File(path).listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			if (filter == null || files[i].getName().matches(filter.replace(".", "\\.").replace("*", ".*")))
				list.add(files[i].getPath());
		return list;
	}

	public List getDriveList() { return Arrays.asList(File.listRoots()); }

	private class Forecast implements IForecast
	{
		private final String _name;
		private final String _directory;
		private final RunTimeWindow _runTimeWindow;
		private final int _timestep;
		private final int _timeIncrementType;
		private final List<IForecastRun> _runs = new ArrayList<IForecastRun>();

		Forecast(String name, RunTimeWindow runTimeWindow, int timestep, int timeIncrementType, String[] runNames)
		{
			_name = name;
			_directory = _workspacePath + "/forecast/" + name;
			new File(_directory).mkdirs();
			_runTimeWindow = runTimeWindow;
			_timestep = timestep;
			_timeIncrementType = timeIncrementType;
			for (final String runName : runNames)
				_runs.add(new IForecastRun() {
					public String getKey() { return runName; }
					public String getDescription() { return "run " + runName + " of " + _name; }
					public String toString() { return runName; }
				});
		}

		public String getName() { return _name; }
		public String getForecastDirectory() { return _directory; }
		public String getForecastDSSFilename() { return _directory + "/forecast.dss"; }
		public String getOutDssPath() { return getForecastDSSFilename(); }
		public RunTimeWindow getRunTimeWindow() { return _runTimeWindow; }
		public int getTimestep() { return _timestep; }
		public int getTimeIncrementType() { return _timeIncrementType; }
		public List getForecastRuns() { return _runs; }

		public Identifier getPostLog()
		{
			return createFile(new Identifier(_directory + "/post.log"));
		}

		public void printMessage(String message) { System.out.println(_name + ": " + message); }
	}
}
