/*
 * Stand-in for Java Advanced Imaging, which no package registry serves: only what this library
 * calls. The result of the "warp" operation, computed when it is asked for.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp
{
	private final BufferedImage	_source;
	private final WarpGrid		_warp;

	RenderedOp(final BufferedImage source, final WarpGrid warp)
	{
		_source = source;
		_warp = warp;
	}

	/**
	 * An image of the source's size; each pixel takes the source pixel nearest to its warped
	 * position, or stays transparent when that position is outside the source.
	 */
	public BufferedImage getAsBufferedImage()
	{
		final int width = _source.getWidth();
		final int height = _source.getHeight();
		// Always ARGB, unlike JAI, whose result keeps the source's colour model.
		final BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
			{
				final float[] position = _warp.sourcePosition(x, y);
				final int sourceX = Math.round(position[0]);
				final int sourceY = Math.round(position[1]);
				if ((sourceX >= 0) && (sourceY >= 0) && (sourceX < width) && (sourceY < height))
					result.setRGB(x, y, _source.getRGB(sourceX, sourceY));
			}
		return result;
	}
}
