/*
 * Holds shared test helpers: assertColor compares a packed ARGB pixel with a color, filled makes a
 * solid image, and copy round-trips an object through Java serialization.
 */
package dks.src.test;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Outils des tests : images unies, comparaison de couleurs et copie par sérialisation.
 */
public class CTestImages {

	public static void assertColor(Color expected, int argb) {
		Color actual = new Color(argb, true);
		// Each of the four channels, alpha included, may differ by up to 3, so rounding in
		// blending does not fail a test; Color(argb, true) keeps the pixel's alpha.
		assertTrue("attendu " + expected + ", obtenu " + actual, Math.abs(expected.getRed() - actual.getRed()) <= 3
				&& Math.abs(expected.getGreen() - actual.getGreen()) <= 3 && Math.abs(expected.getBlue() - actual.getBlue()) <= 3
				&& Math.abs(expected.getAlpha() - actual.getAlpha()) <= 3);
	}

	public static BufferedImage filled(int width, int height, Color color) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	@SuppressWarnings("unchecked")
	public static <T> T copy(T object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream before toByteArray flushes its buffered data, so the read sees the
		// whole object.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
