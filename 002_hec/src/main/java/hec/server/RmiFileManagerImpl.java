package hec.server;

import hec.admin.FileManagerStatus;
import hec.admin.StatusObject;
import hec.csinterface.RmiFile;
import hec.csinterface.RmiFileCallBack;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.io.FileLock;
import hec.io.FileLockInfo;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.ProcessOutput;
import hec.io.ProcessOutputLine;
import hec.io.ProcessOutputReader;
import hec.io.dbf.DbfFile;
import hec.io.dbf.DbfIdentifier;
import hec.lang.Logger;
import hec.lang.UserId;
import hec.message.StatusReportingServer;
import hec.rmi.Naming;
import hec.rmi.proxy.AclServerProxy;
import hec.rmi.proxy.LogProxy;
import hec.rmi.proxy.NotifyUserProxy;
import hec.rmi.proxy.ReconnectProxy;
import hec.util.FileUtilities;
import hec.util.ZipUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

public class RmiFileManagerImpl extends StatusReportingServer
				implements	RmiFileManager, AclServer {
	public static String sep = "/";
	public static String abs = ":";
	public static String ext = ".";
	protected static Hashtable _fileWrappers = new Hashtable();
	protected String _workingDirectory = "";
	private Identifier _myId = new Identifier("FileManager.state");
	private int _osType;
	transient String _rmiObjName = "FileManager";
	transient RemoteWrapper _rlWrapper = null;

	public RmiFileManagerImpl(int port) throws RemoteException {
		super(port);
		setName(_rmiObjName);
		System.out.println("Starting RmiFileManager()");
		_osType = RMAIO.getOSType();

		startCallbackService();
}


		private void startCallbackService() {
			ServerCallbackStartup<RmiFileCallBack> callbackService = new ServerCallbackStartup<RmiFileCallBack>(this);
			callbackService.getNotifierFactory("hec/rmifilecallback");
		}

		private Identifier getId(Identifier id) throws RemoteException {
			Identifier id2 = openFile(_rmiObjName, id);
			if (id2 == null) {
				id2 = newFile(_rmiObjName, id);
			}
			return id2;
		}

		public boolean isAlive() throws RemoteException {
			return true;
		}

	public RmiFileManagerImpl() throws RemoteException {
		this(8089);
	}

	/**
	 * Opens the file without taking a lock on it.
	 */
	public Identifier openFile(String user, Identifier openFileId) {
		return openFile(openFileId, new FileLock(user, 0));
	}

	public Identifier openAndLockFile(Identifier openFileId, FileLock flock)
					throws RemoteException {
		return openFile(openFileId, flock);
	}

	private synchronized Identifier openFile(Identifier openFileId,
					FileLock flock) {

		String relativePath = null;

		if (flock == null)
			return null;
		String user = flock.getUserId();
		if (openFileId == null)
			return null;
		relativePath = openFileId.getPath();

		//File oids will have the user dir as prefix, translate this to the
		// process directory if necessary
		String truePath = processPath(relativePath);
		if (truePath == null)
			return null;

		File checkFile = new File(truePath);
		if (!checkFile.canRead()) {
			return null;
		}

		RemoteWrapper openWrapper = null;
		Identifier idToReturn = null;
		// idToReturn is the Identifier that will be
		// returned to the caller
		// include the file in the OID
		if (openFileId instanceof DbfIdentifier)
			idToReturn = new DbfIdentifier((DbfIdentifier) openFileId);
		else
			idToReturn = new Identifier(openFileId);

		//If open for the first time, make a new file handle
		openWrapper = findFileWrapper(truePath);
		if (openWrapper == null) {
			openWrapper = new RemoteWrapper();
			// The following call makes a connected OID for the
			// requested RMIFileInterface
			buildFileWrapper(openWrapper, user, openFileId, truePath,
							relativePath);
			putFileWrapper(truePath, openWrapper);
			addRemoteWrapper(openWrapper);
			if (flock.getLockType() != 0
					&& !changeLockStatus(openFileId, flock)) {
				return null;
			}
		}

		else {
			if (flock.getLockType() != 0) {
				// If the file is already open and we're trying to lock
				// check if it can be locked
				if (!changeLockStatus(openFileId, flock)) {
					return null;
				}
			}
		}

		File file = new File(truePath);
		idToReturn.initToFile(file);
		setFile(idToReturn, openWrapper);

		Remote remoteRef = openWrapper.getRemote();
		if (remoteRef instanceof RmiFile) {
			RmiFile fileInterface = (RmiFile) remoteRef;
			try {
				fileInterface.addRefCount(user);
			}
			catch (RemoteException e) {
				System.out.println("openFile:RemoteException " + e);
			}
		}
		else if (Logger.canDebug("fileLocking")) {
			System.out.println("openFile:" + truePath + " remoteRef is a "
							+ remoteRef);
		}
		return idToReturn;
	}

	/**
	 * Create a new file with the path given by newFileId.
	 */
	public synchronized Identifier newFile(String user, Identifier newFileId)
					throws RemoteException {
		String relativePath = newFileId.getPath();
		String truePath = processPath(relativePath);
		if (truePath == null)
			return null;
		RemoteWrapper fileWrapper;

		File checkFile = new File(truePath);
		if (checkFile.exists()) {
			// file already exists, can't create it
			return null;
		}

		final boolean isDirectory = newFileId._directory;
		checkFile(isDirectory, truePath);

		// idToReturn is the Identifier to be returned to the caller
		Identifier idToReturn = null;
		if (newFileId instanceof DbfIdentifier)
			idToReturn = new DbfIdentifier((DbfIdentifier) newFileId);
		else
			idToReturn = new Identifier(newFileId);
		File file = new File(truePath);
		idToReturn.initToFile(file);

		//Make a new file handle
		fileWrapper = findFileWrapper(truePath);
		if (fileWrapper == null) {
			RemoteWrapper newFileWrapper = new RemoteWrapper();
			buildFileWrapper(newFileWrapper, user, newFileId, truePath,
							relativePath);
			((RmiFile) newFileWrapper.getRemote()).addRefCount(user);
			putFileWrapper(truePath, newFileWrapper);
			addRemoteWrapper(newFileWrapper, csf, ssf);
			setFile(idToReturn, newFileWrapper);
		}
		else {
			setFile(idToReturn, fileWrapper);
			((RmiFile) fileWrapper.getRemote()).addRefCount(user);
		}
		return idToReturn;
	}

	private void setFile(Identifier idToReturn, RemoteWrapper fileWrapper) {
		if (idToReturn == null || fileWrapper == null)
			return;
		if (idToReturn instanceof DbfIdentifier)
		{
			idToReturn.setFile(new DbfFile(fileWrapper));
		}
		else {
			idToReturn.setFile(new HecFileImpl(fileWrapper));
		}
	}

	/**
	 * Return list of files in directory dirName.
	 */
	@Deprecated
	public String[] list(String dirName) throws RemoteException {
		String truePath = processPath(dirName);
		if (truePath == null)
			return null;
		File dir = new File(truePath);
		if (dir.isDirectory()) {
			return dir.list();
		}
		return null;
	}

	/**
	 * Return filtered list of files in directory dirName.
	 * @param stringFilter - a wildcard filter selecting the files to list;
	 *            directories are not accepted
	 */
	@Deprecated
	public String[] list(String dirName, String stringFilter)
					throws RemoteException {
		String truePath = processPath(dirName);
		if (truePath == null)
			return null;
		WildCardFileFilter filter = new WildCardFileFilter(stringFilter);
		filter.setAcceptDirectories(false);
		File dir = new File(truePath);
		if (dir.isDirectory()) {
			return dir.list(filter);
		}
		return null;
	}

	/**
	 * @param dirName - absolute path of the directory to be searched
	 * @param filtersList - A Vector of Strings that looks like
	 *            [xxx.java, *.log, *1.java]
	 * @return - a Vector of Identifiers with the full path names of all the
	 *         files under this dirName
	 */
	public synchronized Vector<Identifier> getRemoteFileIDList(String user,
					String dirName, Vector filtersList)
					throws RemoteException {
		Vector<Identifier> vectorList = new Vector<Identifier>();
		if (filtersList == null) {
			return vectorList;
		}
		int size = filtersList.size();
		for (int i = 0; i < size; i++) {
			Object filter = filtersList.get(i);
			if (filter != null) {
				vectorList.addAll(getRemoteFileIDList(user, dirName,
								filter.toString()));
			}
		}
		vectorList.trimToSize();
		return vectorList;
	}

	/**
	 * @param dirName - absolute path of the directory to be searched
	 * @param filtersList - A Vector of Strings that looks like
	 *            [xxx.java, *.log, *1.java]
	 * @param recurse - whether to descend into subdirectories
	 * @return - a Vector of Identifiers with the full path names of all the
	 *         files under this dirName
	 */
	@Override
	public synchronized Vector<Identifier> getRemoteFileIDList(String user,
					String dirName, Vector filtersList, boolean recurse)
					throws RemoteException {

		Vector<Identifier> vectorList = new Vector<Identifier>();
		if (filtersList == null || filtersList.isEmpty()) {
			//walk the whole dir tree, grabbing everything.
			String filter = null;
			vectorList.addAll(getRemoteFileIDList(user, dirName, filter,
					recurse));
		}
		else {
			int size = filtersList.size();
			for (int i = 0; i < size; i++) {
				Object filter = filtersList.get(i);
				if (filter != null) {
					vectorList.addAll(getRemoteFileIDList(user, dirName,
							filter.toString(), recurse));
				}
			}
		}
		vectorList.trimToSize();
		return vectorList;
	}

	/**
	 * Return list of files in directory dirName.
	 * @param stringFilter - a wildcard filter selecting the files to list,
	 *            or null for all files
	 * @return - a Vector of Identifiers with the full path names of all the
	 *         files under this dirName
	 */
	public Vector<Identifier> getRemoteFileIDList(String user, String dirName, String stringFilter)
		throws RemoteException {

	String truePath = processPath(dirName);
	Vector<Identifier> vectorList = new Vector<Identifier>();
	if (truePath == null) {
		return vectorList;
	}

	WildCardFileFilter filter = null;
	if (stringFilter != null) {
		filter = new WildCardFileFilter(stringFilter);
	}
	File dir = new File(truePath);
	if (dir == null) {
		return vectorList;
	}
	File file = null;
	if (dir.isDirectory()) {
		String[] stringList = null;
		if (filter == null) {
			stringList = dir.list();
		}
		else {
			stringList = dir.list(filter);
		}
		if (stringList == null) {
			return vectorList;
		}
		vectorList.ensureCapacity(stringList.length);
		if (truePath.endsWith(sep)) {
			truePath = truePath.substring(0, truePath.length() - 1);
		}
		for (int ii = 0; ii < stringList.length; ii++) {
			String fileRelativePath = truePath + sep +
				stringList[ii];
			Identifier pathId = new Identifier(fileRelativePath);
			pathId.setName(stringList[ii]);
			file = new File(fileRelativePath);
			pathId.initToFile(file);
			vectorList.addElement(pathId);
			file = null;
		}
	}
	vectorList.trimToSize();
	return vectorList;
}

	/**
	 * Return list of files in directory dirName.
	 * @param stringFilter - a wildcard filter selecting the files to list,
	 *            or null for all files
	 * @param recurse - whether to descend into subdirectories
	 * @return - a Vector of Identifiers with the full path names of all the
	 *         files under this dirName
	 */
	public Vector<Identifier> getRemoteFileIDList(String user, String dirName,
					String stringFilter, boolean recurse) throws RemoteException {

		String truePath = processPath(dirName);
		Vector<Identifier> vectorList = new Vector<Identifier>();
		if (truePath == null) {
			return vectorList;
		}

		WildCardFileFilter filter = null;
		if (stringFilter != null) {
			filter = new WildCardFileFilter(stringFilter);
		}
		File dir = new File(truePath);
		if (dir == null) {
			return vectorList;
		}
		File file = null;
		if (dir.isDirectory()) {
			String[] stringList = null;
			if (filter == null) {
				stringList = dir.list();
			}
			else {
				stringList = dir.list(filter);
			}
			if (stringList == null) {
				return vectorList;
			}
			vectorList.ensureCapacity(stringList.length);
			if (truePath.endsWith(sep)) {
				truePath = truePath.substring(0, truePath.length() - 1);
			}
			for (int ii = 0; ii < stringList.length; ii++) {
				String fileRelativePath = truePath + sep + stringList[ii];
				Identifier pathId = new Identifier(fileRelativePath);
				pathId.setName(stringList[ii]);
				file = new File(fileRelativePath);
				pathId.initToFile(file);
				vectorList.addElement(pathId);
				file = null;
				if (recurse && pathId.isDirectory()) {
					Vector<Identifier> remoteFileIDList = getRemoteFileIDList(
									user, fileRelativePath, stringFilter,
									recurse);
					vectorList.addAll(remoteFileIDList);
				}
			}
		}
		vectorList.trimToSize();
		return vectorList;
	}

	/**
	 * Return the compressed list of files under baseDir with their
	 * modification time and size.
	 * @param exclusionExtensions - a list of file extensions to exclude
	 * @return byte array
	 */
	@Override
	public byte[] getCompressedFileNamesAndInfo(String user, String baseDir, String[] exclusionExtensions)
						throws RemoteException {
		String[] names = getFileNamesInfo(user, baseDir, exclusionExtensions);
		if (names == null || names.length == 0) {
			return null;
		}
		int size = 1000;
		if (names.length > 2) {
			size = names.length * (names[0].length() + names[1].length());
			if (size < 1000)
				size = 1000;
		}
		StringBuffer sb = new StringBuffer(size);
		for (int i = 0; i < names.length; i++) {
			sb.append(names[i]);
			sb.append('\n');
		}
		return ZipUtility.zip(sb.toString().getBytes());
	}

	/**
	 * Return list of files
	 * @param baseDir root directory for search
	 * @param exclusionExtensions - a list of file extensions to exclude
	 * @return String[] - an array of files from the specified path,
	 *         excluding files of the specified types.
	 */
	protected String[] getFileNamesInfo(String user, String baseDir, String[] exclusionExtensions) {
		File file = new File(baseDir);
		if (file == null)
			return null;
		baseDir = file.getAbsolutePath();

		Vector<File> files = FileUtilities.listAllFiles(file);
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < files.size(); i++) {
			file = files.elementAt(i);
			if (file.isFile()) {
				String name = file.getAbsolutePath();
				boolean exclusionFile = false;
				for (int j = 0; j < exclusionExtensions.length; j++) {
					if (name.endsWith(exclusionExtensions[j])) {
						exclusionFile = true;
						break;
					}
				}
				if (!exclusionFile) {
					long time = file.lastModified();
					long size = file.length();
					if (name.startsWith(baseDir)) {
						if (baseDir.length() < name.length())
							name = name.substring(baseDir.length() + 1);
						else
							name = "";
					}
					// format of this string
					// time (unix format ms since 1970) size (in bytes)
					// relate name
					String result = Long.toString(time)
								+ " "
								+ Long.toString(size)
								+ " "
								+ name;
					names.add(result);
				}
			}
		}
		return names.toArray(new String[0]);
	}

	/**
	 * Return all files under baseDir.
	 * @param baseDir root directory for search
	 * @return String[] - the absolute paths of all files under baseDir
	 */
	@Override
	public String[] getAllFileNames(String user, String baseDir) {
		File file = new File(baseDir);
		if (file == null)
			return null;
		baseDir = file.getAbsolutePath();

		Vector<File> files = FileUtilities.listAllFiles(file);
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < files.size(); i++) {
			file = files.elementAt(i);
			String name = file.getAbsolutePath();
			names.add(name);
		}
		return names.toArray(new String[0]);
	}

	/**
	 * Return drive list.
	 */
	public Vector<Identifier> getRemoteDriveIDList(String user) throws RemoteException {
		Vector<Identifier> driveList = new Vector<Identifier>();
		File[] rootList = File.listRoots();
		for (int i = 0; i < rootList.length; i++) {
			Identifier pathId = new Identifier(rootList[i].getPath());
			driveList.addElement(pathId);
		}
		driveList.trimToSize();
		return driveList;
	}

	/**
	 * get a list of users that have locked this file.
	 */
	public Vector getLockers(Identifier lockFileId) throws RemoteException {
		String relativePath = lockFileId.getPath();

		relativePath = relativePath.replace('\\', '/');

		String truePath = processPath(relativePath);
		if (Logger.canDebug("fileLocking")) {
			System.out.println("Getting lockers for " + truePath);
		}
		if (truePath == null) {
			return null;
		}
		RmiFileImpl fileInterface = findFileInterface(truePath);
		if (fileInterface == null) {
			if (Logger.canDebug("fileLocking"))
				System.out.println("getLocker: failed to find fileInterface for "
					+ truePath);
			return null;
		}
		return fileInterface.getLockers();
	}

	// Return the user holding the edit lock,
	// null if the file isn't known
	public String getEditLockedBy(Identifier lockFileId) throws RemoteException {

		if (lockFileId == null)
			return "";
		String relativePath = lockFileId.getPath();
		String truePath = processPath(relativePath);
		if (Logger.canDebug("fileLocking")) {
			System.out.println("Checking edit locked status on " + truePath);
		}

		if (truePath == null)
			return null;
		RmiFile fileInterface = findFileInterface(truePath);
		if (fileInterface == null) {
			return null;
		}
		String lockedBy = fileInterface.getEditLockedBy();
		if (Logger.canDebug("fileLocking"))
			System.out.println(truePath + " is edit locked by " + lockedBy);

		return lockedBy;
	}

	/**
	 * get a list of FileLockInfo objects for all files with the specified
	 * lock type
	 * @param lockType - the lock type; only 6 (edit lock) and 4 are
	 *            accepted, any other value returns no files.
	 * @return - a List of <code>FileLockInfo</code> objects indicating
	 *         the status of all files with the specified lock.
	 */
	public List getLockedFiles(int lockType) {
		List lockedFiles = new ArrayList();
		if (!(lockType == 6) &&
			!(lockType == 4)) {
			return lockedFiles;
		}
		Enumeration e = _fileWrappers.elements();
		String lockedBy = null;
		while (e.hasMoreElements()) {
			RemoteWrapper openWrapper = (RemoteWrapper) e.nextElement();
			if (openWrapper == null) {
				continue;
			}
			Object remoteObj;
			if (networked)
				remoteObj = openWrapper.getObject();
			else
				remoteObj = openWrapper.getRemote();
			if (remoteObj instanceof RmiFileImpl) {
				RmiFileImpl fileImpl = (RmiFileImpl) remoteObj;
				if (lockType == 6)
					lockedBy = fileImpl.getEditLockedBy();
				else if (lockType == 4)
					lockedBy = fileImpl.getLockedBy();
				if (lockedBy != null && lockedBy.length() != 0) {
					FileLockInfo lockInfo = new FileLockInfo(
						fileImpl.getPath(), lockedBy);
					lockedFiles.add(lockInfo);
				}
			}
		}
		return lockedFiles;
	}

	/**
	 * Get the status of the file with respect to locks.
	 * @param lockFileId - the Identifier of the file to query.
	 * @return - a String containing the user who has locked the file.
	 */
	public String getLockedBy(Identifier lockFileId) throws RemoteException {

		if (lockFileId == null)
			return "";
		String relativePath = lockFileId.getPath();

		String truePath = processPath(relativePath);
		if (Logger.canDebug("fileLocking")) {
			System.out.println("Checking locked status on " + truePath);
		}
		if (truePath == null)
			return null;
		RmiFile fileInterface = findFileInterface(truePath);
		if (fileInterface == null) {
			return null;
		}
		String lockedBy = fileInterface.getLockedBy();
		if (Logger.canDebug("fileLocking"))
			System.out.println(truePath + " is locked by " + lockedBy);

		return lockedBy;
	}

	@Override
	public Vector getRemoteObjects() throws RemoteException {
		return _remoteObjects;
	}

	/**
	 * Attempt to lock the file for the specified lock.
	 * @param <code>lockFileId</code> an <code>Identifier</code> for
	 *            the file.
	 * @param <code>fLock</code> a <code>FileLock</code> indicating
	 *            the user id and type of the lock.
	 * @return <code>boolean</code>, true if the file was locked for
	 *         the specified lock, false otherwise.
	 * @see #getLocked
	 */
	public boolean lockFile(Identifier lockFileId, FileLock fLock)
					throws RemoteException {
		return changeLockStatus(lockFileId, fLock);
	}

	/**
	 * Attempt to unlock the file for the specified lock.
	 * @param <code>lockFileId</code> an <code>Identifier</code> for
	 *            the file.
	 * @param <code>fLock</code> a <code>FileLock</code> indicating
	 *            the user id and type of the lock.
	 * @return <code>boolean</code>, true if the file was unlocked from
	 *         the specified lock, false otherwise.
	 * @see #getLocked
	 */
	public boolean unlockFile(Identifier unlockFileId, FileLock fLock)
					throws RemoteException {
		return changeLockStatus(unlockFileId, fLock);
	}

	/**
	 * Find the strongest lock that this user has on this file.
	 * @param <code>fileId</code> an <code>Identifier</code> for
	 *            a file
	 * @param <code>userId</code> the user's id
	 * @return int - the strongest lock this user has on this file
	 * @see #lockFile
	 * @see #unlockFile
	 */
	public int getLocked(String userId, Identifier fileId)
					throws RemoteException {
		if (fileId == null || userId == null)
			return 0;
		String relativePath = fileId.getPath();
		String truePath = processPath(relativePath);
		if (truePath == null)
			return 0;
		RmiFile fileInterface = findFileInterface(truePath);
		if (fileInterface == null) {
			if (Logger.canDebug("fileLocking"))
				System.out.println("Didn't find existing fileInterface for "
					+ truePath);
			return 0;
		}
		return fileInterface.getLocked(userId);
	}

	/**
	 * Remove the specified file representation. This method will not
	 * remove the file if any client has the file open.
	 * @param <code>userId</code> the user's id. A file can only be
	 *            removed by the user holding the write lock (the owner) or
	 *            a lock can only be removed by the lock holder (the owner).
	 * @param <code>removeFileId</code> an <code>Identifier</code> for
	 *            the file to remove
	 */
	public boolean removeFile(String userId, Identifier removeFileId)
					throws RemoteException {
		String lockedBy = getLockedBy(removeFileId);
		if (lockedBy != null && lockedBy.length() > 1
				&& !lockedBy.equals(userId)) {
			System.out.println("removeFile(): file " + removeFileId.getPath()
					+ " is currently locked by " + lockedBy);
			return false;
		}

		String relativePath = removeFileId.getPath();
		String truePath = processPath(relativePath);
		if (truePath == null)
			return false;
		RemoteWrapper wrapper = findFileWrapper(truePath);
		if (wrapper == null) {
			System.out.println("removeFile() Didn't find existing remotewrapper for "
					+ truePath);
			return false;
		}
		RmiFile fileInterface = (RmiFile) wrapper.getRemote();
		Vector refCnt = fileInterface.getRefCount();
		if (refCnt != null && refCnt.size() > 0) {
			System.out.println("removeFile() " + truePath
				+ " still has reference to it");
			return false;
		}
		_fileWrappers.remove(truePath);
		if (fileInterface instanceof RmiFileImpl) {
			((RmiFileImpl) fileInterface).unreferenced();
		}
		return true;
	}

	/**
	 * User is done with remote reference, its ok to clean it up now
	 * @param id
	 * @param userId
	 * @return true if ref cnt was 0;
	 */
	public boolean removeReference(Identifier id, String userId) {
		if (id == null || userId == null)
			return false;
		String truepath = processPath(id.getPath());
		RemoteWrapper wrapper = findFileWrapper(truepath);
		if (wrapper == null)
			return false;
		Object remoteObj;
		if (networked)
			remoteObj = wrapper.getObject();
		else
			remoteObj = wrapper.getRemote();
		if (remoteObj instanceof RmiFileImpl) {
			RmiFileImpl fileImpl = (RmiFileImpl)remoteObj;
			if (fileImpl.refCount() == 0) {
				fileImpl.unreferenced();
				System.out.println("removeReference: removed "+truepath+" from list of open files");

				_fileWrappers.remove(truepath);
				_remoteObjects.remove(wrapper);
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove all locks held by the user on all files.
	 * @param <code>userId</code> the user's id
	 */
	public void unlockAll(String userId) throws RemoteException {
		if ((userId == null) || (userId.equals("")))
			return;
		boolean refCntEmpty = false;
		if (Logger.canDebug("fileLocking")) {
			System.out.println("unlockAll:Unlocking all for " + userId);
		}

		FileLock fLock = new FileLock(userId, 2);
		Enumeration e = _fileWrappers.elements();
		while (e.hasMoreElements()) {
			RemoteWrapper openWrapper = (RemoteWrapper) e.nextElement();
			if (openWrapper == null) {
				continue;
			}
			Object remoteObj;
			if (networked)
				remoteObj = openWrapper.getObject();
			else
				remoteObj = openWrapper.getRemote();
			if (remoteObj instanceof RmiFileImpl) {
				RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
				refCntEmpty = fileInterface.removeRefCount(userId);
				fileInterface.getLockedBy();
				// if its locked by this user cancel the lock
				if (fileInterface != null) {
					if (fileInterface.unlock(fLock)) {
						if (Logger.canDebug("fileLocking")) {
							System.out.println("unLockAll: unlocking file "
											+ fileInterface.getRelativePath()
											+ " for user " + userId);
						}
					}
				}
			}
		}

		int removeCnt = 0;
		// Remove unreferenced files through the iterator, removing
		// from the table while enumerating it would throw
		List<RmiFileImpl> unreferencedFiles = new ArrayList<RmiFileImpl>();
		synchronized (_fileWrappers) {
			Set s = _fileWrappers.entrySet();
			Iterator i = s.iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				if (entry == null)
					continue;
				RemoteWrapper openWrapper = (RemoteWrapper) entry.getValue();
				if (openWrapper == null) {
					continue;
				}

				Object remoteObj;
				if (networked)
					remoteObj = openWrapper.getObject();
				else
					remoteObj = openWrapper.getRemote();
				if (remoteObj instanceof RmiFileImpl) {
					RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
					if (fileInterface != null
							&& fileInterface.refCount() == 0) {
						i.remove();
						removeCnt++;
						unreferencedFiles.add(fileInterface);
						_remoteObjects.remove(openWrapper);
					}
				}
			}
		}
		for (int u = 0; u < unreferencedFiles.size(); u++) {
			RmiFileImpl fileObj = unreferencedFiles.get(u);
			fileObj.unreferenced();
		}

		System.out.println("unlockAll:Removed " + removeCnt
			+ " files for " + userId);
		runGC();
	}

	private void runGC() {
		final Thread t = new Thread() {
			public void run() {
				System.gc();
				System.gc();
			}
		};
		t.setPriority(Thread.NORM_PRIORITY - 1);
		t.start();
	}

	// Try to lock the file for the specified lock.
	// Return true if the file was locked for the specified lock,
	// false otherwise.
	private synchronized boolean changeLockStatus(Identifier fileId,
					FileLock flock) {
		if (fileId == null || flock == null)
			return false;
		String relativePath = fileId.getPath();
		if (relativePath == null)
			return false;

		relativePath = relativePath.replace('\\', '/');

		String truePath = processPath(relativePath);

		if (Logger.canDebug("fileLocking")) {
			System.out.println("changeLockStatus: request " + flock
				+ " for " + fileId.getPath());
		}

		if (truePath == null)
			return false;
		RmiFileImpl fileInterface = findFileInterface(truePath);
		int lockType = flock.getLockType();
		if (fileInterface == null
						&& (lockType == 3
										|| lockType == 4 ||
										lockType == 6)) {
			/*
			 * If we didn't find a filewrapper and we want to unlock the file
			 * return false. If we want to lock it, open it and lock it.
			 */
			if (openFile(flock.getUserId(), fileId) == null) {
				System.out.println("ERROR: Failed to find existing file for "
								+ truePath);
				System.out.println("       Lock failed for " + flock);
				return false;
			}
			fileInterface = findFileInterface(truePath);
			if (fileInterface == null) {
				// should have found it, we just opened it.
				System.out.println("ERROR:Didn't find existing FileInterface for "
						+ truePath);
				System.out.println("      Lock failed for " + flock);
				return false;
			}
		}
		else if (fileInterface == null) {
			System.out.println("Didn't find existing fileInterface for "
					+ truePath);
			System.out.println("Unlock failed for " + flock);
			return false;
		}

		if (FileLock.isUnlockType(lockType)) {
			fileInterface.unlock(flock);
			return true;
		}

		// change status to locked
		if (fileInterface.addLock(flock)) {
			if (Logger.canDebug("fileLocking"))
				System.out.println(fileInterface.getFileName()
					+ " lock granted for " + flock);
			return true;
		}
		saveState(_myId);
		System.out.println("WARNING:" + fileInterface.getFileName()
			+ " lock denied for " + flock);
		return false;
	}

	// processPath()
	// Try to figure out if this path is absolute
	// or relative, and translate allowed relative paths
	// so they're relative to the process current directory
	protected String processPath(String relativePath) {
		if (relativePath == null || relativePath.length() < 1) {
			return null;
		}
		String truePath = null;
		relativePath = RMAIO.parsePathName(relativePath);

		relativePath = relativePath.replace('\\', "/".charAt(0));

		if (relativePath.substring(0, 1).equals(abs)) {
			// Relative Path Name, use the process current dir
			String clip = System.getProperty("user.dir");
			int skip = abs.length() + clip.length();
			truePath = relativePath.substring(skip);
		} else if (relativePath.substring(0, 1).equals(sep)) {
			// Absolute Path Name
			truePath = relativePath;
		} else {
			// unknown
			truePath = relativePath;
		}
		if (Character.isLetter(truePath.charAt(0))) {
			String s = truePath.substring(0, 1).toUpperCase();
			truePath = s + truePath.substring(1);
		}
		return truePath;
	}

	protected synchronized void checkFile(final boolean isDirectory, String fileName) {
		fileName = RMAIO.replace(fileName, "//", "/");
		StringTokenizer st = new StringTokenizer(fileName);
		String path = "";
		if (fileName.charAt(0) == ("/".charAt(0))) {
			path = "/";
		}
		while (st.hasMoreTokens()) {
			path += st.nextToken(sep);
			File file = new File(path);
			if (file.isFile()) { // found a file in the path
								 // this is no good
				// must be a path name
				return;
			}
			else if (!file.exists()) {
				if (path.equals(fileName)) {
					if (isDirectory) {
						// Last level, might be a directory path instead
						file.mkdir();
					}
					return;
				}
				file.mkdir();
			}
			path += sep;
		}
	}

	protected synchronized void buildFileWrapper(RemoteWrapper fileWrapper,
					String user, Identifier id, String truePath,
					String relativePath) {
		try {
			String extension = RMAIO.getFileExtension(relativePath);

			String[] args = { user, truePath, relativePath };
			Object obj = Identifier.instantiateRmiFile(id, extension, args);
			if (obj instanceof RmiFileImpl) {
				RmiFileImpl file = (RmiFileImpl) obj;
				file.setNetworked(getNetworked());
				fileWrapper.setRemote(file);
				fileWrapper.setBindPort(getBindPort());
				fileWrapper.setName(file.getRelativePath());
			}
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	public boolean copyFile(Identifier oldPath, Identifier newPath)
					throws RemoteException {
		if (oldPath == null || newPath == null)
			return false;
		return copyFile(oldPath.getPath(), newPath.getPath(), newPath._directory);
	}

	/**
	 * copies one file to another.
	 * return true on success, false on error
	 */
	private boolean copyFile(String oldPath, String newPath, boolean isDirectory) {
		File src = new File(oldPath);
		File dest = new File(newPath);
		if (src.equals(dest)) {
			return true;
		}

		BufferedInputStream in;
		try {
			in = new BufferedInputStream(new FileInputStream(oldPath));
		}
		catch (FileNotFoundException e) {
			System.out.println("copyFile: source file not found "
				+ oldPath);
			return false;
		}
		try {
			String filepath = newPath;
			checkFile(isDirectory,filepath);
			BufferedOutputStream out = new
				BufferedOutputStream(new FileOutputStream(filepath));
			int len = 1024;
			byte b[] = new byte[len];
			int ibytes = 0;

			ibytes = in.read(b, 0, len);
			while (ibytes > -1) {
				out.write(b, 0, ibytes);
				ibytes = in.read(b, 0, len);
			}
			out.flush();
			in.close();
			out.close();
			return true;
		}
		catch (IOException eio) {
			System.out.println("copyFile: IOException copying file "
					+ oldPath + " to " + newPath + " Error: " + eio);
			return false;
		}
	}

	@Override
	public boolean copyDirectory(Identifier srcId, Identifier destId) {
		return copyDirectory(srcId, destId, true);
	}

	/* (non-Javadoc)
	 * @see hec.csinterface.RmiFileManager#copyDirectory(hec.io.Identifier, hec.io.Identifier, boolean) */
	@Override
	public boolean copyDirectory(Identifier srcId, Identifier destId, boolean recurse) {
		if (srcId == null || destId == null)
			return false;

		File srcDir = new File(srcId.getPath());
		if (!srcDir.isDirectory()) {
			System.out.println("copyDirectory: src dir "
					+ srcDir.getAbsolutePath() + " isn't a directory");
			return false;
		}
		File destDir = new File(destId.getPath());
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		if (!destDir.isDirectory()) {
			System.out.println("copyDirectory: dest dir "
					+ destDir.getAbsolutePath() + " isn't a directory");
			return false;

		}
		return copyDirectory(srcDir, destDir, recurse);
	}

	/* (non-Javadoc)
	 * @see hec.csinterface.RmiFileManager#copyDirectory(hec.io.Identifier, hec.io.Identifier, java.lang.String[]) */
	@Override
	public int copyDirectory(Identifier srcId, Identifier destId, String[] filters) {
		if (srcId == null || destId == null || filters == null)
			return -1;
		File srcDir = new File(srcId.getPath());
		if (!srcDir.isDirectory()) {
			System.out.println("copyDirectory: src dir "
					+ srcDir.getAbsolutePath() + " isn't a directory");
			return -2;
		}
		File destDir = new File(destId.getPath());
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		if (!destDir.isDirectory()) {
			System.out.println("copyDirectory: dest dir "
					+ destDir.getAbsolutePath() + " isn't a directory");
			return -3;
		}
		int cnt = 0;
		for (int i = 0; i < filters.length; i++) {
			cnt += copyDirectory(srcDir, destDir, filters[i]);
		}

		return cnt;
	}

	private boolean copyDirectory(final File srcDir, final File destDir, boolean recurse) {
		File[] srcFiles = srcDir.listFiles();
		if (srcFiles == null) {
			System.out.println("copyDirectory: src dir "
					+ srcDir.getAbsolutePath() + " is empty");
			return true;
		}
		for (int i = 0; i < srcFiles.length; i++) {
			String fileName = srcFiles[i].getName();
			File newDest = new File(destDir, fileName);
			if (srcFiles[i].isDirectory()) {
				if (recurse) {
					newDest.mkdirs();
					if (!copyDirectory(srcFiles[i], newDest, recurse)) {
						return false;
					}
				}
			}
			else {
				if (!copyFile(srcFiles[i].getAbsolutePath(),
						newDest.getAbsolutePath(), false)) {
					return false;
				}
			}
		}
		return true;
	}

	private int copyDirectory(final File srcDir, final File destDir, String filter) {
		File[] srcFiles = srcDir.listFiles(new WildCardFileFilter(filter));
		if (srcFiles == null) {
			System.out.println("copyDirectory: src dir "
					+ srcDir.getAbsolutePath() + " is empty");
			return 0;
		}
		int cnt = 0;
		for (int i = 0; i < srcFiles.length; i++) {
			String fileName = srcFiles[i].getName();
			File newDest = new File(destDir, fileName);
			if (srcFiles[i].isDirectory()) {
				newDest.mkdirs();
				cnt += copyDirectory(srcFiles[i], newDest, filter);
				continue;
			}
			else {
				if (copyFile(srcFiles[i].getAbsolutePath(),
						newDest.getAbsolutePath(), false)) {
					cnt++;
				}
			}
		}
		return cnt;
	}

	//Given a truePath to a Java REL file
	private RmiFileImpl findFileInterface(String truePath) {
		RmiFileImpl fileInterface;

		truePath = truePath.replace('\\', '/');

		RemoteWrapper openWrapper = ((RemoteWrapper) _fileWrappers.get(truePath));
		if (openWrapper == null) {
			return null;
		}
		if (openWrapper.getRemote() == null) {
			System.out.println("ERROR:Null wrapper found for path " + truePath);
			return null;
		}
		Object remoteObj;
		if (networked)
			remoteObj = openWrapper.getObject();
		else
			remoteObj = openWrapper.getRemote();
		if (remoteObj instanceof RmiFileImpl) {
			fileInterface = (RmiFileImpl) remoteObj;
			if (fileInterface != null) {
				String relPath = fileInterface.getAbsolutePath();
				if (relPath != null) {

					relPath = relPath.replace('\\', '/');

					if (relPath.equals(truePath))
						return fileInterface;
				}
			}
		}
		return null;
	}

	private void putFileWrapper(String truePath, RemoteWrapper openWrapper) {
		_fileWrappers.put(truePath, openWrapper);
	}

	// Given a truePath to the Java REL file (this is path with no OS prefix)
	private RemoteWrapper findFileWrapper(String truePath) {
		if (truePath != null) {
			truePath = truePath.replace('\\', '/');
		}
		else {
			return null;
		}
		RemoteWrapper openWrapper = (RemoteWrapper) _fileWrappers.get(truePath);
		if (openWrapper == null) {
			return null;
		}
		Object remoteObj;
		if (networked)
			remoteObj = openWrapper.getObject();
		else
			remoteObj = openWrapper.getRemote();
		if (remoteObj instanceof RmiFileImpl) {
			RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
			String path = fileInterface.getAbsolutePath();
			path = path.replace('\\', '/');
			if (path != null && path.equals(truePath))
				return openWrapper;
		}
		return null;
	}

	/**
	 * Execute the given command as a child process.
	 * executeProcess() also retrieves stdout and stderr from the executed cmd
	 * @param cmd - the command line to be executed as a child process
	 * @return - true if the process exited with status 0, false otherwise.
	 */
	@Override
	public boolean exec(String cmd) {
		int exitStatus = execute(cmd);
		if (exitStatus == 0)
			return true;
		else
			return false;
	}

	/**
	 * Execute the given command as a child process.
	 * @param cmd - the command line to be executed as a child process
	 * @return - the exit status from the executed command
	 */
	@Override
	public int execute(final String cmd) {
		ProcessOutput po = executeProcess(cmd);
		return po.getExitCode();
	}

	/**
	 * Execute the given command as a child process.
	 *
	 * @param cmd - the command line to be executed as a child process
	 * @return - the ProcessOutput from the executed command
	 */
	@Override
	public ProcessOutput executeProcess(String cmd) {
		SecurityManager manager;
		Vector output;
		Process process;
		BufferedReader stdOut;
		BufferedReader stdErr;

		/*
		 * First run security check
		 */
		manager = System.getSecurityManager();
		output = new Vector(100);
		try {
			manager.checkExec(cmd);
		}
		catch (SecurityException se) {
			System.out.println("exec: Security EXCEPTION on cmd [" + cmd
				+ "] error " + se);
			ProcessOutput procOutput = new ProcessOutput(cmd);
			procOutput.setExitCode(-1);
			return procOutput;
		}

		int exitStatus = -1;

		int os = RMAIO.getOSType();
		System.out.println("OS Type is " + os);
		try {
			process = null;
			ProcessOutput procOutput = null;
			if (os == 0) {
				cmd = cmd.replace('/', File.separatorChar);
				if (!(cmd.startsWith("start ") ||
					cmd.indexOf(".exe") != -1 || cmd
						.indexOf(".bat") != -1)) {
					cmd = "start /wait " + cmd;
				}
				System.out.println("exec:" + cmd);
				procOutput = new ProcessOutput(cmd);
				process = Runtime.getRuntime().exec(cmd);
			}
			else if (os == 2) {
				cmd = cmd.replace('\\', File.separatorChar);
				System.out.println("exec:" + cmd);
				procOutput = new ProcessOutput(cmd);
				process = Runtime.getRuntime().exec(cmd);
			}
			else if (os == 1) {
				cmd = cmd.replace('/', File.separatorChar);
				System.out.println("exec: " + cmd);
				if (cmd.startsWith("start ") || cmd.indexOf(".exe") != -1) {
					//	just execute the exe
					String[] cmdLine = { cmd };
					System.out.println("exec: " + cmdLine);
					procOutput = new ProcessOutput(cmd);
					process = Runtime.getRuntime().exec(cmdLine);
				}
				else {
					String[] cmdLine = { "rmastart", cmd };
					System.out.println("exec: " + cmdLine);
					procOutput = new ProcessOutput(cmd);
					process = Runtime.getRuntime().exec(cmdLine);
				}

			}
			else {
				System.out.println("Unknown OS Type " + os);
				procOutput = new ProcessOutput(cmd);
				procOutput.setExitCode(-1);
			}
			if (process != null) {
				stdOut = new BufferedReader(new InputStreamReader(process
						.getInputStream()));
				stdErr = new BufferedReader(new InputStreamReader(process
						.getErrorStream()));

				new ProcessOutputReader(stdOut, output, "stdout", false,
					false);

				new ProcessOutputReader(stdErr, output, "stderr", false,
					true);

				process.waitFor();
				exitStatus = process.exitValue();
				procOutput.setExitCode(exitStatus);
				System.out.println("exec:Process Exited with " + exitStatus);
				procOutput.setProcessOutput(output);
			}
			return procOutput;
		}
		catch (Exception e) {
			System.out.println("exec:Unable to exec cmd ->" + cmd +"<-");
			System.out.println("exec:Exception: " + e.getMessage());
			e.printStackTrace();

			ProcessOutput procOutput = new ProcessOutput(cmd);
			procOutput.setExitCode(-1);
			return procOutput;
		}
	}

	/**
	 * Execute the given command as a child process.
	 *
	 * @param cmd - the command to be executed as a child process: the
	 *              program path followed by its parameters
	 * @return - the ProcessOutput from the executed command
	 */
	@Override
	public ProcessOutput executeProcess(String[] cmd) {
		if (cmd == null || cmd.length == 0) {
			final ProcessOutput procOutput = new ProcessOutput(cmd);
			procOutput.setExitCode(-1);
			procOutput.addProcessOutput(new ProcessOutputLine("No command specified", true));
			return procOutput;
		}
		/*
		 * First run security check
		 */
		final SecurityManager manager = System.getSecurityManager();
		Vector output = new Vector(100);
		try {
			manager.checkExec(cmd[0]);
		}
		catch (SecurityException se) {
			System.out.println("exec: Security EXCEPTION on cmd [" + cmd[0]
				+ "] error " + se);
			ProcessOutput procOutput = new ProcessOutput(cmd);
			procOutput.setExitCode(-1);
			procOutput.addProcessOutput(new ProcessOutputLine(
				"Security EXCEPTION on cmd [" + cmd[0] + "] error " + se,
				true));
			return procOutput;
		}
		int exitStatus = -1;
		final int os = RMAIO.getOSType();
		System.out.println("OS Type is " + os);
		try {
			Process process = null;
			ProcessOutput procOutput = null;
			if (os == 0 || os == 1) {
				cmd[0] = cmd[0].replace('/', File.separatorChar);
				if (!(cmd[0].startsWith("start ") ||
					cmd[0].endsWith(".exe"))) {
					String[] newCmd = new String[cmd.length + 2];
					System.arraycopy(cmd,0,newCmd,2,cmd.length);
					newCmd[0] = "cmd";
					newCmd[1] = "/c";
					cmd = newCmd;
				}
				for (int i = 0; i < cmd.length; i++) {
					System.out.println("exec:" + cmd[i]);
				}
				procOutput = new ProcessOutput(cmd);
				process = Runtime.getRuntime().exec(cmd);
			}
			else if (os == 2) {
				for (int i = 0; i < cmd.length; i++) {
					cmd[i] = cmd[i].replace('\\', File.separatorChar);
				}
				System.out.println("exec:Command is:");
				for (int i = 0; i < cmd.length; i++) {
					System.out.println("\t" + i + " " + cmd[i]);
				}
				procOutput = new ProcessOutput(cmd);
				process = Runtime.getRuntime().exec(cmd);
			}
			else if (os == 1) {
				String[] newCmd = new String[cmd.length + 2];
				for (int i = 0; i < cmd.length; i++) {
					newCmd[i + 2] = cmd[i].replace('/', File.separatorChar);
				}
				newCmd[0] = "start";
				newCmd[1] = "/wait";
				cmd = newCmd;
				for (int i = 0; i < cmd.length; i++) {
					System.out.println("exec:" + newCmd[i]);
				}
				procOutput = new ProcessOutput(cmd);
				process = Runtime.getRuntime().exec(newCmd);
			}
			else {
				System.out.println("Unknown OS Type " + os);
				procOutput = new ProcessOutput(cmd);
				procOutput.addProcessOutput(new ProcessOutputLine(
					"Unknown OS Type " + os + " "
									+ System.getProperty("os.name"), true));
				procOutput.setExitCode(-1);
			}
			if (process != null) {
				final BufferedReader stdOut = new BufferedReader(new
					InputStreamReader(process.getInputStream()));
				final BufferedReader stdErr = new BufferedReader(new
					InputStreamReader(process.getErrorStream()));
				new ProcessOutputReader(stdOut, output, "stdout", false, false);
				new ProcessOutputReader(stdErr, output, "stderr", false, true);
				process.waitFor();
				exitStatus = process.exitValue();
				procOutput.setExitCode(exitStatus);
				System.out.println("exec:Process Exited with " + exitStatus);
				procOutput.setProcessOutput(output);
			}
			return procOutput;
		}
		catch (Exception e) {
			final String cmdString = Arrays.toString(cmd);
			System.out.println("exec:Unable to exec cmd ->" + cmdString
				+ "<-");
			System.out.println("exec:Exception: " + e.getMessage());
			e.printStackTrace();
			ProcessOutput procOutput = new ProcessOutput(cmd);
			procOutput.addProcessOutput(new ProcessOutputLine(
				"Unable to exec cmd " + cmdString + " Error:"
								+ e.getMessage(), true));
			procOutput.setExitCode(-1);
			return procOutput;
		}
	}

	// saveState()
	// Saving the process state is not implemented; always succeeds
	private boolean saveState(Identifier id) {
		return true;
	}

	private boolean isLoggedIn(String user) {
		if (user.equals("UNLOCKED"))
			return false;
		if ((_rlWrapper == null ||
						_rlWrapper.getRemote() == null) && !setLoginServer())
			return true;
		if (_rlWrapper != null) {
			try {
				if (!((RmiLogin) _rlWrapper.getRemote()).isLoggedIn(user))
					return false;
				return true;
			}
			catch (RemoteException re) {
				System.out.println("Exception on isLoggedIn(" + user
					+ ") exception is " + re);
				return true;
			}
		}
		return true;
	}

	private boolean setLoginServer() {
		stringUrl = "rmi://localhost:" + getRmiPort() + "/";
		try {
			RmiLogin rl = (RmiLogin) Naming.lookup(stringUrl + "LoginServer");
			_rlWrapper = new RemoteWrapper(rl);
			_rlWrapper.setExported(true);
		}
		catch (Exception e) {
			System.out.println("Can't find LoginServer at " + stringUrl
				+ "LoginServer");
			System.out.println("Exception is " + e);
			return false;
		}
		return true;
	}

	/**
	 * Rename the specified file
	 * @return - an Identifier of the renamed file
	 */
	public synchronized Identifier renameFile(String user,
		Identifier existingId, Identifier destId) throws RemoteException {

		if (user == null || existingId == null || destId == null)
			return null;
			String relativePath = existingId.getPath();

		//File oids will have the user dir as prefix, translate this to the
		// process directory if necessary
		String truePath = processPath(relativePath);
		if (truePath == null)
			return null;

		File checkFile = new File(truePath);
		if (!checkFile.canRead()) {
			return null;
		}

		RemoteWrapper openWrapper = null;

		openWrapper = findFileWrapper(truePath);
		if (openWrapper != null) {
			final FileLock flock = new FileLock(user, 4);
			boolean renamed = false;
			if (changeLockStatus(existingId, flock)) {
				try {
					RmiFileImpl rmiFile;
					if (networked) {
						rmiFile = (RmiFileImpl) openWrapper.getObject();
					}
					else {
						rmiFile = (RmiFileImpl) openWrapper.getRemote();
					}
					relativePath = destId.getPath();
					String trueNewPath = processPath(relativePath);
					if (trueNewPath == null) {
						return null;
					}

					File destFile = new File(trueNewPath);
					if (!rmiFile.renameTo(destFile)) {
						return null;
					}
					destId = openFile(user, destId);
					renamed = true;
					return destId;
				} finally {
					changeLockStatus(existingId, FileLock.getUnlockForLock(flock));
					if (renamed) {
						_fileWrappers.remove(truePath);
					}
				}
			}
		}
		else if (checkFile.renameTo(new File(destId.getPath())))  {
				return openFile(user, destId);
		}
		return null;
	}

	@Override
	public boolean deleteFile(String path) {
		boolean deleted = false;
		String truePath = processPath(path);
		if (truePath == null) {
			System.out.println("deleteFile: failed to find true path for " + path);
			return false;
		}
		RmiFileImpl rmifile = findFileInterface(truePath);
		if (rmifile == null) {
			File file = new File(path);
			deleted = file.delete();
		}
		else {
			deleted = rmifile.delete();
		}
		if (deleted && rmifile != null) {
			_fileWrappers.remove(truePath);
		}

		return deleted;
	}

	/**
	 * Shut down this server after the given number of seconds.
	 *
	 * @param shutDownType  - the kind of shutdown requested
	 * @param waitSeconds - number of seconds to wait until shutdown
	 * @return true
	 */
	@Override
	public boolean shutdown(int shutDownType, int waitSeconds)
		throws RemoteException {
		String host = "unknown";
		try {
			host = getClientHost();
		} catch (Exception e) {
			// ignore
		}
		System.out.println(getName()+" told to shutDown in "+waitSeconds+" seconds from host "+
			host+" user "+UserId.getUserId());
		shutdown(waitSeconds);
		return true;
	}

	// get a string of status information
	public StringBuffer getStatus(StringBuffer sb) {

		if (sb == null) {
			sb = new StringBuffer();
		}
		sb.append("Total Files=");
		sb.append(_fileWrappers.size());
		sb.append(";");
		sb.append("Number of Write Locked Files=");
		RemoteWrapper openWrapper;
		Enumeration e = _fileWrappers.elements();
		int lockedByCnt = 0;
		long lastLockedTime = -1;
		for (int i = 0; i < _fileWrappers.size(); i++) {
			openWrapper = (RemoteWrapper) e.nextElement();
			if (openWrapper != null && openWrapper.getRemote() != null) {
				Object remoteObj;
				if (networked)
					remoteObj = openWrapper.getObject();
				else
					remoteObj = openWrapper.getRemote();
				if (remoteObj instanceof RmiFileImpl) {
					RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
					if (fileInterface.getLockedBy() != null &&
									fileInterface.hasWriteLock()) {
						lockedByCnt++;
						long lockedTime = fileInterface._writeLock.getLockedTime();
						if (lockedTime > lastLockedTime) {
							lastLockedTime = lockedTime;
						}
					}
				}
			}
		}
		sb.append(lockedByCnt);
		if (lastLockedTime > -1) {
			sb.append(";");
			sb.append("Time of last write lock=");
			sb.append(new Date(lastLockedTime).toString());
		}
		sb.append(";");

		try {
			StatusObject status = getStatusObject(0);
			String statusString = status.toString();
			sb.append(statusString.replace('\n', ';'));
		}
		catch (RemoteException e1) {
		}
		return sb;
	}

	/**
	 * Return a short description of the state this server is in
	 */
	@Override
	public String getStatusString(int statusType) throws RemoteException {
		if (_shuttingDown) {
			return "Shutting Down";
		}
		int size = _fileWrappers.size();
		String fileStr = " Files";
		if (size == 0) {
			return "OK";
		}
		if (size == 1) {
			fileStr = " File";
		}
		return ""+size+fileStr;
	}

	/**
	 * Returns a status object describing the open files and debug state
	 * of this server
	 */
	@Override
	public StatusObject getStatusObject(int statusType)
			throws RemoteException {
		FileManagerStatus fms = new FileManagerStatus();
		fms.setFileList(getFileWrappersTable());
		fms.setStartTime(getControllableServerStartTime());
		fms.setDebugLevel(Logger.canDebug("fileLocking") ? 1 : 0);
		fms.setFileManager(this);

		return fms;
	}

	@Override
	public String[] directoryListing(String directoryPath) {
		if (directoryPath == null)
			return new String[0];
		File f = new File(directoryPath);
		return f.list();
	}

	/* (non-Javadoc)
	 * @see hec.csinterface.RmiFileManager#fileExists(java.lang.String) */
	@Override
	public boolean fileExists(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		return file.exists();
	}

	/* (non-Javadoc)
	 * @see hec.csinterface.RmiFileManager#fileExists(hec.io.Identifier) */
	@Override
	public boolean fileExists(Identifier id) throws RemoteException {
		if (id == null)
			return false;
		return fileExists(id.getPath());
	}

	/* (non-Javadoc)
	 * @see hec.csinterface.RmiFileManager#getFileWrappers() */
	@Override
	public Vector getFileWrappers() throws RemoteException {
		Vector<Object> v = new Vector<Object>();
		Enumeration e = _fileWrappers.elements();
		for (int i = 0; i < _fileWrappers.size(); i++) {
			v.add(e.nextElement());
		}
		return v;
	}

	/* (non-Javadoc)
	 * @see hec.csinterface.RmiFileManager#getFileWrappersTable() */
	@Override
	public Hashtable getFileWrappersTable() throws RemoteException {
		return (Hashtable) _fileWrappers.clone();
	}

	/* (non-Javadoc)
	 * @see hec.csinterface.RmiFileManager#setDebugLevel(int) */
	@Override
	public boolean setDebugLevel(int level) throws RemoteException {

		Logger.setDebugFlag("fileLocking", (level > 0 ? 10 : 0));

		// Pass the debug level along to RmiFileImpl too
		RmiFileImpl._debug =  (level > 0 ? true : false);
		System.out.println("RmiFileManager.setDebugLevel: debug is now "+ (Logger.canDebug("fileLocking") ? "on" : "off"));
		return true;
	}

	/* (non-Javadoc)
	 * @see hec.csinterface.RmiFileManager#getDebugLevel() */
	@Override
	public int getDebugLevel() throws RemoteException {
		return (Logger.canDebug("fileLocking") ? 1 : 0);
	}

	@Override
	protected Remote getClientSideProxies(Remote remote) {
		Remote server = super.getClientSideProxies(remote);
		if (Boolean.getBoolean("hec.rmi.server.NoClientSideProxies"))
		{
			return server;
		}

		try {
			System.out.println(getUrl());
			server = (RmiFileManager) Proxy.newProxyInstance(server.getClass().getClassLoader(),
					new Class[] { RmiFileManager.class },
					new ReconnectProxy(server,
							getServerUrl()));
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		server = (RmiFileManager) Proxy.newProxyInstance(server.getClass().getClassLoader(),
				new Class[] { RmiFileManager.class },
				new NotifyUserProxy(server,
						"Unable to communicate with FileManager "));
		if (Boolean.getBoolean("hec.rmi.server.logCalls"))
		{
			server = (RmiFileManager) Proxy.newProxyInstance(
					RmiFileManager.class.getClassLoader(),
					new Class[] { RmiFileManager.class },
					new LogProxy(server));
		}
		return server;
	}

	@Override
	protected Remote getServerSideProxies(ClassLoader cl) {
		Remote server = super.getServerSideProxies(cl);
		_aclServerProxy = new AclServerProxy(server, this);
		server = (RmiFileManager) Proxy.newProxyInstance(cl, new Class[] { RmiFileManager.class },
			_aclServerProxy);
		return server;
	}

	@Override
	public String getAclFileName() {
		String s = System.getProperty("FileManager.aclFile");
		if (s != null) {
			return s;
		}
		return "$CWMS_HOME/config/acl/FileManager.acl";
	}

	/* (non-Javadoc)
	 * @see hec.csinterface.RmiFileManager#filesEqual(java.lang.String, java.lang.String) */
	@Override
	public boolean filesEqual(String firstFile, String secondFile) {
		if (firstFile == null && secondFile == null)
			return true;
		if (firstFile == null || secondFile == null)
			return false;

		File file1 = new File(firstFile);
		File file2 = new File(secondFile);

		return file1.equals(file2);
	}

	/* (non-Javadoc)
	 * @see hec.csinterface.RmiFileManager#deleteDirectory(java.lang.String) */
	@Override
	public boolean deleteDirectory(String dirToDelete) {
		if (dirToDelete == null) {
			return false;
		}
		File f = new File(dirToDelete);

		return deleteDir(f);
	}

	private boolean deleteDir(final File dir) {
		// only delete directories whose canonical path matches their
		// absolute path (e.g. not links)
		File candir;
		try {
			candir = dir.getCanonicalFile();
		}
		catch (IOException e) {
			System.out.println("deleteDir:failed to get CanonicalFile for "
					+ dir.getAbsolutePath() + " Error:" + e);

			return false;
		}
		if (!candir.equals(dir.getAbsoluteFile())) {
			return false;
		}
		//delete the contents first, through the open file where there is one
		final File[] files = candir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				final File file = files[i];
				final String path = processPath(file.getAbsolutePath());
				final RmiFileImpl rmiFile = findFileInterface(path);
				boolean deleted;
				if (rmiFile != null) {
					deleted = rmiFile.delete();
				}
				else {
					deleted = file.delete();
				}

				if ((!deleted && file.isDirectory())) {
					deleteDir(file);
				}
			}
		}
		return dir.delete();
	}

	@Override
	public Identifier zipFiles(String destZipFile, final boolean useFolderNames, String baseDir, List<String> files2Zip, boolean deleteSrcFiles) {
		if (destZipFile == null || files2Zip == null || files2Zip.size() == 0) {
			return null;
		}
		ZipOutputStream zout = null;
		try {
			zout = new JarOutputStream(new FileOutputStream(destZipFile));
		} catch (FileNotFoundException nfe) {
			System.out.println("zipFiles: Failed to find file "+destZipFile+" Error:"+nfe);
			return  null;
		} catch (IOException e) {
			System.out.println("zipFiles: IOException creating file "+destZipFile);
			return null;
		}
		int size = files2Zip.size();
		FileInputStream in;
		long bytes = 0;
		int len=0;
		int fileCnt = 0;
		byte b[] = new byte[1024];
		File f;
		String zipFileName;
		ZipEntry e = new ZipEntry("META_INF/");
		e.setTime(System.currentTimeMillis());
		e.setSize(0);
		e.setCrc(0);
		try {
			zout.putNextEntry(e);
		} catch (IOException e2) {
			System.out.println("zipFiles: IOException "+e2);
		}
		e = new ZipEntry("manifest.mf");
		e.setTime(System.currentTimeMillis());
		try {
			zout.putNextEntry(e);
			zout.closeEntry();
		} catch (IOException e2) {
			System.out.println("zipFiles: IOException "+e2);
		}

		for (int i = 0; i < size; i++) {
			final String name = files2Zip.get(i);
			if (name == null || name.length() == 0) {
				continue;
			}
			if (useFolderNames) {
				//strip all but the relative folder name
				if (baseDir != null) {
					zipFileName = RMAIO.getRelativePath(baseDir, name);
				}
				else {
					zipFileName = name;
				}
			}

			else {
				zipFileName = RMAIO.getFileFromPath(name);
			}
			try {
				in = new FileInputStream(name);
			} catch (FileNotFoundException e1) {
				System.out.println("zipFile: FileNotFoundException "+e1);
				continue;
			}
			f = new File(name);
			long fsize;
			if (f.isDirectory()) {
			 fsize = 0;
			} else {
				fsize = f.length();
			}
			e = new ZipEntry(zipFileName);
			e.setTime(f.lastModified());
			if (fsize == 0) {
				e.setMethod(ZipEntry.STORED);
				e.setSize(0);
				e.setCrc(0);
			}

			try {
				zout.putNextEntry(e);
				if (in != null) {
					len = 0;
					while ((len=in.read(b)) != -1) { // while
						zout.write(b, 0, len);
						bytes += len;
					}
					in.close();
					zout.closeEntry();
				}
				fileCnt++;
				//delete the original file now that it's copied to the new zip
				if (deleteSrcFiles) {
					if (!f.delete()) {
						System.out.println("zipFiles:failed to delete src file "+f.getAbsolutePath());
					}
				}
			} catch (ZipException e1) {
				if (in != null || e1.toString().indexOf("duplicate entry") > -1) {
					System.out.println("zipFiles: Error creating Image file "+e1);
				}
			} catch(IOException ioe) {
				System.out.println("zipFiles: Error creating Image file " + destZipFile
					+ " Error:" + ioe);
				ioe.printStackTrace();
				return null;
			}
		}

		try {
			zout.close();
		}
		catch (IOException e1) {
		}
		System.out.println("zipFiles:zipped " + fileCnt + " files into " +
			destZipFile);
		return  openFile(UserId.getUserId(), new Identifier(destZipFile));
	}

	/**
	 * Unzips a given file into the directory baseDir, and returns a
	 * list of Identifiers of the files that are unzipped.
	 * @param fileName - absolute path to a zipped file.
	 * @param baseDir - absolute path to a base directory to unzip files
	 * to
	 * @return - List of Identifier objects of the unzipped files; the
	 * files unzipped so far if an error occurred.
	 */
	@Override
	public List<Identifier> unzipFile(String fileName, String baseDir) {
		InputStream in = null;
		List<Identifier> files = new ArrayList<Identifier>();
		try {
			in = new BufferedInputStream(new FileInputStream(fileName));
		} catch (FileNotFoundException nfe) {
			System.out.println("unzipFile: ERROR failed to find file "+fileName);
			return files;
		}
		ZipInputStream zin = null;
		int fileCnt = 0;
		try {
			zin = new ZipInputStream(in);
			ZipEntry e;
			while ((e = zin.getNextEntry()) != null) {
				String entryPath = RMAIO.makeAbsolutePath(baseDir, e.getName());
				if (!isWithinDirectory(baseDir, entryPath)) {
					System.out.println("unzipFile: skipping entry " + e.getName()
						+ " outside of " + baseDir);
					continue;
				}
				boolean unzipped = unzip(zin, files, entryPath);
				if (unzipped) {
					fileCnt++;
				}
			}
		} catch(IOException ioe) {
			System.out.println("unzipFile: ERROR reading "+fileName + " Error:"+ioe);
		} finally {
			try {
				if (zin != null) {
					zin.close();
				}
			} catch (IOException ioe) {
				System.out.println("unzipFile:ERROR closing " + fileName + " " + ioe);
			}
		}
		return files;
	}

	private static boolean isWithinDirectory(String baseDir, String path) throws IOException {
		if (path == null) {
			return false;
		}
		File base = new File(baseDir == null ? "" : baseDir).getCanonicalFile();
		for (File p = new File(path).getCanonicalFile(); p != null; p = p.getParentFile()) {
			if (p.equals(base)) {
				return true;
			}
		}
		return false;
	}

	private boolean unzip(ZipInputStream zin, List<Identifier> files, String file) throws IOException {
		File f = new File(file);
		if (!f.exists()) {
			f.getParentFile().mkdirs();
		}
		if (file.endsWith("/")) {
			return f.mkdir();
		}

		FileOutputStream out = new FileOutputStream(file);

		byte[] b = new byte[1024];
		int len = 0;
		while ((len = zin.read(b)) != -1) {
			out.write(b, 0, len);
		}
		out.close();
		if (f.exists()) {
			Identifier id = new Identifier(file);
			id = openFile(UserId.getUserId(), id);
			if (id != null) {
				files.add(id);
			}
		}
		return true;
	}

	@Override
	public boolean isDirectory(String path) {
		if (path == null) {
			return false;
		}
		File f= new File(path);
		return f.isDirectory();
	}

	@Override
	public int getNextPortOffset() {
		return Integer.getInteger("nextPortOffset", super.getNextPortOffset() + 3);
	}
}
