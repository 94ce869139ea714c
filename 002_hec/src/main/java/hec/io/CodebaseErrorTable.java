package hec.io;

import codebase.Data4jni;

/**
 * Texts of the dBASE engine's error codes, for messages.
 */
public class CodebaseErrorTable
{
	private CodebaseErrorTable()
	{
	}

	/**
	 * @return the text of the error code (as Code4jni.getLastError() gives it)
	 */
	public static String getErrorCodeString(int code)
	{
		switch (code)
		{
			case 0:
				return "no error";
			case Data4jni.E4OPEN:
				return "file can't be opened";
			case Data4jni.E4CREATE:
				return "file can't be created";
			case Data4jni.E4DATA:
				return "file or value is not in dBASE form";
			case Data4jni.E4FIELD:
				return "no such field";
			case Data4jni.E4TAG:
				return "no such tag";
			case Data4jni.E4UNIQUE:
				return "key is already in a unique tag";
			case Data4jni.E4READONLY:
				return "file is open read only";
			case Data4jni.E4NORECORD:
				return "no current record";
			case Data4jni.E4WRITE:
				return "file can't be written";
			default:
				return "unknown error " + code;
		}
	}
}
