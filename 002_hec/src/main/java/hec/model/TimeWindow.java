/*
 * Holds start, stop and lookback as unparsed strings; toString joins them with spaces, putting
 * lookback first and only when it is set: lookback L, start S and stop E give "L S E", and without
 * a lookback "S E".
 */
package hec.model;

import java.io.Serializable;

/**
 * A time window as text: start, stop and lookback date/times (HecTime formats).
 */
public class TimeWindow implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected String _start;
	protected String _stop;
	protected String _lookback;

	public String getStart() { return _start; }
	public void setStart(String start) { _start = start; }
	public String getStop() { return _stop; }
	public void setStop(String stop) { _stop = stop; }
	public String getLookback() { return _lookback; }
	public void setLookback(String lookback) { _lookback = lookback; }

	public String toString()
	{
		return (_lookback != null ? _lookback + " " : "") + _start + " " + _stop;
	}
}
