package com.torvevo.desktopkit.appbuilder.util.icns;

import java.awt.image.BufferedImage;

/**
 * The images of one ICNS file, one for each size; a size that is not set is not written.
 */
public class IconSuite
{
	private BufferedImage smallIcon;
	private BufferedImage largeIcon;
	private BufferedImage hugeIcon;
	private BufferedImage thumbnailIcon;

	/**
	 * @return the 16 x 16 image
	 */
	public BufferedImage getSmallIcon()
	{
		return this.smallIcon;
	}

	public void setSmallIcon(final BufferedImage smallIcon)
	{
		this.smallIcon = smallIcon;
	}

	/**
	 * @return the 32 x 32 image
	 */
	public BufferedImage getLargeIcon()
	{
		return this.largeIcon;
	}

	public void setLargeIcon(final BufferedImage largeIcon)
	{
		this.largeIcon = largeIcon;
	}

	/**
	 * @return the 48 x 48 image
	 */
	public BufferedImage getHugeIcon()
	{
		return this.hugeIcon;
	}

	public void setHugeIcon(final BufferedImage hugeIcon)
	{
		this.hugeIcon = hugeIcon;
	}

	/**
	 * @return the 128 x 128 image
	 */
	public BufferedImage getThumbnailIcon()
	{
		return this.thumbnailIcon;
	}

	public void setThumbnailIcon(final BufferedImage thumbnailIcon)
	{
		this.thumbnailIcon = thumbnailIcon;
	}
}
