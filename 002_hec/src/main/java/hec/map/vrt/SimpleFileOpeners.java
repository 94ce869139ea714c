package hec.map.vrt;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.io.SimpleHecFileImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A FileOpener for files on this machine, for programs that run without a server: the identifier
 * gets a SimpleHecFileImpl of its path. Opening a file that doesn't exist gives null (so the
 * caller can create it); locks are not kept, as only this program uses the files.
 */
public class SimpleFileOpeners implements FileOpener
{
	public Identifier openFile(Identifier fileToOpen, boolean useCache)
	{
		if (fileToOpen == null || fileToOpen.getPath() == null || !new File(fileToOpen.getPath()).isFile())
			return null;
		fileToOpen.setFile(new SimpleHecFileImpl(fileToOpen.getPath()));
		return fileToOpen;
	}

	/** Creates the file (and its folders) if it doesn't exist; null if it can't be. */
	public Identifier createFile(Identifier fileToCreate)
	{
		if (fileToCreate == null || fileToCreate.getPath() == null)
			return null;
		File f = new File(fileToCreate.getPath());
		try
		{
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			if (!f.exists() && !f.createNewFile())
				return null;
		}
		catch (IOException e)
		{
			return null;
		}
		fileToCreate.setFile(new SimpleHecFileImpl(f.getPath()));
		return fileToCreate;
	}

	public boolean lockFile(Identifier ident, FileLock flock)
	{
		return true;
	}

	public boolean unlockFile(Identifier ident, FileLock flock)
	{
		return true;
	}

	/** @return the paths of the files in the folder whose names end with filter (all for null or "*") */
	public List getFileList(String path, String filter)
	{
		List<String> list = new ArrayList<String>();
		File[] files = new File(path).listFiles();
		if (files == null)
			return list;
		String end = filter == null ? "" : filter.replace("*", "").toLowerCase();
		for (File f : files)
			if (f.isFile() && f.getName().toLowerCase().endsWith(end))
				list.add(f.getPath());
		return list;
	}

	public List getDriveList()
	{
		List<String> list = new ArrayList<String>();
		for (File r : File.listRoots())
			list.add(r.getPath());
		return list;
	}
}
