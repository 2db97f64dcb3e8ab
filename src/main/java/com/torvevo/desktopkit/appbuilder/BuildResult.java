/*
 * Holds the app directory that a Builder.buildApp call produced.
 */
package com.torvevo.desktopkit.appbuilder;

import java.io.File;

public class BuildResult
{
	private final File appDir;

	public BuildResult(final File appDir)
	{
		this.appDir = appDir;
	}

	public File getAppDir()
	{
		return this.appDir;
	}
}
