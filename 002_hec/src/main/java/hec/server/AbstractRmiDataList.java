package hec.server;

/**
 * AbstractRmiDataList.
 */
public abstract class AbstractRmiDataList {
}
