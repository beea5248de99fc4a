/*
 * Tests for CWordArt as a whole: drawing, changing text, warp and parts, saving to and loading
 * from XML files, refusing bad files, and copying. The wordArt fixture uses distinct colours for
 * texture, border and shadow, so bounds can find the box of each part on the 400x100 image drawn
 * by draw. assertSamePixels compares two word arts over the whole raster, which is how most tests
 * check that one construction path or round trip matches another.
 */
package dks.src.test.wordart;

import static dks.src.test.CTestImages.copy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dks.src.borderEditor.CBorder;
import dks.src.gradientEditor.CGradient;
import dks.src.gradientEditor.CGradientColor;
import dks.src.shadowEditor.CShadow;
import dks.src.textureEditor.CLayer;
import dks.src.textureEditor.CTexture;
import dks.src.warpEditor.CWarp;
import dks.src.wordart.CWordArt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import org.jdom.JDOMException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Le WordArt entier : dessin, changement, fichier XML et sérialisation.
 */
public class TestCWordArt {

	/**
	 * These are compared only against the low 24 bits of a pixel, so alpha plays no part in the
	 * match.
	 */
	private static final int GREEN = 0x00FF00;
	private static final int RED = 0xFF0000;

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Un texte vert bordé de rouge, une ombre bleue opaque à l'angle par défaut, un warp à plat.
	 */
	static CWordArt wordArt(String text) {
		// Both layers are green, so every pixel painted by the texture is green whichever layer
		// shows.
		CTexture texture = new CTexture(new CLayer(Color.GREEN), new CLayer(Color.GREEN), 200, 50, null, null);
		CWordArt wordArt = new CWordArt(text, new Font(Font.SANS_SERIF, Font.BOLD, 40), texture, new CShadow(null, Color.BLUE, 1.0f), new CWarp());
		wordArt.setBorder(new CBorder(Color.RED, 2));
		return wordArt;
	}

	static BufferedImage draw(CWordArt wordArt) {
		BufferedImage image = new BufferedImage(400, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		wordArt.draw(g, 0, 0, false);
		g.dispose();
		return image;
	}

	/**
	 * Le rectangle des pixels visibles de cette couleur, quelle que soit leur opacité, ou de tout
	 * pixel visible pour -1.
	 */
	static Rectangle bounds(BufferedImage image, int rgb) {
		// The result stays null when no visible pixel matches, and aNewTextIsDrawnWithItsShadow
		// relies on this for empty text.
		Rectangle bounds = null;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) {
				int pixel = image.getRGB(x, y);
				// The unsigned shift isolates alpha as 0 to 255. For example, 0x80FF0000 has alpha
				// 0x80 and low bits 0xFF0000, so it counts for RED.
				if (pixel >>> 24 != 0 && (rgb == -1 || (pixel & 0xFFFFFF) == rgb)) {
					if (bounds == null)
						bounds = new Rectangle(x, y, 1, 1);
					else
						bounds.add(new Rectangle(x, y, 1, 1));
				}
			}
		return bounds;
	}

	static int[] pixels(BufferedImage image) {
		// Returns the pixels row by row, width times height ints, with a scan size of one image
		// width.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	static void assertSamePixels(CWordArt expected, CWordArt actual) {
		assertArrayEquals(pixels(draw(expected)), pixels(draw(actual)));
	}

	@Test
	public void aWordArtShowsItsTextureBorderAndShadow() {
		BufferedImage image = draw(wordArt("Word"));
		Rectangle text = bounds(image, GREEN);
		Rectangle border = bounds(image, RED);
		// Blue is the shadow colour set in the fixture.
		Rectangle shadow = bounds(image, 0x0000FF);
		assertTrue(text != null && border != null && shadow != null);
		assertTrue(border.contains(text));
		// angle 315 : l'ombre part à droite et vers le haut
		assertTrue(shadow.x > border.x && shadow.getMaxX() > border.getMaxX());
		assertTrue(shadow.y < border.y);

		// un warp à plat dessine le texte et son ombre comme sans warp
		CWordArt flat = wordArt("Word");
		flat.getWarp().setActive(false);
		assertSamePixels(flat, wordArt("Word"));
	}

	@Test
	public void aStretchedTextFillsItsDimensionUncut() {
		CWordArt wordArt = wordArt("gjpqy");
		wordArt.getShadow().setVisible(false);
		BufferedImage image = draw(wordArt);
		// With -1, every visible pixel counts, whatever its colour.
		Rectangle all = bounds(image, -1);
		// la dimension 200x50 est centrée dans 400x100
		assertTrue(all.toString(), Math.abs(all.x - 100) <= 1 && Math.abs(all.y - 25) <= 1);
		assertTrue(all.toString(), Math.abs(all.getMaxX() - 300) <= 1 && Math.abs(all.getMaxY() - 75) <= 1);
		// les jambages et le dernier glyphe finissent sur leur bordure
		for (int x = all.x; x < all.getMaxX(); x++)
			assertTrue((image.getRGB(x, (int) all.getMaxY() - 1) & 0xFFFFFF) != GREEN);
		// No green pixel may reach the last column either.
		for (int y = all.y; y < all.getMaxY(); y++)
			assertTrue((image.getRGB((int) all.getMaxX() - 1, y) & 0xFFFFFF) != GREEN);
	}

	@Test
	public void movingWarpPointsMovesTheText() {
		CWordArt wordArt = wordArt("Word");
		wordArt.getShadow().setVisible(false);
		int top = bounds(draw(wordArt), -1).y;
		// Moving all four nodes of the default 2x2 grid by 20 shifts the whole text down by 20.
		for (int x = 0; x < 2; x++)
			for (int y = 0; y < 2; y++)
				wordArt.getWarp().getPoint(x, y).setTransformationY(20);
		assertEquals(top + 20, bounds(draw(wordArt), -1).y);

		// un autre warp de même grille remplace le premier
		CWarp other = new CWarp();
		for (int x = 0; x < 2; x++)
			for (int y = 0; y < 2; y++)
				other.getPoint(x, y).setTransformationY(30);
		// The expected top is the original top plus 30, not plus 50, so the displacement of the
		// replaced warp must not remain.
		wordArt.setWarp(other);
		assertEquals(top + 30, bounds(draw(wordArt), -1).y);
	}

	@Test
	public void aNewTextIsDrawnWithItsShadow() {
		for (boolean warp : new boolean[] { true, false }) {
			CWordArt wordArt = wordArt("Old");
			wordArt.getWarp().setActive(warp);
			// Drawing before the text changes checks that the later draw uses the new text rather
			// than what the first draw produced.
			draw(wordArt);
			wordArt.setText("Nouveau");
			CWordArt expected = wordArt("Nouveau");
			expected.getWarp().setActive(warp);
			assertSamePixels(expected, wordArt);

			// un texte vide ne dessine rien
			wordArt.setText("");
			// Nothing visible remains, not even the shadow.
			assertNull(bounds(draw(wordArt), -1));
		}
	}

	@Test
	public void aWordArtOfTextAndFontTakesItsParts() {
		CWordArt expected = wordArt("Word");
		// The two-argument constructor, with its parts then set one by one, must draw exactly like
		// the fixture.
		CWordArt wordArt = new CWordArt("Word", expected.getFont());
		wordArt.setTexture(expected.getTexture());
		wordArt.setShadow(expected.getShadow());
		wordArt.setWarp(expected.getWarp());
		wordArt.setBorder(expected.getBorder());
		assertSamePixels(expected, wordArt);
	}

	@Test
	public void aWordArtSurvivesItsFile() throws Exception {
		CGradient gradient = new CGradient(45, false);
		gradient.add(new CGradientColor(Color.YELLOW, 0));
		gradient.add(new CGradientColor(Color.MAGENTA, 100));
		// Every part differs from the defaults: a gradient background, a half-transparent
		// foreground, a shadow angle of 200, an extra column with a moved node, stretch turned off
		// and a white background.
		CTexture texture = new CTexture(new CLayer(gradient), new CLayer(new Color(0, 255, 0, 128)), 200, 50, null, null);
		CWordArt wordArt = new CWordArt("Fichier", new Font(Font.SANS_SERIF, Font.ITALIC, 40), texture, new CShadow(), new CWarp());
		wordArt.getShadow().setAngle(200);
		wordArt.getWarp().addVerticalLine();
		wordArt.getWarp().getPoint(1, 1).setTransformationX(8);
		wordArt.setStretch(false);
		wordArt.setBackgroundColor(Color.WHITE);
		File file = _folder.newFile("wordart.xml");
		wordArt.XMLsave(file);

		// The target starts from different values, but its layers have the same types as the saved
		// ones: a gradient background and a colour foreground.
		CWordArt loaded = new CWordArt("", new Font(Font.SERIF, Font.PLAIN, 10),
				new CTexture(new CLayer(new CGradient()), new CLayer(Color.WHITE), 1, 1, null, null), new CShadow(), new CWarp());
		loaded.XMLload(file);
		assertEquals(wordArt, loaded);
		assertEquals(8, loaded.getWarp().getPoint(1, 1).getTransformationX());
		assertSamePixels(wordArt, loaded);
	}

	@Test
	public void anInvalidFileIsRefused() throws Exception {
		// The three documents are a wrong root element, a root without its text attribute, and a
		// root without a font element. Each one must make XMLload throw JDOMException.
		String[] documents = { "<autre text='a'><border width='1'><color red='0' green='0' blue='0' alpha='255'/></border></autre>",
				"<dksWordArt><border width='1'><color red='0' green='0' blue='0' alpha='255'/></border>"
						+ "<font fontName='Serif' size='10' bold='false' italic='false'/></dksWordArt>",
				"<dksWordArt text='a'><border width='1'><color red='0' green='0' blue='0' alpha='255'/></border></dksWordArt>" };
		for (String document : documents) {
			File file = _folder.newFile();
			// try-with-resources closes the writer, so the file is complete before it is loaded.
			try (FileWriter writer = new FileWriter(file)) {
				writer.write(document);
			}
			try {
				new CWordArt("x", new Font(Font.SERIF, Font.PLAIN, 10)).XMLload(file);
				fail(document);
			} catch (JDOMException e) {
			}
		}
	}

	@Test
	public void aWordArtOfTextAndFontDrawsAndSurvivesItsFile() throws Exception {
		// A word art built from only text and font must still draw something visible and survive
		// its own file.
		CWordArt wordArt = new CWordArt("Seul", new Font(Font.SANS_SERIF, Font.PLAIN, 30));
		assertTrue(bounds(draw(wordArt), -1) != null);
		File file = _folder.newFile("seul.xml");
		wordArt.XMLsave(file);
		CWordArt loaded = new CWordArt("", new Font(Font.SERIF, Font.BOLD, 10));
		loaded.XMLload(file);
		assertEquals("Seul", loaded.getText());
		assertSamePixels(wordArt, loaded);
	}

	@Test
	public void aDeserializedWordArtDrawsAgain() throws Exception {
		CWordArt wordArt = wordArt("Copie");
		// A node moved before copying must show up in the copy's drawing too.
		wordArt.getWarp().getPoint(1, 0).setTransformationY(6);
		assertSamePixels(wordArt, copy(wordArt));
	}
}
