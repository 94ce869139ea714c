package hec.model;

/**
 * RunTimeStep.
 */
public class RunTimeStep {
}
