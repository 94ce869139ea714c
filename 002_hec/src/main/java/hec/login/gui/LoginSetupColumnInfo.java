package hec.login.gui;

/**
 * Name and value class of a column of a LoginSetupTableModel.
 */
public class LoginSetupColumnInfo {
	private final String _name;
	private final Class<?> _columnClass;

	public LoginSetupColumnInfo(String name, Class<?> columnClass) {
		_name = name;
		_columnClass = columnClass;
	}

	public String getName() {
		return _name;
	}

	public Class<?> getColumnClass() {
		return _columnClass;
	}
}
