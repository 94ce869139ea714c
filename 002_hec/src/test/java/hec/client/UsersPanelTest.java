/*
 * Fills a UsersPanel through a dynamic proxy of RmiLogin that records every method name called,
 * selects its only user, ann, locked by one failed login, and checks that unlockUser ends with
 * resetUser and leaves ann's failure count at zero.
 */
package hec.client;

import static org.junit.Assert.assertEquals;

import hec.csinterface.RmiLogin;
import hec.security.PasswordEntry;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The user editor's actions on the selected user.
 */
public class UsersPanelTest
{
	@Test
	public void unlockUserUnlocksTheSelectedUser() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PasswordEntry ann = new PasswordEntry("ann", "x");
		ann.incrementLoginFailureCnt();
		List<String> calls = new ArrayList<String>();
		RmiLogin login = (RmiLogin) Proxy.newProxyInstance(RmiLogin.class.getClassLoader(), new Class<?>[] { RmiLogin.class },
			(p, m, a) -> {
				calls.add(m.getName());
				// The list holds the same ann object and the proxy never changes it, so the zero
				// count asserted below comes from the panel working on that entry.
				if ("getPaswordEntries".equals(m.getName()))
					return new ArrayList<PasswordEntry>(Arrays.asList(ann));
				return "resetUser".equals(m.getName()) ? Boolean.TRUE : null;
			});
		SwingUtilities.invokeAndWait(() -> {
			UsersPanel panel = new UsersPanel();
			panel.fillPanel(login, null);
			JTable table = findTable(panel);
			table.setRowSelectionInterval(0, 0);
			panel.unlockUser();
		});
		// Only the last call is checked, so calls made while filling the panel do not matter.
		assertEquals("resetUser", calls.get(calls.size() - 1));
		assertEquals(0, ann.getLoginFailureCnt());
	}

	private static JTable findTable(java.awt.Container c)
	{
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JTable)
				return (JTable) child;
			if (child instanceof java.awt.Container)
			{
				JTable t = findTable((java.awt.Container) child);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
