/*
 * Compares two DSS files and reports which pathnames exist in only one file and which shared
 * records hold different data. doCompare runs the steps in order: obtainPathnames fills pathsFirst
 * and pathsSecond, and comparePathnames collects the shared paths in pathsBoth and trims both sets
 * to their unmatched paths. compareData then sorts each shared path into pathsDiffer or pathsSame,
 * and showDifferences builds the report and opens the text and time-series dialogs. The progress
 * fields taskNumber, task1_Location, currentNumber, totalNumber and currentNumberDifferences are
 * shared state read by getCompareStatus. The cancel flag, set by cancelCompare, is polled between
 * steps and inside the loops. compareContainers is a static helper that can also be called on its
 * own.
 */
package hec.dssgui;

import hec.dataTable.HecDataTableFrame;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecDouble;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;
import hec.util.TextDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Class for comparing two DSS files and showing the differences.
 *
 * @see hec.dssgui.ListSelection
 */

@SuppressWarnings({ "unused", "unchecked" })
public class CompareFiles
{
 protected ListSelection _listSelection;
 protected CombinedDataManager _firstDataManager;
 protected CombinedDataManager _secondDataManager;
 // Uppercased pathnames from the first file; after comparePathnames it keeps only those the second
 // file lacks.
 HashSet<String> pathsFirst;
 HashSet<String> pathsSecond;
 // Paths found in both files; compareData walks this set.
 HashSet<String> pathsBoth;
 HashSet<String> pathsDiffer;
 HashSet<String> pathsSame;
 // The subset of pathsDiffer whose record type is in the 100–199 range; it is handed to
 // CompareFilesDialog.
 HashSet<String> timeSeriesDiffer;
 stringContainer sc;
 StringBuffer mess;
 // Set when either file reports DSS version 7; compareData then skips the raw-shorts comparison
 // and compares decoded data for every shared path.
 boolean differentDssVersions;
 // Progress phase: 0 before start, 1 while gathering and matching pathnames, 2 while comparing
 // data.
 int taskNumber;
 int currentNumber;
 int currentNumberDifferences;
 int totalNumber;
 boolean cancel;
 // Shows which pathname search is running in phase 1: 1 for the first file, 2 for the second, 0
 // otherwise. cancelCompare and getCompareStatus use it to pick the manager to interrupt or query.
 int task1_Location;
 int firstSetNumber;
 boolean _useOptions;
 boolean _ignoreMissing;
 boolean _coincidentTimes;
 boolean _compareDataSets;
 // Comparison type and tolerance passed to HecDataTableFrame, only when _useOptions is set.
 int _compareType;
 HecDouble _compareValue;

 // Stores the settings and starts with empty result sets; nothing is read from the files until
 // obtainPathnames runs.
 public CompareFiles(ListSelection listSelection, CombinedDataManager firstDataManager,
										 CombinedDataManager secondDataManager, boolean useOptions,
										 boolean compareDatasets, boolean ignoreMissing,
										 boolean coincidentTimes, int compareType, HecDouble compareValue)
 {
	pathsFirst = new HashSet<String>();
	pathsSecond = new HashSet<String>();
	pathsBoth = new HashSet<String>();
	pathsDiffer = new HashSet<String>();
	pathsSame = new HashSet<String>();
	timeSeriesDiffer = new HashSet<String>();
	mess = new StringBuffer();
	sc = new stringContainer();
	differentDssVersions = false;
	_listSelection = listSelection;
	_firstDataManager = firstDataManager;
	_secondDataManager = secondDataManager;
	_useOptions = useOptions;
	_compareDataSets = compareDatasets;
	_ignoreMissing = ignoreMissing;
	_coincidentTimes = coincidentTimes;
	_compareType = compareType;
	_compareValue = new HecDouble(compareValue);
	taskNumber = 0;
	currentNumber = 0;
	currentNumberDifferences = 0;
	totalNumber = 0;
	task1_Location = 0;
	cancel = false;
 }

 public CompareFiles(ListSelection listSelection, CombinedDataManager firstDataManager,
										 CombinedDataManager secondDataManager)
 {
	// Delegates to the eight-argument constructor with options off, missing values kept, no
	// coincident-time matching, compare type 0 and a default HecDouble.
	this(listSelection, firstDataManager, secondDataManager, false, false, false, 0, new HecDouble());
 }

 public CompareFiles(ListSelection listSelection, CombinedDataManager firstDataManager,
										 CombinedDataManager secondDataManager, boolean useOptions,
										 boolean ignoreMissing, boolean coincidentTimes,
										 int compareType, HecDouble compareValue)
 {
	// Data-set mode (compareDatasets) is always off through this constructor.
	this(listSelection, firstDataManager, secondDataManager, useOptions, false, ignoreMissing,
			 coincidentTimes, compareType, compareValue);
 }

 // Returns false after showing a message when comparePathnames stops, either because no record is
 // shared or because of a cancel. Otherwise it compares the shared data and shows the results.
 public boolean doCompare()
 {
	obtainPathnames();
	boolean cont = comparePathnames();
	if (cont) {
		compareData();
		showDifferences();
	}
	else {
		// After the no-shared-records case mess holds that explanation; if mess is nearly empty,
		// getMessage falls back to a summary verdict.
		String mess = getMessage();
		JOptionPane.showMessageDialog(_listSelection, mess.toString(),
																	"Compare HEC-DSS Files", 
																	JOptionPane.INFORMATION_MESSAGE);
		return(false);
	}
	return(true);
 }



/**
 * Obtain pathnames from each DSS file so that they can be compared
 */
 public boolean obtainPathnames() {

	currentNumber = 0;
	taskNumber = 1;
	// Progress denominator for phase 1 is the combined record count of both files.
	totalNumber = _firstDataManager.numberRecords() 
			+ _secondDataManager.numberRecords();
	if (_firstDataManager.zinqir("VERS") == 7 || 
			_secondDataManager.zinqir("VERS") == 7) {
		differentDssVersions = true;
	}

	// Obtain the first pathname set for comparison
	if (cancel) return false;

	// In data-set mode each catalog is condensed so one nominal pathname stands for a group of
	// records. Each reference has complete() run while the manager is set to its first pathname,
	// and then its nominal pathname is stored.
	if (_compareDataSets) {
		String temp[] = new String[1];

		HecDSSUtilities dm = (HecDSSUtilities) _firstDataManager.dataManager();
		String[] paths = dm.getPathnameList(true);
		Vector condensedPaths = 
				dm.getCondensedCatalog(paths, true);
		pathsFirst = new HashSet(condensedPaths.size());
		hec.heclib.dss.CondensedReference cp;
		for (int i=0; i<condensedPaths.size(); i++) {
			cp = (hec.heclib.dss.CondensedReference) condensedPaths.get(i);
			((HecDataManager) _firstDataManager.dataManager()).setPathname(cp.getFirstPathname());
			cp.complete((HecDataManager) _firstDataManager.dataManager(), temp, 0, true);
			// Uppercasing keeps the match against the other file's set case-insensitive.
			pathsFirst.add(cp.getNominalPathname().toUpperCase());
		}

		dm = (HecDSSUtilities) _secondDataManager.dataManager();
		paths = dm.getPathnameList(true);
		condensedPaths = 
				dm.getCondensedCatalog(paths, true);
		pathsSecond = new HashSet(condensedPaths.size());
		for (int i=0; i<condensedPaths.size(); i++) {
			cp = (hec.heclib.dss.CondensedReference) condensedPaths.get(i);
			((HecDataManager) _secondDataManager.dataManager()).setPathname(cp.getFirstPathname());
			cp.complete((HecDataManager) _secondDataManager.dataManager(), temp, 0, true);
			pathsSecond.add(cp.getNominalPathname().toUpperCase());
		}
	}
	else {
		String[] paths;
		// Version 7 files return a pathname list directly. Older files are searched with an empty
		// pattern, and task1_Location is set first so a cancel or status call during the search
		// reaches the right manager. Search results are added as returned, without uppercasing.
		if (_firstDataManager.zinqir("VERS") == 7) {
			task1_Location = 0;
			paths = _firstDataManager.getPathnameList(true);
			pathsFirst = new HashSet(paths.length);
			for (int i=0; i<paths.length; i++) {
				pathsFirst.add(paths[i].toUpperCase());
			}
		}
		else {
			Vector<String> paths1 = new Vector<String>(_firstDataManager.numberRecords());
			task1_Location = 1;
			_firstDataManager.searchDSSPaths("", paths1);
			pathsFirst = new HashSet(paths1.size());
			pathsFirst.addAll(paths1);
		}
		if (cancel) return false;

		// Obtain the second pathname set for comparison
		currentNumber = pathsFirst.size();
		if (_secondDataManager.zinqir("VERS") == 7) {
			task1_Location = 0;
			paths = _secondDataManager.getPathnameList(true);
			pathsSecond = new HashSet(paths.length);
			for (int i=0; i<paths.length; i++) {
				pathsSecond.add(paths[i].toUpperCase());
			}
		}
		else {
			Vector<String> paths2 = new Vector<String>(_secondDataManager.numberRecords());
			task1_Location = 2;
			_secondDataManager.searchDSSPaths("", paths2);
			pathsSecond = new HashSet(paths2.size());
			pathsSecond.addAll(paths2);
		}

	}

	// Cleared so later status queries and cancels no longer target either manager's search.
	task1_Location = 0;
	if (cancel) return false;

	return true;
 }


/**
 * Compare pathname sets from both DSS files
 */
 public boolean comparePathnames() {

	// Builds pathsBoth from the first file's paths and counts each first-file path missing from
	// the second as a difference. Returns false on cancel or when nothing is shared.
	_listSelection.setCursorWait("Compare Files: Comparing pathnames");
	currentNumberDifferences = 0;
	currentNumber = 0;
	taskNumber = 1;
	// In this phase the denominator is only the first file's record count.
	totalNumber = _firstDataManager.numberRecords();

	// Find the records that exist in both files
	Iterator<String> iter = pathsFirst.iterator();
	String path;
	while (iter.hasNext()) {
		if (cancel) return false;
		currentNumber++;
		path = iter.next();
		if (pathsSecond.contains(path)) {
			pathsBoth.add(path);
		}
		else {
			currentNumberDifferences++;
		}
	}

	// If there are no paths that are in common between the two files, return
	//  no need to look further

	if (pathsBoth.size() == 0) {
		// This is the only text added to mess before compareData; doCompare shows it through
		// getMessage.
		mess.append("Files completely different (no records in common).\n");
		mess.append(_firstDataManager.DSSFileName());
		mess.append("  compared to  ");
		mess.append(_secondDataManager.DSSFileName());
		return false;
	}

	// Find the difference in the two sets
	if ((pathsBoth.size() == pathsFirst.size()) &&
			(pathsBoth.size() == pathsSecond.size())) {
		// When every path matches in both directions, both sets are replaced with empty ones. For
		// example, both files holding {A,B} gives pathsBoth {A,B} and three sizes of 2.
		pathsFirst = new HashSet(1);
		pathsSecond = new HashSet(1);
	}
	else {
		// Otherwise each shared path is removed from both sets. For example, first {A,B,C} and
		// second {B,C,D} leave pathsFirst {A} and pathsSecond {D}.
		iter = pathsBoth.iterator();
		while (iter.hasNext()) {
			if (cancel) return false;
			path = iter.next();
			pathsFirst.remove(path);
			pathsSecond.remove(path);
		}
	}
	return true;
 }


/**
 * Allows the user to cancel the comparison
 */
 public void cancelCompare()
 {
	// Every loop polls this flag. In phase 1 the call also interrupts the manager doing the search
	// and sets the library interrupt through zset.
	cancel = true;
	if (taskNumber ==  1) {
		if (task1_Location == 1) {
			_firstDataManager.setInterrupt(true);
		}
		else if (task1_Location == 2) {
			_secondDataManager.setInterrupt(true);
		}
		Heclib.zset("inte", "", 1);
	}
 }


/**
 * Returns the accumulated message, or a summary of whether
 * the files differ if no message has been built.
 */

public String getMessage()
{
	// Trimmed text shorter than three characters counts as no message. The verdict then comes from
	// areFilesDifferent, and the tolerance wording is used when options were on.
	String message = mess.toString().trim();
	if (message.length() < 3) {
		if (areFilesDifferent()) {
			message = "Files are Different";
		}
		else {
			if (_useOptions)
				message = "Files are the same within specified tolerences";
			else
				message = "Files are Identical";
		}
	}
	return message;
}

/**
 * Compare the paths in common between the two files
 */
 public void compareData()
 {
	String pathDup = "";
	_listSelection.updateStatusField("Compare Files: Comparing data");
	
	currentNumberDifferences = 0;
	currentNumber = 0;
	// Phase 2 progress counts only shared paths; the difference counter restarts, so it no longer
	// includes first-only paths.
	totalNumber = pathsBoth.size();
	taskNumber = 2;

	Iterator<String> iter = pathsBoth.iterator();
	short first[], second[];
	int j, type;
	boolean differ;
	String path;
	DataReference dr;
	while (iter.hasNext()) {

		differ = false;

		if (cancel) return;
		currentNumber++;
		path = iter.next();
		// pathDup keeps the key as stored in pathsBoth, because data-set mode may rewrite path
		// below. Results are always filed under pathDup.
		pathDup = path;

		// In data-set mode a nominal path may not be a real record, so it is first marked
		// different and then settled by the decoded comparison below.
		if (!_firstDataManager.recordExists(path)) {
			differ = true;
		}
		else {
			// For same-version files a null read, a length mismatch or any differing short marks
			// the record different.
			if (!differentDssVersions) {
				first = _firstDataManager.readRawShorts(path);
				second = _secondDataManager.readRawShorts(path);
				if (first == null || second == null) {
					differ = true;
				}
				else if (first.length != second.length) {
					differ = true;
				}
				else {
					for (j=0; j<first.length; j++) {
						if (first[j] != second[j]) {
							differ = true;
							break;
						}
					}
				}
			}
		}
		
		type = 0;

		// && binds tighter than ||, so this reads: differentDssVersions || (differ && (_useOptions
		// || _compareDataSets)). Decoded data is compared for every path when versions differ,
		// otherwise only for raw mismatches that tolerances or data-set mode might excuse.
		if (differentDssVersions ||
				(differ == true) && (_useOptions || _compareDataSets)) {
			dr = new DataReference(path, null);
			if (_compareDataSets) {
				DSSPathname dssPath = new DSSPathname(path);
				// A 21-character D part with " - " at index 9 is split into a time window.
				// Characters 0–8 with " 0001" appended become the start, and characters 12–20 with
				// " 2400" appended become the end. The D part is cut to its first 9 characters.
				if ((dssPath.dPart().length() == 21) && 
					  (dssPath.dPart().indexOf(" - ") == 9)) {
					String tw = dssPath.dPart().substring(0,9) + " 0001, " +
							dssPath.dPart().substring(12) + " 2400";
					dr.setTimeWindow(tw);
					dssPath.setDPart(dssPath.dPart().substring(0,9));
					path = dssPath.pathname();
					dr.setPath(path);
					// Setting the type here keeps recordType from being asked about the rewritten
					// path.
					type = HecDataManager.REGULAR_TIME_SERIES;
				}
			}
			
			if (type == 0) {
				type = _firstDataManager.recordType(path);
			}

			// Types 100–199 are read as time series and 200–299 as paired data; any other type
			// keeps the raw result.
			if ((type >= 100) && (type < 300)) {

				if (type < 200) {

					TimeSeriesContainer tsc1 = new TimeSeriesContainer();
					_firstDataManager.readData(dr, tsc1, false);
					TimeSeriesContainer tsc2 = new TimeSeriesContainer();
					_secondDataManager.readData(dr, tsc2, false);
					// differ is overwritten, so a raw mismatch that passes the decoded comparison
					// counts as the same.
					differ = !compareContainers(tsc1, tsc2, _useOptions, _ignoreMissing,
																			_coincidentTimes, _compareType, _compareValue);

				}
				else {
				PairedDataContainer pdc1 = new PairedDataContainer();
					_firstDataManager.readData(dr, pdc1);
					PairedDataContainer pdc2 = new PairedDataContainer();
					_secondDataManager.readData(dr, pdc2);
					differ = !compareContainers(pdc1, pdc2, _useOptions, _ignoreMissing,
																			_coincidentTimes, _compareType, _compareValue);
				}
			}
		}

		if (differ) {
			pathsDiffer.add(pathDup);
			currentNumberDifferences++;
			// type is still 0 when no decoded read happened, so it is looked up here only to
			// decide whether the path goes to the time-series dialog.
			if (type == 0) {
				type = _firstDataManager.recordType(path);
			}
			if ((type >= 100) && (type < 200)) {
				timeSeriesDiffer.add(pathDup);
			}
		}
		else {
			pathsSame.add(pathDup);
		}

	}
 }

 public boolean areFilesDifferent() {
	// True if any shared record differs or the counter is non-zero. The counter holds first-only
	// paths after comparePathnames, and differing shared records after compareData.
	if ((pathsDiffer.size() == 0) && (currentNumberDifferences == 0)) {
		return(false);
	}
	else {
		return(true);
	}
 }

/**
 * Get the number of differences
 */

public int getNumberDifferent() {
	return(currentNumberDifferences);
}

/**
 * After the comparison is done, this routine will show the differences if any
 * and will make text windows to show the differences of time series data
 */
 public void showDifferences() {
	int opt, i;
	// The identical dialog appears only when no shared record differs and neither file has extra
	// paths.
	if ((pathsDiffer.size() == 0) && (pathsFirst.size() == 0) &&
			(pathsSecond.size() == 0)) {
		mess.append("The files are identical");
		JOptionPane.showMessageDialog(_listSelection, "The Files are Identical",
																	_listSelection._programName, 
																	JOptionPane.INFORMATION_MESSAGE);
		return;
	}

/**	Show first option
 */

	if (pathsFirst.size() > 0) {
		mess.append("There are ");
		mess.append(Integer.toString(pathsFirst.size()));
		mess.append(" records in ");
		mess.append(_firstDataManager.DSSFileName());
		mess.append(" that are not in ");
		mess.append(_secondDataManager.DSSFileName());
		mess.append(".\n");
	}

	if (pathsSecond.size() > 0) {
		mess.append("There are ");
		mess.append(Integer.toString(pathsSecond.size()));
		mess.append(" records in ");
		mess.append(_secondDataManager.DSSFileName());
		mess.append(" that are not in ");
		mess.append(_firstDataManager.DSSFileName());
		mess.append(".\n");
	}

	// Same and differ counts are reported only when at least one shared record differs.
	if (pathsDiffer.size() > 0) {
		mess.append("There are ");
		mess.append(Integer.toString(pathsSame.size()));
		mess.append(" records in common contain the same data.\n");
		mess.append("There are ");
		mess.append(Integer.toString(pathsDiffer.size()));
		mess.append(" records in common that have different data.");
	}

	String opts[] = new String[2];
	opts[0] = "Show Differences";
	opts[1] = "Cancel";
	// Only the Cancel button, index 1, stops here; closing the window returns CLOSED_OPTION (-1)
	// and goes on to the detailed listing.
	opt = JOptionPane.showOptionDialog(_listSelection, mess.toString(),
																		 _listSelection._programName,
																		 JOptionPane.DEFAULT_OPTION,
																		 JOptionPane.QUESTION_MESSAGE,
																		 null, opts, opts[0]);
	if (opt == 1) {
		return;
	}

	// mess is replaced so the listing does not repeat the summary; after this getMessage returns
	// the listing.
	mess = new StringBuffer();

/**	Show all of the differences, if possible
 */

	Object po[], pNew[], pDiffer[];

	if (pathsFirst.size() > 0) {
		po = pathsFirst.toArray();
		// Each group is sorted so the listing is in pathname order.
		Arrays.sort(po);
		mess.append("Records in ");
		mess.append(_firstDataManager.DSSFileName());
		mess.append(" that are not in ");
		mess.append(_secondDataManager.DSSFileName());
		mess.append(":\n");
		for (i=0; i<po.length; i++) {
			mess.append((String) po[i]);
			mess.append("\n");
		}
	}

	if (pathsSecond.size() > 0) {
		pNew = pathsSecond.toArray();
		Arrays.sort(pNew);
		mess.append("\n\nRecords in ");
		mess.append(_secondDataManager.DSSFileName());
		mess.append(" that are not in ");
		mess.append(_firstDataManager.DSSFileName());
		mess.append(":\n");
		for (i=0; i<pNew.length; i++) {
			mess.append((String) pNew[i]);
			mess.append("\n");
		}
	}

	if (pathsDiffer.size() > 0) {
		pDiffer = pathsDiffer.toArray();
		Arrays.sort(pDiffer);
		mess.append("\n\nRecords in common that have different data between the two files:\n");
		for (i=0; i<pDiffer.length; i++) {
			mess.append((String) pDiffer[i]);
			mess.append("\n");
		}
	}

	TextContainer tc = new TextContainer();
	tc.text = mess.toString();
	tc.fullName = "Differences between " + _firstDataManager.DSSFileName() +
																						 " and " + 
																						 _secondDataManager.DSSFileName();
	TextDialog textDialog = new TextDialog(_listSelection);
	try {
		textDialog.initialize(tc, false);
		textDialog.setLocation(20, 20);
		textDialog.setSize(700, 500);
		textDialog.setVisible(true);
		_listSelection.getObjectList().addElement(textDialog);

/**	Add a window listener to remove the dialog if it is closed
 */
		textDialog.addWindowListener(_listSelection.getWindowClosingListener());
	}
	catch (Exception e) {
			// A failure building the text dialog is only printed; the time-series dialog below
			// still opens.
			System.out.println(e.toString());
	}

/**	Show the time series differences, if any.
 */
	if (timeSeriesDiffer.size() > 0) {
		// Differing time-series paths go to CompareFilesDialog in sorted order, with the same
		// tolerance settings forwarded when options are on.
		Object tsDiffer[] = timeSeriesDiffer.toArray();
		Arrays.sort(tsDiffer);
		Vector tsDifferV = new Vector(Arrays.asList(tsDiffer));
		CompareFilesDialog compareFilesDialog = 
				new CompareFilesDialog(_listSelection, tsDifferV, _firstDataManager,
															 _secondDataManager);
		if (_useOptions) 
			compareFilesDialog.setOptions(_ignoreMissing, _coincidentTimes, 
																		_compareType, _compareValue);

		compareFilesDialog.setVisible(true);
	}

}




/**
 * Reports the current status of the comparison operation.  This routine
 *  can be called periodically during a comparison, for example to update
 *  a status bar or label to show progress.
 *
 * @param numberRecs The total number of records to process (returned)
 * @param currentRec The current record being processed (returned)
 * @param currentNumberDiff The current number of differences found (returned)
 * @return The task number, where the following values apply
 * <PRE>
 *						 0			Comparison not started
 *						 1			Obtaining and comparing pathnames
 *						 2			Comparing data of common pathnames
 *       </PRE>
 */
 public int getCompareStatus(int[] numberRecs, int[] currentRec, int[] currentNumberDiff)
 {
	// In phase 1 the current record comes from the searching manager, or from zquery "CURR" when
	// no manager search is active. It is then offset by currentNumber. In phase 2 it is
	// currentNumber itself.
	if (taskNumber == 1) {
		if (task1_Location == 1) {
			_firstDataManager.getProcessStatus(numberRecs, currentRec);
		}
		else if (task1_Location == 2) {
			_secondDataManager.getProcessStatus(numberRecs, currentRec);
		}
		else {
			Heclib.zquery("CURR", sc, currentRec);
		}
		currentRec[0] += currentNumber;
	}
	else {
		currentRec[0] = currentNumber;
	}
	// Results go into element 0 of each array, so every array must have at least one slot.
	numberRecs[0] = totalNumber;
	currentNumberDiff[0] = currentNumberDifferences;
	return taskNumber;
 }


/**
*	This routine can be used to compare two data sets
*///-------------------------------------------------------------------------
	public static boolean compareContainers(DataContainer dc1, DataContainer dc2) {

		// Exact comparison: options off, missing values kept, compare type 0.
		return(compareContainers(dc1, dc2, false, false, false, 0, new HecDouble()));
	}

	// Returns true only when both containers are the same supported kind and match. A mixed pair,
	// or any other container type, gives false. Metadata is checked first; values are then
	// compared exactly, or through HecDataTableFrame when useOptions is set.
	public static boolean compareContainers(DataContainer dc1, DataContainer dc2,
																					boolean useOptions, boolean ignoreMissing, 
																					boolean coincidentTimes, int compareType, 
																					HecDouble compareValue) {
/**	These data sets must be the same type	*/
	if ((dc1 instanceof TimeSeriesContainer) &&
			(dc2 instanceof TimeSeriesContainer)) {

		TimeSeriesContainer tsc1 = (TimeSeriesContainer) dc1;
		TimeSeriesContainer tsc2 = (TimeSeriesContainer) dc2;

		// Missing values are dropped from both series before counts and times are checked, so
		// series differing only in missing values can match.
		if (ignoreMissing) {
			tsc1.removeAllMissing();
			tsc2.removeAllMissing();
		}

		if (tsc1.numberValues != tsc2.numberValues) {
			return(false);
		}
		else if (tsc1.interval != tsc2.interval) {
			return(false);
		}
		else if (tsc1.startTime != tsc2.startTime) {
			return(false);
		}
		else if (tsc1.endTime != tsc2.endTime) {
			return(false);
		}
		else if (!tsc1.units.equals(tsc2.units)) {
			return(false);
		}
		else if (!tsc1.type.equals(tsc2.type)) {
			return(false);
		}
		else if ((tsc1.quality != null) && (tsc2.quality == null)) {
			return(false);
		}
		else if ((tsc1.quality == null) && (tsc2.quality != null)) {
			return(false);
		}
		else if ((tsc1.quality != null) && (tsc2.quality != null)) {
			for (int i=0; i<tsc1.numberValues; i++) {
				if (tsc1.quality[i] != tsc2.quality[i]) {
					return(false);
				}
			}
		}

		// Exact mode checks each value and time by index with !=. An empty series matches once its
		// metadata matched.
		if (!useOptions) {
/**			Quality values are the same, check floats		*/
			if (tsc1.numberValues > 0) {
				for (int i=0; i<tsc1.numberValues; i++) {
					if (tsc1.values[i] != tsc2.values[i]) {
						return(false);
					}
					if (tsc1.times[i] != tsc2.times[i]) {
						return(false);
					}
				}
			}
			else {
				return(true);
			}

		}
		else {
			// With options, the table frame returns the ordinates that differ under compareType
			// and compareValue. A null result or an empty array both count as a match.
			HecDataTableFrame table = new HecDataTableFrame(null);
			Vector<TimeSeriesContainer> dataSets = new Vector<TimeSeriesContainer>(2);
			dataSets.add(tsc1);
			dataSets.add(tsc2);
			int[] ordinatesDifferent = table.getCompareDataSetOrdinates(dataSets, compareType,
																																	-1, compareValue, ignoreMissing);
			if (ordinatesDifferent == null) {
				return(true);
			}
			int numberDifferent = ordinatesDifferent.length;
			if (numberDifferent > 0) {
				return(false);
			}
		}
	}
	else if ((dc1 instanceof PairedDataContainer) &&
					 (dc2 instanceof PairedDataContainer)) {
		PairedDataContainer pdc1 = (PairedDataContainer) dc1;
		PairedDataContainer pdc2 = (PairedDataContainer) dc2;

		// Paired data must agree on ordinate and curve counts, label use, and x and y units and
		// types before any ordinate is read.
		if (pdc1.numberOrdinates != pdc2.numberOrdinates) {
			return(false);
		}
		else if (pdc1.numberCurves != pdc2.numberCurves) {
			return(false);
		}
		else if (pdc1.labelsUsed != pdc2.labelsUsed) {
			return(false);
		}
		else if (!pdc1.xunits.equals(pdc2.xunits)) {
			return(false);
		}
		else if (!pdc1.xtype.equals(pdc2.xtype)) {
			return(false);
		}
		else if (!pdc1.yunits.equals(pdc2.yunits)) {
			return(false);
		}
		else if (!pdc1.ytype.equals(pdc2.ytype)) {
			return(false);
		}

		if (!useOptions) {
			// x ordinates are compared once. Then, for each curve, its y ordinates (indexed
			// [curve][ordinate]) and, when labels are used, its label must match.
			if (pdc1.numberOrdinates > 0) {
				for (int i=0; i<pdc1.numberOrdinates; i++) {
					if (pdc1.xOrdinates[i] != pdc2.xOrdinates[i]) {
						return(false);
					}
				}
				if (pdc1.numberCurves > 0) {
					for (int i=0; i<pdc1.numberCurves; i++) {
						for (int j=0; j<pdc1.numberOrdinates; j++) {
							if (pdc1.yOrdinates[i][j] != pdc2.yOrdinates[i][j]) {
								return(false);
							}
						}
						if (pdc1.labelsUsed) {
							if (!pdc1.labels[i].equals(pdc2.labels[i])) {
								return(false);
							}
						}
					}
				}

			}
			else {
				return(true);
			}
		}
		else {
			HecDataTableFrame table = new HecDataTableFrame(null);
			Vector<PairedDataContainer> dataSets = new Vector<PairedDataContainer>(2);
			dataSets.add(pdc1);
			dataSets.add(pdc2);
			// compareDataSets returns a count of differing ordinates; zero or less counts as a
			// match.
			int numberDifferent = table.compareDataSets(dataSets, compareType,
																									-1, compareValue, ignoreMissing);
			if (numberDifferent > 0) {
				return(false);
			}
		}
	}
	else {
		return(false);
	}

	// Reached only when every check in the matching branch passed.
	return(true);
}
}
