package com.lanbelor.susi.core.resource.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanbelor.config.interfaces.EndpointCfg;
import com.lanbelor.config.interfaces.WSEConnectProperty;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.filter.SusiCOBFilter;
import com.lanbelor.susi.core.resource.dcm.DcmEndpointImpl;
import com.lanbelor.translog.log.msg.STLSysOut;

import java.io.File;
import java.net.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Endpoints and STL endpoints, on the code system ResEndpoint. */
public class EndpointJobsTest {

	@ClassRule
	public static final TemporaryFolder STL_DIR = new TemporaryFolder();

	@BeforeClass
	public static void stlDir() throws Exception {
		STL_DIR.newFolder("a");
		STL_DIR.newFile("plain.txt");
		System.setProperty("res.stl.dir", STL_DIR.getRoot().getPath());
	}

	/** stops the watcher before the folder goes */
	@AfterClass
	public static void stopWatch() throws Exception {
		((STLEndpoint) filter().resource("ResStl")).unLoadOnDemand();
	}

	private static SusiCOBFilter filter() throws Exception {
		return new SUSICfgAccess("ResEndpoint").cfg().filter();
	}

	@Test
	public void webServiceEndpointDescribesItsConnection() throws Exception {
		WSEImpl wse = (WSEImpl) filter().wsEndoint("ResWse");
		assertEquals("https://alice:s3cret@svc.test:8443/ws", wse.URL().toString());
		assertEquals("svc.test", wse.host());
		assertEquals("proxy.test:3128", wse.proxyHost() + ":" + wse.proxyPort());
		assertEquals(Proxy.Type.SOCKS, wse.proxyType());
		assertEquals(10000, wse.connecTimeout());
		assertEquals(900, wse.readTimeout());
		assertSame(wse, filter().wseEndpoint4Url("https://svc.test:8443/ws"));
		assertNull("index=false keeps it out of the URL cache", filter().wseEndpoint4Url("http://plain.test/ws"));

		TokenDelegationListImpl delegations = (TokenDelegationListImpl) wse.tokensDelegationList();
		assertEquals(1, delegations.minTokensToDelegate());
		TokenDelegationImpl t0 = (TokenDelegationImpl) delegations.tokensToDelegate().get(0);
		TokenDelegationImpl t1 = (TokenDelegationImpl) delegations.tokensToDelegate().get(1);
		assertEquals("SAML2", t0.tokenType());
		assertFalse(t0.mandatory());
		assertEquals("JWT", t1.tokenType());
		assertTrue(t1.mandatory());

		WSEConnectPropertyListImpl props = (WSEConnectPropertyListImpl) wse.connectionProperties();
		Map<String, WSEConnectProperty> byKey = props.connectProperties();
		STLSysOut stl = new STLSysOut();
		assertEquals("fixed", ((WSEConnectPropertyImpl) byKey.get("X-Fixed")).value(null, stl));
		assertEquals("resolved", ((WSEConnectPropertyImpl) byKey.get("X-Cfg")).value(null, stl));
		assertTrue(((WSEConnectPropertyImpl) byKey.get("X-Cfg")).isPayload());
		assertFalse(props.propActive("X-Off"));
		assertTrue(props.propActive("X-Unknown"));
	}

	@Test
	public void endpointsHoldTcpUdpAndDicomEndpoints() throws Exception {
		Map<String, EndpointCfg> eps = filter().endpoints("ResEndpoints").getEndpoints();
		assertEquals(3, eps.size());
		TCPEImpl tcp = (TCPEImpl) eps.get("tcp");
		assertEquals("TCP tcp.test:2575", tcp.type() + " " + tcp.host() + ":" + tcp.port());
		UDPEImpl udp = (UDPEImpl) eps.get("udp");
		assertEquals("UDP udp.test:514", udp.type() + " " + udp.host() + ":" + udp.port());
		DcmEndpointImpl dcm = (DcmEndpointImpl) eps.get("PACS");
		assertEquals("SUSI>PACS@pacs.test:104 MOVER", dcm.getCallingAET() + ">" + dcm.getCalledAET() + "@" + dcm.host() + ":" + dcm.port() + " " + dcm.getMoveAET());
	}

	@Test
	public void stlEndpointIndexesTheFoldersOfItsRootPathAndWatchesThem() throws Exception {
		STLEndpoint single = (STLEndpoint) filter().resource("ResStlSingle");
		assertEquals(Collections.singletonMap("ResStlSingle", "/var/stl/single"), single.indexPaths());

		STLEndpoint stl = (STLEndpoint) filter().resource("ResStl");
		Map<String, String> paths = stl.indexPaths();
		assertEquals(Collections.singletonMap("ResStl_a", new File(STL_DIR.getRoot(), "a").getAbsolutePath()), paths);

		File b = STL_DIR.newFolder("b");
		long end = System.currentTimeMillis() + 10000;
		while (stl.indexPaths().size() < 2 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertEquals(new HashSet<String>(Arrays.asList(new File(STL_DIR.getRoot(), "a").getAbsolutePath(), b.getAbsolutePath())),
				new HashSet<String>(stl.indexPaths().values()));
	}
}
