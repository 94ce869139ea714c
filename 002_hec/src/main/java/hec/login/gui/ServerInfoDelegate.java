package hec.login.gui;

import hec.login.data.ServerInfo;

import java.util.List;

/**
 * What a server setup dialog reports back to: the owner of the server list.
 */
public interface ServerInfoDelegate {
	/** Replaces the servers offered with serverInfoList. */
	void fillForm(List<ServerInfo> serverInfoList);

	/** Selects serverInfo if it is offered. */
	void setSelectedServer(ServerInfo serverInfo);
}
