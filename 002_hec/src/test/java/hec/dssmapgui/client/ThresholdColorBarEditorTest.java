/*
 * Builds a TSNodeDataSetProperties around one data set name with threshold colors, opens a
 * ThresholdColorBarEditor on it and checks the color string left on the data set after okay. Each
 * test installs a new client frame through properties, which noFrame disposes and clears
 * afterwards.
 */
package hec.dssmapgui.client;

import static org.junit.Assert.assertEquals;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.HecClientFrame;
import hec.model.TSLocationSet;
import hec.model.TsDataSetName;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

/** The threshold color editor of a data set (needs a display). */
public class ThresholdColorBarEditorTest
{
	@After
	public void noFrame()
	{
		ClientApp.frame().dispose();
		ClientApp.setClientFrame(null);
	}

	private static TSNodeDataSetProperties properties(TsDataSetName dsn) throws Exception
	{
		// an empty icon image file spares the map's warning
		String dir = Files.createTempDirectory("thresholds").toString();
		System.setProperty("rma.properties.dir", dir);
		Files.createFile(new File(dir, "iconimage.properties").toPath());
		// The client frame gets a mode whose action does nothing, set in the anonymous subclass's
		// instance initializer.
		ClientApp.setClientFrame(new HecClientFrame()
		{
			{
				_currentMode = new ClientMode(this)
				{
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
					}
				};
			}
		});
		// Three value,color pairs; the third, 1200,DarkRed, is the one the first test edits.
		dsn.setThresholdColors("800,DarkGreen,800,DarkYellow,1200,DarkRed");
		dsn.set(true);
		Vector<TsDataSetName> names = new Vector<TsDataSetName>();
		names.add(dsn);
		return new TSNodeDataSetProperties(null, new DmgTSLocationGlyph(null, new TSLocationSet()), "Point",
			new JLabel(), names, 0, new Vector());
	}

	@Test
	public void editsKeptAcrossColorBarTypes() throws Exception
	{
		TSNodeDataSetProperties props = properties(new TsDataSetName("/A/LOC/FLOW//1HOUR/OBS/"));
		ThresholdColorBarEditor editor = new ThresholdColorBarEditor(props, false, "Point", props._activeDataSetName);
		// Row 2, column 2 holds the third color, so DarkRed becomes Blue; switching to the
		// cumulative radio button before okay must not drop that edit.
		editor._colorTablePanel._model.setValueAt("Blue", 2, 2);
		editor._cumulativeRB.doClick();
		editor.okay();
		assertEquals("800,DarkGreen,800,DarkYellow,1200,Blue", props._activeDataSetName.thresholdColors);
	}

	@Test
	public void cumulativeEditorShowsCumulativeColors() throws Exception
	{
		TsDataSetName dsn = new TsDataSetName("/A/LOC/FLOW//1HOUR/OBS/");
		dsn.setCumulativeThresholdColors("5,Red,5,Blue,10,Green");
		TSNodeDataSetProperties props = properties(dsn);
		// With true the editor works on the cumulative colors; okay without edits leaves that
		// string as it was.
		new ThresholdColorBarEditor(props, true, "Point", props._activeDataSetName).okay();
		assertEquals("5,Red,5,Blue,10,Green", props._activeDataSetName.cumulativeThresholdColors);
	}
}
