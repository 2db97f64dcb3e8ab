/*
 * Carries the Maven project, session, plugin manager and log, plus target and temporary
 * directories, into a Builder.buildApp call, with every field final and set once in the
 * constructor. Builder's artifact helpers take the project, session and plugin manager from it to
 * run the dependency plugin and read the local repository, and createApp reads the project's build
 * directory from it to look for a war.
 */
package com.torvevo.desktopkit.appbuilder;

import java.io.File;

import org.apache.maven.execution.MavenSession;
import org.apache.maven.plugin.BuildPluginManager;
import org.apache.maven.plugin.logging.Log;
import org.apache.maven.project.MavenProject;

public class BuildContext
{
	private final MavenProject mavenProject;
	private final MavenSession mavenSession;
	private final BuildPluginManager pluginManager;
	private final Log log;
	private final File targetDir;
	private final File tempDir;

	public BuildContext(final MavenProject mavenProject, final MavenSession mavenSession, final BuildPluginManager pluginManager, final Log log,
			final File targetDir, final File tempDir)
	{
		this.mavenProject = mavenProject;
		this.mavenSession = mavenSession;
		this.pluginManager = pluginManager;
		this.log = log;
		this.targetDir = targetDir;
		this.tempDir = tempDir;
	}

	public MavenProject getMavenProject()
	{
		return this.mavenProject;
	}

	public MavenSession getMavenSession()
	{
		return this.mavenSession;
	}

	public BuildPluginManager getPluginManager()
	{
		return this.pluginManager;
	}

	public Log getLog()
	{
		return this.log;
	}

	public File getTargetDir()
	{
		return this.targetDir;
	}

	public File getTempDir()
	{
		return this.tempDir;
	}
}
