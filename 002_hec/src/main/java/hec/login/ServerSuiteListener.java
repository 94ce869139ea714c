package hec.login;

/***
 * A Listener interface for classes that would like to listen for events on a ServerSuite.
 *
 */

public interface ServerSuiteListener {
  /**
   * Called from the server suite when properties change.
   * @param status the status from the suite.
   */
  public void serverStateChanged(ServerSuiteStatus status);
}
