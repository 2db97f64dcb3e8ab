package com.torvevo.desktopkit.appbuilder;

/**
 * Thrown when a platform build fails; it carries the cause.
 */
public class BuildException extends Exception
{
	public BuildException(final Throwable cause)
	{
		super(cause);
	}
}
