/*
 * Declares the factory contract for creating ServerSuite instances, registering and fetching them
 * per ServerInfo, logging in over a list of servers, and notifying ServerSuiteListener callbacks;
 * implementations decide how suites are stored and reset.
 */
package hec.login;

import hec.login.data.ServerInfo;

import java.util.List;

/**
 * Server Suite Factory is a factory interface that instantiates
 * server suite instances.
 *
 */
public interface ServerSuiteFactory {
  static final String LOOKUP_PATH = "hec/login/ServerSuiteFactory";

  public ServerSuite getInstance(String cwms_home,ServerInfo info);

  public ServerSuite getInstance();

  public void login(String cwms_home, ServerInfo serverInfo, List<ServerInfo> accessList, boolean loginOverAnyCAC, boolean reentrant, boolean reset);

  public void add(ServerInfo server);

  public ServerSuite get(ServerInfo server);

  public void addListener(ServerSuiteListener listener);

  public void removeListener(ServerSuiteListener listener);

  public void reset();
}
