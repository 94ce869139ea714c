package hec.model;

/**
 * ManagerProxyList.
 */
public class ManagerProxyList {
}
