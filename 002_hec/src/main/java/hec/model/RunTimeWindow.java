package hec.model;

/**
 * RunTimeWindow.
 */
public class RunTimeWindow extends TimeWindow{
}
