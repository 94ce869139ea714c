package hec.heclib.grid;

import java.util.Map;

/** A grid on the HRAP (polar stereographic) cells of the national weather radar products */
public class HrapInfo extends GridInfo {
	protected String _dataSource = "";

	public HrapInfo() {
		_gridType = HRAP_GRID;
	}

	/** The radar site the data came from */
	public void setDataSource(String source) {
		_dataSource = source == null ? "" : source;
	}

	@Override
	void write(Map header) {
		super.write(header);
		header.put("dataSource", _dataSource);
	}

	@Override
	void read(Map header) {
		super.read(header);
		_dataSource = (String)header.get("dataSource");
	}

	@Override
	public String toString() {
		return "HRAP grid, data source: " + _dataSource + "\n" + super.toString();
	}
}
