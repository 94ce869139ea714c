package hec.model;

import hec.io.DSSIdentifier;

/**
 * Paired values with several y curves for each x, with a label for each curve. They are kept in
 * a DSS record (getDssIdentifier) that the ascii serialization refers to.
 */
public class PairedValuesExt extends PairedValues
{
	private static final long serialVersionUID = 1L;

	/** the curve labels, or null */
	protected String[] _curveLabels;

	public PairedValuesExt()
	{
	}

	/**
	 * Adds an x with one y of each curve. _dataVector holds double[] {x, y1, y2...}.
	 */
	public void addPair(double x, double[] y)
	{
		double[] row = new double[y.length + 1];
		row[0] = x;
		System.arraycopy(y, 0, row, 1, y.length);
		_dataVector.add(row);
	}

	/** @return the number of curves (of the first x) */
	public int getNumberCurves()
	{
		return _dataVector.isEmpty() ? 0 : ((double[]) _dataVector.get(0)).length - 1;
	}

	/** @return the y values, one array per curve */
	public double[][] getYData()
	{
		double[][] y = new double[getNumberCurves()][];
		for (int c = 0; c < y.length; c++)
		{
			y[c] = column(c + 1);
		}
		return y;
	}

	public boolean hasCurveLabels()
	{
		return _curveLabels != null && _curveLabels.length > 0;
	}

	public String[] getCurveLabels()
	{
		return _curveLabels;
	}

	public void setCurveLabels(String[] labels)
	{
		_curveLabels = labels;
	}

	public DSSIdentifier getDssIdentifier()
	{
		return getDssIdentifer();
	}
}
