/*
 * Checks that a model asks its workspace for a new file manager once the one it holds throws from
 * isAlive. Dynamic proxies stand in for both remote interfaces. The workspace proxy hands out
 * served[0] on the first getFileManager call and served[1] on the next, so a second fetch is
 * visible as a different object.
 */
package hec.model;

import static org.junit.Assert.assertSame;

import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.server.RemoteWrapper;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import org.junit.Test;

/** A model's file manager, fetched again from its workspace once the one it holds has died. */
public class ManagerTest
{
	/**
	 * Every proxied call returns TRUE for boolean methods and null otherwise. Once dead[0] is set,
	 * isAlive throws RemoteException, which is the only sign of death the model gets.
	 */
	private static RmiFileManager fileManager(boolean[] dead)
	{
		return (RmiFileManager) Proxy.newProxyInstance(RmiFileManager.class.getClassLoader(), new Class[] { RmiFileManager.class },
			(p, m, args) -> {
				if (dead[0] && m.getName().equals("isAlive"))
					throw new RemoteException("file manager gone");
				return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
			});
	}

	@Test
	public void deadFileManagerIsReplaced()
	{
		boolean[] dead = new boolean[1];
		// The second manager has its own flag array, so setting dead[0] later leaves it alive.
		RmiFileManager[] served = { fileManager(dead), fileManager(new boolean[1]) };
		int[] calls = new int[1];
		RmiWorkspace ws = (RmiWorkspace) Proxy.newProxyInstance(RmiWorkspace.class.getClassLoader(), new Class[] { RmiWorkspace.class },
			(p, m, args) -> m.getName().equals("getFileManager") ? served[calls[0]++] : null);
		StreamAlignment model = new StreamAlignment();
		model.setWorkspace(new RemoteWrapper(ws));
		assertSame(served[0], model.getFileManager());
		dead[0] = true;
		assertSame("the dead file manager is replaced", served[1], model.getFileManager());
	}
}
