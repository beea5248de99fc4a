/*
 * Paints gradients into images through getPaint and checks pixel colors. The checks cover
 * direction at angles 0 and 90, the radial center, stops sharing a position, and notification
 * after a serialization copy. gradient builds the shared model with black at 0 and white at 100.
 */
package dks.src.test.gradient;

import static dks.src.test.CTestImages.assertColor;
import static dks.src.test.CTestImages.copy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import dks.src.gradientEditor.CGradient;
import dks.src.gradientEditor.CGradientColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

/**
 * Le dégradé : linéaire selon l'angle, radial, arrêts à la même position, sérialisation.
 */
public class TestCGradient {

	static BufferedImage paint(CGradient gradient, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(gradient.getPaint(new Rectangle(0, 0, width, height)));
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	static CGradient gradient(int angle, boolean radial) {
		CGradient gradient = new CGradient(angle, radial);
		gradient.add(new CGradientColor(Color.BLACK, 0));
		gradient.add(new CGradientColor(Color.WHITE, 100));
		return gradient;
	}

	@Test
	public void aLinearGradientRunsAlongItsAngle() {
		// angle 0 : le premier arrêt à droite
		BufferedImage horizontal = paint(gradient(0, false), 100, 100);
		// At angle 0 the black stop is on the right edge and white is on the left. Equal top and
		// bottom pixels at x 50 show that the color does not vary vertically.
		assertColor(Color.BLACK, horizontal.getRGB(99, 50));
		assertColor(Color.WHITE, horizontal.getRGB(0, 50));
		assertEquals(horizontal.getRGB(50, 0), horizontal.getRGB(50, 99));

		// angle 90 : le premier arrêt en bas
		BufferedImage vertical = paint(gradient(90, false), 100, 100);
		assertColor(Color.BLACK, vertical.getRGB(50, 99));
		assertColor(Color.WHITE, vertical.getRGB(50, 0));
	}

	@Test
	public void aRadialGradientStartsAtTheCentre() {
		BufferedImage radial = paint(gradient(0, true), 100, 60);
		// The point (50, 30) is the middle of the 100 by 60 image, where the first stop, black,
		// must show.
		assertColor(Color.BLACK, radial.getRGB(50, 30));
	}

	@Test
	public void stopsAtTheSamePositionStillGiveAPaint() {
		CGradient gradient = gradient(0, false);
		gradient.add(new CGradientColor(Color.RED, 50));
		gradient.add(new CGradientColor(Color.BLUE, 50));
		// The JDK gradient paints reject fractions that are not strictly increasing, so this
		// passes only if getPaint copes with two stops at 50 and, below, two at 100.
		assertNotNull(gradient.getPaint(new Rectangle(0, 0, 100, 10)));

		// deux arrêts à 100
		gradient.add(new CGradientColor(Color.GREEN, 100));
		assertNotNull(gradient.getPaint(new Rectangle(0, 0, 100, 10)));
	}

	@Test
	public void aDeserializedGradientHearsItsStops() throws Exception {
		CGradient gradient = copy(gradient(0, false));
		final int[] changes = { 0 };
		gradient.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changes[0]++;
			}
		});
		// The copy must still pass one stop's change on to its own listener exactly once.
		gradient.get(0).setColor(Color.RED);
		assertEquals(1, changes[0]);
	}
}
