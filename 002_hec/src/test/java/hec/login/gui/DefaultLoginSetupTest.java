/*
 * Opens DefaultLoginSetup on the event thread with one server, edits that server's host and port
 * in the table, presses Cancel, and checks that the delegate's list still holds the original host
 * and port. The test is skipped where no display is available.
 */
package hec.login.gui;

import static org.junit.Assert.assertEquals;

import hec.client.ClientServerInfo;
import hec.login.data.ServerInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The login server setup dialog hands its edits back only on OK.
 */
public class DefaultLoginSetupTest
{
	@Test
	public void cancelKeepsTheServersAsTheyWere() throws Exception
	{
		// Assume marks the test as skipped rather than failed when there is no display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		List<ServerInfo> servers = new ArrayList<ServerInfo>();
		servers.add(new ClientServerInfo("Server//h1:18966/LoginServer"));
		ServerInfoDelegate delegate = new ServerInfoDelegate()
		{
			// Any call copies the dialog's list into servers, so an edit handed back here would
			// change what the asserts read.
			public void fillForm(List<ServerInfo> serverInfoList)
			{
				servers.clear();
				servers.addAll(serverInfoList);
			}

			public void setSelectedServer(ServerInfo serverInfo)
			{
			}
		};
		// invokeAndWait runs the dialog work on the event thread and blocks until it finishes, so
		// the asserts see the final state.
		SwingUtilities.invokeAndWait(() -> {
			DefaultLoginSetup setup = new DefaultLoginSetup(null, delegate, "Login Server Setup");
			setup.fillForm(servers, ClientServerInfo.class);
			// Row 0 is edited, with the host in column 1 and the port in column 2.
			setup._tableModel.setValueAt("h2", 0, 1);
			setup._tableModel.setValueAt("20200", 0, 2);
			button(setup.getContentPane(), "Cancel").doClick();
			setup.dispose();
		});
		assertEquals("h1", servers.get(0).getHost());
		assertEquals(Integer.valueOf(18966), servers.get(0).getPort());
	}

	/**
	 * Searches the component tree depth first for a button whose text matches exactly. It returns
	 * the first match, or null if there is none.
	 */
	private static AbstractButton button(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container)
			{
				AbstractButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
