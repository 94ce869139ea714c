package hec.model;

/**
 * CommonDataList.
 */
public interface CommonDataList {
}
