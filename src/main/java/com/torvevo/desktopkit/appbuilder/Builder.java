/*
 * Builds a desktop app from BuildSettings and a BuildContext, with a base class whose helpers lay
 * out an app folder, write its app.xml descriptor and fetch jars. Jars are fetched by running the
 * Maven dependency plugin's get goal into the local repository and then copied out of it. The
 * desktop app jar's version comes from a search-service query and falls back to a fixed version
 * only when the query finds no match. createFolderBundle calls createApp before copying jars, so
 * the descriptor and copied resources exist before any download starts.
 */
package com.torvevo.desktopkit.appbuilder;

import com.torvevo.desktopkit.appbuilder.util.IOUtils;
import com.torvevo.desktopkit.appbuilder.util.XMLReader;
import com.torvevo.desktopkit.appbuilder.util.XMLWriter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.DefaultArtifact;
import org.apache.maven.artifact.handler.DefaultArtifactHandler;
import org.apache.maven.artifact.repository.ArtifactRepository;
import org.apache.maven.plugin.MojoExecutionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.twdata.maven.mojoexecutor.MojoExecutor;

public interface Builder
{
	/**
	 * Returns a BuildResult naming the built app directory; any failure surfaces as
	 * BuildException.
	 */
	BuildResult buildApp(final BuildSettings settings, final BuildContext context) throws BuildException;

	/**
	 * Leaves buildApp to subclasses and provides the folder layout, descriptor writing and
	 * artifact download steps they can combine.
	 */
	abstract class Abstract implements Builder
	{
		/**
		 * Subdirectory names under the target dir: createApp fills the app one with app.xml and
		 * copied resources, and the lib one receives the downloaded jars.
		 */
		protected static final String APP_DIR_NAME = "app";
		protected static final String LIB_DIR_NAME = "lib";

		/**
		 * Uses the newest published version of the desktop app artifact, falling back to the fixed
		 * default only when the search returns no matching versions; a failed search throws
		 * instead of falling back.
		 */
		protected File copyDesktopAppArtifact(final File libDir, final BuildContext context) throws BuildException
		{
			final String groupId = "com.torvevo-software";
			final String artifactId = "desktopkit-app";
			final String version = getLatestVersion(groupId, artifactId, "1.2.0");

			return copyArtifact(groupId, artifactId, version, null, libDir, context);
		}

		protected String getLatestVersion(final String groupId, final String artifactId, final String defaultVersion)
				throws BuildException
		{
			// An empty result, from no docs or none whose artifact field matches exactly, selects
			// the default.
			final String[] versions = getMavenCentralModuleVersions(groupId, artifactId);

			if(versions != null && versions.length > 0)
			{
				// the latest version is the first version in the list
				return versions[0];
			}

			return defaultVersion;
		}

		/**
		 * Queries the search service for version documents of the given group and artifact, up to
		 * 1000 rows, and returns the versions in the order the response lists them.
		 */
		protected String[] getMavenCentralModuleVersions(final String groupID, final String artifactID)
				throws BuildException
		{
			try
			{
				// The base address is read from the desktopkit.searchUrl system property when set;
				// both ids are URL-encoded and wrapped in encoded double quotes before going into
				// the query.
				final List<String> versions = new ArrayList<>();

				// https://search.maven.org/solrsearch/select?q=g:%22{groupId}%22+AND+a:%22{artifactId}%22&rows=1000&core=gav&wt=xml
				final URL url = new URL(System.getProperty("desktopkit.searchUrl", "https://search.maven.org/solrsearch/select")
						+ "?q=g:%22" + URLEncoder.encode(groupID, "UTF8") + "%22"
						+ "+AND+a:%22" + URLEncoder.encode(artifactID, "UTF8") + "%22"
						+ "&rows=1000"
						+ "&core=gav"
						+ "&wt=xml");

				// try-with-resources closes the response stream even when parsing throws.
				try(final InputStream in = url.openStream())
				{
					final Document document = XMLReader.read(in);
					// Expects the root to hold a result element whose doc children each describe
					// one version; docs whose trimmed artifact field is not exactly artifactID are
					// skipped, as are docs without a version field.
					for(final Element doc : document.getRootElement().getChild("result").getChildren("doc"))
					{
						final Element artifactElement = getChildElement(doc, "a");
						if(artifactElement != null && artifactElement.getTextTrim().equals(artifactID))
						{
							final Element versionElement = getChildElement(doc, "v");
							if(versionElement != null)
							{
								versions.add(versionElement.getTextTrim());
							}
						}
					}
				}

				// Returns an empty array, never null, when nothing matched.
				return versions.toArray(new String[versions.size()]);
			}
			catch(final IOException | JDOMException e)
			{
				throw new BuildException(e);
			}
		}

		/**
		 * Each doc keeps its fields as str children tagged by a name attribute; returns the first
		 * child with the wanted name, or null. A missing name attribute counts as an empty string,
		 * so it never matches a non-empty name.
		 */
		private Element getChildElement(final Element doc, final String nameAttribute)
		{
			return doc.getChildren("str")
					.stream()
					.filter(child -> child.getAttributeValue("name", "").equals(nameAttribute))
					.findFirst()
					.orElse(null);
		}

		/**
		 * Fetches the named SWT artifact at a fixed version, passing an extra remote repository to
		 * the get goal.
		 */
		protected File copySwtArtifact(final String artifactId, final File libDir, final BuildContext context)
				throws BuildException
		{
			return copyArtifact("org.eclipse.swt",
					artifactId,
					"4.6.1",
					"https://maven-eclipse.github.io/maven",
					libDir,
					context);
		}

		/**
		 * Downloads groupId:artifactId:version into the local repository with the dependency
		 * plugin's get goal, then locates it there and copies the jar into libDir, returning the
		 * copy. A null or empty remoteRepositories adds no remoteRepositories parameter.
		 */
		protected File copyArtifact(final String groupId, final String artifactId, final String version,
				final String remoteRepositories, final File libDir, final BuildContext context) throws BuildException
		{
			try
			{
				final List<MojoExecutor.Element> elements = new ArrayList<>();
				elements.add(MojoExecutor.element(MojoExecutor.name("groupId"), groupId));
				elements.add(MojoExecutor.element(MojoExecutor.name("artifactId"), artifactId));
				elements.add(MojoExecutor.element(MojoExecutor.name("version"), version));
				if(remoteRepositories != null && remoteRepositories.length() > 0)
				{
					elements.add(MojoExecutor.element(MojoExecutor.name("remoteRepositories"), remoteRepositories));
				}
				// Runs inside the current build using the project, session and plugin manager from
				// the context, so the context must carry all three.
				MojoExecutor.executeMojo(MojoExecutor.plugin(MojoExecutor.groupId("org.apache.maven.plugins"),
						MojoExecutor.artifactId("maven-dependency-plugin"),
						MojoExecutor.version("2.10")),
						MojoExecutor.goal("get"),
						MojoExecutor.configuration(elements.toArray(new MojoExecutor.Element[elements.size()])),
						MojoExecutor.executionEnvironment(context.getMavenProject(),
								context.getMavenSession(),
								context.getPluginManager()));

				// This artifact object serves only as the lookup key handed to the local
				// repository below.
				Artifact artifact = new DefaultArtifact(groupId,
						artifactId,
						version,
						"runtime",
						"jar",
						null,
						new DefaultArtifactHandler());

				final ArtifactRepository localRepository = context.getMavenSession().getLocalRepository();
				artifact = localRepository.find(artifact);

				// The found artifact's path is extended with .jar to name the file to copy; a path
				// ending in desktopkit-app-1.2.0 gives desktopkit-app-1.2.0.jar.
				final File artifactFile = new File(artifact.getFile().getAbsolutePath() + ".jar");

				// The returned file is the copy inside libDir, not the repository file.
				return IOUtils.copy(artifactFile, libDir);
			}
			catch(MojoExecutionException | IOException e)
			{
				throw new BuildException(e);
			}
		}

		/**
		 * Lays out a folder bundle: targetDir/app filled by createApp and targetDir/lib with the
		 * desktop app and SWT jars, which it returns in class path order.
		 */
		protected List<File> createFolderBundle(final File targetDir, final String swtArtifact,
				final BuildSettings settings, final BuildContext context) throws IOException, BuildException
		{
			// Creates targetDir and then the app subdirectory, because createApp copies resources
			// and writes app.xml into that subdirectory.
			IOUtils.ensureDir(targetDir);

			final File appDir = new File(targetDir, APP_DIR_NAME);
			IOUtils.ensureDir(appDir);
			this.createApp(appDir, settings, context);

			final File libDir = new File(targetDir, LIB_DIR_NAME);
			IOUtils.ensureDir(libDir);

			// The jars are fetched only after the descriptor is written, so a failed download
			// leaves a filled app folder behind.
			final File desktopAppJar = this.copyDesktopAppArtifact(libDir, context);
			final File swtLibJar = this.copySwtArtifact(swtArtifact, libDir, context);

			// Fixed order, desktop app jar first and SWT second; Arrays.asList returns a
			// fixed-size list, so callers cannot add to it.
			return Arrays.asList(
					desktopAppJar,
					swtLibJar);
		}

		/**
		 * Builds an app element of property and module children from the settings, copies
		 * referenced files into appDir while recording only their file names, then writes the
		 * document to appDir/app.xml and returns that file.
		 */
		protected File createApp(final File appDir, final BuildSettings settings, final BuildContext context)
				throws BuildException
		{
			try
			{
				final Element appElement = new Element("app");

				// title

				final Element titleElement = new Element("property");
				titleElement.setAttribute("name", "title");
				// title is always written, as an empty value when unset.
				titleElement.setAttribute("value", settings.getString(BuildSettings.APP_TITLE, ""));
				appElement.addContent(titleElement);

				// bool properties

				if(!settings.getBoolean(BuildSettings.APP_SHOW_TITLE_BAR, true))
				{
					// This and the next five blocks write a property only when their flag is set
					// to false; an unset flag counts as true, so the descriptor leaves it out.
					final Element showTitleBarElement = new Element("property");
					showTitleBarElement.setAttribute("name", "showTitleBar");
					showTitleBarElement.setAttribute("value", "false");
					appElement.addContent(showTitleBarElement);
				}
				if(!settings.getBoolean(BuildSettings.APP_RESIZEABLE, true))
				{
					final Element resizeableElement = new Element("property");
					resizeableElement.setAttribute("name", "resizeable");
					resizeableElement.setAttribute("value", "false");
					appElement.addContent(resizeableElement);
				}
				if(!settings.getBoolean(BuildSettings.APP_MINIMIZABLE, true))
				{
					final Element minimizableElement = new Element("property");
					minimizableElement.setAttribute("name", "minimizable");
					minimizableElement.setAttribute("value", "false");
					appElement.addContent(minimizableElement);
				}
				if(!settings.getBoolean(BuildSettings.APP_MAXIMIZABLE, true))
				{
					final Element maximizableElement = new Element("property");
					maximizableElement.setAttribute("name", "maximizable");
					maximizableElement.setAttribute("value", "false");
					appElement.addContent(maximizableElement);
				}
				if(!settings.getBoolean(BuildSettings.APP_CLOSEABLE, true))
				{
					final Element closeableElement = new Element("property");
					closeableElement.setAttribute("name", "closeable");
					closeableElement.setAttribute("value", "false");
					appElement.addContent(closeableElement);
				}
				if(!settings.getBoolean(BuildSettings.APP_MAXIMIZED, true))
				{
					final Element maximizedElement = new Element("property");
					maximizedElement.setAttribute("name", "maximized");
					maximizedElement.setAttribute("value", "false");
					appElement.addContent(maximizedElement);
				}
				// fullScreen and alwaysOnTop work the other way round: unset counts as false and
				// only true writes a property.
				if(settings.getBoolean(BuildSettings.APP_FULL_SCREEN, false))
				{
					final Element fullScreenElement = new Element("property");
					fullScreenElement.setAttribute("name", "fullScreen");
					fullScreenElement.setAttribute("value", "true");
					appElement.addContent(fullScreenElement);
				}
				if(settings.getBoolean(BuildSettings.APP_ALWAYS_ON_TOP, false))
				{
					final Element alwaysOnTopElement = new Element("property");
					alwaysOnTopElement.setAttribute("name", "alwaysOnTop");
					alwaysOnTopElement.setAttribute("value", "true");
					appElement.addContent(alwaysOnTopElement);
				}

				// icons

				final String[] iconPaths = settings.getStrings(BuildSettings.APP_ICONS);
				// Each icon is copied into appDir and the property lists the copied names
				// comma-separated, so paths a/x.png and b/y.png give x.png,y.png. A null or empty
				// array writes no icons property.
				if(iconPaths != null && iconPaths.length > 0)
				{
					final List<String> iconNames = new ArrayList<>();
					for(final String path : iconPaths)
					{
						final File iconFile = IOUtils.copy(new File(path), appDir);
						iconNames.add(iconFile.getName());
					}

					final String iconValue = iconNames.stream().collect(Collectors.joining(","));

					final Element iconsElement = new Element("property");
					iconsElement.setAttribute("name", "icons");
					iconsElement.setAttribute("value", iconValue);
					appElement.addContent(iconsElement);
				}

				// splash screen

				final String splashScreenPath = settings.getString(BuildSettings.APP_SPLASH_SCREEN, null);
				if(splashScreenPath != null)
				{
					// Only the copy's file name goes into the property, so the descriptor refers
					// to the file in appDir, not the source path.
					final File splashScreenFile = IOUtils.copy(new File(splashScreenPath), appDir);

					final Element splashScreenElement = new Element("property");
					splashScreenElement.setAttribute("name", "splashScreen");
					splashScreenElement.setAttribute("value", splashScreenFile.getName());
					appElement.addContent(splashScreenElement);
				}

				// Standalone is the default: the descriptor gets server modules and possibly a
				// bundled war; otherwise it gets only a url property, empty when unset.
				if(settings.getBoolean(BuildSettings.APP_STANDALONE, true))
				{
					// modules

					// h2

					if(settings.getBoolean(BuildSettings.H2_USE, false))
					{
						final Element h2moduleElement = new Element("module");
						h2moduleElement.setAttribute("class", "com.torvevo.desktop.db.H2");
						appElement.addContent(h2moduleElement);

						if(settings.containsKey(BuildSettings.H2_PORT))
						{
							// The port may be stored as any type because it is written with
							// toString; an Integer 5000 becomes the string 5000.
							final String port = settings.get(BuildSettings.H2_PORT).toString();
							final Element portElement = new Element("property");
							portElement.setAttribute("name", "port");
							portElement.setAttribute("value", port);
							h2moduleElement.addContent(portElement);
						}

						// Database files are copied beside app.xml; no property records them.
						final String[] h2FilePaths = settings.getStrings(BuildSettings.H2_FILES);
						if(h2FilePaths != null)
						{
							for(final String path : h2FilePaths)
							{
								IOUtils.copy(new File(path), appDir);
							}
						}
					}

					// embedded jetty

					final Element embeddedJettyElement = new Element("module");
					// The embedded server module is added in every standalone build, with or
					// without a war.
					embeddedJettyElement.setAttribute("class", "com.torvevo.desktop.appserver.EmbeddedJetty");
					appElement.addContent(embeddedJettyElement);

					// war

					final File buildDir = new File(context.getMavenProject().getBuild().getDirectory());
					// Lists only the direct children of the Maven build directory whose names end
					// in .war, ignoring case.
					final File[] wars = buildDir.listFiles(new FileFilter()
					{
						@Override
						public boolean accept(final File f)
						{
							return f.getName().toLowerCase().endsWith(".war");
						}
					});

					// A war is bundled only when there is exactly one; with none, several, or a
					// null listing, the module gets no war property.
					if(wars != null && wars.length == 1)
					{
						final File war = IOUtils.copy(wars[0], appDir);

						final Element warElement = new Element("property");
						warElement.setAttribute("name", "war");
						warElement.setAttribute("value", war.getName());
						embeddedJettyElement.addContent(warElement);
					}
				}
				else
				{
					// url

					final Element urlElement = new Element("property");
					urlElement.setAttribute("name", "url");
					urlElement.setAttribute("value", settings.getString(BuildSettings.APP_URL, ""));
					appElement.addContent(urlElement);
				}

				// The app element becomes the document root.
				final Document document = new Document(appElement);
				final File appXml = new File(appDir, "app.xml");
				XMLWriter.write(document, appXml);

				return appXml;
			}
			catch(final IOException e)
			{
				// IOExceptions from copying or writing are rethrown as BuildException.
				throw new BuildException(e);
			}
		}
	}
}
