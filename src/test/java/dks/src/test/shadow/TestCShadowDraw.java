package dks.src.test.shadow;

import static dks.src.test.CTestImages.assertColor;
import static dks.src.test.CTestImages.filled;
import static org.junit.Assert.assertEquals;

import dks.src.shadowEditor.CShadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.jdom.Element;
import org.junit.Test;

/**
 * L'ombre portée dessinée sous une image.
 */
public class TestCShadowDraw {

	/**
	 * Un carré rouge de 20 pixels en (30,30), son ombre noire opaque 10 pixels à droite, flou de 2.
	 */
	static BufferedImage draw(boolean sourceRectangle) {
		return draw(new CShadow(filled(20, 20, Color.RED), Color.BLACK, 1.0f, 0, 2, 10), sourceRectangle);
	}

	static BufferedImage draw(CShadow shadow, boolean sourceRectangle) {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		if (sourceRectangle)
			shadow.draw(g, 30, 30, 20, 20, 0, 0, 20, 20);
		else
			shadow.draw(g, 30, 30);
		g.dispose();
		return image;
	}

	@Test
	public void theShadowFallsUnderTheImageAtItsAngle() {
		for (boolean sourceRectangle : new boolean[] { false, true }) {
			BufferedImage image = draw(sourceRectangle);
			// l'image par-dessus, à sa taille
			assertColor(Color.RED, image.getRGB(30, 30));
			assertColor(Color.RED, image.getRGB(49, 49));
			// l'ombre à droite de l'image, décalée de la distance et de la taille
			assertColor(Color.BLACK, image.getRGB(55, 40));
			// rien à gauche ni au-dessus
			assertEquals(0, image.getRGB(25, 40));
			assertEquals(0, image.getRGB(40, 25));
		}
	}

	@Test
	public void aHiddenOrReloadedShadowIsDrawnAnew() throws Exception {
		CShadow shadow = new CShadow(filled(20, 20, Color.RED), Color.BLACK, 1.0f, 0, 2, 10);
		// This first draw happens at distance 10, so the checks that follow cover a shadow that
		// has already been drawn once.
		draw(shadow, false);

		// la distance chargée du XML déplace l'ombre déjà dessinée
		Element root = new Element("shadow");
		new CShadow(null, Color.BLACK, 1.0f, 0, 2, 30).XMLsave(root);
		shadow.XMLload(root);
		// At distance 30 the shadow starts at 30+20+30=80 less the blur, so x=75 can be black only
		// if the new distance was applied.
		assertColor(Color.BLACK, draw(shadow, false).getRGB(75, 40));

		// cachée, l'ombre n'est plus dessinée, l'image si
		shadow.setVisible(false);
		BufferedImage image = draw(shadow, false);
		assertColor(Color.RED, image.getRGB(30, 30));
		// A new TYPE_INT_ARGB image is all zero, so 0 means nothing was painted at that spot.
		assertEquals(0, image.getRGB(75, 40));
	}
}
