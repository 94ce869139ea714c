package hec.login;

import hec.login.data.ServerLoginState;

/**
 * A status class that encapsulates the necessary information about a server suite.
 * This includes the previous and new states
 * and a reference to the server suite itself.
 *
 */
public class ServerSuiteStatus {
  /**
   * These are set only in the constructor and have no setters, so a status never changes after it
   * is built.
   */
  private ServerLoginState _previousState;
  private ServerLoginState _newState;
  private ServerSuite _serverSuite;

  /**
   * Constructor for a server suite status event.
   * @param serverSuite The reference to the server suite that initiated the event.
   * @param prevState Previous state.
   * @param newState New state.
   */
  public ServerSuiteStatus(ServerSuite serverSuite, ServerLoginState prevState, ServerLoginState newState) {
    // References are stored as passed with no null check, so any getter may return null.
    _serverSuite = serverSuite;
    _newState = newState;
    _previousState = prevState;
  }

  /**
   * Get the previous login state for this status change.
   * @return the previous state.
   */
  public ServerLoginState getPreviouState() {
    return _previousState;
  }

  /**
   * Get the new state for this status change.
   * @return the new state.
   */
  public ServerLoginState getNewState() {
    return _newState;
  }

  /**
   * Get the reference to the server suite that has initiated this change.
   * @return the server suite.
   */
  public ServerSuite getServerSuite() {
    return _serverSuite;
  }
}
