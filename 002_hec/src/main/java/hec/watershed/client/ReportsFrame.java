/*
 * Watershed report window built on AbstractReportsFrame. It supplies the About action and the
 * stream alignment from the client workspace, and it chooses which Condition the reports use. It
 * also builds the configuration list report. _reportForAllConditions chooses between the
 * study-wide condition and the condition selected in the current configuration mode.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionDataList;

import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JTable;

import rma.swing.table.RmaTableModel;

public class ReportsFrame extends AbstractReportsFrame{

	/**
	 * True by default, so getCondition returns the study condition until this is cleared.
	 */
	private boolean _reportForAllConditions = true;

  public ReportsFrame(Frame parent) {
	 super();
  }

  protected ActionListener getAboutMenuListener()
  {
	 return new ActionListener()
	 {
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
		  ClientApp.app();
		  ClientApp.frame().helpAbout();
		}
	 };
  }

  public StreamAlignmentIfc getStreamAlignment()
  {
	 ClientApp.app();
	 // The alignment is the workspace manager opened under the name "stream.align", cast to
	 // StreamAlignmentIfc.
	 return (StreamAlignmentIfc)ClientApp.Workspace().openManager("stream.align");
  }

  public void makeReserviorReport()
  {
	 super.makeReserviorReport();
  }
  
  protected Condition getCondition()
  {
	  ClientMode mode = ClientApp.frame().getCurrentMode();
	  // The mode's selected condition is used only when the flag is false and the current mode is
	  // a WatershedConfigMode; every other case falls through to the study condition.
	  if (!_reportForAllConditions && mode instanceof WatershedConfigMode) {
		  WatershedConfigMode wcMode = (WatershedConfigMode)mode;
		  return wcMode.getSelectedCondition();		  
	  }
	
	  ConditionDataList dl =
		 (ConditionDataList)ClientApp.Workspace().
		 getDataListContainer().getDataList("hec.watershed.model.Condition");
	
	  // No Condition data list means there is no condition to report.
	  if(dl == null)
		  return null;
	
	  return dl.getStudyCondition();
  }

  public void makeLeveeReport()
  {
	 super.makeLeveeReport();
  }

  public void makeConditionReport()
  {
	 setTitle("List of Configurations");

	 // Each header's \n splits it into two lines; there is one flag per column, all of them false.
	 RmaTableModel model = new RmaTableModel(new String[]
										 {" \nName", "Base\nDate",
										  "Time\nStep"," \nDescription"},
										  new Object[][]{},
											new boolean[]{false, false, false, false});
	 reportTable.setModel(model);
	 buildTable(reportTable);

	 // Clears rows left over from an earlier report before new ones are added.
	 reportTable.deleteCells();

	 CommonDataList dl = DataListLoader.getDataListLoader().
	 getCommonDataList("hec.watershed.model.Condition");

	 if(dl == null)
		 return;

	Object[] conditionList = dl.getObjectArray();
	for(int i = 0; i < conditionList.length; i++)
	{
	  Condition c = (Condition)conditionList[i];
	  // Null entries and the study condition itself are left out of the list.
	  if(c != null && !c.isStudyCondition())
	  {
		java.util.Vector row = new java.util.Vector(4);
		// The Condition object itself fills the Name cell.
		row.addElement(c);
		row.addElement(c.getConditionDate());
		int timeStep = c.getTimestep();
		int timeInc = c.getTimeIncrementType();
		String sTimeInc;
		// time increment type: 0 second, 1 minute, 2 hour, 3 day
		switch(timeInc)
		{
		  case 0:
			 sTimeInc = "Second(s)";
			 break;
		  case 1:
			 sTimeInc = "Minutes(s)";
			 break;
		  case 2:
			 sTimeInc = "Hour(s)";
			 break;
		  case 3:
			 sTimeInc = "Day(s)";
			 break;
		  default:
			 sTimeInc = "";
			 break;
		}
		// For example, a timestep of 15 with type 1 gives "15 Minutes(s)"; an unknown type gives
		// "15 " with an empty unit.
		row.addElement(timeStep + " " + sTimeInc);
		row.addElement(c.getDescription());
		reportTable.appendRow(row);
	  }
	}
	// Sorts the rows, fits the columns to the window, and packs the window to the table.
	sortTable();
	reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	pack();
  }

  protected StudySystemMapGlyph getStudySystemMapGlyph()
  {
	 MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
	 return (StudySystemMapGlyph)
		frame.getMapPanel().findGlyphOfClass(
		"hec.watershed.client.StudySystemGlyph");
  }

public boolean isReportForAllConditions() {
	return _reportForAllConditions;
}

public void setReportForAllConditions(boolean reportForAllConditions) {
	_reportForAllConditions = reportForAllConditions;
}

} //end class
