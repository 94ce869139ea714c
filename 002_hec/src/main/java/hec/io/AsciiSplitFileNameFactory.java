package hec.io;

/**
 * Names the file a data storage keeps the objects of a class in, relative to the workspace.
 */
public class AsciiSplitFileNameFactory
{
	/** extension of the ascii files */
	public static final String EXTENSION = ".txt";

	private AsciiSplitFileNameFactory()
	{
	}

	/**
	 * @return the file name for the objects of the class: the class's short name with the ascii
	 *         extension (e.g. "ComputationPoint.txt" for hec.watershed.model.ComputationPoint), or
	 *         null for no class name
	 */
	public static String getFileNameforClass(String className)
	{
		if (className == null || className.trim().length() == 0)
		{
			return null;
		}
		String name = className.trim();
		name = name.substring(name.lastIndexOf('.') + 1);
		return name.substring(name.lastIndexOf('$') + 1) + EXTENSION;
	}
}
