/*
 * GUI tests, skipped when headless, run each status window against a socket peer. The
 * writer-status window is opened after one status message has already been sent, then must show a
 * second one live. The alarm dialog is fed detail replies while a counting server shows whether
 * those replies trigger new requests.
 */
package hec.datastatus.ui.client;

import static org.junit.Assert.*;

import hec.datastatus.ui.dataStream.DCWriterStatus;
import hec.message.MessageClient;
import hec.message.server.MessageServer;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Assume;
import org.junit.Test;

/**
 * The data-stream monitors on a message server: the DCWriter window replays and then follows a
 * writer's status messages; the alarm dialog settles on the alarm its list selects.
 */
public class DataStreamMonitorTest
{
	/**
	 * Binds an ephemeral port, closes it and returns its number for another server to bind.
	 */
	private static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s), then asserts, so a condition that never
	 * holds fails with no hang.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void writerStatusReadoutsFollowTheMessages() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		int port = freePort();
		MessageServer server = new MessageServer(port);
		new Thread(server::serve).start();
		// The test takes a null from set and sendMessage as success.
		String url = "//127.1.1.1:" + port, source = "TESTDCWriter@127.1.1.1";
		MessageClient writer = new MessageClient();
		assertNull(writer.set(source, url));
		assertNull(writer.sendMessage("Status", "NumberSocketReconnects=1;TotalBytesWrittenThisDailyFile=3000;IncrementalBytesProcessed=1200;MinutesInactive=0;"));

		// The first status message was sent before this window existed, so it can only arrive as a
		// replay.
		DCWriterStatus status = new DCWriterStatus(url, source, 24, false);
		waitFor(() -> status.statusData.size() == 1);
		String replayed = status.lastUpdateTime.getText();
		// Waiting over a second lets the second update's time text differ from the replayed one,
		// which the wait below requires.
		Thread.sleep(1100);
		assertNull(writer.sendMessage("Status", "NumberSocketReconnects=2;TotalBytesWrittenThisDailyFile=5500;IncrementalBytesProcessed=2500;MinutesInactive=1;"));
		waitFor(() -> status.statusData.size() == 2 && !replayed.equals(status.lastUpdateTime.getText()));
		status.exitApplication(true);
	}

	@Test
	public void alarmDetailsSettleOnTheSelectedAlarm() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// a server that only counts the detail requests it is sent
		ServerSocket counter = new ServerSocket(0);
		AtomicInteger requests = new AtomicInteger();
		// Each connection has one line read, counted if it is a GetDetailsForAlarm request, and
		// answered "OK". The loop ends once the socket is closed.
		Thread t = new Thread(() -> {
			while (!counter.isClosed())
				try (Socket c = counter.accept())
				{
					if (new BufferedReader(new InputStreamReader(c.getInputStream())).readLine().contains("|GetDetailsForAlarm|"))
						requests.incrementAndGet();
					new PrintWriter(c.getOutputStream(), true).println("OK");
				}
				catch (Exception e)
				{
				}
		});
		t.start();
		MessageClient client = new MessageClient();
		client.set("Test@127.0.0.1:" + freePort(), "//127.0.0.1:" + counter.getLocalPort());
		AlarmStatus dialog = new AlarmStatus(client);
		dialog.setAlarmList("AlarmListForComponent=C;AlarmIDsCurrentlyRunning=/00000001 Timeout/00000002 DiskFull/;");
		// Counts the requests already made before any detail replies arrive, so only those that
		// the replies trigger show up as a difference.
		int asked = requests.get();
		// the replies to those requests arrive in turn
		for (String id : new String[] {"00000001", "00000002", "00000002"})
			dialog.setAlarmDetails("DetailedStatusOfAlarm=" + id + "; state=Running; timesTriggered=1; BodyOfLastMessage=x");
		// Gives any request the replies might trigger 300 ms to reach the counting server before
		// comparing counts.
		Thread.sleep(300);
		assertEquals("a details reply asked for details again", asked, requests.get());
		assertEquals("00000002", dialog.getSelectedAlarmID());
		counter.close();
		dialog.dispose();
	}
}
