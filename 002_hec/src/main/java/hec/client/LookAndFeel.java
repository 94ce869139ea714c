/*
 * Sets global Swing defaults before dialogs are built. It picks a look and feel from the OS code
 * that RMAIO returns and applies a font taken from the UserUI.font login property, or a 12pt plain
 * Dialog font when that property is absent. On the Windows branch it also installs a shared popup
 * factory. Any exception is caught and printed, and whatever defaults were already applied stay in
 * place.
 */
package hec.client;

import hec.properties.LoginProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import rma.util.RMAIO;

public class LookAndFeel
{
	private static Color lightGray = new Color(200, 200, 200);

	private LookAndFeel()
	{
	}

	/**
	 * Sets the look and feel for the OS type. <br>
	 * Checks for an override of the font in properties file
	 */
	public static void setLookAndFeel()
	{
		try
		{
			RMAIO.getJavaVersion();
			int osType = RMAIO.getOSType();

			// UIManager.put stores values that take precedence over the look and feel's own
			// defaults, so these two survive the switch below.
			UIManager.put("ComboBox.disabledForeground", java.awt.Color.black);
			UIManager.put("TextField.disabledBackground", UIManager.get("TextField.inactiveBackground"));
			Font userFont = null;

			LoginProperties props = new LoginProperties();
			String fontProp = props.getProp("UserUI.font");
			// Font.decode parses strings such as "Arial-BOLD-14"; either way userFont holds a font
			// from here on.
			if(fontProp != null)
				userFont = Font.decode(fontProp);
			else
				userFont = new Font("Dialog", Font.PLAIN, 12);

			// Do a switch based on the type of OS the JVM is running on.
			switch(osType)
			{
			// Codes 0 and 1 take the Windows look and feel and code 2 takes Metal; any other code
			// keeps the current look and feel, but the two defaults above still apply.
			case 1:
			case 0:
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

				// Only for Java 1.6.0
				String javaVersion = System.getProperty("java.version");
				if(javaVersion != null && javaVersion.startsWith("1.6.0"))
				{
					// Leaves the click that closes a popup menu unconsumed, so it still reaches
					// the component under it.
					UIManager.put("PopupMenu.consumeEventOnClose", false);
				}

				// Check for an override of the font
				if(userFont != null)
				{
					UIManager.getDefaults().put("Button.font", userFont);
					UIManager.getDefaults().put("CheckBox.font", userFont);
					UIManager.getDefaults().put("ComboBox.font", userFont);
					UIManager.getDefaults().put("Label.font", userFont);
					UIManager.getDefaults().put("PasswordField.font", userFont);
					UIManager.getDefaults().put("ProgressBar.font", userFont);
					UIManager.getDefaults().put("RadioButton.font", userFont);
					UIManager.getDefaults().put("TabbedPane.font", userFont);
					UIManager.getDefaults().put("Table.font", userFont);
					UIManager.getDefaults().put("TableHeader.font", userFont);
					UIManager.getDefaults().put("TextField.font", userFont);
					UIManager.getDefaults().put("TitledBorder.font", userFont);
					UIManager.getDefaults().put("ToggleButton.font", userFont);
					UIManager.getDefaults().put("Tree.font", userFont);
					UIManager.getDefaults().put("List.font", userFont);
				}
				// Else use defaults
				UIManager.getDefaults().put("TextArea.font", UIManager.getDefaults().get("TextField.font"));
				// Popups of inactive windows are owned by the shared root frame
				PopupFactory.setSharedInstance(new PopupFactory()
				{
					@Override
					public Popup getPopup(Component owner, Component contents, int x, int y)
					{
						// Owners without a window, or inside the active window, get the normal
						// popup; only popups of inactive windows move to the root frame.
						Window win = owner == null ? null : SwingUtilities.getWindowAncestor(owner);
						if(win == null || win.isActive())
						{
							return super.getPopup(owner, contents, x, y);
						}
						return super.getPopup(JOptionPane.getRootFrame(), contents, x, y);
					}
				});

				break;

			case 2:
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

				Font f = UIManager.getFont("TextField.font");
				// f ends up as the user font, or as a 10pt plain "timesroman" font without one.
				if(userFont == null)
					f = new Font("timesroman", Font.PLAIN, 10);
				else
					f = userFont;
				UIManager.put("Menu.font", f);
				UIManager.put("MenuItem.font", f);
				UIManager.put("CheckBoxMenuItem.font", f);

				// The menu fonts are put both before and after this second setLookAndFeel call;
				// the rest are applied once Metal is active.
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				UIManager.put("TextField.font", f);
				UIManager.put("TextArea.font", f);
				UIManager.put("TextPane.font", f);
				UIManager.put("Table.font", f);
				UIManager.put("Menu.font", f);
				UIManager.put("MenuItem.font", f);
				UIManager.put("CheckBoxMenuItem.font", f);
				UIManager.put("text", new Color(0xc0c0c0));
				UIManager.put("Button.font", f);
				UIManager.put("Label.font", f);
				UIManager.put("TitledBorder.font", f);
				UIManager.put("TableHeader.font", f);
				UIManager.put("List.font", f);
				// Buttons and panels take Metal's menu background color.
				UIManager.put("Button.background", MetalLookAndFeel.getMenuBackground());
				UIManager.put("ComboBox.font", f);
				UIManager.put("Panel.background", MetalLookAndFeel.getMenuBackground());
				UIManager.put("CheckBox.font", f);
				UIManager.put("TabbedPane.font", f);
				UIManager.put("RadioButton.font", f);

				break;
			} // end switch(osType)
		} // end try
		catch(Exception e)
		{
			// Any failure, such as an unavailable look and feel class, stops the remaining setup
			// and prints only this message.
			System.out.println("Failed to set look and feel");
		} // end catch
	} // end setLookAndFeel
} // end class LookAndFeel
