/*
 * Holds one project's saved state: its file location, version, unit systems, display filters,
 * custom plots, flow regimes, and two lists of axis-marker assignments (one for the main plot and
 * one for thumbnails). Most mutators raise the inherited modified flag, and many also fire a named
 * event through the inherited mPropertyChange, so views can follow changes. getModified also
 * checks the child custom plots and flow regimes. Marker lookups and deletions treat their key
 * arguments as regex filters through testKey. A static field holds the project the application is
 * currently working on.
 */
package hec.efm.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Project extends NamedObject implements PropertyChangeListener {
	
	/**
	 * Location of the saved project file; getDSSFile builds its path from this file's folder, so
	 * setFile must run before getDSSFile.
	 */
	File mFile = null;
	
	/**
	 * Shared across the whole program and only changed through setCurrentProject.
	 */
	static Project CURRENT_PROJECT = null;
	
	public static final int BASE_VERSION = 1000;
	public static final int ADD_STEP_LINE = 1001;
	/**
	 * New projects start at ADD_STEP_LINE (1001) unless setVersion overrides it.
	 */
	public static final int CURRENT_VERSION = ADD_STEP_LINE;
	
	int mVersion = CURRENT_VERSION;
	/**
	 * The unit setters return early when the value is unchanged, so setting the same code again
	 * does not mark the project modified.
	 */
	int mDisplayUnitSystem = 1;
	int mProjectUnitSystem = 1;
	boolean mDisplayActiveOnlyFlowRegimes = false;
	boolean mDisplayActiveOnlyRelationships = false;
	List<ColorCoord> mColorCoords = new ArrayList<ColorCoord>();
	
	/**
	 * Returns the stored instance equal to cc, or adds cc and returns it, so equal coordinates end
	 * up sharing one object; for example, a second call with an equal coordinate gets back the
	 * first one's object.
	 */
	public ColorCoord getColorCoord(ColorCoord cc) {
		for (ColorCoord lcc: mColorCoords) {
			if (lcc.equals(cc)) {
				return lcc;
			}
		}
		mColorCoords.add(cc);
		return cc;
	}
	
	public static void setCurrentProject(Project project) {
		CURRENT_PROJECT = project;
	}
	
	public boolean getDisplayActiveOnlyFlowRegimes() {
		return mDisplayActiveOnlyFlowRegimes;
	}
	
	public void setDisplayActiveOnlyFlowRegimes(boolean displayActiveOnlyFlowRegimes) {
		mDisplayActiveOnlyFlowRegimes = displayActiveOnlyFlowRegimes;
		setModified(true);
	}
	
	public boolean getDisplayActiveOnlyRelationships() {
		return mDisplayActiveOnlyRelationships;
	}
	
	public void setDisplayActiveOnlyRelationships(boolean displayActiveOnlyRelationships) {
		mDisplayActiveOnlyRelationships = displayActiveOnlyRelationships;
		setModified(true);
	}
	
	public int getDisplayUnitSystem() {
		return mDisplayUnitSystem;
	}
	
	public void setProjectUnitSystem(int units) {
		if (mProjectUnitSystem == units) return;
		mProjectUnitSystem = units;
		setModified(true);
	}
	
	public int getProjectUnitSystem() {
		return mProjectUnitSystem;
	}
	
	public void setDisplayUnitSystem(int units) {
		if (mDisplayUnitSystem == units) return;
		mDisplayUnitSystem = units;
		setModified(true);
	}
	
	/**
	 * Unlike the other setters, this does not mark the project modified.
	 */
	public void setVersion(int version) {
		mVersion = version;
	}
	
	public String getName() {
		return super.getName();
	}


	public int getVersion() {
		return mVersion;
	}
	
	/**
	 * For a project file /a/b/p.efm this yields /a/b plus the separator plus arrays/arrays.dss, a
	 * file in an arrays folder next to the project file.
	 */
	public File getDSSFile() {
		String path = mFile.getParent() + File.separator + "arrays/arrays.dss";
		return new File(path);
	}
	
	/**
	 * The project counts as modified if its own flag is set or any custom plot or flow regime
	 * reports a change; a null list is skipped.
	 */
	public boolean getModified() {
		boolean modified = super.getModified();
		if (modified) {
			return true;
		}
		for (int i=0; mCustomPlot != null && i<mCustomPlot.size(); i++) {
			if (mCustomPlot.get(i).getModified()) {
				return true;
			}
		}
		for (int i=0; mFlowRegimes != null && i<mFlowRegimes.size(); i++) {
			if (mFlowRegimes.get(i).getModified()) {
				return true;
			}
		}
		return false;
	}
	
	
	public static Project getCurrentProject() {
		return CURRENT_PROJECT;
	}
	
	
	private List<FlowRegime> mFlowRegimes;
	private List<CustomPlot> mCustomPlot;
	private List<AxisMarkerAssignment> mMainPlotMarkers = new ArrayList<AxisMarkerAssignment>();
	private List<AxisMarkerAssignment> mThumbnailPlotMarkers = new ArrayList<AxisMarkerAssignment>();
	
	public List<FlowRegime> getFlowRegimes() {
		return mFlowRegimes;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		Object obj = evt.getSource();
		
	}
	
	public File getFile() {
		return mFile;
	}
	
	
	/**
	 * Exact-match rename of main keys in both marker lists; markers with a null main key are left
	 * alone, and the modified flag is set only when some marker actually changed.
	 */
	public void changeMarkerAssinmentMainKey(String oldKey, String newKey) {
		for (int i=0; i<mThumbnailPlotMarkers.size(); i++) {
			AxisMarkerAssignment am = mThumbnailPlotMarkers.get(i);
			String mainKey = am.getMainKey();
			if (mainKey != null && mainKey.equals(oldKey)) {
				am.setMainKey(newKey);
				this.setModified(true);
			}
		}
		for (int i=0; i<mMainPlotMarkers.size(); i++) {
			AxisMarkerAssignment am = mMainPlotMarkers.get(i);
			String mainKey = am.getMainKey();
			if (mainKey != null && mainKey.equals(oldKey)) {
				am.setMainKey(newKey);
				this.setModified(true);
			}
		}
	}
	
	/**
	 * Same rename for sub keys; renameCustomPlot marks the project modified after calling this.
	 */
	public void changeMarkerAssinmentSubKey(String oldKey, String newKey) {
		for (int i=0; i<mThumbnailPlotMarkers.size(); i++) {
			AxisMarkerAssignment am = mThumbnailPlotMarkers.get(i);
			String subKey = am.getSubKey();
			if (subKey != null && subKey.equals(oldKey)) {
				am.setSubKey(newKey);
			}
		}
		for (int i=0; i<mMainPlotMarkers.size(); i++) {
			AxisMarkerAssignment am = mMainPlotMarkers.get(i);
			String subKey = am.getSubKey();
			if (subKey != null && subKey.equals(oldKey)) {
				am.setSubKey(newKey);
			}
		}
	}
	
	/**
	 * Does nothing if no plot has oldName; otherwise, markers whose sub key held the old plot name
	 * are moved to the new name, so assignments stay attached to the renamed plot.
	 */
	public void renameCustomPlot(String oldName, String newName) {
		CustomPlot cp = this.getCustomPlot(oldName);
		if (cp == null) return;
		cp.setName(newName);
		
		changeMarkerAssinmentSubKey(oldName, newName);
		setModified(true);
		mPropertyChange.firePropertyChange("RenameCustomPlot", oldName, newName);
	}
	
	public void setFile(File file) {
		mFile = file;
	}
	

	public void setFlowRegimes(List<FlowRegime> val) {
		mFlowRegimes = val;
	}
	
	public List<CustomPlot> getCustomPlot() {
		return mCustomPlot;
	}
	
	/**
	 * Linear search by exact name; with duplicate names the first wins, and null comes back when
	 * the list is null or nothing matches.
	 */
	public CustomPlot getCustomPlot(String customPlotName) {
		for (int i=0; mCustomPlot != null && i<mCustomPlot.size(); i++) {
			CustomPlot cp = mCustomPlot.get(i);
			if (cp.getName().equals(customPlotName)) {
				return cp;
			}
		}
		return null;
	}
	
	/**
	 * Listeners receive both the old and the new list, so they can tell what was replaced.
	 */
	public void setCustomPlot(List<CustomPlot> val) {
		List<CustomPlot> oldCUstomPlot = mCustomPlot;
		mCustomPlot = val;
		mPropertyChange.firePropertyChange("NewCustomPlots", oldCUstomPlot, mCustomPlot);
		setModified(true);
	}
	
	/**
	 * Removes only the first plot with that name; the event carries the removed plot as its old
	 * value.
	 */
	public void deleteCustomPlot(String customPlotName) {
		for (int i=0; mCustomPlot != null && i<mCustomPlot.size(); i++) {
			CustomPlot cp = mCustomPlot.get(i);
			if (cp.getName().equals(customPlotName)) {
				mCustomPlot.remove(i);
				setModified(true);
				mPropertyChange.firePropertyChange("DeleteCustomPlot", cp, null);
				return;
			}
		}
	}
	
	/**
	 * The list is created lazily because it may still be null.
	 */
	public void addCustomPlot(CustomPlot customPlot) {
		if (mCustomPlot == null) {
			mCustomPlot = new ArrayList<CustomPlot>();
		}
		mCustomPlot.add(customPlot);
		setModified(true);
		mPropertyChange.firePropertyChange("NewCustomPlot", null, customPlot);
	}
	
	/**
	 * Replaces the first plot whose name matches, comparing null names safely; a plot with an
	 * unknown name is not appended, and nothing fires.
	 */
	public void updateCustomPlot(CustomPlot customPlot) {
		if (customPlot == null) return;
		if (mCustomPlot == null) {
			mCustomPlot = new ArrayList<CustomPlot>();
		}
		for (int i=0; i<mCustomPlot.size(); i++) {
			CustomPlot cp = mCustomPlot.get(i);
			if (Objects.equals(cp.getName(), customPlot.getName())) {
				mCustomPlot.set(i, customPlot);
				setModified(true);
				mPropertyChange.firePropertyChange("CUSTOM_PLOT_CHANGED", (CustomPlot)null, customPlot);
				break;
			}
		}		
	}
	
	
	/**
	 * Needs setFlowRegimes to have supplied a list, because this loop reads its size without a
	 * null check.
	 */
	public FlowRegime getFlowRegime(String flowRegimeName) {
		for (int i=0; i<mFlowRegimes.size(); i++) {
			FlowRegime fr = mFlowRegimes.get(i);
			if (fr.getName().equals(flowRegimeName)) {
				return fr;
			}
		}
		return null;
	}
	
	public FlowRegime getFlowRegime(long id) {
		for(int i=0; i<mFlowRegimes.size(); i++) {
			FlowRegime fr = mFlowRegimes.get(i);
			if (fr.getId() == id) {
				return fr;
			}
		}
		return null;
	}

	public List<AxisMarkerAssignment> getMainPlotAxisMarkers() {
		return mMainPlotMarkers;
	}
	
	
	/**
	 * The project subscribes to each marker it adds, and the delete methods unsubscribe it.
	 */
	public void addThumbnailPlotAxisMarkers(AxisMarkerAssignment am) {
		if (am == null) return;
		mThumbnailPlotMarkers.add(am);
		am.addPropertyChangeListener(this);
		setModified(true);
		mPropertyChange.firePropertyChange("ThumbPlotAxisMarkersChanged", (List<AxisMarkerAssignment>)null, mMainPlotMarkers);
	}
	
	public void deleteThumbnailPlotAxisMarkers(AxisMarkerAssignment am) {
		if (am == null) return;
		// The listener is removed and events fire only if the marker was actually in the list.
		if (mThumbnailPlotMarkers.remove(am)) {
			am.removePropertyChangeListener(this);
			setModified(true);
			mPropertyChange.firePropertyChange("ThumbPlotAxisMarkersChanged", (List<AxisMarkerAssignment>)null, mMainPlotMarkers);
		}

	}

	
	/**
	 * Both keys can be wildcards or patterns. After a removal, i-- offsets the shift so the next
	 * element is not skipped: in [A,B], removing A at 0 moves B to 0, and the loop checks 0 again.
	 */
	public void deleteThumbnailPlotAxisMarkers(String mainKey, String subKey) {
		for (int i=0; i<mThumbnailPlotMarkers.size(); i++) {
			AxisMarkerAssignment am = mThumbnailPlotMarkers.get(i);
			
			boolean success = testKey(subKey, am.getSubKey());
			success &= testKey(mainKey, am.getMainKey());
			
			if (success) {
				mThumbnailPlotMarkers.remove(am);
				i--;
			}
		}
	}
	
	
	/**
	 * Same pattern-based removal as the thumbnail version, applied to the main-plot list.
	 */
	public void deleteMainPlotAxisMarkers(String mainKey, String subKey) {
		for (int i=0; i<mMainPlotMarkers.size(); i++) {
			AxisMarkerAssignment am = mMainPlotMarkers.get(i);
			
			boolean success = testKey(subKey, am.getSubKey());
			success &= testKey(mainKey, am.getMainKey());
			
			if (success) {
				mMainPlotMarkers.remove(am);
				i--;
			}
		}
	}

	
	public void addMainPlotAxisMarkers(AxisMarkerAssignment am) {
		if (am == null) return;
		mMainPlotMarkers.add(am);
		am.addPropertyChangeListener(this);
		setModified(true);
		mPropertyChange.firePropertyChange("MainPlotAxisMarkersChanged", (List<AxisMarkerAssignment>)null, mMainPlotMarkers);
	}

	public void deleteMainPlotAxisMarkers(AxisMarkerAssignment am) {
		if (am == null) return;
		if (mMainPlotMarkers.remove(am)) {
			am.removePropertyChangeListener(this);
			setModified(true);
			mPropertyChange.firePropertyChange("MainPlotAxisMarkersChanged", (List<AxisMarkerAssignment>)null, mMainPlotMarkers);
		}
	}

	/**
	 * Detaches from every old marker before the swap so replaced markers stop notifying this
	 * project; every element of markers must be non-null.
	 */
	public void setMainPlotAxisMarkers(List<AxisMarkerAssignment> markers) {
		for (int i = 0; i<mMainPlotMarkers.size(); i++) {
			mMainPlotMarkers.get(i).removePropertyChangeListener(this);
		}
		mMainPlotMarkers = markers;
		for (int i = 0; i<mMainPlotMarkers.size(); i++) {
			mMainPlotMarkers.get(i).addPropertyChangeListener(this);
		}
		setModified(true);
		mPropertyChange.firePropertyChange("MainPlotAxisMarkersChanged", (List<AxisMarkerAssignment>)null, markers);
	}
	
	public List<AxisMarkerAssignment> getThumbnailPlotAxisMarkers(String mainKey, String subKey, String parameter) {
		return getAxisMarkers(mThumbnailPlotMarkers, mainKey,  subKey,  parameter);
	}
	
	public List<AxisMarkerAssignment> getMainPlotAxisMarkers(String mainKey, String subKey, String parameter) {
		return getAxisMarkers(mMainPlotMarkers, mainKey,  subKey,  parameter);
	}

	/**
	 * A marker is kept only when all three filters pass; for example, mainKey "Flow.*" with null
	 * subKey and empty parameter keeps every marker whose main key starts with Flow.
	 */
	private List<AxisMarkerAssignment> getAxisMarkers(List<AxisMarkerAssignment> markers, String mainKey, String subKey, String parameter) {
		List<AxisMarkerAssignment> filterList = new ArrayList<AxisMarkerAssignment>();
		
		for (int i=0; i<markers.size(); i++) {
			AxisMarkerAssignment ma = markers.get(i);
			boolean success = testKey(mainKey, ma.getMainKey());
			success &= testKey(subKey, ma.getSubKey());
			success &= testKey(parameter, ma.getParameter());
			
			if (success) {
				filterList.add(ma);
			}
		}
		return filterList;
	}
	
	// A null or empty key is a wildcard; otherwise the key is a regex that must match the whole string.
	private boolean testKey(String key, String testString) {
		if (key == null || key.length() == 0) return true;
		// The key is compiled again on each call, and a malformed key throws
		// PatternSyntaxException up through the lookup and delete methods.
		Pattern p = Pattern.compile(key);
		Matcher m = p.matcher(testString);
		return m.matches();
	}
	
	public List<AxisMarkerAssignment> getThumbnailPlotAxisMarkers() {
		return mThumbnailPlotMarkers;
	}
	
	/**
	 * Replaces the list as a whole and marks the project modified; listeners get the new list as
	 * the new value.
	 */
	public void setThumbnailPlotAxisMarkers(List<AxisMarkerAssignment> markers) {
		mThumbnailPlotMarkers = markers;
		setModified(true);
		mPropertyChange.firePropertyChange("ThumbnailPlotAxisMarkersChanged", (List<AxisMarkerAssignment>)null, markers);
	}
}
