/*
 * Stand-in for Java Advanced Imaging, which no package registry serves: only what this library
 * calls. Runs the "warp" operation alone.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;

public final class JAI
{
	private JAI()
	{
	}

	/**
	 * @param operationName
	 *            "warp" only
	 * @param parameters
	 *            the source image, then the WarpGrid and the interpolation
	 */
	public static RenderedOp create(final String operationName, final ParameterBlock parameters)
	{
		if (!"warp".equalsIgnoreCase(operationName))
			throw new IllegalArgumentException("Opération non prise en charge : " + operationName);

		// Ignores the interpolation parameter and always samples nearest, unlike JAI, which uses
		// the one given.
		return new RenderedOp((BufferedImage) parameters.getSource(0), (WarpGrid) parameters.getObjectParameter(0));
	}
}
