package hec.res.model;

import hec.model.ModelVariable;

import java.util.Vector;

/**
 * An object of a reservoir network whose results can be plotted: it names its model variables
 * and finds the time-series records of a variable in the given runs.
 */
public interface PlottableObject
{
	/** the model variables plotted when nothing else is chosen */
	Vector getDefaultModelVariables();

	/** adds every model variable of the object to vec (a new vector if null) and returns it */
	Vector getModelVariables(Vector vec);

	/** adds the record proxies of variable mv in the runs resRuns to proxyList */
	void getTSRecords(ModelVariable mv, Vector proxyList, Vector resRuns);
}
