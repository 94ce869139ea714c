package hec.dssmapgui.client;

import hec.client.HecClientFrame;
import hec.heclib.util.ColorBase;
import hec.heclib.util.HecDouble;
import hec.heclib.util.doubleArrayContainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/**
 *   A table of the colors used to paint data sets on the thumbnail plots
 */
public class ThumbnailPlotLegend extends IconLegendFrame
{
	ThumbnailPlot _thumbnailPlot = null;
	private Dimension _tableSize;
	/** 
	 * A table of the colors used to paint data sets on the thumbnail plots
	 */
	public ThumbnailPlotLegend(HecClientFrame parent, ThumbnailPlot thumbnailPlot, String nodeName)
	{
		super(parent);
		_thumbnailPlot = thumbnailPlot;
		setTitle(nodeName + " ThumbnailPlot Legend");
		getContentPane().setLayout(new GridBagLayout());
		_tableSize = new Dimension();
		Vector dataSetNames = _thumbnailPlot.getDataSetNames();
		Vector colors = _thumbnailPlot.getColors();
		Vector data = _thumbnailPlot.getYDataVector();
		if(dataSetNames == null || colors == null || data == null)
		{
			System.out.println("No data for thumbnail plot: " + nodeName);
			JOptionPane.showMessageDialog(this, "No data for thumbnail plot: " + nodeName,
				"No Data", JOptionPane.WARNING_MESSAGE);
			return;
		}
		Vector tableInfo = new Vector();
		for(int i=0; i<dataSetNames.size(); ++i)
		{
			//get the dataset name
			String dataName = (String)dataSetNames.elementAt(i);
			// Case-insensitive search for the file part. A match at position 0 keeps the whole
			// name. The 5 skipped characters are ".dss:", so "c:/x/a.dss:/A/B/" becomes "/A/B/".
			int indx = dataName.toLowerCase().indexOf(".dss:");
			if(indx > 0)
				dataName = dataName.substring(indx + 5); //remove the dss path
			tableInfo.add(dataName);
			//set the width based on name length
			int width = dataName.length() * 8;
			if(width > _tableSize.width) _tableSize.width = width;
			//get the color name
			if(i < colors.size())
			{
				Color color = (Color)colors.elementAt(i);
				String colorName = ColorBase.getNameFromColor(color);
				tableInfo.add("        Color:  " + colorName);
			}
			//get the min/max
			if(i < data.size())
			{
				doubleArrayContainer array = (doubleArrayContainer)data.elementAt(i);
				HecDouble min = new HecDouble(array.minimum());
				HecDouble max = new HecDouble(array.maximum());
				min.setSignificantDigits(4);
				max.setSignificantDigits(4);
				tableInfo.add("        Minimum:  " + min.string(true));
				tableInfo.add("        Maximum:  " + max.string(true));
			}
			// The blank row separates data sets, so none follows the last one.
			if(i < dataSetNames.size() - 1)
				tableInfo.add(new String(""));
		}
		JList list = new JList(tableInfo);
		list.setPrototypeCellValue("Index 1234567890");
		JScrollPane tablePane = new JScrollPane(list);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(15, 20, 12, 20);  //give the table some room away from the edge of the dialog
		gbc.gridwidth = GridBagConstraints.REMAINDER; //end of row
		gbc.fill = GridBagConstraints.BOTH; //fill the dialog
		((GridBagLayout)getContentPane().getLayout()).setConstraints(tablePane, gbc);
		getContentPane().add(tablePane);
		// 20 pixels per row: two complete data sets give 4 + 1 + 4 = 9 rows, so a height of 180.
		_tableSize.height = tableInfo.size() * 20;
				
		//add buttons to the legend gui
	    ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK);
		cmdPanel.setApplyAlwaysOn(true);
	    gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER; //end of row
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);
	    ((GridBagLayout)getContentPane().getLayout()).setConstraints(cmdPanel, gbc);
	    getContentPane().add(cmdPanel);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
		 	public void buttonCmdActionPerformed(ActionEvent event)
		 	{
				if(event.getID() == ButtonCmdPanel.OK)
		        {
					jButtonOk_actionPerformed(event);
		        }
		 	}
		});			
	}
	/**
	 * This method is overridden so that the table will display before the
	 * super is called.
	 */
	public void setVisible(boolean visible)
	{
		if(visible)
		{
			//setsize has not been called yet so if getSize().getHeight() < 10 we just created the dialog
			Dimension d = getSize();
			// Sizing happens only on the first show, while the dialog has no size yet. Later shows
			// keep whatever size the user set.
			if(d.getHeight() < 10)
			{
				// Adds room for the button panel and insets, with each side capped at 500. A
				// height of 180 becomes 270. After an early "No Data" return, the size grows from
				// 0x0 to 50x90.
				_tableSize.height += 90;
				if(_tableSize.height > 500) _tableSize.height = 500;
				_tableSize.width += 50;
				if(_tableSize.width > 500) _tableSize.width = 500;
				setSize(_tableSize);
				setLocation(60,60);
			}
		}
		super.setVisible(visible);
	}
}
