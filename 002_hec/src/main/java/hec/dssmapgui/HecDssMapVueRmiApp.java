/*
 * Marker remote application type that adds nothing to what RmiApp declares.
 */
package hec.dssmapgui;

import hec.csinterface.RmiApp;

public interface HecDssMapVueRmiApp extends RmiApp
{


}
