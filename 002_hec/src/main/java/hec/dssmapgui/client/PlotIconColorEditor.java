/*
 * Modal dialog for per-curve plot icon colors. It parses any existing settings string into names
 * and colors, pads them with defaults up to the curve count, and on apply sends the selection
 * string back to a TsNodePropertiesJDialog parent.
 */
package hec.dssmapgui.client;

import hec.heclib.util.ColorBase;

import java.util.Vector;

import javax.swing.JDialog;

/**
 * This modal dialog allows the editing of a list of names
 * and colors
 */
public class PlotIconColorEditor extends ColorEditorBase
{
	public PlotIconColorEditor(JDialog parent, int numberCurves, String params)
	{
		super(parent, "Plot Icon Color Editor", "Curve", true);
		_colorTablePanel.setLeftColumnCentered(true);
		Vector values = new Vector();
		Vector colors = new Vector();

		int size;
		// A count of zero is treated as one, so the editor always shows at least one curve.
		if(numberCurves == 0)
		{
			numberCurves = 1;
		}

		// Null strings and strings of length 0 or 1 are not parsed, so all entries come from the
		// defaults.
		if( (params != null) && (params.length() > 1) )
		{
			ColorBase.parseSettingsString(params, values, colors, false);
		}
		// Example: with one parsed color and three curves, rows "2" DarkGreen and "3" DarkRed are
		// appended; from the fourth curve on, each default is Black.
		if(colors.size() < numberCurves)
		{
			size = colors.size();
			for(int i = size; i < numberCurves; ++i)
			{
				if(i == 0)
				{
					colors.add(ColorBase.getColorFromName("DarkBlue"));
				}
				else if(i == 1)
				{
					colors.add(ColorBase.getColorFromName("DarkGreen"));
				}
				else if(i == 2)
				{
					colors.add(ColorBase.getColorFromName("DarkRed"));
				}
				else
				{
					colors.add(ColorBase.getColorFromName("Black"));
				}
				values.add(new Integer(i + 1).toString());
			}
		}

		setParameters(values, colors);
	}

	public String getParameterString()
	{
		return getSelections();
	}

	protected int apply_action()
	{
		super.apply_action();
		String params = getParameterString();

		// Other parent types receive nothing, and 0 is returned in either case.
		if(_parent instanceof TsNodePropertiesJDialog)
		{
			((TsNodePropertiesJDialog)_parent).setIconCurveColors(params);
		}
		return 0;
	}
}
