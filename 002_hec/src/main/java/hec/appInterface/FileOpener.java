package hec.appInterface;

import hec.io.FileLock;
import hec.io.Identifier;

import java.util.List;

/**
 * Something that opens, creates and locks the files an application reads, locally or through a
 * server. The identifier handed back carries the opened file (Identifier.getFile()).
 */
public interface FileOpener
{
	/**
	 * @param fileToOpen the file's identifier
	 * @param useCache   true to use a cached copy if one is held
	 * @return the identifier with its file set, or null if it can't be opened
	 */
	Identifier openFile(Identifier fileToOpen, boolean useCache);

	/** @return the identifier with its (new) file set, or null */
	Identifier createFile(Identifier fileToCreate);

	boolean lockFile(Identifier ident, FileLock flock);

	boolean unlockFile(Identifier ident, FileLock flock);

	/** @return the paths of the files in the directory path matching filter */
	List getFileList(String path, String filter);

	/** @return the roots of the file system */
	List getDriveList();
}
