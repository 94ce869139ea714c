package hec.cwmsVue;

import static org.junit.Assert.*;

import hec.dssgui.Windows;

import java.io.File;

import javax.swing.JFileChooser;

import org.junit.Test;

/** Export to Local DSS leaves a plain DSS file as the target, which Export to CWMS then replaces with the database. */
public class ExportTargetTest extends Windows
{
	@Test(timeout = 60000)
	public void localExportTargetIsReplacedByTheDatabase() throws Exception
	{
		org.junit.Assume.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		CwmsListSelection ls = new CwmsListSelection("", 2, false, false);
		ls.openDSSFile(sample(_dir.getRoot()));
		ls._selectionAndFilterPanel.selectAll();
		File out = new File(_dir.getRoot(), "out.dss");
		Thread chosen = onShow(w -> find(w, JFileChooser.class, null) != null, w -> {
			find(w, JFileChooser.class, null).setSelectedFile(out);
			find(w, JFileChooser.class, null).approveSelection();
		});
		ls.copyRecords(true);
		chosen.join(20000);
		assertTrue(ls._secondDataManager.recordExists(FLOW));
		assertFalse(ls._secondDataManager instanceof CwmsCombinedDataManager);
	}
}
