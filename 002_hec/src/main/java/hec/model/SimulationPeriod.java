package hec.model;

/**
 * SimulationPeriod.
 */
public class SimulationPeriod extends AbstractSimulation{
}
