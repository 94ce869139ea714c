package hec.model;

/**
 * One run of a simulation. Its key is made of its alternatives' names, each cut to a fixed width,
 * and its user name is the name the user gave it. The configuration id is the id of the
 * watershed Condition it runs, -1 if none.
 */
public class SimulationRun extends AbstractSimulation
{
	protected String _key = "";
	protected String _userName;
	protected long _configurationId = -1;

	public void init()
	{
	}

	public String getKey()
	{
		return _key;
	}

	/** @return the name the user gave the run, or its name if none */
	public String getUserName()
	{
		return _userName == null || _userName.length() == 0 ? getName() : _userName;
	}

	public long getConfigurationId()
	{
		return _configurationId;
	}
}
