// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// the shared engine settings (access mode) and the code of the last error.
package codebase;

import java.io.IOException;

public class Code4jni
{
	/** access mode given to files opened later: 0 read/write, 2 read only */
	byte _accessMode = 0;
	/** code of the last error, 0 when none */
	int _lastError = 0;

	public Code4jni() throws IOException
	{
	}

	public void accessMode(byte mode) throws Error4usage
	{
		if (mode < 0 || mode > 2)
		{
			throw new Error4usage("bad access mode " + mode);
		}
		_accessMode = mode;
	}

	public int getLastError()
	{
		return _lastError;
	}

	/** records the error code and hands the error back for throwing */
	<E extends Error4> E error(int code, E e)
	{
		_lastError = code;
		return e;
	}
}
