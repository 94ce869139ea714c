package hec.watershed.client;

import hec.client.HecClientFrame;

/**
 * The watershed setup mode of HEC-DSS MapVue: the whole of WatershedConfigMode (streams,
 * projects, impact areas, computation points and the time-series icon tool) on the map the
 * frame's data-visualisation mode shares.
 */
public class DssMapVueConfigMode extends WatershedConfigMode
{
	public DssMapVueConfigMode(HecClientFrame frame)
	{
		super(frame);
	}
}
