package com.torvevo.desktopkit.appbuilder.util.icns;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an {@link IconSuite} in the Apple icon format (ICNS): the "icns" header with the total
 * length, then for each image that is set a 24-bit RGB element, its colour planes run-length coded,
 * and an 8-bit alpha mask element.
 */
public class IcnsCodec
{
	public void encode(final IconSuite suite, final OutputStream out) throws IOException
	{
		final ByteArrayOutputStream elements = new ByteArrayOutputStream();
		this.writeIcon(elements, suite.getSmallIcon(), "is32", "s8mk");
		this.writeIcon(elements, suite.getLargeIcon(), "il32", "l8mk");
		this.writeIcon(elements, suite.getHugeIcon(), "ih32", "h8mk");
		this.writeIcon(elements, suite.getThumbnailIcon(), "it32", "t8mk");

		final DataOutputStream data = new DataOutputStream(out);
		data.writeBytes("icns");
		data.writeInt(8 + elements.size());
		elements.writeTo(data);
		data.flush();
	}

	private void writeIcon(final ByteArrayOutputStream elements, final BufferedImage image, final String imageType,
			final String maskType) throws IOException
	{
		if(image == null)
		{
			return;
		}
		final int width = image.getWidth();
		final int[] argb = image.getRGB(0, 0, width, image.getHeight(), null, 0, width);
		final byte[] plane = new byte[argb.length];

		final ByteArrayOutputStream rgb = new ByteArrayOutputStream();
		if("it32".equals(imageType))
		{
			// the 128 px element starts with four zero bytes
			rgb.write(new byte[4]);
		}
		// red, green and blue, each plane coded on its own
		for(int shift = 16; shift >= 0; shift -= 8)
		{
			for(int i = 0; i < argb.length; i++)
			{
				plane[i] = (byte)(argb[i] >> shift);
			}
			this.compress(plane, rgb);
		}
		this.writeElement(elements, imageType, rgb.toByteArray());

		for(int i = 0; i < argb.length; i++)
		{
			plane[i] = (byte)(argb[i] >>> 24);
		}
		this.writeElement(elements, maskType, plane);
	}

	/**
	 * Run-length codes one plane: a control byte below 0x80 is followed by that many plus one
	 * literal bytes (1 to 128), a control byte of 0x80 or more by one byte that is repeated the
	 * control byte minus 125 times (3 to 130).
	 */
	private void compress(final byte[] plane, final ByteArrayOutputStream out)
	{
		int i = 0;
		while(i < plane.length)
		{
			int run = 1;
			while(i + run < plane.length && run < 130 && plane[i + run] == plane[i])
			{
				run++;
			}
			if(run >= 3)
			{
				out.write(0x80 + run - 3);
				out.write(plane[i]);
				i += run;
			}
			else
			{
				final int start = i;
				while(i < plane.length && i - start < 128
						&& !(i + 2 < plane.length && plane[i] == plane[i + 1] && plane[i] == plane[i + 2]))
				{
					i++;
				}
				out.write(i - start - 1);
				out.write(plane, start, i - start);
			}
		}
	}

	private void writeElement(final ByteArrayOutputStream elements, final String type, final byte[] data)
			throws IOException
	{
		final DataOutputStream out = new DataOutputStream(elements);
		out.writeBytes(type);
		out.writeInt(8 + data.length);
		out.write(data);
	}
}
