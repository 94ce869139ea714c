package hec.dssmapgui.client;

import hec.client.ClientWorkspace;
import hec.server.RemoteWrapper;

/*
 * Workspace for the HEC-DSS MapVue client.
 */
public class HecDssMapVueWorkspace extends ClientWorkspace
{
	/**
	 * Passes the app and remote data straight to ClientWorkspace and adds no state of its own.
	 */
	public HecDssMapVueWorkspace(HecDssMapVue app, RemoteWrapper data)
	{
		super(app, data);
	}
}
