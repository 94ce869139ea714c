package hec.hecmath.computation;

import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerAligner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The variables of an expression by name, each optionally bound to a time series whose current
 * value it takes as the series are stepped through.
 */
public class VariableSet
{
	private final Map<String, Variable> _variables = new LinkedHashMap<String, Variable>();
	private final Map<String, TimeSeriesContainer> _series = new LinkedHashMap<String, TimeSeriesContainer>();

	/** @return the names of the variables, in the order they were first named */
	public Set<String> getVariableNames()
	{
		return _variables.keySet();
	}

	/**
	 * @param name the variable name
	 * @param create whether to add the variable if it isn't in the set
	 * @return the variable, or null if it isn't there and create is false
	 */
	public Variable getVariable(String name, boolean create)
	{
		Variable var = _variables.get(name);
		if (var == null && create)
		{
			var = new Variable(name);
			_variables.put(name, var);
		}
		return var;
	}

	/** Binds a variable (added if needed) to a time series. */
	public void setTimeSeriesContainer(String name, TimeSeriesContainer tsc)
	{
		getVariable(name, true);
		_series.put(name, tsc);
	}

	/**
	 * Sets the variable bound to series index of the aligner to the aligner's current value of
	 * that series.
	 */
	public void setData(TimeSeriesContainerAligner tsca, int index)
	{
		TimeSeriesContainer tsc = tsca.getTimeSeriesContainer(index);
		for (Map.Entry<String, TimeSeriesContainer> entry : _series.entrySet())
		{
			if (entry.getValue() == tsc)
				_variables.get(entry.getKey()).setValue(tsca.getValue(index));
		}
	}
}
