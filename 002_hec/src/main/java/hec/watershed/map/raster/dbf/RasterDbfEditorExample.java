package hec.watershed.map.raster.dbf;

import hec.dssmapgui.client.HecDssMapVue;

/**
 * Example: the Raster Dbf Editor, which the programs reach only from the layer selector of the
 * "fda" application, opened on the map viewer's workspace. Arguments are the map viewer's (a
 * workspace .conf to open); a map saved in the editor is loaded with the viewer's File &gt; Add Map.
 */
public class RasterDbfEditorExample
{
	public static void main(String[] args)
	{
		HecDssMapVue.main(args);
		CreateRasterDbf.runStaticTest();
	}
}
