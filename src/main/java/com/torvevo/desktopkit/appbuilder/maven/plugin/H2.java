/*
 * Holds the optional H2 configuration: the database files and a port, either of which may be null.
 * The goal reads both when it builds the settings.
 */
package com.torvevo.desktopkit.appbuilder.maven.plugin;

import java.io.File;
import java.util.List;

public class H2
{
	
	private List<File> databases;
	private Integer port;
	
	public List<File> getDatabases()
	{
		return this.databases;
	}
	
	public void setDatabases(final List<File> databases)
	{
		this.databases = databases;
	}
	
	public Integer getPort()
	{
		return this.port;
	}
	
	public void setPort(final Integer port)
	{
		this.port = port;
	}
	
}
