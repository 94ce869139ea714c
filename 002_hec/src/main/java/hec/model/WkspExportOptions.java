package hec.model;

import java.util.ArrayList;
import java.util.List;

/**
 * How a workspace is exported: the directory and name of the copy, whether an existing copy may be
 * written over, whether the study directory (less the excluded projects) and which child workspaces go with it.
 */
public class WkspExportOptions implements java.io.Serializable{
    private String _wkspDirectory;
    private String _wkspName;
    private boolean _existingOk;
    private boolean _copyStudyDirectory = true;
    private List<String> _excludedProjects = new ArrayList<String>();
    /** child workspace types not to copy */
    private List<String> _skippedChildWorkspaces = new ArrayList<String>();

    public WkspExportOptions(String wkspDirectory, String wkspName, boolean existingOk, boolean copyStudyDirectory) {
        _wkspDirectory = wkspDirectory;
        _wkspName = wkspName;
        _existingOk = existingOk;
        _copyStudyDirectory = copyStudyDirectory;
    }

    public String getWkspDirectory() {
        return _wkspDirectory;
    }

    public String getWkspName() {
        return _wkspName;
    }

    public boolean isExistingOk() {
        return _existingOk;
    }

    public boolean shouldCopyStudyDirectory() {
        return _copyStudyDirectory;
    }

    public List<String> getExcludedProjects() {
        return _excludedProjects;
    }

    public boolean shouldCopyChildWorkspace(String wkspType) {
        return !_skippedChildWorkspaces.contains(wkspType);
    }
}
