package com.torvevo.desktopkit.appbuilder.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File and stream helpers of the builders.
 */
public final class IOUtils
{
	private IOUtils()
	{
	}

	/**
	 * Copies the file into dir under its own name, replacing what is there, and returns the copy.
	 */
	public static File copy(final File file, final File dir) throws IOException
	{
		final File target = new File(dir, file.getName());
		Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return target;
	}

	/**
	 * Copies all of in to out, and closes both streams when close is set.
	 */
	public static void copy(final InputStream in, final OutputStream out, final boolean close) throws IOException
	{
		try
		{
			final byte[] buffer = new byte[8192];
			for(int read; (read = in.read(buffer)) != -1;)
			{
				out.write(buffer, 0, read);
			}
		}
		finally
		{
			if(close)
			{
				in.close();
				out.close();
			}
		}
	}

	public static void ensureDir(final File dir) throws IOException
	{
		if(!dir.isDirectory() && !dir.mkdirs())
		{
			throw new IOException("Cannot create directory " + dir);
		}
	}

	public static void write(final File file, final String text) throws IOException
	{
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static String readString(final Reader reader) throws IOException
	{
		final StringBuilder sb = new StringBuilder();
		final char[] buffer = new char[8192];
		for(int read; (read = reader.read(buffer)) != -1;)
		{
			sb.append(buffer, 0, read);
		}
		return sb.toString();
	}

	/**
	 * Replaces each character that a file name may not hold on any of the platforms with '_'.
	 */
	public static String makeValidFilename(final String name)
	{
		return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
	}

	/**
	 * The last part of a path, after its last '/' or '\'.
	 */
	public static String getFileName(final String path)
	{
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/**
	 * Deletes a file, or a folder with all it holds. What cannot be deleted is left.
	 */
	public static void delete(final File file)
	{
		final File[] children = file.listFiles();
		if(children != null)
		{
			for(final File child : children)
			{
				delete(child);
			}
		}
		//noinspection ResultOfMethodCallIgnored
		file.delete();
	}
}
