package com.torvevo.desktopkit.appbuilder.windows;

/**
 * 32-bit Windows bundle, built into the folder win32_x86.
 */
public class Windows32Builder extends WindowsBuilder
{
	
	@Override
	protected String getTargetName()
	{
		return "win32_x86";
	}
	
	@Override
	protected String getSWTArtifact()
	{
		return "org.eclipse.swt.win32.win32.x86";
	}
	
}
