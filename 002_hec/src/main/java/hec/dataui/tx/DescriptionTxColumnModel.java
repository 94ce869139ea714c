/*
 * Presents a DescriptionTx as a six-column row of location, parameter, parameter type, interval,
 * duration and version. Each column index maps to a getter for reading and to a rebuild for
 * editing. An edit never changes the wrapped description in place: setColumn builds a new
 * DescriptionTx from the five unchanged parts plus the parsed new one. The named getters and
 * setters only pass a fixed index.
 */
package hec.dataui.tx;

import hec.data.Duration;
import hec.data.Interval;
import hec.data.LocationID;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.data.Version;
import hec.data.tx.DescriptionTx;

import java.io.Serializable;

public class DescriptionTxColumnModel implements Serializable {
	DescriptionTx _description;
	
	public DescriptionTxColumnModel ()
	{}
	
	public DescriptionTxColumnModel(DescriptionTx d)
	{
		this();
		_description = d;
	}
	
	public void setDescriptionTx(DescriptionTx d)
	{
		_description = d;
	}

	public DescriptionTx getDescriptionTx()
	{
		return _description;
	}

	@Override
	public String toString()
	{
		// A description must be set first, because the no-arg constructor leaves it null.
		return _description.toString();
	}
	
	public static int getNumColumns() {
		return 6;
	}

	/**
	 * Labels use the same index order as getColumn and setColumn; any index outside 0 to 5 gives
	 * null.
	 */
	public static String getColumnLabel(int col) {
		switch (col) {
			case 0:  return "Location";
			case 1:  return "Parameter";
			case 2:  return "Parameter Type";
			case 3:  return "Interval";
			case 4:  return "Duration";
			case 5:  return "Version";
		}
		return null;
	}
	
	public Object getColumn(int col) {
		switch (col) {
			case 0:  return _description.getLocationID();
			case 1:  return _description.getParameter();
			case 2:  return _description.getParameterType();
			case 3:  return _description.getInterval();
			case 4:  return _description.getDuration();
			case 5:  return _description.getVersion();
		}
		return null;
	}

	public boolean setColumn(Object o, int col) {
		// Null or blank input returns false and leaves the description as it was; other input is
		// trimmed before parsing.
		if (o == null || o.toString().trim().equals("")){
			return false;
		}
		
		// The current parts are read first, so only the edited column differs in the rebuilt
		// description.
		LocationID l = _description.getLocationID();
		Parameter p = _description.getParameter();
		ParameterType t = _description.getParameterType();
		Interval i = _description.getInterval();
		Duration d = _description.getDuration();
		Version v = _description.getVersion();
		
		try {
			switch (col) {
			case 0:  
				l = new LocationID(o.toString().trim());
				break;
			case 1:  
				p = new Parameter(o.toString().trim());
				break;
			case 2:  
				t = new ParameterType(o.toString().trim());
				break;
			case 3:  
				i = new Interval(o.toString().trim());
				break;
			case 4:  
				d = new Duration(o.toString().trim());
				break;
			case 5:  
				v = new Version(o.toString().trim());
				break;
			default: 
				return false;
			}
			// The field is assigned only after parsing succeeds, so a value that a constructor
			// rejects returns false and keeps the old description.
			_description = new DescriptionTx(l, p, t, i, d, v);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Each named setter fixes one index; for example, setInterval(o) is the same as setColumn(o,
	 * 3).
	 */
	public boolean setLocationID(Object o) {
		return setColumn(o, 0);
	}
	
	public boolean setParameter(Object o) {
		return setColumn(o, 1);
	}
	
	public boolean setParameterType(Object o) {
		return setColumn(o, 2);
	}
	
	public boolean setInterval(Object o) {
		return setColumn(o, 3);
	}
	
	public boolean setDuration(Object o) {
		return setColumn(o, 4);
	}
	
	public boolean setVersion(Object o) {
		return setColumn(o, 5);
	}
	
	public Object getLocationID() {
		return getColumn(0);
	}
	
	public Object getParameter() {
		return getColumn(1);
	}
	
	public Object getParameterType() {
		return getColumn(2);
	}
	
	public Object getInterval() {
		return getColumn(3);
	}

	public Object getDuration() {
		return getColumn(4);
	}
	
	public Object getVersion() {
		return getColumn(5);
	}
}
