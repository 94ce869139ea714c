package hec.examples;

import hec.csinterface.ControllableServer;
import hec.rmi.Naming;

import javax.swing.JFrame;

/**
 * Shows a running server's status: looks the server up by its URL (//host:port/Name, such as
 * LoginServer, FileManager, HecDssMapVueServer or MonitoringServer) and opens the dialog of its
 * status object. Closing the window ends the example.
 */
public class ServerStatusExample
{
	public static void main(String[] args) throws Exception
	{
		ControllableServer server = (ControllableServer) Naming.lookup(args[0]);
		JFrame frame = new JFrame("Status of " + args[0]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(400, 80);
		frame.setVisible(true);
		server.getStatusObject(0).displayStatus(frame);
	}
}
