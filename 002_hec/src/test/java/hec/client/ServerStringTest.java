package hec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hec.login.data.LocalServerInfo;

import org.junit.Test;

/**
 * The server strings the login dialogs keep: Name//host:port/Server, with the client's cache
 * mode after it.
 */
public class ServerStringTest
{
	@Test
	public void parsesNameHostPortAndServer()
	{
		ClientServerInfo s = new ClientServerInfo("Main//alpha:1099/HecDssMapVueServer");
		assertEquals("Main", s.getDisplayName());
		assertEquals("alpha", s.getHost());
		assertEquals(Integer.valueOf(1099), s.getPort());
		assertEquals("//alpha:1099/HecDssMapVueServer", s.getUrl());

		// no display name: host:port stands for it; no server name: the url ends in "/"
		ClientServerInfo t = new ClientServerInfo("//beta:8089");
		assertEquals("beta:8089", t.getDisplayName());
		assertEquals("//beta:8089/", t.getUrl());

		assertNull(new ClientServerInfo("not a server").getHost());
	}

	@Test
	public void cacheModeSurvivesTheRoundTrip()
	{
		ClientCacheServerInfo s = new ClientCacheServerInfo("Main//alpha:1099/App");
		assertEquals(ClientCache.CacheMode.NORMAL_CACHED, s.getCacheMode());
		s.setCacheMode(ClientCache.CacheMode.CACHED_NO_NETWORK);
		ClientCacheServerInfo back = new ClientCacheServerInfo(s.toSerializeString());
		assertEquals(ClientCache.CacheMode.CACHED_NO_NETWORK, back.getCacheMode());
		assertEquals("//alpha:1099/App", back.getUrl());
		assertEquals(ClientCache.CACHED_NO_NETWORK, back.getCacheMode().getMode());

		// a server added in the login setup serves the client's application
		ClientCacheServerInfo added = new ClientCacheServerInfo();
		added.setHost("gamma");
		added.setPort("20010");
		assertEquals("//gamma:20010/HecDssMapVueServer", added.getUrl());

		// the local server is written so the login dialog knows it again
		String local = new LocalServerInfo(ClientApp.getStandaloneString()).toSerializeString();
		assertEquals(ClientApp.getStandaloneString() + "/", local);
	}
}
