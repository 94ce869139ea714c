package hec.model;

/**
 * SchedulableJob.
 */
public interface SchedulableJob {
}
