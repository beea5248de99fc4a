package dks.src.test.texture;

import static org.junit.Assert.assertEquals;
import static dks.src.test.CTestImages.assertColor;
import static dks.src.test.CTestImages.filled;
import static org.junit.Assert.fail;

import dks.src.gradientEditor.CGradient;
import dks.src.gradientEditor.CGradientColor;
import dks.src.textureEditor.CLayer;
import dks.src.textureEditor.CTexture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * La peinture d'une texture : calques, image de texture, masque et XML.
 */
public class TestCTexturePaint {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	static BufferedImage paint(CTexture texture) {
		// The image takes the texture's width and height, so the paint is sampled over exactly the
		// texture's area.
		BufferedImage image = new BufferedImage(texture.getWidth(), texture.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(texture.getPaint());
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		return image;
	}

	static CGradient blackToWhite() {
		CGradient gradient = new CGradient(0, false);
		gradient.add(new CGradientColor(Color.BLACK, 0));
		gradient.add(new CGradientColor(Color.WHITE, 100));
		return gradient;
	}

	@Test
	public void layersAreColoursGradientsOrImages() {
		// une couleur à moitié transparente sur un fond de couleur
		BufferedImage blended = paint(new CTexture(new CLayer(Color.BLUE), new CLayer(new Color(255, 0, 0, 128)), 40, 20, null, null));
		// Red at alpha 128 over blue gives 255*128/255 = 128 red and 255*127/255 = 127 blue.
		assertColor(new Color(128, 0, 127), blended.getRGB(20, 10));

		// un dégradé de fond sous un avant-plan transparent : le premier arrêt du côté de l'angle 0
		BufferedImage gradient = paint(new CTexture(new CLayer(blackToWhite()), new CLayer(new Color(0, 0, 0, 0)), 100, 20, null, null));
		assertColor(Color.WHITE, gradient.getRGB(0, 10));
		assertColor(Color.BLACK, gradient.getRGB(99, 10));

		// une image d'avant-plan montre ses pixels, le fond reste visible autour
		BufferedImage image = paint(new CTexture(new CLayer(Color.BLUE), new CLayer(filled(10, 10, Color.GREEN)), 40, 20, null, null));
		assertColor(Color.GREEN, image.getRGB(5, 5));
		assertColor(Color.BLUE, image.getRGB(30, 15));
	}

	@Test
	public void textureImageAndMaskApplyToTheForeground() {
		// une texture blanche posée à moitié sur un avant-plan noir
		BufferedImage textured = paint(new CTexture(new CLayer(Color.BLUE), new CLayer(Color.BLACK), 40, 20, filled(40, 20, Color.WHITE), null));
		// Grey 128 lies halfway between black at 0 and white at 255, so the texture covers the
		// foreground at half strength.
		assertColor(new Color(128, 128, 128), textured.getRGB(20, 10));

		// un masque noir à gauche, blanc à droite
		BufferedImage mask = filled(40, 20, Color.WHITE);
		Graphics2D g = mask.createGraphics();
		g.setColor(Color.BLACK);
		// Only x 0 to 19 is made black, so x=5 falls in the black half and x=35 in the white half.
		g.fillRect(0, 0, 20, 20);
		g.dispose();
		BufferedImage masked = paint(new CTexture(new CLayer(Color.BLUE), new CLayer(Color.RED), 40, 20, null, mask));
		assertColor(Color.BLUE, masked.getRGB(5, 10));
		assertColor(Color.RED, masked.getRGB(35, 10));
	}

	@Test
	public void xmlKeepsTheLayersAndPaintsTheSame() throws Exception {
		File file = _folder.newFile("layer.png");
		ImageIO.write(filled(10, 10, Color.GREEN), "png", file);
		CGradient gradient = new CGradient(90, true);
		gradient.add(new CGradientColor(Color.RED, 0));
		gradient.add(new CGradientColor(Color.YELLOW, 60));
		CLayer imageLayer = new CLayer(ImageIO.read(file));
		// The image layer is given the path of the file that holds its pixels, so the saved layer
		// can point to that file.
		imageLayer.setImageFileName(file.getPath());
		CTexture texture = new CTexture(new CLayer(gradient), imageLayer, 40, 20, null, null);
		Element root = new Element("texture");
		texture.XMLsave(root);

		// un calque ne relit que le champ de son type : la cible a des calques de mêmes types
		CTexture loaded = new CTexture(new CLayer(new CGradient()), new CLayer((BufferedImage) null), 1, 1, null, null);
		loaded.XMLload(root);

		// CTexture.equals is checked first. The pixel loop then covers every point of the 40x20
		// area.
		assertEquals(texture, loaded);
		BufferedImage expected = paint(texture);
		BufferedImage result = paint(loaded);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 20; y++)
				assertEquals(expected.getRGB(x, y), result.getRGB(x, y));
	}

	@Test
	public void aLayerWithoutItsTypeOrColourIsRefused() {
		Element noType = new Element("layer");
		Element noColour = new Element("layer");
		// This one has the type but no colour, so the second case gets past the type check and
		// fails on the colour.
		noColour.setAttribute("typeLayer", "ColoredLayer");
		for (Element root : new Element[] { noType, noColour }) {
			try {
				new CLayer(Color.WHITE).XMLload(root);
				fail("calque invalide accepté");
			} catch (JDOMException e) {
			}
		}
	}
}
