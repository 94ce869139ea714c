package hec.heclib.dss;

import hec.csinterface.DSSManager;

import java.util.Vector;

/**
 *  This is class for dss file utilities -- delete, rename, squeeze, ...
 */
public class HecDSSUtilitiesRemote extends HecDataManagerRemote {
	
	/**
	 * Constructor associated with an DSSManager
	 * @param dssmanager remote DSSManager
	 */
	public HecDSSUtilitiesRemote(DSSManager dssmanager) {
		super(dssmanager);
	}

	
	/**
	 * Gets an remote DSSManager and creates a HecDSSUtilitiesRemote
	 * @return HecDSSUtilitiesRemote, or null if no DSSManager could be obtained
	 */
	static public HecDSSUtilitiesRemote createHecDSSUtilitiesRemote() {

		DSSManager dssmanager = null;
		
        try {
        	dssmanager = HecDataManagerRemote.getDSSManager();
        } 
        catch(Exception e) {
            System.out.println("failed to get dssfilemanager");
        }
		
		// A failed lookup does not throw to the caller. The exception is caught and printed above,
		// and the factory then returns null, so callers must check the result for null before use.
		if (dssmanager != null) {
			return new HecDSSUtilitiesRemote(dssmanager);
		}
		
		return null;
		
	}

	/**
	 *  Allows a user to cancel the rest of a long-running operation
	 */
public void cancelProcess() {
		
        // Unlike the other calls, this one returns early only on a missing manager. It sends
        // _dssFileName to the manager even when the name is null.
        if (_dssmanager == null) return;
        
        try {
            _dssmanager.cancelProcess(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
		
	}

	/**
	 * Makes this file the default file on the remote manager and cancels
	 * the process running on it (e.g. a squeeze).
	 */
public void cancelSqueeze() {

		if (_dssmanager == null) 
			return;
		if (_dssFileName == null)
			return;
		
        try {
        	if (_dssFileName != null) {
                _dssmanager.setDefaultDSSFileName(_dssFileName);
        	}
            // The default file name is set before the cancel, so the manager already has this file
            // as its default when cancelProcess runs. The change stays in effect after the cancel,
            // and also when cancelProcess throws.
            _dssmanager.cancelProcess(_dssFileName);
        } 
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
	}

	/**
	 * Copies the records with the given pathnames in this file.
	 * 
	 * @param pathnames Pathname list from within this files paths
	 * @return Status from the remote manager, -1 if the call fails
	 */
public int copy(Vector pathnames) {
    	
        // Every int operation in this class follows the same rule. A missing manager, a null
        // _dssFileName or any exception from the remote call all give -1. A -1 returned by the
        // manager itself looks the same to the caller.
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            // The pathnames Vector is forwarded as given. A null or empty Vector is not rejected
            // here.
            return _dssmanager.copy(_dssFileName, pathnames);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
        
    }

	/**
	 * Copies this file to a second dss file.
	 * @param secondDSSFilename To dss file name.
	 * @return Status from the remote manager, -1 if the call fails
	 */
public int copyFile(String secondDSSFilename) {
	
	if (_dssmanager == null) return -1;
	if (_dssFileName == null) return -1;
	
    try {
        return _dssmanager.copyFile(_dssFileName, secondDSSFilename);
    }
    catch(Exception e) {
        System.out.println("remote dssfilemanager call failed");
        return -1;
    }
	
}

	/**
	 * Gets the copy/paste list for this file.
	 * @return The list, empty if the call fails.
	 */
public Vector copyPasteList() {
    	
        // On failure a new empty Vector is returned, never null. Callers can iterate without a
        // null check, but they cannot tell a failed call from an empty list.
        if (_dssmanager == null) return new Vector();
        if (_dssFileName == null) return new Vector();
        
        try {
            return _dssmanager.copyPasteList(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return new Vector();
        }
    }

	/**
	 * Gets the pathnames of the paste list for this file.
	 * @return The pathnames, empty if the call fails.
	 */
	public Vector getPasteListPathnames() {
		
        if (_dssmanager == null) return new Vector();
        if (_dssFileName == null) return new Vector();
        
        try {
            return _dssmanager.getPasteListPathnames(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return new Vector();
        }
	}

	/**
	 * Copies the selected records from this file into another dss file.
	 * @param toDSSFilename DSS file name to write records to
	 * @param pathnameList Pathnames of the records to copy
	 * @return Status from the remote manager, -1 if the call fails
	 */
public int copyRecordsFrom(String toDSSFilename, Vector pathnameList) {
    	
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            return _dssmanager.copyRecordsFrom(_dssFileName, toDSSFilename, pathnameList);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
        
    }

	/**
	 * Copies the selected records from another dss file into this file.
	 * @param fromDSSFilename DSS file name to read records from
	 * @param pathnameList Pathnames of the records to copy
	 * @return Status from the remote manager, -1 if the call fails
	 */
public int copyRecordsInto(String fromDSSFilename, Vector pathnameList) {
    	
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            return _dssmanager.copyRecordsInto(_dssFileName, fromDSSFilename, pathnameList);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
        
    }

	/**
	 * Cuts the records with the given pathnames from this file.
	 * @return Status from the remote manager, -1 if the call fails
	 */
public int cut(Vector pathnameList) {
	
    if (_dssmanager == null) return -1;
    if (_dssFileName == null) return -1;
    
    try {
        return _dssmanager.cut(_dssFileName, pathnameList);
    }
    catch(Exception e) {
        System.out.println("remote dssfilemanager call failed");
        return -1;
    }
        
}

	/**
	 * Deletes the records with the given pathnames from this file.
	 * @return Status from the remote manager, -1 if the call fails
	 */
public int delete(Vector pathnameList) {
	
    if (_dssmanager == null) return -1;
    if (_dssFileName == null) return -1;
    
    try {
        return _dssmanager.delete(_dssFileName, pathnameList);
    }
    catch(Exception e) {
        System.out.println("remote dssfilemanager call failed");
        return -1;
    }
}

	/**
	 * Duplicates the records in pathnameList under the names in newPathnameList.
	 * @return Status from the remote manager, -1 if the call fails
	 */
public int duplicateRecords(Vector pathnameList, Vector newPathnameList) {
    	
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            // Both lists are passed through as given. Nothing here checks that they have the same
            // length or pair up.
            return _dssmanager.duplicateRecords(_dssFileName, pathnameList, newPathnameList);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
        
    }

	/**
	 * Pastes the records of the given paste list into this file.
	 * @return Status from the remote manager, -1 if the call fails
	 */
public int paste(Vector pasteList) {
	
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            return _dssmanager.paste(_dssFileName, pasteList);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
        
    }

	/**
	 * Renames the records in pathnameList to the names in newPathnameList.
	 * @return Status from the remote manager, -1 if the call fails
	 */
public int renameRecords(Vector pathnameList, Vector newPathnameList) {
	
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            // As with duplicateRecords, the old and new pathname lists are sent unchanged with no
            // local length check.
            return _dssmanager.renameRecords(_dssFileName, pathnameList, newPathnameList);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
        
    }

	/**
	 * Records may be deleted in a DSS file, but the space remains.
	 * Squeezing a file has the effect of removing the unused space
	 * and makes the file smaller.
	 */
public int squeeze() {
	
    // Returns the manager's status, or -1 when there is no manager or file name, or when the call
    // throws.
    if (_dssmanager == null) return -1;
    
    if (_dssFileName == null) return -1;
    
    try {
        return _dssmanager.squeeze(_dssFileName);
    }
    catch(Exception e) {
        System.out.println("remote dssfilemanager call failed");
        return -1;
    }

}
	
	public int undelete(Vector pathnames) {
		
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            return _dssmanager.undelete(_dssFileName, pathnames);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }

	}
	
	public int undoLastDelete() {
		
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            return _dssmanager.undoLastDelete(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
	}
	
	public Vector getLastDeletePathnames() {
		
        if (_dssmanager == null) return new Vector();
 
        if (_dssFileName == null) return new Vector();
        
        try {
            return _dssmanager.getLastDeletePathnames(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return new Vector();
        }
	}
	
	public int checkAllPathnames() {
		
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            return _dssmanager.checkAllPathnames(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
		
	}
	
	public int checkLinks() {
		
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            return _dssmanager.checkLinks(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
		
	}
	
	public int checkPathnameBins() {
		
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            return _dssmanager.checkPathnameBins(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
		
	}
	
	public void fileStats() {
		
        // This and the other void operations report failure only by printing to standard output.
        // The caller gets no status back.
        if (_dssmanager == null) return;
        if (_dssFileName == null) return;
        
        try {
            _dssmanager.fileStats(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return;
        }
		
	}
	
	public void clearStatus() {
		
        if (_dssmanager == null) return;
        if (_dssFileName == null) return;
        
        try {
            _dssmanager.clearStatus(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return;
        }
		
	}
	
	public short[] readRawShorts(String pathname) {
		
        // Unlike the list methods, this returns null rather than an empty array when there is no
        // manager or file name, or when the call throws.
        if (_dssmanager == null) return null;
        if (_dssFileName == null) return null;
        
        try {
            return _dssmanager.readRawShorts(_dssFileName, pathname);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return null;
        }
		
	}
	
	public int forceMultiUserAccess() {
		
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            return _dssmanager.forceMultiUserAccess(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
		
	}
	
	public int createNewCatalog(int catalogType) {
		
        if (_dssmanager == null) return -1;
        if (_dssFileName == null) return -1;
        
        try {
            // catalogType is passed through without a local range check.
            return _dssmanager.createNewCatalog(_dssFileName, catalogType);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return -1;
        }
		
	}
	
	public String getCatalogName(int catalogType) {
		
        // A missing manager, a missing file name or a failed call all give an empty string, never
        // null.
        if (_dssmanager == null) return "";
        if (_dssFileName == null) return "";
        
        try {
            return _dssmanager.getCatalogName(_dssFileName, catalogType);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return "";
        }
		
	}
	
	public boolean isCatalogValid() {
		
        // False covers both an invalid catalog and a failed or impossible call, so it cannot tell
        // the two apart.
        if (_dssmanager == null) return false;
        if (_dssFileName == null) return false;
        
        try {
            return _dssmanager.isCatalogValid(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return false;
        }
		
	}
	
	public void done() {
		
        if (_dssmanager == null) return;
        if (_dssFileName == null) return;
        
        try {
            _dssmanager.done(_dssFileName);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed"); 
            return;
        }

	}
	
	public void getProcessStatus(int[] numberRecs, int[] currentRec) {
		
        // On the early returns and when the call throws, numberRecs and currentRec are left
        // exactly as the caller passed them. Callers should set them before the call if they read
        // them afterwards.
        if (_dssmanager == null) return;
        if (_dssFileName == null) return;
        
        try {
            int[][] status = _dssmanager.getProcessStatus(_dssFileName, numberRecs, currentRec);
            System.arraycopy(status[0], 0, numberRecs, 0, numberRecs.length);
            System.arraycopy(status[1], 0, currentRec, 0, currentRec.length);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return;
        }

	}
	
	public void setInterrupt(boolean interrupt) {
		
        if (_dssmanager == null) return;
        if (_dssFileName == null) return;
        
        try {
            // Sends the interrupt flag for this file only. Nothing is sent when there is no
            // manager or file name.
            _dssmanager.setInterrupt(_dssFileName, interrupt);
        }
        catch(Exception e) {
            System.out.println("remote dssfilemanager call failed");
            return;
        }

 
	}
	
}
