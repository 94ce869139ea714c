// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// the description of a field for Data4jni.create: name (up to 10 characters), type C (character),
// N or F (number), D (date), L (logical) or M (memo), length and decimals.
package codebase;

public class Field4info
{
	public String name;
	public char type;
	public int len;
	public int dec;

	public Field4info(String name, char type, int len, int dec)
	{
		this.name = name;
		this.type = type;
		this.len = len;
		this.dec = dec;
	}
}
