// Stand-in for the rma.swing library, which can't be had: a document taking a file pathname.
package rma.swing.text;

/** A document for a file or directory pathname: refuses the characters no file name may hold. */
public class PathnameDocument extends RmaDocument
{
	@Override
	protected boolean accept(String text, int offs)
	{
		return !text.matches(".*[*?\"<>|\\x00].*");
	}
}
