package hec.model;

/**
 * SimulationRun.
 */
public class SimulationRun extends AbstractSimulation{
}
