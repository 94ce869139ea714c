package hec.model;

/**
 * DataList.
 */
public interface DataList extends CommonDataList{
}
