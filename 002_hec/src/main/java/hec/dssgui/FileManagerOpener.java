/*
 * Adapts the FileOpener calls to a remote RmiFileManager, sending the user name stored at
 * construction with the open, create and list requests. Each method forwards exactly one remote
 * call; a RemoteException is printed to standard output and turned into a null or false result
 * instead of being thrown, so callers must test what they get back.
 */
package hec.dssgui;

import hec.appInterface.FileOpener;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.Identifier;

import java.rmi.RemoteException;
import java.util.List;

public class FileManagerOpener implements FileOpener {

	private RmiFileManager _fileManager;
	private String _user;

	public FileManagerOpener (RmiFileManager fm, String user) {
		_fileManager = fm;
		_user = user;
	}

	public Identifier openFile (Identifier fileToOpenId, boolean useCache) {
		Identifier id=null;
		try {
			id = _fileManager.openFile(_user, fileToOpenId);
		} catch (RemoteException e) {
			System.out.println ("Error opening file: "+fileToOpenId.getPath() + " Error: "+e.getMessage());
		}
		return id;
	}

	public Identifier createFile (Identifier fileToCreateId) {
		Identifier id = null;
		try {
			id = _fileManager.newFile(_user, fileToCreateId);
		} catch (RemoteException e) {
			System.out.println ("Error creating file: "+fileToCreateId.getPath() + " Error: "+e.getMessage());
		}
		return id;
	}

	/**
	 * Locking sends no user name; a false result can mean either that the manager refused the lock
	 * or that the remote call failed.
	 */
	public boolean lockFile (Identifier id, FileLock flock) {
		boolean tf=false;
		try {
			tf = _fileManager.lockFile(id, flock);
		} catch(RemoteException re) {
			System.out.println ("Error locking file: "+ id.getPath() + " Error:"+re.getMessage());
		}
		return tf;
	}

	public boolean unlockFile (Identifier id, FileLock flock) {
		boolean tf=false;
		try {
			tf = _fileManager.unlockFile(id, flock);
		} catch (RemoteException re){
			System.out.println ("Error unlocking file: "+ id.getPath() + " Error: "+re.getMessage());
		}
		return tf;
	}

	/**
	 * Returns null on a remote failure rather than an empty list, so callers that iterate must
	 * check first.
	 */
	public List getFileList (String path, String filter) {
		List fileList=null;
		try {
			fileList=_fileManager.getRemoteFileIDList(_user,path,filter);
		} catch (RemoteException re) {
			System.out.println ("Error getting file list for "+ path +" Error: "+re.getMessage());
		}
		return fileList;
	}

	public List getDriveList() {
		List driveList=null;
		try {
			driveList=_fileManager.getRemoteDriveIDList(_user);
		} catch (RemoteException re) {
			System.out.println ("Error getting drive list. Error: " + re.getMessage());
		}
		return driveList;
	}
}
