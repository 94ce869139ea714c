package hec.server;

/**
 * RmiScriptScheduler.
 */
public class RmiScriptScheduler {
}
