// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// a file that is not what was expected (bad header, unreadable).
package codebase;

public class Error4unexpected extends Error4
{
	public Error4unexpected(String message)
	{
		super(message);
	}
}
