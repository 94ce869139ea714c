/*
 * Dialog for editing quality colors and the no-report gap used by QualityColorBar. The constructor
 * merges the default pairs with the given settings, moves a "No Report Time" number into the check
 * box and hours field, and loads the name/color table. On apply it builds a settings string
 * holding the no-report time plus only the colors that differ from the defaults. If that string
 * differs from the one given at construction, it is passed to the parent through IQualityColorBar
 * or ClientMode.
 */
package hec.dssmapgui.client;

import hec.client.ClientMode;
import hec.heclib.util.ColorBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class QualityColorBarEditor extends ColorEditorBase {
	
	JCheckBox _showNoReportCheckBox = new JCheckBox("");
	JTextField _noReportHoursText = new JTextField();
	/**
	 * Owner for warning messages and receiver of applied settings; only IQualityColorBar or
	 * ClientMode parents get them.
	 */
	Object _parent;
	/**
	 * Settings as given to the constructor; apply_action skips notifying the parent when the new
	 * string equals this.
	 */
	String _originalParameters = "";
	
	public QualityColorBarEditor(Object parent, JFrame frame, String params) {
		super(frame, "Quality Color Bar Editor","Quality", false);
		_parent = parent;
		_originalParameters = params;
		String colorParams;
		if (params == null || params.length() == 0)
		{
			colorParams = QualityColorBar.defaultColorSettings;
		}
		else
		{
			// User pairs follow the defaults, so the string may hold a name twice, the default
			// first.
			colorParams = QualityColorBar.defaultColorSettings + "," + params;
			StringTokenizer st = new StringTokenizer(colorParams, ",");
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				// Same scan as QualityColorBar.setColorSettings: the first number parsed after
				// either keyword ends it, and only a positive one checks the box and fills the
				// hours field with that text.
				if (token.equalsIgnoreCase("Absent Time") || token.equalsIgnoreCase("No Report Time"))
				{
					token = st.nextToken();
					try
					{
						Double d = new Double(token);
						if (d>0)
						{
							setNoReportTime(token);
						}
						break;
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		
		Vector names = new Vector();
		Vector colors = new Vector();
		ColorBase.parseSettingsString(colorParams, names, colors, false);
		setParameters(names, colors);
	}
	
	protected void initialize() {
		getContentPane().setLayout(new GridBagLayout());
		buildSize();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(15, 20, 12, 20);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(_colorTablePanel, gbc);
		getContentPane().add(_colorTablePanel);

		// The color table and the no-report row each span the full width, so they stack in the
		// order added.
		buildDisplayNoReport();
		buildOKPanel();
		setListeners();

		Dimension d = this.getSize();
		d.width += 30;
		d.height += 40;
		this.setSize(d);
	}

	protected void buildDisplayNoReport() {
		JPanel jPanelNoReport = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		
		jPanelNoReport.setLayout(gridBagLayout);
		jPanelNoReport.setFont(new Font("Dialog", Font.PLAIN, 12));
		jPanelNoReport.setForeground(new Color(0));
		GridBagConstraints gbc = new GridBagConstraints();
		// Inside this row the check box, label, text field and "hours" label sit on one line, with
		// the text field taking the most extra width.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 32, 4, 32);
		((GridBagLayout)getContentPane().getLayout()).setConstraints(jPanelNoReport, gbc);
		getContentPane().add(jPanelNoReport);

		// showNoReport checkbox
		_showNoReportCheckBox.setMnemonic('S');
		// Follows the dialog's editable state; setEditable keeps both controls in step later.
		_showNoReportCheckBox.setEnabled(_editable);
		gbc = new GridBagConstraints();
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)jPanelNoReport.getLayout()).setConstraints(_showNoReportCheckBox, gbc);
		jPanelNoReport.add(_showNoReportCheckBox);

		JLabel noReportLabel = new JLabel("Show no report after");
		noReportLabel.setLabelFor(_showNoReportCheckBox);
		noReportLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		noReportLabel.setForeground(new Color(0));
		gbc = new GridBagConstraints();
		gbc.weightx = .5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)jPanelNoReport.getLayout()).setConstraints(noReportLabel, gbc);
		jPanelNoReport.add(noReportLabel);


		_noReportHoursText.setFont(new Font("Dialog", Font.PLAIN, 12));
		_noReportHoursText.setForeground(new Color(0));
		_noReportHoursText.setColumns(2);
		_noReportHoursText.setHorizontalAlignment(SwingConstants.RIGHT);
		_noReportHoursText.setEnabled(_editable);
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)jPanelNoReport.getLayout()).setConstraints(_noReportHoursText, gbc);
		jPanelNoReport.add(_noReportHoursText);

		JLabel hoursLabel = new JLabel("  hours");
		hoursLabel.setDisplayedMnemonic('h');
		hoursLabel.setLabelFor(_noReportHoursText);
		hoursLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		hoursLabel.setForeground(new Color(0));
		gbc = new GridBagConstraints();
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)jPanelNoReport.getLayout()).setConstraints(hoursLabel, gbc);
		jPanelNoReport.add(hoursLabel);
	}

	public void setEditable(boolean editable){
		super.setEditable(editable);
		// Fields are assigned only after the ColorEditorBase constructor returns, so a call before
		// then finds them null.
		if (_showNoReportCheckBox !=null)
			_showNoReportCheckBox.setEnabled(_editable);
		if (_noReportHoursText !=null)
			_noReportHoursText.setEnabled(_editable);
	}

	public String getParameterString()
	{
		return getSelections();
	}

	/**
	 * finds any settings from selections that are not default
	 */
	public String getChangedSelections()
	{
		Vector defaultNames = new Vector();
		Vector defaultColors = new Vector();
		ColorBase.parseSettingsString(QualityColorBar.defaultColorSettings, defaultNames, defaultColors, false);
		StringBuffer params = new StringBuffer();
		// Names and combos are matched by position: the combo at index i belongs to name i, and
		// its selected index is turned into a color name through ColorBase.
		for (int i=0; i<_names.size(); i++)
		{
			String name = ((String)_names.elementAt(i)).trim();

			if (name.length()>0)
			{
				JComboBox combo = (JComboBox)_colorTablePanel._colorCombos.elementAt(i);
				int indexColor = combo.getSelectedIndex();
				int indexName  = defaultNames.indexOf(name);
				// Names not among the defaults and combos with no selection are left out; a pair
				// is written only when its color differs from the default, e.g. Valid set to Blue
				// gives "Valid,Blue,".
				if (indexColor>=0 && indexName>=0){
					String  setColorName = ColorBase.getNameFromIndex(indexColor);
					String defautlColorName = ColorBase.getNameFromColor( (Color) defaultColors.elementAt(indexName));
					if (!setColorName.equals(defautlColorName)){
						params.append(name);
						params.append(",");
						params.append(setColorName);
						params.append(",");
					}
				}
			}
		}

		// Drops the trailing comma; with no changes the result stays empty.
		if (params.length() > 1)
			params.deleteCharAt(params.length()-1);
		else
			params.append("");
		return params.toString();
	}

	public void setNoReportTime(String time)
	{
		// A null time only clears the check box; the hours text stays as it was.
		if (time != null)
		{
			_showNoReportCheckBox.setSelected(true);
			_noReportHoursText.setText(time);
		}
		else
			_showNoReportCheckBox.setSelected(false);
	}

	
	protected int apply_action() {
		super.apply_action();
		// The base apply runs first; a read-only dialog then stops without notifying the parent.
		if (!_editable) return 0;

		String params = null;
		String noReportTime = null;
		// A positive number keeps the trimmed text, zero or a negative number counts as unchecked,
		// and text that does not parse shows a warning and returns -1.
		if (_showNoReportCheckBox.isSelected())
		{
			try
			{
				Double d = new Double(_noReportHoursText.getText());
				if (d>0)
				{
					noReportTime = _noReportHoursText.getText().trim();
				}
			}
			catch(Exception e)
			{
				String mess = "Invalid number: " + _noReportHoursText.getText();
				System.out.println(mess);
				JOptionPane.showMessageDialog((Component)_parent, mess, "", JOptionPane.WARNING_MESSAGE);
				return -1;
			}
			
		}
		// The no-report pair leads in the form setColorSettings scans for, e.g. "No Report
		// Time,2,Valid,Blue"; with no color changes the string ends in a comma.
		if (noReportTime != null)
			params = "No Report Time,"+noReportTime+","+getChangedSelections();
		else
			params = getChangedSelections();
		
		// Unchanged settings return 0 without calling the parent.
		if (params != null && _originalParameters != null && params.equals(_originalParameters))
		{
			return 0;
		}
		
		// Only parents of these two types receive the string; any other parent gets nothing,
		// though 0 is still returned.
		if (_parent instanceof IQualityColorBar)
		{
			((IQualityColorBar)_parent).setIconQualityInformation(params);
		}
		else if (_parent instanceof ClientMode)
		{
			((ClientMode)_parent).setIconQualityInformation(params);
		}
		return 0;
	}
}
