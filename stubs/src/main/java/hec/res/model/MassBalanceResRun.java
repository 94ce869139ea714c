// Stand-in for the reservoir simulation engine, which is not in the tree: a plain run that routes
// each reservoir's inflow by a mass balance so the results plot has real records to read.
package hec.res.model;

import hec.data.Parameter;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;
import hec.model.ModelVariable;
import hec.model.TSDataSet;
import hec.model.TSRecordProxy;

import java.util.Vector;

/**
 * A reservoir run without an alternative: for every reservoir of the network whose inflow is in
 * the input DSS file (/RESNET/reservoir/FLOW-IN//interval/OBS/, cfs) it computes storage and
 * outflow of a linear reservoir (outflow = storage / K, K = 24 hours, empty at the start) by
 * S(t) = S(t-1) + (I(t) - O(t-1)) * dt and writes FLOW-OUT (cfs) and STORAGE (ac-ft) records,
 * F part the run name, to the output DSS file.
 */
public class MassBalanceResRun extends ResRun
{
	/** record variables: the variable id is the index */
	static final String[] VARIABLES = {"Outflow", "Storage", "Inflow"};
	static final String[] CPARTS = {"FLOW-OUT", "STORAGE", "FLOW-IN"};
	static final int[] PARAMS = {Parameter.PARAMID_FLOW, Parameter.PARAMID_STOR, Parameter.PARAMID_FLOW};
	/** cfs over one hour in ac-ft */
	static final double CFS_HOUR = 3600. / 43560.;
	static final double K_HOURS = 24.;

	private String _inputFile;
	private Vector _computed = new Vector();

	public MassBalanceResRun(String name, ResNetwork network, String inputFile, String outputFile)
	{
		super(name);
		_network = network;
		_inputFile = inputFile;
		_outputDSSFilePath = _outputDSSFileName = outputFile;
	}

	public void run()
	{
		compute();
	}

	/** @return RTN_NOPROBLEM, or RTN_PROBLEM when no reservoir has an inflow record */
	public int compute()
	{
		_computed.clear();
		Vector names = _network.getElementNameVector(ReservoirElement.class.getName());
		for (int i = 0; i < names.size(); i++)
		{
			String res = (String) names.get(i);
			TimeSeriesContainer in = new TimeSeriesContainer();
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(_inputFile);
			ts.setPathname(path(res, 2, "OBS"));
			int status = ts.read(in, false);
			ts.done();
			if (status != 0 || in.numberValues < 1)
			{
				printMessage("No inflow for " + res + " in " + _inputFile);
				continue;
			}
			double dt = in.interval / 60.;
			double[] out = new double[in.numberValues], stor = new double[in.numberValues];
			double s = 0, o = 0;
			for (int t = 0; t < in.numberValues; t++)
			{
				s = Math.max(0, s + (in.values[t] - o) * dt * CFS_HOUR);
				o = s / CFS_HOUR / K_HOURS;
				stor[t] = s;
				out[t] = o;
			}
			double[][] vals = {out, stor, in.values};
			for (int v = 0; v < 3; v++)
			{
				TimeSeriesContainer tsc = new TimeSeriesContainer();
				in.clone(tsc);
				tsc.fullName = path(res, v, getOutputFPart());
				tsc.fileName = _outputDSSFilePath;
				tsc.values = vals[v];
				tsc.units = v == 1 ? "AC-FT" : "CFS";
				tsc.type = v == 1 ? "INST-VAL" : "PER-AVER";
				ts = new HecTimeSeries();
				ts.setDSSFileName(_outputDSSFilePath);
				status = ts.write(tsc);
				ts.done();
				if (status != 0)
					return RTN_PROBLEM;
			}
			_computed.add(res);
		}
		_outputTSData = createOutputTSData(getName());
		return _computed.isEmpty() ? RTN_PROBLEM : RTN_NOPROBLEM;
	}

	private String path(String res, int var, String fpart)
	{
		return "/RESNET/" + res + "/" + CPARTS[var] + "//1HOUR/" + fpart + "/";
	}

	protected TSDataSet createOutputTSData(String pathName)
	{
		TSDataSet ds = new TSDataSet(this, false);
		ds.setAltName(pathName);
		for (int i = 0; i < _computed.size(); i++)
			for (int v = 0; v < 3; v++)
			{
				TSRecordProxy rec = new TSRecordProxy();
				rec.setName((String) _computed.get(i));
				rec.setVariableId(v);
				rec.setParamName(Parameter.getParamString(PARAMS[v]));
				rec.setDSSFilename(_outputDSSFilePath);
				rec.setDSSPathname(path((String) _computed.get(i), v, getOutputFPart()));
				ds.addTSRecord(rec);
			}
		return ds;
	}

	/** @return a plottable object for the computed reservoirs (none when no reservoir was computed) */
	public Vector getPlottableObjects()
	{
		Vector v = new Vector();
		if (!_computed.isEmpty())
			v.add(new ReservoirResults(new Vector(_computed)));
		return v;
	}

	protected String getRunErrorMsg()
	{
		return "MassBalanceResRun";
	}

	protected String getFailedToLoadAltMsg()
	{
		return "Failed to load alternative ";
	}

	protected TSDataSet createForecastInputTSData(TSDataSet ds, String dssfile, String runid)
	{
		return ds;
	}

	public String getAltClassName()
	{
		return ResAlt.class.getName();
	}

	/**
	 * The results of the run's reservoirs as the plot dialogs read them: one variable of each kind
	 * for all the reservoirs, and a record of each reservoir for a variable.
	 */
	static class ReservoirResults implements PlottableObject
	{
		private Vector _names;

		ReservoirResults(Vector names)
		{
			_names = names;
		}

		/** the outflow */
		public Vector getDefaultModelVariables()
		{
			Vector v = getModelVariables(null);
			v.setSize(1);
			return v;
		}

		public Vector getModelVariables(Vector vec)
		{
			if (vec == null)
				vec = new Vector();
			for (int v = 0; v < 3; v++)
				vec.add(new ModelVariable("Reservoir", VARIABLES[v], v, PARAMS[v]));
			return vec;
		}

		/** the variable's record of each reservoir, found by its name and the variable */
		public void getTSRecords(ModelVariable mv, Vector proxyList, Vector resRuns)
		{
			for (int i = 0; i < _names.size(); i++)
			{
				TSRecordProxy p = new TSRecordProxy();
				p.setName((String) _names.get(i));
				p.setVariableId(mv.getType());
				proxyList.add(p);
			}
		}

		public String toString()
		{
			return _names.toString();
		}
	}
}
