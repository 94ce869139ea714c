/*
 * A modal dialog for renaming a group of DSS pathnames part by part. setPathnames splits each
 * pathname into six parts, shows a part's value when all pathnames agree and * when they differ,
 * and locks D and E for time-series data. After OK, getNewPathnames applies only the parts the
 * user changed to every pathname and keeps the rest of each pathname as it was.
 */
package hec.dssgui;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JPanel;

import rma.swing.RmaJComboBox;

public class NewPartsDialog extends SaveAs
{
	protected Vector _pathnames = null;
	protected boolean OKPressed;
	protected boolean _timeSeriesData = false;
	protected String[] parts = new String[6];
	
	public NewPartsDialog(String title, Vector pathNames)
	{
		this((Frame)null, title, pathNames);
	}
	
	public NewPartsDialog(Frame parent, String title, Vector pathnames)
	{
		super(parent);
		// parts starts as empty strings before setPathnames fills it.
		for (int i=0; i<parts.length; ++i)
		{
			parts[i] = "";
		}
		
		_pathnames = pathnames;
		setPathnames(pathnames);
		setTitle(title);
		setSize(600, 200);
		OKPressed = false;
		// Being modal, the dialog makes a caller's setVisible(true) block until OK or Cancel hides
		// it.
		this.setModal(true);
	}
	
	protected void buildFilePanel()
	{
		filePanel = new JPanel();
		_fileComboBox = new RmaJComboBox();
	}
	
	protected void setPathnames(Vector pathnames)
	{
		int[] partPositions = new int[7];
		String part = new String();
		
		for (int i=0; i<pathnames.size(); ++i)
		{
			String pathname = (String)pathnames.elementAt(i);
			// partPositions gets seven offsets that bound the six parts. Each part runs to one
			// before the next offset, which drops its closing slash. Pathnames that fail to parse
			// are skipped.
			int stat = DSSPathname.parsePathname(pathname, partPositions);
			if(stat == 0)
			{
				for (int j=0; j<6; ++j)
				{
					int length = partPositions[j+1] - partPositions[j];
					if (length > 0)
					{
						part = pathname.substring(partPositions[j], partPositions[j+1]-1);
					}
					else
					{
						part = "";
					}

					// Time series is assumed when the E part is a known interval and the D part is
					// nine characters long; once it is found, later pathnames are not checked.
					if(!_timeSeriesData && (j == 4))
					{
						//check for timeseries
						int interval = HecTimeSeriesBase.getIntervalFromEPart(part);					
						if(interval >= 0)
						{
							length = partPositions[4] - partPositions[3] - 1;
							if(length ==9)
								_timeSeriesData = true;
						}
					}
					
					// The first pathname seeds parts, and any later pathname that differs turns
					// that part into *. For /A/B1/C/... and /A/B2/C/..., the B field shows *.
					if(i == 0)
						parts[j] = part;									
					else
					{
						if(!part.equals(parts[j]))
							parts[j] = "*";
					}
				}
			}
		}
		
		_path = new DSSPathname();
		_path.setAPart(parts[0]);
		_path.setBPart(parts[1]);
		_path.setCPart(parts[2]);
		_path.setDPart(parts[3]);
		_path.setEPart(parts[4]);
		_path.setFPart(parts[5]);
		
		if(_timeSeriesData)
		{
			disablePart("D");
			disablePart("E");
		}
		
		setText();
	}
	
	protected void setTextx()
	{
		APartTextField.setText(parts[0]);
		BPartTextField.setText(parts[1]);
		CPartTextField.setText(parts[2]);
		DPartTextField.setText(parts[3]);
		EPartTextField.setText(parts[4]);
		FPartTextField.setText(parts[5]);
		pathnameTextField.setText(_path.pathname());
		this.validate();
	}
	
	protected void OKButton_ActionPerformed(ActionEvent event)
	{
		// Only OK sets OKPressed; Cancel leaves it false, and getNewPathnames then returns null.
		OKPressed = true;
		setVisible(false);
	}
	
	public Vector getNewPathnames()
	{
		if (OKPressed)
		{
			Vector newPathnames = new Vector();
			
			boolean aSet = false;
			boolean bSet = false;
			boolean cSet = false;
			boolean dSet = false;
			boolean eSet = false;
			boolean fSet = false;
			
			// A part counts as set only if its text changed and is not *, so a field left at *
			// keeps each pathname's own value. Changing C to STAGE on the two pathnames above
			// gives /A/B1/STAGE/.../ and /A/B2/STAGE/.../.
			if (!parts[0].equals(APartTextField.getText()) 
				&& !APartTextField.getText().equals("*"))
			{
				aSet = true;
				// parts takes the new text, so a later call compares against the edited values.
				parts[0] = APartTextField.getText();
			}
			if (!parts[1].equals(BPartTextField.getText()) 
				&& !BPartTextField.getText().equals("*"))
			{
				bSet = true;
				parts[1] = BPartTextField.getText();
			}
			if (!parts[2].equals(CPartTextField.getText()) 
				&& !CPartTextField.getText().equals("*"))
			{
				cSet = true;
				parts[2] = CPartTextField.getText();
			}
			if (!parts[3].equals(DPartTextField.getText())
				&& !DPartTextField.getText().equals("*"))
			{
				dSet = true;
				parts[3] = DPartTextField.getText();
			}
			if (!parts[4].equals(EPartTextField.getText())
				&& !EPartTextField.getText().equals("*"))
			{
				eSet = true;
				parts[4] = EPartTextField.getText();
			}
			if (!parts[5].equals(FPartTextField.getText())
				&& !FPartTextField.getText().equals("*"))
			{
				fSet = true;
				parts[5] = FPartTextField.getText();
			}
			
			setText();
			
			newPathnames.removeAllElements();
			
			for(int i=0; i<_pathnames.size(); ++i)
			{
				DSSPathname path = new DSSPathname((String)_pathnames.elementAt(i));
				if(aSet)
					path.setAPart(parts[0]);
				if(bSet)
					path.setBPart(parts[1]);
				if(cSet)
					path.setCPart(parts[2]);
				if(dSet)
					path.setDPart(parts[3]);
				if(eSet)
					path.setEPart(parts[4]);
				if(fSet)
					path.setFPart(parts[5]);
				newPathnames.add(path.pathname());
			}		

			return newPathnames;
		}
		else
		{
			return null;
		}	
	}
	
	protected void CancelButton_ActionPerformed(ActionEvent event)
	{
		setVisible(false);
	}
	
	
}
