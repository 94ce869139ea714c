package hec.dssgui;

import hec.heclib.util.HecTime;
import hec.util.FileUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Keeps the group definitions in display order, stores them in groups.txt and tells its observers
 * after each successful save.
 */
class GroupManager implements Observer
{
	protected Vector _groups = new Vector();
	protected String _groupFileName = null;
	protected GroupEditor _groupEditor = null;
	protected ObservableClass _observer;
	protected Component _parent;
	
	/**
	 * Constructor
	 * @param parent
	 * @param appDirectory
	 */
	GroupManager(Component parent, String appDirectory)
	{
		_parent = parent;
		// appDirectory is joined directly to the file name, so it must already end with a path
		// separator.
		_groupFileName = appDirectory + "groups.txt";
		_observer = new ObservableClass();
	}
	
	/**
	 * Load the group information
	 * @throws Exception
	 */
	public void load()
		throws Exception
	{
		File file = new File(_groupFileName);
		// A missing file is not an error; the manager simply starts with no groups.
		if(!file.exists()) return;
		try{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while((line = reader.readLine()) != null){
				if(line.startsWith("Group")){
					// Drops the first seven characters, so "Group: Flows" yields the name "Flows";
					// a "Group" line shorter than seven characters throws and is reported as a
					// load failure.
					String name = line.substring(7);
					Group group = new Group(name);
					group.read(reader);
					_groups.add(group);
				}
			}
			reader.close();
		}
		catch(Exception e){
			String message = "Unable to load group data from file " +
							file.getAbsolutePath() + "\n" + e.toString();
			// Groups read before the failure stay in _groups, and the original exception type is
			// replaced by a plain Exception.
			throw new Exception(message);
		}
	}
	
	/**
	 * Save the group information, if there are any groups.
	 * If there are no groups, the existing group file is deleted.
	 * @throws Exception
	 */
	public void save()
		throws Exception
	{
		File file = new File(_groupFileName);
		try{
			if(_groups.size() > 0){
				PrintWriter writer = new PrintWriter(file);
				for(int i=0; i<_groups.size(); ++i){
					Group group = (Group)_groups.elementAt(i);
					group.save(writer);
				}
				writer.close();
			}
			else{
				// no groups, delete any existing file
				file.delete();
			}
		}
		catch(Exception e){
			String message = "Unable to save group data to file " +
							file.getAbsolutePath() + "\n" + e.toString();
			throw new Exception(message);
		}
		// Observers are notified only when the write or delete succeeded, because any failure
		// throws above.
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
							"groupsUpdated");
		if(_observer != null) _observer.notifyObservers(event);
	}
	
	/**
	 * Check the saved time windows for any invalid ones.
	 * @return false if no invalid time windows were found.
	 */
	public boolean checkTimeWindows()
	{
		StringBuffer sb = new StringBuffer();
		HecTime hecTime = new HecTime();

		for(int i=0; i<_groups.size(); ++i){
			Group group = (Group)_groups.elementAt(i);
			String tw = group.getTimeWindow();
			if(tw.trim().length() > 0){
				// Only the status matters here; the same HecTime receives both the start and the
				// end. Blank windows are skipped as valid.
				int stat = HecTime.getTimeWindow(tw, hecTime, hecTime);
				if(stat != 0){
					if(sb.length() > 0) sb.append("\n");
					sb.append("Invalid time window for group ");
					sb.append(group.getName());
					sb.append(": ");
					sb.append(tw);
				}
			}
		}
		if(sb.length() > 0){
			sb.append("\n\nIgnore error or fix?");
			Object[] options = {"Ignore", "Fix"};

			int opt = JOptionPane.showOptionDialog(null, sb.toString(),
				"Error in time window",
				JOptionPane.DEFAULT_OPTION, 
				JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			// true means the user chose Fix. Ignore or closing the dialog gives false, so the save
			// goes ahead.
			if(opt == 1) return true;
		}
		return false;
	}

	/**
	 * Save with an automatically created bak file.
	 */
	public boolean saveWithBackup()
	{
		boolean error = checkTimeWindows();
		if(error) return false;
		try{
			// A failed backup only warns; the save still goes ahead.
			FileUtilities.copyFile(_groupFileName, _groupFileName+".bak");
		}
		catch (Exception e){
			JOptionPane.showMessageDialog(null, 
				"Unable to make backup file (" + 
				_groupFileName + ".bak"+") ",
				"Save Groups", JOptionPane.WARNING_MESSAGE);		
		}
		try{
			save();
		}
		catch (Exception e){
			JOptionPane.showMessageDialog(null, e.toString(),
				"Save Groups", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		JOptionPane.showMessageDialog(null, "Groups save with backup file (" + 
				_groupFileName + ".bak"+") ",
			"Save Groups", JOptionPane.INFORMATION_MESSAGE);
		return true;
	}
	
	/**
	 * Return the number of group definitions.
	 * @return
	 */
	public int size()
	{
		return _groups.size();
	}
	
	/**
	 * Return a String[] of group names.
	 * @return
	 */
	public String[] getGroupNames()
	{
		int size = size();
		String[] names = new String[size];
		for(int i=0; i<size; ++i){
			Group group = (Group)_groups.elementAt(i);
			String name = group.getName();
			names[i] = name;
		}
		return names;
	}
	
	/**
	 * Add a group.
	 * @param groupName
	 * @param dataSets
	 * @param timeWindow
	 */
	public void add(String groupName, DataReferenceSet dataSets, 
								String timeWindow)
	{
		Group group = new Group(groupName, dataSets, timeWindow);
		// Names match case-insensitively, and only the first match is replaced. The new group
		// always goes to the front.
		for(int i=0; i<_groups.size(); ++i){
			Group g = (Group)_groups.elementAt(i);
			String name = g.getName();
			if(groupName.equalsIgnoreCase(name)){
				_groups.remove(i);
				break;
			}
		}
		_groups.add(0, group);
	}
	
	/**
	 * Deletes a group.
	 * @param groupName
	 * @return true if group is found.
	 */
	public boolean delete(String groupName)
	{
		for(int i=0; i<_groups.size(); ++i){
			Group g = (Group)_groups.elementAt(i);
			String name = g.getName();
			if(groupName.equalsIgnoreCase(name)){
				_groups.remove(i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns a group by name.
	 * @param groupName
	 * @return Group
	 */
	public Group getGroup(String groupName)
	{
		for(int i=0; i<_groups.size(); ++i){
			Group group = (Group)_groups.elementAt(i);
			String name = group.getName();
			if(groupName.equalsIgnoreCase(name))
				return group;
		}
		return null;
	}
	
	/**
	 * Returns the data set reference set for the group.
	 * @param groupName
	 * @return
	 */
	public DataReferenceSet getGroupSet(String groupName)
	{
		Group group = getGroup(groupName);
		if(group == null) return null;
		return group.getDataReferenceSet();
	}
	
	/**
	 * Invoke and update a group management dialog.
	 * @return
	 */
	public boolean manage()
	{
		// The editor gets the live list; update() later swaps in the editor's list when Save is
		// pressed.
		_groupEditor = new GroupEditor(_groups);
		_groupEditor.addObserver(this);
		_groupEditor.setVisible(true);
		return false;		
	}
	
	/**
	 * Implements the Observer interface to receive the Save button
	 * from the GroupEditor dialog, which calls the update method.
	 * @param o
	 * @param arg
	 */
	public void update(Observable o, Object arg)
	{
		if(arg instanceof ActionEvent){
			ActionEvent event = (ActionEvent)arg;
			String eventName = event.getActionCommand();
			if(eventName.compareTo("Save") == 0){
				if(_groupEditor != null){
					// The edited list replaces the current one before saving. If the save fails or
					// the user picks Fix, the editor stays open.
					_groups = _groupEditor.getGroups();
					boolean success = saveWithBackup();
					if(success){
						_groupEditor.close();
						_groupEditor = null;
					}
				}
			}
		}
	}
	
	/**
	 * Adds an observer to the groups manager.  An event is posted
	 * to the observers when groups are saved by the save method.
	 * @param o
	 */
	public void addObserver(Observer o)
	{
		if(_observer != null) _observer.addObserver(o);		
	}
	
	/**
	 * Removes an observer to the groups manager.
	 * @param o
	 */
	public void removeObserver(Observer o)
	{
		if(_observer != null) _observer.deleteObserver(o);
	}
	
	/**
	 * Deletes all observers
	 */
	public void done()
	{
		if(_observer != null) _observer.deleteObservers();
	}
}
