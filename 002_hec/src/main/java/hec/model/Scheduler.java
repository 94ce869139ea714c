package hec.model;

/**
 * Scheduler.
 */
public interface Scheduler {
}
