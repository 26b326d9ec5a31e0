package com.lanbelor.susi.core.resource.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;

import org.junit.Test;

/** Communities, on the code system ResCommunity. */
public class CommunityJobsTest {

	private static String url(WSE wse) {
		return wse == null ? null : ((WSEImpl) wse).url();
	}

	@Test
	public void communitiesAreFoundByAnyIndexedId() throws Exception {
		CommunitiesCfgImpl communities = (CommunitiesCfgImpl) new SUSICfgAccess("ResCommunity").cfg().filter().communities();
		CommunityCfgImpl home = (CommunityCfgImpl) communities.community("urn:oid:1.1");
		CommunityCfgImpl remote = (CommunityCfgImpl) communities.community("urn:oid:2.2");
		// by a domain, a repository, an imaging source, its AET and an indexed property
		for (String id : new String[] { "1.1.10", "1.1.21", "1.1.30", "HOMEAET", "east" })
			assertSame(id, home, communities.community(id));
		assertNull("a NON_INDEX domain is not indexed", communities.community("1.1.11"));
		try {
			communities.communityNN("9.9");
			fail("an unknown ID has no community");
		} catch (SException e) {
			assertTrue(e.getMessage().contains("9.9"));
		}
		assertSame(home, communities.localCommunityNN());
		assertTrue(home.localCommunity());
		assertFalse(remote.localCommunity());

		assertEquals("1.1.21", home.repository("1.1.21").getUniqueID());
		assertEquals("https://home.test/rep20/submit", url(((XdsRepositoryCfgImpl) home.repository("1.1.20")).getSubmitDocumentEndpoint()));
		assertNull(remote.repository("1.1.20"));
		assertEquals("https://home.test/xdsi", url(((XdsISourceCfgImpl) home.xdsisource("1.1.30")).wse()));
		assertTrue(home.hasApplication("PIX"));
		assertFalse(home.hasApplication("XDS"));

		assertEquals("https://home.test/xca", url(home.xcaRspWSE("CrossGatewayQuery")));
		assertEquals("https://home.test/xca/retrieve", url(home.xcaRspWSE("CrossGatewayRetrieve")));
		assertEquals("https://home.test/xcdr", url(home.xcaRspWSE("ProvideAndRegisterDocumentSet")));
		assertEquals("https://remote.test/xca", url(remote.xcaRspWSE("CrossGatewayQuery")));
	}

	private static CommunityCfgImpl community(String id, boolean local) throws CodeSystemException {
		CommunityCfgImpl c = new CommunityCfgImpl();
		c.setAttribute("communityID", id);
		c.setAttribute("localCommunity", String.valueOf(local));
		c.afterInitCS();
		return c;
	}

	@Test
	public void localCommunityAttributeMustAgreeWithTheFlag() throws Exception {
		CommunitiesCfgImpl communities = new CommunitiesCfgImpl();
		communities.addChild(community("urn:oid:1", true));
		communities.addChild(community("urn:oid:2", false));
		communities.setAttribute("localCommunity", "urn:oid:2");
		try {
			communities.afterInitCS();
			fail("the attribute names another community than the flag");
		} catch (CodeSystemException e) {
			assertTrue(e.getMessage().contains("different community"));
		}
	}
}
