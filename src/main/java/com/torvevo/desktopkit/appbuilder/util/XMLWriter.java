/*
 * Writes a JDOM document to a file as indented XML, replacing anything the file held.
 */
package com.torvevo.desktopkit.appbuilder.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public final class XMLWriter
{
	private XMLWriter()
	{
	}

	public static void write(final Document document, final File file) throws IOException
	{
		// The stream is closed even when output fails.
		try(OutputStream out = new FileOutputStream(file))
		{
			// The pretty format puts each element on its own indented line.
			new XMLOutputter(Format.getPrettyFormat()).output(document, out);
		}
	}
}
