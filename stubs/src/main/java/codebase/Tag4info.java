// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// the description of a tag (index) for Data4jni.create: its name, key expression (a field name, or
// UPPER(field)), filter (kept, not applied: every record not deleted is in the tag), unique setting
// (20: a repeated key is an error, else allowed) and order.
package codebase;

public class Tag4info
{
	public String name;
	public String expression;
	public String filter;
	public short unique;
	public short descending;

	public Tag4info(String name, String expression, String filter, short unique, short descending)
	{
		this.name = name;
		this.expression = expression;
		this.filter = filter;
		this.unique = unique;
		this.descending = descending;
	}
}
