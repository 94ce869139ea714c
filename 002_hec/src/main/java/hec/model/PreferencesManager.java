/*
 * Maps a preference file name and a location number from 0 to 3 onto a path under a shared base
 * directory, and opens, creates or probes that path through an RMI file manager held in static
 * state. Locations 0 and 1 sit under the user directory and 2 and 3 under the CWMS directory; 0
 * and 2 use the workspace name, while 1 and 3 use the All folder. setBaseDirectory reads the user
 * directory and the users folder name when it is called, so those must be set first, and every
 * open returns null until setFileManager is called. Writers reject locations 2 and 3, and the
 * search methods try 0 through 3 in order, skipping the workspace locations when no workspace name
 * is set.
 */
package hec.model;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.lang.Logger;
import hec.lang.PreferencesConstants;
import hec.lang.UserId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.util.Properties;

import rma.util.RMAIO;

/*
 * Preference files are resolved as base/userPart/location/preferences/file
 * (or base/userPart/preferences/location/file when location is not first).
 * Locations 0 and 2 are watershed specific, locations 2 and 3 belong to
 * the CWMS area and can not be written to.
 */

public class PreferencesManager implements PreferencesConstants {

	/**
	 * Folder used in place of a workspace name for locations 1 and 3; setCwmsAll can replace it.
	 */
	private static String ALL_DIR = "All";

	private static String CWMS_DIR = "CWMS";

	/**
	 * Appended to the base directory by setBaseDirectory only when a user directory is already
	 * set; changing it later does not alter _baseDir.
	 */
	private static String USERS_DIR = "users";

	private static String PREF_DIR = "preferences";

	/**
	 * Chooses whether the location folder comes before or after the preferences folder in built
	 * paths.
	 */
	private static boolean locationFirst = true;

	/**
	 * Inclusive bounds of valid location numbers, checked by the public entry points.
	 */
	private static int FIRST_LOC = 0;

	private static int LAST_LOC = 3;

	/**
	 * Set once, because setUserDirectory ignores every call after a non-null value is stored.
	 */
	private static String _userDir = null;

	private static String _baseDir = null;

	/**
	 * Stored in file-name form via RMAIO.userNameToFileName; while it is null, locations 0 and 2
	 * cannot be resolved.
	 */
	private static String _wkspName = null;

	private static RmiFileManager _fileMgr = null;

	private PreferencesManager() {
	}

	public static void setUserDirectory(String dir) {
		if (_userDir == null) {
			_userDir = dir;
		}
	}

	public static void setCwmsAll(String cwmsAll) {
		ALL_DIR = cwmsAll;
	}

	public static void setCwmsDirl(String cwmsDir) {
		CWMS_DIR = cwmsDir;
	}

	public static void setCwmsUsers(String cwmsUsers) {
		USERS_DIR = cwmsUsers;
	}

	public static void setLocationFirst(boolean locFirst) {
		locationFirst = locFirst;
	}

	/**
	 * Example: dir "B" with user directory "u1" gives base "B/users", and "B/" gets no extra
	 * slash. Without a user directory the base is "B" itself, and a null dir gives just the users
	 * folder name. The three system properties publish the result, with system preferences under a
	 * fixed CWMS folder.
	 */
	public static void setBaseDirectory(String dir) {
		if (dir != null) {
			if (_userDir != null && _userDir.length() > 0) {
				if (dir.endsWith("/") || dir.endsWith("\\")) {
					_baseDir = dir + USERS_DIR;
				} else {
					_baseDir = dir + "/" + USERS_DIR;
				}
			} else {
				_baseDir = dir;
			}
		} else {
			_baseDir = USERS_DIR;
		}
		System.setProperty("USERS_DIRECTORY", _baseDir);
		System.setProperty("USER_PREFERENCES", _baseDir + "/" + _userDir);
		System.setProperty("SYSTEM_PREFERENCES", _baseDir + "/" + "CWMS");
	}

	public static void setWorkspaceName(String wkspName) {
		_wkspName = RMAIO.userNameToFileName(wkspName);
	}

	public static void setFileManager(RmiFileManager fileManager) {
		_fileMgr = fileManager;
	}

	public static RmiFileManager getFileManager() {
		return _fileMgr;
	}

	/**
	 * Only locations 0 and 1 are writable, and 0 also needs a workspace name. The checks run in
	 * the order range, file name, CWMS area, workspace, so the exception thrown reflects the first
	 * rule that fails.
	 */
	public static BufferedWriter getBufferedWriter(int pref, String fileName) {
		if (pref < FIRST_LOC || pref > LAST_LOC) {
			throw new IllegalArgumentException("Invalid Preference Location");
		}
		if (fileName == null || fileName.length() < 1) {
			throw new NullPointerException("FileName is null or empty");
		}
		if (pref == 2 || pref == 3) {
			throw new IllegalArgumentException("Location can not be in the CWMS area");
		}
		if (pref == 0 && _wkspName == null) {
			throw new IllegalStateException("Attempt to save to user watershed directory with no watershed defined");
		}
		/*
		 * open the file, creating it if it does not exist
		 */
		if (_fileMgr != null) {
			String absFileName = getFileName(pref, fileName);
			Identifier id = new Identifier(absFileName);
			try {
				String userId = UserId.getUserId();
				// Opens an existing file first and creates it only when open returns null.
				Identifier openId = _fileMgr.openFile(userId, id);
				if (openId == null) {
					openId = _fileMgr.newFile(userId, id);
				}
				if (openId == null || openId.getFile() == null) {
					return null;
				}
				return openId.getFile().getBufferedWriter();
			} catch (RemoteException re) {
				// RMI failures are logged and fall through to a null return, the same result as
				// having no file manager.
				System.out.println("setUserPreference: RMI Error opening file " + id.getPath() + " with FileManager "
						+ re);
			}
		}
		return null;
	}

	/**
	 * Reading is allowed at all four locations, and 0 and 2 need a workspace name. No file is
	 * created, so a missing file gives null.
	 */
	public static BufferedReader getBufferedReader(int pref, String fileName) {
		if (pref < FIRST_LOC || pref > LAST_LOC) {
			throw new IllegalArgumentException("Invalid Preference Location");
		}
		if (fileName == null || fileName.length() < 1) {
			throw new NullPointerException("FileName is null or empty");
		}
		if ((pref == 0 || pref == 2) && _wkspName == null) {
			throw new IllegalStateException("Attempt to save to watershed directory with no watershed defined");
		}
		if (_fileMgr != null) {
			String absFileName = getFileName(pref, fileName);
			Identifier id = new Identifier(absFileName);
			try {
				String userId = UserId.getUserId();
				Identifier openId = _fileMgr.openFile(userId, id);
				if (openId != null && openId.getFile() != null) {
					return openId.getFile().getBufferedReader();
				}
			} catch (RemoteException re) {
				System.out.println("getPreference: RMI Error opening file " + id.getPath() + " with FileManager "
						+ re);
			}
		}
		return null;
	}

	/**
	 * Searches locations in the order 0, 1, 2, 3 and returns the first one that opens. A user
	 * workspace file therefore overrides the user All file, which overrides the CWMS copies.
	 * Example: with no workspace name, only locations 1 and then 3 are tried.
	 */
	public static BufferedReader getBufferedReader(String fileName) {
		if (fileName == null || fileName.length() < 1) {
			throw new NullPointerException("FileName is null or empty");
		}
		if (_fileMgr != null) {
			Identifier openId = null;
			String userId = UserId.getUserId();
			int cnt = FIRST_LOC;
			while (openId == null && cnt <= LAST_LOC) {
				if ((cnt == 0 || cnt == 2) && _wkspName == null) {
					cnt++;
					continue;
				}
				String absFileName = getFileName(cnt, fileName);
				if (Logger.canDebug("preferences")) {
					System.out.println("getBufferedReader: checking file " + absFileName);
				}
				Identifier id = new Identifier(absFileName);
				try {
					openId = _fileMgr.openFile(userId, id);
					if (openId == null || openId.getFile() == null) {
						cnt++;
						continue;
					} else {
						if (Logger.canDebug("preferences")) {
							System.out.println("getBufferedReader:found " + fileName + " at " + absFileName);
						}
						return openId.getFile().getBufferedReader();
					}
				} catch (RemoteException re) {
					System.out.println("getPreference: RMI Error opening file " + id.getPath() + " with FileManager "
							+ re);
					// An RMI error abandons the whole search instead of trying the remaining
					// locations.
					break;
				}
			}
		}
		if (Logger.canDebug("preferences")) {
			System.out.println("getBufferedReader: failed to find file " + fileName);
		}
		return null;
	}

	/**
	 * Same search order as getBufferedReader(String), but returns the path reported by the opened
	 * identifier, or null.
	 */
	public static String getFileName(String fileName) {
		if (fileName == null || fileName.length() < 1) {
			throw new NullPointerException("FileName is null or empty");
		}
		if (_fileMgr != null) {
			Identifier openId = null;
			String userId = UserId.getUserId();
			int cnt = FIRST_LOC;
			while (openId == null && cnt <= LAST_LOC) {
				if ((cnt == 0 || cnt == 2) && _wkspName == null) {
					cnt++;
					continue;
				}
				// cnt is advanced here, so the continue below moves on to the next location.
				String absFileName = getFileName(cnt++, fileName);
				Identifier id = new Identifier(absFileName);
				try {
					openId = _fileMgr.openFile(userId, id);
					if (openId == null || openId.getFile() == null) {
						continue;
					} else {
						if (Logger.canDebug("preferences")) {
							System.out.println("getFileName:found " + fileName + " at " + absFileName);
						}
						return openId.getPath();
					}
				} catch (RemoteException re) {
					System.out.println("getFileName: RMI Error opening file " + id.getPath() + " with FileManager "
							+ re);
					break;
				}
			}
		}
		if (Logger.canDebug("preferences")) {
			System.out.println("getFileName: failed to find file " + fileName);
		}
		return null;
	}

	/**
	 * Returns the first location number, in 0-to-3 order, whose resolved path exists. Returns -1
	 * when none exists, when the name is null or when an RMI error occurs. It checks with
	 * fileExists instead of opening the file.
	 */
	public static int getLocationForFile(String fileName) {
		if (fileName == null) {
			return -1;
		}
		Identifier openId = null;
		int cnt = FIRST_LOC;
		while (openId == null && cnt <= LAST_LOC) {
			if ((cnt == 0 || cnt == 2) && _wkspName == null) {
				cnt++;
				continue;
			}
			String absFileName = getFileName(cnt, fileName);
			try {
				if (_fileMgr.fileExists(absFileName)) {
					if (Logger.canDebug("preferences")) {
						System.out.println("getFileName:found " + fileName + " at " + absFileName);
					}
					return cnt;
				} else {
					cnt++;
					continue;
				}
			} catch (RemoteException re) {
				System.out.println("getFileName: RMI Error opening file " + absFileName + " with FileManager " + re);
				break;
			}
		}
		return -1;
	}

	/**
	 * Returns null when the directory cannot be built, for example location 0 with no workspace
	 * name, or no base directory.
	 */
	public static String getFileName(int location, String fileName) {
		String path = getDirectoryForLocation(location);
		if (path == null) {
			return path;
		}
		path += "/" + fileName;
		if (Logger.canDebug("preferences")) {
			System.out.println("getFileName: returning " + path);
		}
		return path;
	}

	/**
	 * Unlike the two-argument form, a null directory here raises NullPointerException from concat.
	 */
	public static String getFileName(int location, String fileName, boolean addPrefDir) {
		String path = getDirectoryForLocation(location, addPrefDir);
		return path.concat("/").concat(fileName);
	}

	public static String getDirectoryForLocation(int location) {
		return getDirectoryForLocation(location, true, PREF_DIR);
	}

	public static String getDirectoryForLocation(int location, boolean addPrefDirectory) {
		return getDirectoryForLocation(location, addPrefDirectory, PREF_DIR);
	}

	/**
	 * Example with base "B/users", user "u1" and workspace "W": location 0 gives
	 * "B/users/u1/W/preferences" when locationFirst is true and "B/users/u1/preferences/W" when it
	 * is false. Location 3 gives "B/users/CWMS/All/preferences". An empty user part or folder name
	 * is skipped, so no double slash appears.
	 */
	public static String getDirectoryForLocation(int location, boolean addDirectory, String dirName) {
		if (location < FIRST_LOC || location > LAST_LOC) {
			throw new IllegalArgumentException("Invalid Preference Location " + location);
		}
		String loc = null;
		StringBuffer pathsb = new StringBuffer();
		String userPart = null;
		switch (location) {
		case 1:
		case 3:
			loc = ALL_DIR;
			break;
		case 0:
		case 2:
			loc = _wkspName;
			break;
		}
		if (location == 3 || location == 2) {
			userPart = CWMS_DIR;
		} else {
			userPart = _userDir;
		}
		// Because of the range check, a null loc here means a workspace location with no workspace
		// name, or a null All folder.
		if (_baseDir == null || loc == null) {
			return null;
		}
		pathsb.append(_baseDir);
		if (userPart != null && userPart.length() > 0) {
			pathsb.append("/");
			pathsb.append(userPart);
		}
		if (locationFirst) {
			if (loc != null && loc.length() > 0) {
				pathsb.append("/");
				pathsb.append(loc);
			}
			if (addDirectory && dirName != null && dirName.length() > 0) {
				pathsb.append("/");
				pathsb.append(dirName);
			}
		} else {
			if (addDirectory && dirName != null && dirName.length() > 0) {
				pathsb.append("/");
				pathsb.append(dirName);
			}
			if (loc != null && loc.length() > 0) {
				pathsb.append("/");
				pathsb.append(loc);
			}
		}
		if (Logger.canDebug("preferences")) {
			System.out.println("PreferencesManager, path: " + pathsb.toString());
		}
		return pathsb.toString();
	}

	/**
	 * Loads the file's bytes with Properties.load. A missing file gives null, and any exception
	 * while reading is logged and also gives null.
	 */
	public static Properties getProperties(int pref, String fileName) {
		if (pref < FIRST_LOC || pref > LAST_LOC) {
			throw new IllegalArgumentException("Invalid Preference Location");
		}
		if (fileName == null || fileName.length() < 1) {
			throw new NullPointerException("FileName is null or empty");
		}
		if ((pref == 0 || pref == 2) && _wkspName == null) {
			throw new IllegalStateException("Attempt to save to watershed directory with no watershed defined");
		}
		if (_fileMgr != null) {
			String absFileName = getFileName(pref, fileName);
			Identifier id = new Identifier(absFileName);
			try {
				String userId = UserId.getUserId();
				Identifier openId = _fileMgr.openFile(userId, id);
				if (openId != null && openId.getFile() != null) {
					Properties props = new Properties();
					ByteArrayInputStream stream = openId.getFile().getByteArrayInputStream();
					props.load(stream);
					stream.close();
					return props;
				}
			} catch (RemoteException re) {
				System.out
						.println("getProperties: RMI Error opening file " + id.getPath() + " with FileManager " + re);
			} catch (Exception e) {
				System.out.println("getProperties: Error reading file " + id.getPath() + " Error:" + e);
			}
		}
		return null;
	}

	/**
	 * Creates the file when it does not exist and stores props with header as the leading comment.
	 * Returns true only after the store completes; other failures are logged and give false.
	 */
	public static boolean setProperties(int pref, String fileName, Properties props, String header) {
		if (pref < FIRST_LOC || pref > LAST_LOC) {
			throw new IllegalArgumentException("Invalid Preference Location");
		}
		if (pref == 2 || pref == 3) {
			throw new IllegalArgumentException("Location can not be in the CWMS area");
		}
		if (fileName == null || fileName.length() < 1) {
			throw new NullPointerException("FileName is null or empty");
		}
		if (props == null) {
			throw new NullPointerException("Properties is null");
		}
		if ((pref == 0 || pref == 2) && _wkspName == null) {
			throw new IllegalStateException("Attempt to save to watershed directory with no watershed defined");
		}
		if (_fileMgr != null) {
			String absFileName = getFileName(pref, fileName);
			Identifier id = new Identifier(absFileName);
			try {
				String userId = UserId.getUserId();
				Identifier openId = _fileMgr.openFile(userId, id);
				if (openId == null) {
					openId = _fileMgr.newFile(userId, id);
				}
				if (openId != null && openId.getFile() != null) {
					ByteArrayOutputStream stream = openId.getFile().getByteArrayOutputStream();
					props.store(stream, header);
					stream.close();
					return true;
				}
			} catch (RemoteException re) {
				System.out
						.println("setProperties: RMI Error opening file " + id.getPath() + " with FileManager " + re);
			} catch (Exception e) {
				System.out.println("setProperties: Exception writing properties to " + fileName + " Error:" + e);
			}
		}
		return false;
	}

	/**
	 * Range check only; it does not tell whether a location is writable or needs a workspace name.
	 */
	public static boolean isValidLocation(int pref) {
		if (pref < FIRST_LOC || pref > LAST_LOC) {
			return false;
		}
		return true;
	}
}
