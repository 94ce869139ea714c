// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// a call made in the wrong state or with a bad argument.
package codebase;

public class Error4usage extends Error4
{
	public Error4usage(String message)
	{
		super(message);
	}
}
