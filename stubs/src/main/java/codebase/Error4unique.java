// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// a key added twice to a unique tag.
package codebase;

public class Error4unique extends Error4
{
	public Error4unique(String message)
	{
		super(message);
	}
}
