package dks.src.textureEditor;

import java.awt.image.RGBImageFilter;

/**
 * Filtre du masque : la noirceur devient l'opacité. Le noir est opaque et efface l'avant-plan, le
 * blanc est transparent et le garde, le gris le garde à moitié ; un pixel transparent du masque
 * garde l'avant-plan.
 */
public class CMaskFilter extends RGBImageFilter {

	public CMaskFilter() {
		canFilterIndexColorModel = true;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int alpha = (rgb >>> 24) & 0xff;
		// For example, a grey mask pixel (128,128,128) at alpha 255 gives (255 - 128) × 255 / 255
		// = 127, about half opaque. The color bits of the result are always zero.
		int brightness = (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 3;
		// opacité = noirceur, pondérée par l'opacité du pixel du masque
		return ((255 - brightness) * alpha / 255) << 24;
	}
}
