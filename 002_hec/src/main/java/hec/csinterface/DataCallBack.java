package hec.csinterface;

/**
 * DataCallBack.
 */
public interface DataCallBack {
}
