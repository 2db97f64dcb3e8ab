/*
 * Stores build options in a string-keyed map, with the constants naming the keys and typed put/get
 * pairs casting values back on read. The typed getters return the default only when the key is
 * absent or maps to null. A value stored under another type makes the cast throw
 * ClassCastException, so a Boolean must be read with getBoolean, not getString.
 */
package com.torvevo.desktopkit.appbuilder;

import java.util.HashMap;

public class BuildSettings extends HashMap<String, Object> implements Cloneable
{
	public static final String APP_STANDALONE = "app.standalone";
	public static final String APP_ID = "app.id";
	public static final String APP_NAME = "app.name";
	public static final String APP_VERSION = "app.version";
	public static final String APP_DESCRIPTION = "app.description";
	public static final String APP_URL = "app.url";
	public static final String APP_TITLE = "app.title";
	public static final String APP_ICONS = "app.icons";
	public static final String APP_SPLASH_SCREEN = "app.splashScreen";
	public static final String APP_SHOW_TITLE_BAR = "app.showTitleBar";
	public static final String APP_RESIZEABLE = "app.resizeable";
	public static final String APP_MINIMIZABLE = "app.minimizable";
	public static final String APP_MAXIMIZABLE = "app.maximizable";
	public static final String APP_CLOSEABLE = "app.closeable";
	public static final String APP_MAXIMIZED = "app.maximized";
	public static final String APP_FULL_SCREEN = "app.fullScreen";
	public static final String APP_ALWAYS_ON_TOP = "app.alwaysOnTop";

	public static final String AUTHOR_NAME = "author.name";
	public static final String AUTHOR_URL = "author.url";

	public static final String INITIAL_HEAP_SIZE = "initialHeapSize";
	public static final String MAX_HEAP_SIZE = "maxHeapSize";

	public static final String H2_USE = "h2.use";
	public static final String H2_FILES = "h2.files";
	public static final String H2_PORT = "h2.port";

	public BuildSettings()
	{
	}

	public void putString(final String key, final String value)
	{
		put(key, value);
	}

	public String getString(final String key, final String defaultValue)
	{
		final Object value = get(key);
		return value != null ? (String)value : defaultValue;
	}

	public void putStrings(final String key, final String[] value)
	{
		put(key, value);
	}

	public String[] getStrings(final String key)
	{
		// Returns null when the key is absent, since no default applies here; callers such as
		// createApp check for null themselves.
		return (String[])get(key);
	}

	public void putBoolean(final String key, final boolean value)
	{
		put(key, value);
	}

	public boolean getBoolean(final String key, final boolean defaultValue)
	{
		final Object value = get(key);
		return value != null ? (Boolean)value : defaultValue;
	}

	public void putInt(final String key, final int value)
	{
		put(key, value);
	}

	public int getInt(final String key, final int defaultValue)
	{
		final Object value = get(key);
		// The cast also unboxes, so a stored String such as "5" fails instead of being parsed.
		return value != null ? (Integer)value : defaultValue;
	}

	/**
	 * Used only by clone; HashMap's copy constructor copies the entries but not the objects they
	 * point to, so String arrays stored with putStrings stay shared between original and clone.
	 */
	private BuildSettings(final BuildSettings base)
	{
		super(base);
	}

	@Override
	public BuildSettings clone()
	{
		return new BuildSettings(this);
	}
}
