// Stand-in for the rma.swing library, which can't be had: a line of text printed on a page.
package rma.swing.print;

/** Text printed on a page (a title); the printed table centres it whatever justification is given. */
public class PageText
{
	private final String _text;

	public PageText(String text, int justification)
	{
		_text = text;
	}

	public String getText()
	{
		return _text;
	}
}
