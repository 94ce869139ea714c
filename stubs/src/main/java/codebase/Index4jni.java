// Stand-in for the codebase library (a native dBASE engine reached through JNI), which can't be had:
// index creation on an open table. As with Data4jni.create, the tags are kept beside the table
// (<name>.tags) rather than in an index file of the given name.
package codebase;

public class Index4jni
{
	private Index4jni()
	{
	}

	/** Adds the tags to the open table; a tag naming no field of the table is refused. */
	public static void create(Data4jni data, String name, Tag4info[] tags) throws Error4
	{
		data.addTags(tags);
	}
}
