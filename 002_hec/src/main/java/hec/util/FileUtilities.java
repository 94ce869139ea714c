package hec.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

/**
 * File helpers: copying a file and listing a directory tree.
 */
public class FileUtilities
{
	/**
	 * Copies the file named from to the file named to, replacing it.
	 * @throws IOException when the source can't be read or the target written
	 */
	public static void copyFile(String from, String to) throws IOException
	{
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Every file and directory below dir (depth first, directories before their contents), not
	 * dir itself. A plain file gives just itself.
	 */
	public static Vector<File> listAllFiles(File dir)
	{
		Vector<File> files = new Vector<File>();
		if (dir == null) return files;
		if (!dir.isDirectory())
		{
			if (dir.exists()) files.add(dir);
			return files;
		}
		addFiles(dir, files);
		return files;
	}

	private static void addFiles(File dir, Vector<File> files)
	{
		File[] list = dir.listFiles();
		if (list == null) return;
		java.util.Arrays.sort(list);
		for (File f : list)
		{
			files.add(f);
			if (f.isDirectory()) addFiles(f, files);
		}
	}
}
