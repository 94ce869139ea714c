/*
 * Checks that GenericMessage.create can build a Kind whose static initializer calls addClass from
 * a second thread while the first thread is still initializing Kind. A message-kinds file beside
 * the compiled test class names Kind. A MapMessage proxy answers "Test" when asked for
 * GenericMessage.TYPE and "Kind" for anything else. create runs on a daemon thread joined for at
 * most 20 seconds, so a lockup fails the assertion instead of hanging the run.
 */
package hec.jms;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.jms.JMSException;
import javax.jms.MapMessage;

import org.junit.Test;

public class GenericMessageTest
{
	/** A listed kind whose class registers itself from another thread while it initializes. */
	public static class Kind extends GenericMessage
	{
		static
		{
			// Initialization of Kind waits on join until the other thread's addClass returns.
			Thread other = new Thread() {
				public void run() { addClass(Kind.class, new MessageDefinition("Test", "Kind")); }
			};
			other.start();
			try { other.join(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
		}

		public Kind(MapMessage message)
		{
			super(message);
		}
	}

	@Test
	public void createWrapsAKindRegisteredFromAnotherThreadWhileItInitializes() throws Exception
	{
		File kinds = new File(GenericMessageTest.class.getResource("GenericMessageTest.class").toURI().resolve("message-kinds"));
		Files.write(kinds.toPath(), Kind.class.getName().getBytes());
		// Every proxied call reads a[0], so each call made on the message must pass at least one
		// argument.
		MapMessage message = (MapMessage) Proxy.newProxyInstance(MapMessage.class.getClassLoader(), new Class[] {MapMessage.class},
			(p, m, a) -> GenericMessage.TYPE.equals(a[0]) ? "Test" : "Kind");
		GenericMessage[] made = new GenericMessage[1];
		Thread creating = new Thread(() -> { try { made[0] = GenericMessage.create(message); } catch (JMSException e) { } });
		creating.setDaemon(true);
		creating.start();
		creating.join(20000);
		// The kinds file is deleted before the assertion, so a failure does not leave it behind.
		kinds.delete();
		assertTrue(String.valueOf(made[0]), made[0] instanceof Kind);
	}
}
