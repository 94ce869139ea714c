package hec.model;

/**
 * JobTask.
 */
public class JobTask implements java.io.Serializable{
}
