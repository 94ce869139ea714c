package hec.dssmapgui.client;

import java.io.FileDescriptor;
import java.lang.reflect.Member;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RMISecurityException;
import java.rmi.RMISecurityManager;
import java.rmi.server.RMIClassLoader;

/**
 * Security manager that denies most sensitive operations to code loaded
 * through a class loader, while leaving system classes unrestricted.
 */
public class HecDssMapVueRmiSecurityManager extends RMISecurityManager
{
	/**
	 * This is true when any class on the call stack came from a non-system class loader; most
	 * checks refuse on that alone.
	 */
	private boolean inLoadedClass()
	{
		return inClassLoader();
	}

	// Checks not dependent on stack inspection:

	/**
	 * Just does RMIClassLoader.getSecurityContext(currentClassLoader()).
	 */
	public Object getSecurityContext()
	{
		return RMIClassLoader.getSecurityContext(currentClassLoader());
	}

	// Checks based on class loading depth:

	public synchronized void checkCreateClassLoader()
	{
		if(inLoadedClass())
		{
			throw new RMISecurityException("classloader");
		}
	}

	public synchronized void checkAccess(Thread t)
	{
		if(inLoadedClass())
		{
			throw new RMISecurityException("thread");
		}
	}

	public synchronized void checkAccess(ThreadGroup g)
	{
		if(inLoadedClass())
		{
			throw new RMISecurityException("threadgroup");
		}
	}

	public synchronized void checkExit(int status)
	{
		if(inLoadedClass())
		{
			throw new RMISecurityException("exit", String.valueOf(status));
		}
	}

	public synchronized void checkExec(String cmd)
	{
		if(inLoadedClass())
		{
			throw new RMISecurityException("exec", cmd);
		}
	}

	// Checks based on stack inspection:

	/**
	 * Deny linking when the class loader depth is 2 or 3.
	 */
	public synchronized void checkLink(String lib)
	{
		// Depth is the stack position of the nearest frame from a loaded class. Only 2 and 3 are
		// refused; other depths, including -1 (none), pass.
		switch(classLoaderDepth())
		{
		case 2:
		case 3:
			throw new RMISecurityException("link", lib);
		}
	}

	/**
	 * Deny access to all system properties when the class loader depth is 2.
	 */
	public synchronized void checkPropertiesAccess()
	{
		// Only depth 2 is refused; every other depth passes.
		if(classLoaderDepth() == 2)
		{
			throw new RMISecurityException("properties");
		}
	}

	/**
	 * Deny access when the class loader depth is 2, unless system property
	 * "<key>.rmi" is set to "true".
	 */
	public synchronized void checkPropertyAccess(String key)
	{
		// Depth 2 is refused unless key + ".rmi" is "true" in any case. For example, user.home is
		// allowed when user.home.rmi=true.
		if(classLoaderDepth() == 2
			&& !"true".equalsIgnoreCase(System.getProperty(key + ".rmi")))
		{
			throw new
				RMISecurityException("properties");
		}
	}

	/**
	 * Deny file reads from loaded classes.
	 */
	public synchronized void checkRead(String file)
	{
		if(inLoadedClass())
		{
			throw new RMISecurityException("file.read", file);
		};
	}

	public void checkRead(String file, Object context)
	{
		if(inLoadedClass())
		{
			throw new RMISecurityException("file.read", file);
		}
	}

	public synchronized void checkWrite(String file)
	{
		if(inLoadedClass())
		{
			throw new RMISecurityException("file.write", file);
		}
	}

	public void checkDelete(String file)
	{
		if(inLoadedClass())
		{
			throw new RMISecurityException("file.delete", file);
		}
	}

	public synchronized void checkRead(FileDescriptor fd)
	{
		// && binds before ||, so an invalid descriptor is always refused, and a valid one only for
		// loaded code outside SocketInputStream.
		if(inLoadedClass() && !inClass("java.net.SocketInputStream")
			|| !fd.valid())
		{
			throw new
				RMISecurityException("fd.read");
		}
	}

	public synchronized void checkWrite(FileDescriptor fd)
	{
		// As for reads: an invalid descriptor is always refused, and loaded code only outside
		// SocketOutputStream.
		if(inLoadedClass() && !inClass("java.net.SocketOutputStream")
			|| !fd.valid())
		{
			throw new
				RMISecurityException("fd.write");
		}
	}

	public synchronized void checkListen(int port)
	{
		if(inLoadedClass())
		{
			throw new
				RMISecurityException("socket.listen", String.valueOf(port));
		}
	}

	public synchronized void checkAccept(String host, int port)
	{
		if(inLoadedClass())
		{
			throw new
				RMISecurityException("socket.accept", host + ":"
					+ String.valueOf(port));
		}
	}

	public void checkMulticast(InetAddress maddr)
	{
		if(inLoadedClass())
		{
			throw new
				RMISecurityException("checkmulticast");
		}
	}

	public void checkMulticast(InetAddress maddr, byte ttl)
	{
		if(inLoadedClass())
		{
			throw new
				RMISecurityException("checkmulticast");
		}
	}

	public synchronized void checkConnect(String host, int port)
	{
		if(inCheck)
		{
			return;
		}
		if(!inLoadedClass())
		{
			return;
		}
		// This passes when TCPChannel is deeper than one frame; -1 (absent) or a shallower depth
		// falls through to the host check.
		int depth = classDepth("sun.rmi.transport.tcp.TCPChannel");

		if(depth > 1)
		{
			return;
		}
		Object context =
		getSecurityContext();
		// Loaded code may connect only to the host in its URL context; a null or non-URL context
		// is refused.
		if(context != null && context instanceof java.net.URL)
		{
			checkConnect(((URL)context).getHost(), host);
		}
		else
		{
			throw new
				RMISecurityException("checkConnect", "To " + host + ":" + port);
		}
	}

	private synchronized void checkConnect(String fromHost, String toHost)
	{
		try
		{
			// inCheck marks a check in progress during the name lookups and is cleared in finally,
			// even when refusing.
			inCheck = true;
			// Identical names pass only if the name resolves; otherwise both names are resolved
			// and compared by address, and any lookup failure ends in refusal.
			if(fromHost.equals(toHost))
			{
				try
				{
					InetAddress addrTo = InetAddress.getByName(toHost);
				}
				catch(UnknownHostException e)
				{
					throw new
						RMISecurityException("checkConnect", "To " + toHost);
				}
				return;
			}
			try
			{
				InetAddress addrTo = InetAddress.getByName(toHost);
				InetAddress addrFrom = InetAddress.getByName(fromHost);

				if(addrFrom.equals(addrTo))
				{
					return;
				}
			}
			catch(UnknownHostException e)
			{}
			throw new
				RMISecurityException("checkConnect", "To " + toHost);
		}
		finally
		{
			inCheck = false;
		}
	}

	public void checkConnect(String host, int port, Object context)
	{
		checkConnect(host, port);
		// The stack-based check runs first, then the host check against the given context; a
		// non-URL context is refused.
		if(context != null)
		{
			if(context instanceof java.net.URL)
			{
				checkConnect(((URL)context).getHost(), host);
			}
			else
			{
				throw new
					RMISecurityException("checkConnect (unknown context)",
					"To " + host);
			}
		}
	}

	public synchronized boolean checkTopLevelWindow(Object window)
	{
		// This always returns true, so no caller is refused a top-level window.
		return true;
	}

	/**
	 * Throw RMISecurityException if a loaded class accesses a package for
	 * which a prefix has the property "package.restrict.access.<prefix>"
	 * set to "true".
	 */
	public synchronized void checkPackageAccess(String pkg)
	{
		if(!inLoadedClass())
		{
			return;
		}
		// Each dot-terminated prefix is tested, never the full name. For example, "a.b.c" checks
		// "a", then "a.b"; a name without a dot checks nothing.
		int i = pkg.indexOf('.');

		while(i > 0)
		{
			String res = pkg.substring(0, i);

			if(Boolean.getBoolean("package.restrict.access." + res))
			{
				throw new
					RMISecurityException("checkpackageaccess", pkg);
			}
			i = pkg.indexOf('.', i + 1);
		}
	}

	/**
	 * Throw RMISecurityException if a loaded class defines a package for
	 * which a prefix has the property "package.restrict.definition.<prefix>"
	 * set to "true".
	 */
	public synchronized void checkPackageDefinition(String pkg)
	{
		if(!inLoadedClass())
		{
			return;
		}
		// The prefixes are walked as in checkPackageAccess, against the definition properties.
		int i = pkg.indexOf('.');

		while(i > 0)
		{
			String res = pkg.substring(0, i);

			if(Boolean.getBoolean("package.restrict.definition." + res))
			{
				throw new
					RMISecurityException("checkpackagedefinition", pkg);
			}
			i = pkg.indexOf('.', i + 1);
		}
	}

	public synchronized void checkSetFactory()
	{
		if(inLoadedClass())
		{
			throw new
				RMISecurityException("cannotsetfactory");
		}
	}

	public void checkPrintJobAccess()
	{
		if(inLoadedClass())
		{
			throw new
				RMISecurityException("getPrintJob");
		}
	}

	public void checkSystemClipboardAccess()
	{
		if(inLoadedClass())
		{
			throw new
				RMISecurityException("checksystemclipboardaccess");
		}
	}

	public void checkAwtEventQueueAccess()
	{
		if(inLoadedClass())
		{
			throw new
				RMISecurityException("checkawteventqueueaccess");
		}
	}

	public void checkMemberAccess(Class cls, int which)
	{
		// Public members are always allowed; other members need a null current loader or the
		// class's own loader.
		if(which != Member.PUBLIC)
		{
			ClassLoader loader = currentClassLoader();

			/* If the loader is null, we are in a system class, so we can do
			   anything.  If the loader is not the one that created the class
			   whose member is being accessed, then access is denied. */
			if(loader != null && loader != cls.getClassLoader())
			{
				throw new
					RMISecurityException("checkmemberaccess");
			}
		}
	}

	public void checkSecurityAccess(String provider)
	{
		if(inLoadedClass())
		{
			throw new
				RMISecurityException("checksecurityaccess", provider);
		}
	}

	// The stack inspection SecurityManager no longer has (taken out in Java 10), over getClassContext.
	// A loaded class is one defined by a loader other than the system class loader and its parents.
	// Depths count from the check method that asks, which is depth 0.

	/** true while a check resolves host names */
	private boolean inCheck;

	private static boolean isLoaded(Class cls)
	{
		ClassLoader loader = cls.getClassLoader();
		for(ClassLoader l = ClassLoader.getSystemClassLoader(); l != null; l = l.getParent())
		{
			if(l == loader)
			{
				return false;
			}
		}
		return loader != null;
	}

	/** @return the loader of the nearest loaded class on the stack, null when there is none */
	private ClassLoader currentClassLoader()
	{
		for(Class c : getClassContext())
		{
			if(isLoaded(c))
			{
				return c.getClassLoader();
			}
		}
		return null;
	}

	private boolean inClassLoader()
	{
		return currentClassLoader() != null;
	}

	/** @return the depth of the nearest loaded class on the stack, -1 when there is none */
	private int classLoaderDepth()
	{
		Class[] ctx = getClassContext();
		for(int i = 1; i < ctx.length; i++)
		{
			if(isLoaded(ctx[i]))
			{
				return i - 1;
			}
		}
		return -1;
	}

	/** @return the depth of the nearest frame of the named class, -1 when there is none */
	private int classDepth(String name)
	{
		Class[] ctx = getClassContext();
		for(int i = 1; i < ctx.length; i++)
		{
			if(ctx[i].getName().equals(name))
			{
				return i - 1;
			}
		}
		return -1;
	}

	private boolean inClass(String name)
	{
		return classDepth(name) >= 0;
	}
}
