// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// a field of an open table, read and written through the table's record buffer.
package codebase;

public class Field4
{
	final Data4jni _data;
	final Data4jni.Field _field;

	public Field4(Data4jni data, String name) throws Error4
	{
		_data = data;
		_field = data.field(name);
	}

	/** the field's text in the record buffer */
	String text() throws Error4
	{
		_data.checkOpen();
		return _data.text(_field, _data._buf);
	}
}
