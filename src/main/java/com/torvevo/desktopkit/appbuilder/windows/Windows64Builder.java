package com.torvevo.desktopkit.appbuilder.windows;

/**
 * 64-bit Windows bundle, built into the folder win32_x86_64.
 */
public class Windows64Builder extends WindowsBuilder
{
	
	@Override
	protected String getTargetName()
	{
		return "win32_x86_64";
	}
	
	@Override
	protected String getSWTArtifact()
	{
		return "org.eclipse.swt.win32.win32.x86_64";
	}
	
}
