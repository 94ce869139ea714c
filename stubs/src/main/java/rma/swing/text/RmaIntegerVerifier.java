// Stand-in for the rma.swing library, which can't be had: checks the whole number in an integer field.
package rma.swing.text;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import rma.swing.RmaJIntegerField;
import rma.util.RMAConst;

/**
 * Passes an RmaJIntegerField that is empty or holds a whole number within its minimum and maximum;
 * otherwise tells the user and fails. Other components pass.
 */
public class RmaIntegerVerifier extends InputVerifier
{
	private static final RmaIntegerVerifier VERIFIER = new RmaIntegerVerifier();

	/** @return the shared verifier. */
	public static RmaIntegerVerifier getVerifier()
	{
		return VERIFIER;
	}

	@Override
	public boolean verify(JComponent input)
	{
		if (!(input instanceof RmaJIntegerField))
		{
			return true;
		}
		RmaJIntegerField f = (RmaJIntegerField) input;
		if (f.getText().trim().isEmpty())
		{
			return true;
		}
		int v = f.getValueUndefined();
		String problem = null;
		if (v == RMAConst.UNDEFINED_INT)
		{
			problem = "\"" + f.getText().trim() + "\" is not a whole number.";
		}
		else if (v < f.getMinValue() || v > f.getMaxValue())
		{
			problem = "The value must lie between " + f.getMinValue() + " and " + f.getMaxValue() + ".";
		}
		if (problem != null)
		{
			JOptionPane.showMessageDialog(f, problem, "Invalid Value", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
