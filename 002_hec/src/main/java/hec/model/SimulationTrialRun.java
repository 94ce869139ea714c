package hec.model;

/**
 * SimulationTrialRun.
 */
public class SimulationTrialRun extends SimulationRun{
}
