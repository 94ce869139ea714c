/*
 * Base Swing action that sets its display name, mnemonic key and, when non-null, an accelerator
 * keystroke.
 */
package hec.gageInterp;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public abstract class MenuAction extends AbstractAction
{
	public MenuAction(String name, int mnemonic, KeyStroke accel)
	{
		super(name);

		putValue(MNEMONIC_KEY, new Integer(mnemonic));
		if(accel != null)
		{
			putValue(ACCELERATOR_KEY, accel);
		}
	}
}
