/*
 * Encodes all four sizes, decodes the bytes with Commons Imaging and compares each decoded image,
 * pixel for pixel, with a freshly built image of the same size.
 */
package com.torvevo.desktopkit.appbuilder.util.icns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.imaging.Imaging;
import org.junit.Test;

public class IcnsCodecTest
{
	/**
	 * An image with runs of equal pixels and stretches of changing ones, and alpha from opaque to
	 * fully transparent.
	 */
	private static BufferedImage image(final int size)
	{
		final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		for(int y = 0; y < size; y++)
		{
			for(int x = 0; x < size; x++)
			{
				// On the right half, alpha rises with y. For size 16, row 0 gets 0 and row 15 gets
				// 239.
				final int alpha = x < size / 2 ? 0xFF : y * 255 / size;
				// The flat top third gives repeat runs. Below it, the masked sum changes at every
				// pixel and gives literal stretches.
				image.setRGB(x, y, alpha << 24 | (y < size / 3 ? 0x2A6FDB : x * 7919 + y * 104729 & 0xFFFFFF));
			}
		}
		return image;
	}

	@Test
	public void encodedIconsAreReadBackWithTheirSizesAndPixels() throws Exception
	{
		final IconSuite suite = new IconSuite();
		suite.setSmallIcon(image(16));
		suite.setLargeIcon(image(32));
		suite.setHugeIcon(image(48));
		suite.setThumbnailIcon(image(128));

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		new IcnsCodec().encode(suite, out);

		final List<BufferedImage> decoded = Imaging.getAllBufferedImages(out.toByteArray());
		assertEquals(4, decoded.size());
		for(final BufferedImage image : decoded)
		{
			final int size = image.getWidth();
			assertEquals(size, image.getHeight());
			// image is deterministic, so a rebuilt image of the decoded width is the expected
			// result.
			assertArrayEquals("pixels of " + size + " px", image(size).getRGB(0, 0, size, size, null, 0, size),
					image.getRGB(0, 0, size, size, null, 0, size));
		}
	}
}
