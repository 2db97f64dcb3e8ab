/*
 * Runs getLatestVersion of a minimal builder against a local HTTP server. The server records each
 * query and answers with a chosen status and chosen result docs.
 */
package com.torvevo.desktopkit.appbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * getLatestVersion against a search service in the test, set through desktopkit.searchUrl.
 */
public class BuilderTest
{
	/**
	 * buildApp is never called here, so it only has to satisfy the abstract class.
	 */
	private final Builder.Abstract builder = new Builder.Abstract()
	{
		@Override
		public BuildResult buildApp(final BuildSettings settings, final BuildContext context)
		{
			return null;
		}
	};

	private HttpServer server;
	private String query;
	private int status;
	private String docs;

	@Before
	public void startSearchService() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back when the property is set.
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		this.server.createContext("/select", exchange ->
		{
			// The query is kept so a test can check what the builder asked for.
			this.query = exchange.getRequestURI().getQuery();
			final byte[] body = ("<response><result>" + this.docs + "</result></response>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(this.status, body.length);
			try(OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		this.server.start();
		// The property must be set before any lookup and is cleared after each test, so that it
		// does not leak into other tests.
		System.setProperty("desktopkit.searchUrl", "http://127.0.0.1:" + this.server.getAddress().getPort() + "/select");
	}

	@After
	public void stopSearchService()
	{
		System.clearProperty("desktopkit.searchUrl");
		this.server.stop(0);
	}

	private String latest(final int status, final String docs) throws BuildException
	{
		this.status = status;
		this.docs = docs;
		// "1.2.0" is the default that a test expects when no doc matches.
		return this.builder.getLatestVersion("com.torvevo-software", "desktopkit-app", "1.2.0");
	}

	private static String doc(final String artifactId, final String version)
	{
		// The spaces around the artifact id show that surrounding whitespace does not stop a
		// match.
		return "<doc><str name=\"a\"> " + artifactId + " </str><str name=\"v\">" + version + "</str></doc>";
	}

	@Test
	public void firstListedVersionOfTheArtifactWins() throws Exception
	{
		// The extras doc shares the prefix but not the whole artifact id, so it is skipped. Of the
		// two matches, the first listed (1.3.0) wins over the higher 1.4.0.
		assertEquals("1.3.0", this.latest(200,
				doc("desktopkit-app-extras", "9.0.0") + doc("desktopkit-app", "1.3.0") + doc("desktopkit-app", "1.4.0")));
		// Group and artifact are quoted and joined with AND, and up to 1000 rows are asked for as
		// XML.
		assertEquals("q=g:\"com.torvevo-software\"+AND+a:\"desktopkit-app\"&rows=1000&core=gav&wt=xml", this.query);
	}

	@Test
	public void noListedVersionGivesTheDefault() throws Exception
	{
		assertEquals("1.2.0", this.latest(200, doc("desktopkit-app-extras", "9.0.0")));
	}

	@Test
	public void failingSearchIsABuildException()
	{
		try
		{
			// A 500 status must raise an exception rather than fall back to "1.2.0".
			this.latest(500, "");
			fail("no BuildException");
		}
		catch(final BuildException e)
		{
			// expected: no fallback to the default on a failed search
		}
	}
}
