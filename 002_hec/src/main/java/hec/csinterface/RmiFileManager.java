/*
 * Manages files and directories on the server for clients. Files are opened, created, renamed,
 * locked and released by Identifier and user. Directories are listed, copied, zipped and unzipped.
 * Commands can also be run on the server. Identifier is the key for most calls, with plain path
 * strings for existence checks, deletes and listings.
 */
package hec.csinterface;

import hec.io.Identifier;
import hec.io.ProcessOutput;
import hec.io.FileLock;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Remote interface of the RmiFileManager server object.
 */
public interface RmiFileManager extends ControllableServer
{
	/**
	 * Returns an Identifier for the opened file rather than the file itself; newFile does the same
	 * for a new file.
	 */
	public Identifier openFile(String user, Identifier openFileId) throws RemoteException;
	public Identifier newFile(String user, Identifier newFileId) throws RemoteException;
	public boolean fileExists(String path) throws RemoteException;
	public boolean fileExists(Identifier id) throws RemoteException;
	public boolean copyFile(Identifier oldPath, Identifier newPath) throws RemoteException;
	public Identifier renameFile(String user, Identifier existingId, Identifier destId) throws RemoteException;
	/**
	 * The four getRemoteFileIDList overloads differ by filter, either a Vector of filters or one
	 * filter string, and by an optional recurse flag.
	 */
	public Vector<Identifier> getRemoteFileIDList(String user, String dirName, Vector filtersList) throws RemoteException;
	public Vector<Identifier> getRemoteFileIDList(String user, String dirName, String stringFilter) throws RemoteException;
	public boolean isAlive() throws RemoteException;
	public boolean copyDirectory(Identifier srcId, Identifier destId) throws RemoteException;
	public Vector getLockers(Identifier lockFileId) throws RemoteException;
	/**
	 * Three copyDirectory forms: plain, with a recurse flag, and with filename filters. The
	 * filtered form returns an int instead of a boolean.
	 */
	public boolean copyDirectory(Identifier srcId, Identifier destId, boolean recurse) throws RemoteException;
	public int copyDirectory(Identifier srcId, Identifier destId, String[] filters) throws RemoteException;
	public boolean deleteFile(String path) throws RemoteException;
	/**
	 * Runs a command on the server. The four forms differ in result: exec returns a boolean,
	 * executeProcess returns a ProcessOutput and takes one string or an argument array, and
	 * execute returns an int.
	 */
	public boolean exec(String cmd) throws RemoteException;
	public ProcessOutput executeProcess(String cmd) throws RemoteException;
	public ProcessOutput executeProcess(String[] cmd) throws RemoteException;
	/**
	 * Takes the user and file Identifier, while RmiFile.getLocked takes only the user.
	 */
	public int getLocked(String userId, Identifier fileId) throws RemoteException;
	public Vector<Identifier> getRemoteDriveIDList(String user) throws RemoteException;
	public String[] list(String dirName) throws RemoteException;
	public String[] list(String dirName, String stringFilter) throws RemoteException;
	/**
	 * Acts on every file for the user in one call, unlike unlockFile, which takes one file
	 * Identifier and a FileLock.
	 */
	public void unlockAll(String userId) throws RemoteException;
	public Vector<Identifier> getRemoteFileIDList(String user, String dirName, Vector filtersList, boolean recurse) throws RemoteException;
	public Vector<Identifier> getRemoteFileIDList(String user, String dirName, String stringFilter, boolean recurse) throws RemoteException;
	/**
	 * Returns the names and info as one compressed byte array; files with the given extensions are
	 * left out.
	 */
	public byte[] getCompressedFileNamesAndInfo(String user, String baseDir, String[] exclusionExtensions) throws RemoteException;
	public String[] getAllFileNames(String user, String baseDir) throws RemoteException;
	public int execute(final String cmd) throws RemoteException;
	public String[] directoryListing(String directoryPath) throws RemoteException;
	public Vector getFileWrappers() throws RemoteException;
	public Hashtable getFileWrappersTable() throws RemoteException;
	public boolean filesEqual(String firstFile, String secondFile) throws RemoteException;
	public boolean deleteDirectory(String dirToDelete) throws RemoteException;
	/**
	 * Zips the listed files under baseDir into destZipFile and returns the zip's Identifier; the
	 * flags choose whether folder names are kept and whether the source files are deleted.
	 */
	public Identifier zipFiles(String destZipFile, final boolean useFolderNames, String baseDir, List<String> files2Zip, boolean deleteSrcFiles) throws RemoteException;
	public List<Identifier> unzipFile(String fileName, String baseDir) throws RemoteException;
	public boolean isDirectory(String path) throws RemoteException;
	public boolean lockFile(Identifier lockFileId, FileLock fLock) throws RemoteException;
	public boolean unlockFile(Identifier unlockFileId, FileLock fLock) throws RemoteException;
	/**
	 * Takes the file's Identifier and the user; RmiFile.addRefCount counts uses of a file per
	 * user.
	 */
	public boolean removeReference(Identifier id, String userId) throws RemoteException;
}
