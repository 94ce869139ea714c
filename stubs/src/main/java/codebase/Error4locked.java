// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// a file that can't be written (opened read only).
package codebase;

public class Error4locked extends Error4
{
	public Error4locked(String message)
	{
		super(message);
	}
}
