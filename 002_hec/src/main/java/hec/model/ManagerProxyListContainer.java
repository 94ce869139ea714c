package hec.model;

/**
 * ManagerProxyListContainer.
 */
public interface ManagerProxyListContainer extends CommonDataListContainer{
}
