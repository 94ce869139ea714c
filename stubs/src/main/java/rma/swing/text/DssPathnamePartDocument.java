// Stand-in for the rma.swing library, which can't be had: a document taking one part of a DSS pathname.
package rma.swing.text;

/** A document for one part of a DSS pathname: any text but the "/" that separates the parts. */
public class DssPathnamePartDocument extends RmaDocument
{
	@Override
	protected boolean accept(String text, int offs)
	{
		return text.indexOf('/') < 0;
	}
}
