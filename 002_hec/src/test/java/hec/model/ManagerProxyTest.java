package hec.model;

import static org.junit.Assert.assertTrue;

import hec.io.Identifier;

import org.junit.Test;

/** A proxy's run, made from the class its identifier names while no manager is loaded. */
public class ManagerProxyTest
{
	@Test
	public void runMadeFromIdentifierClass()
	{
		Identifier id = new Identifier();
		id.setClassName(StreamAlignment.class.getName());
		assertTrue(new ManagerProxy(id).getRun() instanceof StreamAlignment);
	}
}
