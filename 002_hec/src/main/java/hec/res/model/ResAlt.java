package hec.res.model;

import hec.model.Manager;
import hec.model.TSDataSet;

/**
 * A reservoir-network model alternative: the network and the input and observed time-series
 * data sets a run computes with, each kept in a file of its own.
 */
public abstract class ResAlt extends Manager
{
	protected String _networkPath;
	protected String _inputTSDataPath;

	public String getNetworkPath()
	{
		return _networkPath;
	}

	public String getInputTSDataPath()
	{
		return _inputTSDataPath;
	}

	/** @return the network, loaded on first use, or null if it can't be loaded */
	public abstract ResNetwork getNetwork();

	/** @return the input data set, or null if it can't be loaded */
	public abstract TSDataSet getInputTSDataSet();

	/** @return the observed data set, or null if there is none */
	public abstract TSDataSet getObservedTSDataSet();
}
