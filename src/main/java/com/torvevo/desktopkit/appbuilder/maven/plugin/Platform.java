/*
 * Target platforms the goal accepts; each selects one platform builder.
 */
package com.torvevo.desktopkit.appbuilder.maven.plugin;

public enum Platform
{
	win32_win32_x86,
	win32_win32_x86_64,
	macosx_cocoa_x86_64,
	linux_gtk_x86,
	linux_gtk_x86_64
}
