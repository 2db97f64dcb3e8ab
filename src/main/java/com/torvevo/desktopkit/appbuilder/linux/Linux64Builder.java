/*
 * Names the 64-bit x86 Linux GTK target folder and its matching SWT artifact.
 */
package com.torvevo.desktopkit.appbuilder.linux;

public class Linux64Builder extends LinuxBuilder
{
	
	@Override
	protected String getTargetName()
	{
		return "linux_gtk_x86_64";
	}
	
	@Override
	protected String getSWTArtifact()
	{
		return "org.eclipse.swt.gtk.linux.x86_64";
	}
	
}
