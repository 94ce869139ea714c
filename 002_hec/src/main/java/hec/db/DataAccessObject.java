package hec.db;

/**
 * A data access object: reads and writes one kind of data through the JDBC connection it was made with.
 */
public interface DataAccessObject {
}
