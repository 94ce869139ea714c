package hec.model;

/**
 * DefaultDataList.
 */
public class DefaultDataList implements DataList{
}
