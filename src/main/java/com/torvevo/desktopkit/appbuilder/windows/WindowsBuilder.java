package com.torvevo.desktopkit.appbuilder.windows;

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

/**
 * Lays out <target>/app with the application files, <target>/lib with the jars, and a batch file
 * in <target>. Subclasses choose the folder and the SWT artifact.
 */
public abstract class WindowsBuilder extends Builder.Abstract
{
	
	@Override
	public BuildResult buildApp(final BuildSettings settings, final BuildContext context)
			throws BuildException
	{
		try
		{
			File targetDir = new File(context.getTargetDir(), this.getTargetName());
			List<File> jars = this.createFolderBundle(targetDir, this.getSWTArtifact(), settings, context);
			
			this.createBatchFile(settings, targetDir, jars);
			
			return new BuildResult(targetDir);
		}
		catch(IOException e)
		{
			throw new BuildException(e);
		}
	}
	
	private void createBatchFile(final BuildSettings settings, final File targetDir,
			final List<File> jars) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		sb.append("@echo off\r\n");
		// The class path is relative to lib, so the batch file is started from the target folder.
		sb.append("javaw -cp ");
		sb.append(jars.stream()
				.map(file -> '"' + LIB_DIR_NAME + "\\" + file.getName() + '"')
				.collect(Collectors.joining(";")));
		sb.append(" -Xms").append(settings.get(BuildSettings.INITIAL_HEAP_SIZE)).append("m");
		sb.append(" -Xmx").append(settings.get(BuildSettings.MAX_HEAP_SIZE)).append("m");
		sb.append(" com.torvevo.desktop.Start\r\n");
		
		IOUtils.write(
				new File(targetDir,
						IOUtils.makeValidFilename(settings.getString(BuildSettings.APP_NAME, "start")) + ".bat"),
				sb.toString());
	}
	
	protected abstract String getTargetName();
	
	protected abstract String getSWTArtifact();
	
}
