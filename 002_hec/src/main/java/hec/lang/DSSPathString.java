package hec.lang;

import hec.heclib.dss.DSSPathname;

/** A DSS pathname, /A/B/C/D/E/F/, by the name the model classes use (see DSSPathname) */
public class DSSPathString extends DSSPathname
{
	public DSSPathString()
	{
	}

	public DSSPathString(String pathname)
	{
		super(pathname);
	}
}
