/*
 * Implements the map workspace for the map example, keeping all state in memory: a list of map
 * identifiers, a modified flag, a grow-to-extents flag that starts true, and an extents rectangle
 * that starts at a fixed 0 to 100 box. Opening or creating a file attaches a new SimpleFile, built
 * from the identifier's path, to the identifier. The coordinate system is always an XY system in
 * U.S. Feet. Paths are returned unchanged, and the workspace path is the JVM's working directory.
 */
package hec.examples.map;

import hec.io.FileLock;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.map.appInterface.MapWorkspace;
import hec.map.transform.CoordinateInfo;
import hec.map.transform.XYCoordinateInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMAFilenameFilter;

public class SimpleWorkspace implements MapWorkspace
{
	/** Creates a new instance of SimpleWorkspace */
    public SimpleWorkspace()
    {
    }

    public boolean addMap(MapIdentifier mapToAdd)
    {
        // Duplicates are not checked, so one identifier can be listed twice; removeMap then drops
        // only the first equal entry and reports whether one was found.
        m_mapIds.add(mapToAdd);
        return true;
    }

    public CoordinateInfo getCoordSys()
    {
        // A new object is built on each call, so a caller that changes it does not affect what
        // later calls return.
        XYCoordinateInfo rval = new XYCoordinateInfo();
        rval.setUnits("U.S. Feet");
        return rval;
    }

    public WorldRect getExtents()
    {
        // Returns a new WorldRect built from the stored one, so the caller never receives the
        // field itself.
        return new WorldRect(m_extents);
    }

    public boolean setExtents(WorldRect extents)
    {
        m_extents.init(extents);
        return true;
    }


    public boolean getGrowToExtents()
    {
        return m_growToExtents;
    }

    public boolean setGrowToExtents(boolean growToEx)
    {
        m_growToExtents = growToEx;
        return true;
    }

    public String getRelativePath(String fullpath)
    {
        return fullpath;
    }

    public String getTitleName()
    {
        return "Map Example";
    }

    public String getWorkspacePath()
    {
        return System.getProperty("user.dir");
    }



    public boolean isModified()
    {
        return m_modified;
    }

    public void setModified(boolean modified)
    {
        m_modified = modified;
    }


    public boolean removeMap(MapIdentifier mapToRemove)
    {
        return m_mapIds.remove(mapToRemove);
    }


    public boolean setCoordSys(CoordinateInfo coordSys)
    {
        return false;
    }

    public boolean setManagerOrder(List l)
    {
        return false;
    }

    public boolean setMapOrder(List l)
    {
        System.out.println("SimpleWorkspace.setMapOrder TODO implement me");
        return false;
    }

    public Identifier createFile(Identifier fileToCreate)
    {
        if (fileToCreate == null)
            return null;

        // The identifier passed in is changed in place and returned; a null identifier returns
        // null and creates no file.
        SimpleFile f = new SimpleFile(fileToCreate.getPath());
        fileToCreate.setFile(f);
        return fileToCreate;
    }

    public List getDriveList()
    {
        File[] roots = File.listRoots();
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove on the
        // result throws UnsupportedOperationException.
        return Arrays.asList(roots);
    }

    public List getFileList(String path, String filter)
    {
        File f = new File(path);
        RMAFilenameFilter filenameFilter = new RMAFilenameFilter(filter, "");
        File[] files = f.listFiles(filenameFilter);
        // listFiles returns null when the path is not a directory or an I/O error occurs, and an
        // empty list is returned in that case.
        if (files == null)
        {
            return new ArrayList(0);
        }
        List l = new ArrayList(files.length);
        for (int i = 0; i < files.length; i++)
        {
            l.add(files[i].getAbsolutePath());
        }
        return l;
    }

    public boolean lockFile(Identifier ident, FileLock flock)
    {
        return true;
    }

    public Identifier openFile(Identifier fileToOpen, boolean useCache)
    {
        if (fileToOpen == null)
            return null;

        SimpleFile f = new SimpleFile(fileToOpen.getPath());
        fileToOpen.setFile(f);
        return fileToOpen;
    }

    public boolean unlockFile(Identifier ident, FileLock flock)
    {
        return true;
    }


    /** Variables */
    private List<MapIdentifier> m_mapIds = new ArrayList();
    private boolean m_modified;
    private boolean m_growToExtents = true;
    private WorldRect m_extents = new WorldRect(0.0, 100.0, 100.0, 0.0);
}
