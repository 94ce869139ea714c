package hec.model;

/**
 * A time series location of a map: its name and the data sets (TsDataSetName) shown for it.
 */
public class TsNode {
	protected String _name = "";
	protected java.util.Vector _dataNameList = new java.util.Vector();

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name == null ? "" : name;
	}

	public java.util.Vector getDataNameList() {
		return _dataNameList;
	}

	public void setDataNameList(java.util.Vector list) {
		_dataNameList = list == null ? new java.util.Vector() : list;
	}

	/** @return the data set names of the list that have been set */
	public java.util.Vector getActiveDataNameList() {
		java.util.Vector active = new java.util.Vector();
		for (Object o : _dataNameList)
			if (o instanceof TsDataSetName && ((TsDataSetName) o).hasBeenSet())
				active.add(o);
		return active;
	}
}
