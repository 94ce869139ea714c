/*
 * Holds two flags and a list of Selection values given at construction and returns them through
 * getters; the list reference is kept as passed.
 */
package hec.efm.model.hdfimport;

import java.util.List;

public class ColumnRows {
	boolean userows = false;
	boolean useall = false;
	List <Selection> selections;
	
	public ColumnRows(boolean userows, boolean useall, List <Selection> selections) {
		this.userows = userows;
		this.useall = useall;
		this.selections = selections;
	}
	
	public boolean getUseRows() { return userows; }
	public boolean getUseAll() { return useall; }
	public List<Selection> getSelections() { return selections;}

}
