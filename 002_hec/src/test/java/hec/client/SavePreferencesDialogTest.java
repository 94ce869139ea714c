/*
 * Drives a SavePreferencesDialog on the Swing event thread through OK, Cancel, and OK followed by
 * a window-closing event, checking isCanceled after each round so that a cancel coming after an
 * earlier OK is still reported; find walks nested containers to reach the text field and the
 * buttons.
 */
package hec.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A dialog shown again after an OK: Cancel or the window's close box is a cancel. */
public class SavePreferencesDialogTest
{
	@Test
	public void cancelAfterEarlierOkIsCanceled() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		SavePreferencesDialog dlg = new SavePreferencesDialog(new JFrame(), false);
		SwingUtilities.invokeAndWait(() -> {
			dlg.setVisible(true);
			find(dlg.getContentPane(), JTextField.class, null).setText("flows");
			find(dlg.getContentPane(), AbstractButton.class, "OK").doClick();
		});
		assertFalse(dlg.isCanceled());
		SwingUtilities.invokeAndWait(() -> {
			dlg.setVisible(true);
			find(dlg.getContentPane(), AbstractButton.class, "Cancel").doClick();
		});
		assertTrue("Cancel", dlg.isCanceled());
		// OK first clears the canceled state left by the Cancel round, so the last assert sees
		// only the close box's effect.
		SwingUtilities.invokeAndWait(() -> {
			dlg.setVisible(true);
			find(dlg.getContentPane(), AbstractButton.class, "OK").doClick();
			dlg.setVisible(true);
			dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
		});
		assertTrue("closed", dlg.isCanceled());
		dlg.dispose();
	}

	private static <T extends Component> T find(Container c, Class<T> cls, String text)
	{
		for (Component k : c.getComponents())
		{
			// Text is compared by casting to AbstractButton, so a text is given only with a button
			// class; the text field is sought with null.
			if (cls.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return cls.cast(k);
			if (k instanceof Container && find((Container) k, cls, text) != null)
				return find((Container) k, cls, text);
		}
		return null;
	}
}
