/*
 * Holds an RMI application's start time, remote application handle and workspace list, which
 * callers fill through the setters before use. The stored values are either handed to an
 * RmiAppInfoJDialog by displayStatus or rendered as text by toString, which queries each workspace
 * remotely.
 */
package hec.admin;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiWorkspace;

import java.awt.Frame;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * class holding the status of a RMI application. Status includes the application
 * start time, and it's workspaces, if any.
 **/

public class RmiAppStatus
   implements StatusObject, Serializable {
	Vector _wkspList;	//list of wskp
	RmiApp _ra;
	String _startTime = null;
	public String getClassName(){
		return "hec.admin.RmiAppInfoJDialog";
	}
	public void displayStatus(Frame parent){
		RmiAppInfoJDialog rad = new RmiAppInfoJDialog(parent);
		rad.setStartTime(_startTime);
	   rad.setWkspList(_wkspList);
		rad.setRmiApp(_ra);
	   rad.setVisible(true);
	}

   public void setWkspList(Vector wksps) {
      _wkspList = wksps;
    }
	public void setStartTime(String stime){
		_startTime = stime;
	}
    public void setRmiApp(RmiApp ra) {
      _ra = ra;
    }
	
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("Started:");
		buf.append(_startTime);
		// With no list set, the text is only "Started:" and the start time, which appears as
		// "null" if never set.
		if (_wkspList ==null) return buf.toString();
		RmiWorkspace wksp;
		Object obj ;
		int total = 0;
		for (int i=0;i<_wkspList.size();i++){
         obj = _wkspList.elementAt(i);
			// Elements that are not RmiWorkspace are skipped and not counted.
			if (obj instanceof RmiWorkspace) {
				wksp = (RmiWorkspace)obj;

				try {
					buf.append("\nWorkspace: " +  wksp.getTitleName());
					buf.append("\nWorkspace URL: " + wksp.getUrl() + wksp.getName().replace(' ','_'));
					// Only workspaces whose remote calls all succeeded are counted, so with three
					// workspaces and one RemoteException the total reads 2.
					total += 1;
				}
				catch (RemoteException re) {
					System.out.println("error getting wksp name for " + obj + " error " + re);
				}
			}
		}
		buf.append("\nTotal Number of Workspaces:" + total);
		return buf.toString();

	}

}
