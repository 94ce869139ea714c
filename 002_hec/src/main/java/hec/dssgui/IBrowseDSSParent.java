/*
 * Lets a DSS browser hand back pathnames to append or to replace.
 */
package hec.dssgui;

import java.util.Vector;

public interface IBrowseDSSParent
{
	public void addPathnames(Vector pathnames);
	public void replacePathnames(Vector pathnames);
}
