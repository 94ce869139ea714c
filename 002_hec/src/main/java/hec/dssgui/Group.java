/*
 * Keeps a group name, a DataReferenceSet and an optional time window string, and stamps that
 * window onto the set or a single element each time they are handed out. read and save use the
 * same text block: "Name" and "File" line pairs for each reference, an optional "TimeWindow" line,
 * and a closing "End" line. A "Group:" header line that save writes is skipped by read, because
 * read only acts on lines starting with Name, File, TimeWindow or End.
 */
package hec.dssgui;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

/**
 * A Group is a named set of DataReferences. The Group can have a TimeWindow for
 * all the DataReferences.
 */
public class Group implements Serializable {
    private DataReferenceSet _dataReferenceSet = new DataReferenceSet();
    private String _groupName = "";
    private String _timeWindow = null;

    public Group(String groupName, DataReferenceSet dataReferenceSet, String timeWindow) {
        _groupName = groupName;
        _dataReferenceSet = (DataReferenceSet) dataReferenceSet.clone();
        setTimeWindow(timeWindow);
    }

    public Group(String groupName) {
        _groupName = groupName;
        _dataReferenceSet = new DataReferenceSet();
    }

    public Group(String groupName, Vector dataReferenceList) {
        _groupName = groupName;
        setList(dataReferenceList);
    }

    public Group(String groupName, Vector dataReferenceList, String timeWindow) {
        _groupName = groupName;
        setList(dataReferenceList);
        setTimeWindow(timeWindow);
    }

    public Group() {
    }

    private void setList(Vector dataReferenceList) {
        // Clearing first means the group ends up holding only the entries of the given vector, in
        // that vector's order.
        _dataReferenceSet.clear();
        _dataReferenceSet.addAll(dataReferenceList);
    }

    /**
     * Returns the DataReferences of this group, with the group time window set.
     */
    public Vector getList() {
        // The window is pushed onto the set on every call, so the returned set reflects the latest
        // setTimeWindow value, including null.
        if (_dataReferenceSet != null) {
            _dataReferenceSet.setTimeWindowString(_timeWindow);
        }

        return _dataReferenceSet;
    }

    private void setDataReferenceSet(DataReferenceSet dataReferenceSet) {
        _dataReferenceSet = dataReferenceSet;
    }

    public void setName(String name) {
        _groupName = name;
    }

    public String getName() {
        return _groupName;
    }

    public DataReferenceSet getDataReferenceSet() {
        if (_dataReferenceSet != null) {
            _dataReferenceSet.setTimeWindowString(_timeWindow);
        }

        return _dataReferenceSet;
    }

    public void generateCondensedPathnameList(HecDataManager dataManager, boolean checkPathnames) {
        Object obj;
        DataReference dr;

        if (_dataReferenceSet != null) {
            for (int i = 0; i < _dataReferenceSet.size(); i++) {
                obj = _dataReferenceSet.elementAt(i);
                if (obj instanceof DataReference) {
                    dr = (DataReference) obj;
                    dr.generateCondensedPathnameList(dataManager, checkPathnames);
                }
            }
        }
    }

    public int size() {
        int size = 0;

        if (_dataReferenceSet != null) {
            size = _dataReferenceSet.size();
        }

        return size;
    }

    public void add(DataReference dr) {
        if (_dataReferenceSet != null) {
            _dataReferenceSet.add(dr);
        }
    }

    public void setTimeWindow(String timeWindow) {
        _timeWindow = timeWindow;
    }

    public String getTimeWindow() {
        return _timeWindow;
    }

    /**
     * Returns "" when getElement finds no element for the index. Otherwise it gives start date,
     * start hour-minutes, end date and end hour-minutes, separated by single spaces.
     */
    protected String getTimeWindow(int elementNumber) {
        DataReference dataRef = getElement(elementNumber);

        if (dataRef == null) {
            return "";
        }

        HecTime start = new HecTime();
        HecTime end = new HecTime();
        dataRef.getTimeWindow(start, end);

        return start.date(104) + " " + start.hourMinutes() + " " + end.date(104)
                + " " + end.hourMinutes();
    }

    public DataReference getElement(int number) {
        DataReference dr;

        // An index equal to or past the size gives null. A found element has the group window
        // applied to it before it is returned.
        if (number < _dataReferenceSet.size()) {
            dr = _dataReferenceSet.elementAt(number);
            dr.setTimeWindow(_timeWindow);

            return dr;
        } else {
            return null;
        }
    }

    public void read(BufferedReader reader) throws Exception {
        String line;
        String file;
        DataReference dr = null;
        String nominalPath = null;

        // Existing references are dropped, so reading replaces the group contents rather than
        // adding to them.
        _dataReferenceSet.clear();

        while ((line = reader.readLine()) != null) {
            if (line.startsWith("Name")) {
                // substring(6) skips the "Name: " prefix that save writes. For example, "Name:
                // /A/B/" yields "/A/B/".
                nominalPath = line.substring(6);
            } else if (line.startsWith("File")) {
                file = line.substring(6);
                // Each File line pairs with the most recent Name line. A File line that comes
                // before any Name line gets a null nominal path.
                dr = new DataReference(nominalPath, file);
                _dataReferenceSet.addElement(dr);
            } else if (line.startsWith("TimeWindow")) {
                // substring(11) skips "TimeWindow:" and trim removes the space after it. For
                // example, "TimeWindow: x" gives "x".
                _timeWindow = line.substring(11).trim();
            } else if (line.startsWith("End")) {
                break;
            }
        }
    }

    /**
     * Write the group to the writer
     */
    public void save(PrintWriter writer) throws Exception {
        writer.println();
        writer.println("Group: " + _groupName);

        // The TimeWindow line is written only for a non-empty window, so read leaves _timeWindow
        // unchanged when it is absent.
        if ((_timeWindow != null) && (_timeWindow.length() > 0)) {
            writer.println("TimeWindow: " + _timeWindow);
        }

        DataReference dr;

        // size() returns 0 for a null set, so the loop writes no pairs in that case.
        for (int i = 0; i < size(); i++) {
            dr = _dataReferenceSet.elementAt(i);
            writer.println("Name: " + dr.getNominalPathname(false));
            writer.println("File: " + dr.getFilename());
        }

        writer.println("End");
    }
}
