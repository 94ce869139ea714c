package hec.datastatus.ui.dataStream;

import static org.junit.Assert.*;

import hec.message.MessageClient;
import hec.message.server.MessageServer;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Assume;
import org.junit.Test;

/** The data-stream schematic started as its usage shows, with the data stream name alone. */
public class DataStreamSchematicTest
{
	@Test(timeout = 60000)
	public void startsWithTheDataStreamNameAlone() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		MessageServer server = new MessageServer(port);
		new Thread(server::serve).start();
		// the message server from the setting, as the status window's one-argument start takes it
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
			System.getProperty("java.class.path"), "-D" + MessageClient.URL_PROPERTY + "=//127.1.1.1:" + port,
			DataStreamSchematic.class.getName(), "TEST").redirectErrorStream(true).start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream())))
		{
			String line;
			while ((line = out.readLine()) != null && !line.contains("Data Sources:"))
				;
			assertNotNull("ended before the message server answered", line);
		}
		finally
		{
			p.destroy();
		}
	}
}
