package com.torvevo.desktop;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the desktop runtime: it opens no window and starts no module. It reads app/app.xml
 * from the working folder, prints the title, each property and each module with its properties,
 * and exits.
 */
public class Start
{
	public static void main(final String[] args) throws Exception
	{
		print(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("app", "app.xml")).getDocumentElement(), "");
	}

	private static void print(final Element parent, final String indent)
	{
		for(Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node instanceof Element)
			{
				final Element element = (Element)node;
				if("module".equals(element.getTagName()))
				{
					System.out.println(indent + "module " + element.getAttribute("class"));
					print(element, indent + "  ");
				}
				else
				{
					System.out.println(indent + element.getAttribute("name") + " = " + element.getAttribute("value"));
				}
			}
		}
	}
}
