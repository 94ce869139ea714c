package hec.gui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;

/**
 * Locale-specific text for one user-interface constant, read from the hec.gui.DSSI18n resource
 * bundle. In a text, "&" marks the mnemonic letter ("Help &Overview"). A constant the bundle
 * lacks is shown as itself.
 */
public class DSSI18n
{
	private static final String BUNDLE = "hec.gui.DSSI18n";
	private final String _text;
	private final int _mnemonic;

	protected DSSI18n(String raw)
	{
		int amp = raw.indexOf('&');
		if (amp >= 0 && amp + 1 < raw.length())
		{
			_mnemonic = Character.toUpperCase(raw.charAt(amp + 1));
			_text = raw.substring(0, amp) + raw.substring(amp + 1);
		}
		else
		{
			_mnemonic = 0;
			_text = raw;
		}
	}

	/**
	 * The text of the given constant for the default locale.
	 */
	public static DSSI18n getI18n(String constant)
	{
		String raw = constant;
		try
		{
			raw = ResourceBundle.getBundle(BUNDLE).getString(constant);
		}
		catch (MissingResourceException e)
		{
		}
		return new DSSI18n(raw);
	}


	/**
	 * A menu item showing the text, with its mnemonic.
	 */
	public JMenuItem createMenuItem()
	{
		JMenuItem item = new JMenuItem(_text);
		if (_mnemonic != 0) item.setMnemonic(_mnemonic);
		return item;
	}
}
