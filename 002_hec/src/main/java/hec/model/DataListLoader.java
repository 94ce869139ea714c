package hec.model;

/**
 * DataListLoader.
 */
public class DataListLoader {
}
