package rma.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JPopupMenu;

import rma.lang.Modifiable;

/**
 * Stands in for the outside library's rma.util.RMAUtil: Swing helpers for windows, buttons,
 * colors and fonts.
 */
public class RMAUtil
{
	private RMAUtil()
	{
	}

	/**
	 * Keeps window above other windows (or lets it go) where the platform supports it.
	 */
	public static void setWindowAlwaysOnTop(Window window, boolean onTop)
	{
		if (window != null && window.isAlwaysOnTopSupported())
		{
			window.setAlwaysOnTop(onTop);
		}
	}

	/**
	 * Searches container and everything inside it for a button of the given class whose text is
	 * text.
	 * @return the first such button, or null.
	 */
	public static Component findButtonFromText(Class<?> buttonClass, String text, Container container)
	{
		if (container == null)
		{
			return null;
		}
		for (Component c : container.getComponents())
		{
			if (c instanceof AbstractButton && buttonClass.isInstance(c)
				&& text.equals(((AbstractButton) c).getText()))
			{
				return c;
			}
			if (c instanceof Container)
			{
				Component found = findButtonFromText(buttonClass, text, (Container) c);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Lets the user pick a color.
	 * @return the color picked, or null when the chooser was cancelled.
	 */
	public static Color colorChooser(Component parent, Color initial)
	{
		return JColorChooser.showDialog(parent, "Select Color", initial);
	}

	/**
	 * Marks the nearest enclosing component that keeps a modified state (a Modifiable, or one
	 * with a public setModified(boolean)) as modified.
	 */
	public static void setParentModified(Component component)
	{
		Component c = component == null ? null : component.getParent();
		while (c != null)
		{
			if (c instanceof Modifiable)
			{
				((Modifiable) c).setModified(true);
				return;
			}
			try
			{
				Method m = c.getClass().getMethod("setModified", boolean.class);
				m.invoke(c, Boolean.TRUE);
				return;
			}
			catch (ReflectiveOperationException e)
			{
				// this one keeps no modified state: look further out
			}
			c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : c.getParent();
		}
	}

	/**
	 * @return the font as "name-STYLE-size", the form Font.decode reads.
	 */
	public static String getFontString(Font font)
	{
		String style;
		if (font.isBold() && font.isItalic())
		{
			style = "BOLDITALIC";
		}
		else if (font.isBold())
		{
			style = "BOLD";
		}
		else if (font.isItalic())
		{
			style = "ITALIC";
		}
		else
		{
			style = "PLAIN";
		}
		return font.getName() + "-" + style + "-" + font.getSize();
	}
}
