/*
 * Parses an XML stream into a JDOM document.
 */
package com.torvevo.desktopkit.appbuilder.util;

import java.io.IOException;
import java.io.InputStream;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public final class XMLReader
{
	private XMLReader()
	{
	}

	public static Document read(final InputStream in) throws JDOMException, IOException
	{
		// Malformed input fails with a JDOMException and read failures with an IOException.
		return new SAXBuilder().build(in);
	}
}
