/*
 * Names the 64-bit macOS Cocoa target folder and its matching SWT artifact.
 */
package com.torvevo.desktopkit.appbuilder.mac;

public class Mac64Builder extends MacBuilder
{
	
	@Override
	protected String getTargetName()
	{
		return "macosx_cocoa_x86_64";
	}
	
	@Override
	protected String getSWTArtifact()
	{
		return "org.eclipse.swt.cocoa.macosx.x86_64";
	}
	
}
