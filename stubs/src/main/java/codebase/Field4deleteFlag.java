// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// the delete flag of the current record ('*' when deleted; pack() drops such records).
package codebase;

public class Field4deleteFlag
{
	final Data4jni _data;

	public Field4deleteFlag(Data4jni data)
	{
		_data = data;
	}

	public boolean get() throws Error4
	{
		_data.checkOpen();
		return _data._buf.data[0] == '*';
	}

	public void set(boolean deleted) throws Error4
	{
		_data.checkOpen();
		_data._buf.data[0] = (byte) (deleted ? '*' : ' ');
	}
}
