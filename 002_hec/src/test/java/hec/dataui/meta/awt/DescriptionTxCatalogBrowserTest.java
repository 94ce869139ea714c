/*
 * Opens the shared database browser once without a database, then calls browseCatalog2 from a
 * second thread and clicks the shared browser's set button, expecting that second call to receive
 * the identifier.
 */
package hec.dataui.meta.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import hec.dssgui.ListSelection;
import hec.dssgui.Windows;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The shared time-series browser hands each call its own selection. */
public class DescriptionTxCatalogBrowserTest extends Windows
{
	private static final String ID = "KEYS.Flow.Inst.1Hour.0.Obs";

	@Test(timeout = 60000)
	public void secondBrowseGetsTheSelection() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		ListSelection._standAlone = false; // no server login: the browser opens without a database
		// The first browse, without a database, is expected to raise these two dialogs; each
		// answering thread presses OK and is joined for at most 20 s.
		Thread unavailable = answer("Error", JOptionPane.OK_OPTION);
		Thread refused = answer("Unable to access CWMS", JOptionPane.OK_OPTION);
		DescriptionTxCatalogBrowser.browseDatabase(ids -> {}, "First", new ArrayList());
		unavailable.join(20000);
		refused.join(20000);

		// A one-element array carries the result out of the lambda.
		final List[] chosen = new List[1];
		Thread second = new Thread(() -> chosen[0] = DescriptionTxCatalogBrowser.browseCatalog2(null, null,
			Arrays.asList(ID), "Second"));
		second.setDaemon(true);
		second.start();
		// WAITING means the browse call is blocked on the user's choice; the daemon flag keeps a
		// stuck call from holding the JVM open.
		while (second.getState() != Thread.State.WAITING)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> find(DescriptionTxCatalogBrowser.cwmsVueBrowser, JButton.class,
			"Set Selected Identifiers").doClick());
		second.join(20000);
		assertEquals(Arrays.asList(ID), chosen[0]);
	}
}
