package hec.model;

/**
 * TimeWindow.
 */
public class TimeWindow implements java.io.Serializable{
}
