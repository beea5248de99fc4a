package dks.src.utils.pictures;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Outils de manipulation des images.
 */
public class CPicture
{
	/**
	 * Retourne une image transparente de la taille demandée, avec un canal alpha : l'image donnée
	 * vidée si elle a déjà cette taille, sinon une nouvelle image.
	 * 
	 * @param image
	 *            l'image à réutiliser, ou null
	 * @param width
	 *            la largeur voulue
	 * @param height
	 *            la hauteur voulue
	 * @return l'image vide
	 */
	public static BufferedImage resizeAndClearImage(final BufferedImage image, final int width, final int height)
	{
		// alpha prémultiplié : le flou de l'ombre (ConvolveOp) garde ainsi la couleur de l'ombre
		if ((image == null) || (image.getWidth() != width) || (image.getHeight() != height) || !image.getColorModel().hasAlpha())
			return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);

		// The image is reused only when its size matches and it has alpha. The Clear composite
		// sets every pixel to zero, fully transparent. A fill with a transparent color under the
		// default SrcOver would leave the old pixels.
		final Graphics2D graphics = image.createGraphics();
		graphics.setComposite(AlphaComposite.Clear);
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();

		return image;
	}
}
