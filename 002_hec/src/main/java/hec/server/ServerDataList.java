package hec.server;

/**
 * ServerDataList.
 */
public interface ServerDataList {
}
