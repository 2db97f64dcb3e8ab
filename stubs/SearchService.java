/*
 * Stand-in for the Maven search service, which this machine can't reach. It answers
 * GET /solrsearch/select?q=g:"G" AND a:"A"&... with the versions of G:A found in a local Maven
 * repository, newest first, in the XML layout the plugin reads.
 *
 * Start: java stubs/SearchService.java <port> [<local repository>] (default ~/.m2/repository)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchService
{
	private static final Pattern QUERY = Pattern.compile("g:\"([^\"]+)\" AND a:\"([^\"]+)\"");

	public static void main(final String[] args) throws Exception
	{
		final File repository = new File(args.length > 1 ? args[1]
				: System.getProperty("user.home") + "/.m2/repository");
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/solrsearch/select", exchange ->
		{
			final String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
			final Matcher matcher = QUERY.matcher(query);
			final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><result name=\"response\">\n");
			if(matcher.find())
			{
				final String groupId = matcher.group(1);
				final String artifactId = matcher.group(2);
				final File[] versions = new File(repository, groupId.replace('.', '/') + "/" + artifactId)
						.listFiles(dir -> new File(dir, artifactId + "-" + dir.getName() + ".jar").isFile());
				if(versions != null)
				{
					Arrays.sort(versions, Comparator.comparing(File::getName, SearchService::compareVersions).reversed());
					for(final File version : versions)
					{
						xml.append("<doc><str name=\"g\">").append(groupId).append("</str><str name=\"a\">").append(artifactId)
								.append("</str><str name=\"v\">").append(version.getName()).append("</str></doc>\n");
					}
				}
			}
			final byte[] body = xml.append("</result></response>\n").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/xml");
			exchange.sendResponseHeaders(200, body.length);
			try(OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		System.out.println("Search service stand-in on port " + args[0] + ", repository " + repository);
	}

	/**
	 * Compares two versions part by part, numerically where both parts are numbers.
	 */
	private static int compareVersions(final String a, final String b)
	{
		final String[] pa = a.split("[.-]");
		final String[] pb = b.split("[.-]");
		for(int i = 0; i < Math.min(pa.length, pb.length); i++)
		{
			final int c = pa[i].matches("\\d+") && pb[i].matches("\\d+")
					? Long.compare(Long.parseLong(pa[i]), Long.parseLong(pb[i])) : pa[i].compareTo(pb[i]);
			if(c != 0)
			{
				return c;
			}
		}
		return Integer.compare(pa.length, pb.length);
	}
}
