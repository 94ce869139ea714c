package hec.model;

/**
 * A simulation over a time period. Its run names are its alternatives' names, each padded or cut
 * to the longest alternative name.
 */
public class SimulationPeriod extends AbstractSimulation
{
	public void init()
	{
	}

	/** @return the length of the longest alternative name (at least 1) */
	public int getMaxAlternativeNameLength()
	{
		int max = 1;
		for (int i = 0; i < _altList.size(); i++)
		{
			AltItem item = (AltItem) _altList.get(i);
			if (item != null && item.getAltName() != null)
				max = Math.max(max, item.getAltName().length());
		}
		return max;
	}

	/**
	 * @param source the workspace holding the alternatives this period's copies refer to
	 * @return the extract: it refreshes each of this period's model alternatives from source
	 */
	public Runnable getSimulationExtract(final ManagerProxyListContainer source)
	{
		return new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < _altList.size(); i++)
				{
					ModelAlt alt = getModelAlt((AltItem) _altList.get(i));
					if (alt != null && !alt.refreshDataFile(source))
						System.out.println("runExtract: failed to refresh " + alt.getName());
				}
			}
		};
	}

	public void runExtract(Runnable extract)
	{
		if (extract != null)
			extract.run();
	}
}
