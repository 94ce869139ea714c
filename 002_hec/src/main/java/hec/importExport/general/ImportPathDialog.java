/*
 * Collects a DSS pathname, units, record type and first time for imported data in a dialog built
 * around a PathnameDefinitionPanel. Callers seed the panel through the setters, show the dialog,
 * and once it hides read isCanceled and importNow to decide what to do with the getters' values.
 * The dialog has three outcomes. Import Now accepts and asks for an immediate import, OK accepts
 * without importing, and Cancel rejects. Each button handler sets both flags before hiding the
 * dialog.
 */
package hec.importExport.general;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.util.PathnameDefinitionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;

public class ImportPathDialog extends JDialog 
{
	protected PathnameDefinitionPanel _pathDialog;
	/**
	 * Both flags keep the result of the last button handler run, so they are read after
	 * setVisible(true) returns.
	 */
	protected boolean _canceled = false;
	protected boolean _importNow = false;
	
public ImportPathDialog()
{
	super();
	build();
}
public DSSPathname getDSSPathname()
{
	return _pathDialog.getPathname();
}
public String getPathname()
{
	// Text form of the panel's current pathname, rebuilt from its parts on each call.
	return getDSSPathname().pathname();
}
public String getUnits()
{
	return _pathDialog.getUnits();
}
public void setUnits(String units)
{
	_pathDialog.setUnits(units);
}
public String getRecordType()
{
	return _pathDialog.getRecordType();
}

public void setFirstTime(HecTime hecTime)
{
	_pathDialog.setFirstTime(hecTime);
}

public HecTime getFirstTime()
{
	return _pathDialog.getFirstTime();
}
public void setEPart(String ePart)
{
	_pathDialog.setEPart(ePart);
}
protected void build()
{
	setLayout(new GridBagLayout());
	_pathDialog = new PathnameDefinitionPanel();
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = 0; gbc.gridy = 0;
	gbc.gridwidth = 3;
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.anchor = GridBagConstraints.SOUTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = RmaInsets.insets(5, 5, 0, 5);
	add(_pathDialog, gbc);

	ButtonCmdPanel _cmdPanel = new ButtonCmdPanel(14);
	// The panel's default OK button is relabelled "Import Now" and its APPLY button "OK". The
	// listener below dispatches on event ids, not on these labels.
	_cmdPanel.getButton("OK").setText("Import Now");
	_cmdPanel.getButton("APPLY").setText("OK");
 
	gbc = new GridBagConstraints();
	gbc.gridx = 0; gbc.gridy = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 1;
	gbc.anchor = GridBagConstraints.SOUTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = RmaInsets.insets(20, 5, 10, 5);
	add(_cmdPanel, gbc);
	
	_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() 
	{
		public void buttonCmdActionPerformed(ActionEvent e)
		{
			// Any event id other than these three is ignored, so the dialog stays visible.
			switch (e.getID())
			{
			case 2:
				OKButton_ActionPerformed();
				break;
			case 8:
				importNow_ActionPerformed();
				break;
			case 4:
				CancelButton_ActionPerformed();
				break;
			}
		}
	});
 
	setSize(550, 320);
}
public boolean isCanceled()
{
	return _canceled;
}
protected void importNow_ActionPerformed()
{
	HecTime firstTime = getFirstTime();
	// Import Now is refused while no first time is defined. The dialog stays open with a warning,
	// so importNow() becomes true only with a defined start time.
	if(!firstTime.isDefined())
	{
		JOptionPane.showMessageDialog(this,
				"No date/time defined, or date/time cannot " +
				"be determined", 
				"Import", 
				JOptionPane.WARNING_MESSAGE); 
		return;
	}
	_canceled = false;
	_importNow = true;
	this.setVisible(false);
}
protected void OKButton_ActionPerformed()
{
	_canceled = false;
	_importNow = false;
	this.setVisible(false);
}

protected void CancelButton_ActionPerformed()
{
	_canceled = true;
	_importNow = false;
	this.setVisible(false);
}

public boolean importNow()
{
	return _importNow;
}

/**
 * Indexes 0..5 map to parts A..F. A short array or a null entry leaves that part of the panel
 * unchanged. For example, setAllColumns passes nulls for parts not marked "*".
 */
public void setPathnameParts(String[] pathnameParts)
{
	if(pathnameParts.length > 0)
		if(pathnameParts[0] != null)
			_pathDialog.setAPart(pathnameParts[0]);
	if(pathnameParts.length > 1)
		if(pathnameParts[1] != null)
			_pathDialog.setBPart(pathnameParts[1]);
	if(pathnameParts.length > 2)
		if(pathnameParts[2] != null)
			_pathDialog.setCPart(pathnameParts[2]);
	if(pathnameParts.length > 3)
		if(pathnameParts[3] != null)
			_pathDialog.setDPart(pathnameParts[3]);
	if(pathnameParts.length > 4)
		if(pathnameParts[4] != null)
			_pathDialog.setEPart(pathnameParts[4]);
	if(pathnameParts.length > 5)
		if(pathnameParts[5] != null)
			_pathDialog.setFPart(pathnameParts[5]);
}
}
