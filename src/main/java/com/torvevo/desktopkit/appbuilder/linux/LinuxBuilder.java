/*
 * Builds a Linux application folder for one target. buildApp has the shared base class assemble a
 * folder bundle under the target-named folder, then writes a bash start script that runs the jars
 * that step returned. Subclasses supply only the target folder name and the SWT artifact id, and
 * any IOException is rethrown as a BuildException.
 */
package com.torvevo.desktopkit.appbuilder.linux;

import com.torvevo.desktopkit.appbuilder.BuildContext;
import com.torvevo.desktopkit.appbuilder.BuildException;
import com.torvevo.desktopkit.appbuilder.BuildResult;
import com.torvevo.desktopkit.appbuilder.BuildSettings;
import com.torvevo.desktopkit.appbuilder.Builder;
import com.torvevo.desktopkit.appbuilder.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

public abstract class LinuxBuilder extends Builder.Abstract
{
	
	@Override
	public BuildResult buildApp(final BuildSettings settings, final BuildContext context)
			throws BuildException
	{
		try
		{
			File targetDir = new File(context.getTargetDir(), this.getTargetName());
			List<File> jars = this.createFolderBundle(targetDir, this.getSWTArtifact(), settings, context);
			
			// Runs after the bundle exists, because the script lists exactly the jars the bundle
			// step returned.
			this.createShellScript(settings, targetDir, jars);
			
			return new BuildResult(targetDir);
		}
		catch(IOException e)
		{
			throw new BuildException(e);
		}
	}
	
	private void createShellScript(final BuildSettings settings, final File targetDir,
			final List<File> jars) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		sb.append("#!/bin/bash\n");
		// Tells SWT to use GTK 2 rather than GTK 3.
		sb.append("export SWT_GTK3=0\n");
		sb.append("java -cp ");
		// Classpath entries are quoted paths relative to the lib folder, joined with ':'. They
		// resolve against the current directory, so the script only finds its jars when it is
		// started from the bundle folder.
		sb.append(jars.stream()
				.map(file -> '"' + LIB_DIR_NAME + "/" + file.getName() + '"')
				.collect(Collectors.joining(":")));
		sb.append(" -Xms").append(settings.get(BuildSettings.INITIAL_HEAP_SIZE)).append("m");
		sb.append(" -Xmx").append(settings.get(BuildSettings.MAX_HEAP_SIZE)).append("m");
		sb.append("  ");
		sb.append("com.torvevo.desktop.Start");
		
		IOUtils.write(
				new File(targetDir,
						IOUtils.makeValidFilename(settings.getString(BuildSettings.APP_NAME, "start")) + ".sh"),
				sb.toString());
	}
	
	protected abstract String getTargetName();
	
	protected abstract String getSWTArtifact();
	
}
