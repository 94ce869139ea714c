package hec.resprm.client;

import hec.res.client.ResDrawProperties;

/**
 * The reservoir network drawing properties of the "resprm" programs (ResDrawPropertiesFactory
 * makes it for that application type), kept in ResPrmDraw.properties.
 */
public class ResPrmDrawProperties extends ResDrawProperties
{
	public ResPrmDrawProperties()
	{
		super("ResPrmDraw.properties");
	}
}
