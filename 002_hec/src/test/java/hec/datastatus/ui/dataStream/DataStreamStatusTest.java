/*
 * Starts a message server on a free local port and opens the status window before any source has
 * reported. A client then registers a source and sends one status message, and clicking the
 * window's refresh item on the event thread must bring up that source's label.
 */
package hec.datastatus.ui.dataStream;

import static org.junit.Assert.*;

import hec.message.MessageClient;
import hec.message.server.MessageServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.net.ServerSocket;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** The data-stream status window finds a source that first reports after it started, on its next update (View > Refresh). */
public class DataStreamStatusTest
{
	/**
	 * Depth-first search of the component tree for a JLabel whose text equals the given text
	 * exactly.
	 */
	private static boolean shows(Container c, String text)
	{
		for (Component child : c.getComponents())
			if (child instanceof JLabel && text.equals(((JLabel) child).getText())
				|| child instanceof Container && shows((Container) child, text))
				return true;
		return false;
	}

	@Test
	public void refreshFindsALateSource() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		int port;
		// The probe socket finds a free port and is closed so the message server can bind it.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		MessageServer server = new MessageServer(port);
		new Thread(server::serve).start();
		String url = "//127.1.1.1:" + port, source = "TESTDCWRITER@127.1.1.1";
		DataStreamStatus status = new DataStreamStatus("TEST", url, false);
		assertFalse(shows(status, source));
		MessageClient writer = new MessageClient();
		assertNull(writer.set(source, url));
		assertNull(writer.sendMessage("Status", "MinutesInactive=0;"));
		// invokeAndWait returns only after the click has been handled on the event thread, before
		// the label is looked for.
		SwingUtilities.invokeAndWait(status.refreshItem::doClick);
		assertTrue(shows(status, source));
		status.setVisible(false);
	}
}
