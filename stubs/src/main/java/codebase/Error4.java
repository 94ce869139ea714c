// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// the base of the errors its calls throw.
package codebase;

public class Error4 extends Exception
{
	public Error4(String message)
	{
		super(message);
	}
}
