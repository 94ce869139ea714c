package hec.model;

/**
 * AbstractSimulation.
 */
public abstract class AbstractSimulation {
}
