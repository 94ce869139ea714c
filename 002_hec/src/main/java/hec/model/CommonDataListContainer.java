package hec.model;

/**
 * CommonDataListContainer.
 */
public interface CommonDataListContainer {
}
