package hec.client;

import hec.map.MapGlyph;

/**
 * A map glyph drawing a simulation run's data. init rebuilds the glyph from the run's data,
 * after that data has been refreshed.
 */
public abstract class SimulationRunGlyph extends MapGlyph
{
	public abstract void init();
}
