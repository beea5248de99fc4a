/*
 * Checks, with JUnit 4, that CTexture's full constructor stores its two layers, width, height,
 * texture image and mask image, that each setter's value comes back from its getter, and that
 * XMLsave then XMLload on a second instance copies the saved state. The XML round trip needs real
 * image files: the test writes the ORIG_ images as PNGs into a temporary folder, records their
 * paths as the file names, saves, and loads into a texture built from the TEST_ values. Fields are
 * per instance and JUnit 4 creates a new instance for each test, so every test gets fresh layers
 * and images.
 */
package dks.src.test.texture;

import dks.src.textureEditor.CLayer;
import dks.src.textureEditor.CTexture;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * These methods follow the same test-per-accessor pattern as the shadow tests, as JUnit 4 tests.
 */
public class TestCTexture {

	/**
	 * Layers are compared with assertEquals, which uses CLayer's equals; the ORIG_ layers are
	 * built from a Color and the TEST_ layers from an image, so they differ in kind as well as
	 * value.
	 */
	private final CLayer ORIG_BACKGROUND_LAYER=new CLayer(new Color(1,2,3,4));
	private final CLayer TEST_BACKGROUND_LAYER=new CLayer(new BufferedImage(300,400,BufferedImage.TYPE_3BYTE_BGR));
	private final CLayer ORIG_FOREGROUND_LAYER=new CLayer(new Color(10,20,30,40));
	private final CLayer TEST_FOREGROUND_LAYER=new CLayer(new BufferedImage(30,40,BufferedImage.TYPE_3BYTE_BGR));
	/**
	 * Width and height are static ints; each TEST_ value differs from its ORIG_ one, e.g. width
	 * 100 against 200, so a check fails if the old value stays.
	 */
	private static final int ORIG_WIDTH=100;
	private static final int TEST_WIDTH=200;
	private static final int ORIG_HEIGHT=150;
	private static final int TEST_HEIGHT=250;
	/**
	 * All four images have different sizes, such as 300x250 against 100x550, which is what lets
	 * the XML test tell them apart by size alone.
	 */
	private final BufferedImage ORIG_TEXTURE=new BufferedImage(300,250,BufferedImage.TYPE_3BYTE_BGR);
	private final BufferedImage TEST_TEXTURE=new BufferedImage(100,550,BufferedImage.TYPE_3BYTE_BGR);
	private final BufferedImage ORIG_MASK=new BufferedImage(210,510,BufferedImage.TYPE_3BYTE_BGR);
	private final BufferedImage TEST_MASK=new BufferedImage(110,410,BufferedImage.TYPE_3BYTE_BGR);
	/**
	 * Plain names, not paths to files; the setter tests only store and read them back, so no file
	 * with these names is needed.
	 */
	private static final String TEST_MASK_FILENAME="maskFilename";
	private static final String TEST_TEXTURE_FILENAME="textureFilename";

	/**
	 * TemporaryFolder creates a new directory before each test and deletes it with its contents
	 * afterwards, so the PNG files written in testXMLload do not outlive the test.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();
	
	
	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#CTexture()}.
	 */
	@Test
	public void testCTexture() {
		// Only that an object is returned is checked; none of the defaults of the no-argument
		// constructor is asserted.
		CTexture texture=new CTexture();
		Assert.assertNotNull("Le constructeur n'a pas construit l'objet",texture);
	}

	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#CTexture(dks.src.textureEditor.CLayer, dks.src.textureEditor.CLayer, java.lang.Integer, java.lang.Integer, java.awt.image.BufferedImage, java.awt.image.BufferedImage)}.
	 */
	@Test
	public void testCTextureCLayerCLayerIntegerIntegerBufferedImageBufferedImage() {
		CTexture texture=new CTexture(this.ORIG_BACKGROUND_LAYER,this.ORIG_FOREGROUND_LAYER,ORIG_WIDTH,ORIG_HEIGHT,ORIG_TEXTURE,ORIG_MASK);
		Assert.assertNotNull("Le constructeur n'a pas construit l'objet",texture);
		Assert.assertEquals("Le constructeur n'a pas initialis\u00e9e la couche de fond",texture.getBackgroundLayer(),ORIG_BACKGROUND_LAYER);
		Assert.assertEquals("Le constructeur n'a pas initialis\u00e9e la couche d'avant plan",texture.getForegroundLayer(),ORIG_FOREGROUND_LAYER);
		// Both sides are wrapped in Integer.valueOf so the Object overload of assertEquals is
		// used, comparing 100 with 100 by Integer.equals.
		Assert.assertEquals("Le constructeur n'a pas initialis\u00e9e la largeur",Integer.valueOf(texture.getWidth()),Integer.valueOf(ORIG_WIDTH));
		Assert.assertEquals("Le constructeur n'a pas initialis\u00e9e la hauteur",Integer.valueOf(texture.getHeight()),Integer.valueOf(ORIG_HEIGHT));
		// BufferedImage keeps Object's equals, so texture and mask checks pass only when the
		// getter returns the very instance passed in.
		Assert.assertEquals("Le constructeur n'a pas initialis\u00e9e la texture",texture.getTexture(),ORIG_TEXTURE);
		Assert.assertEquals("Le constructeur n'a pas initialis\u00e9e le masque",texture.getMask(),ORIG_MASK);
	}

	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#setBackgroundLayer(dks.src.textureEditor.CLayer)}.
	 */
	@Test
	public void testSetBackgroundLayer() {
		// Every setter test starts from a texture built with all ORIG_ values, changes one
		// property to its TEST_ value and reads it back.
		CTexture texture=new CTexture(this.ORIG_BACKGROUND_LAYER,this.ORIG_FOREGROUND_LAYER,ORIG_WIDTH,ORIG_HEIGHT,ORIG_TEXTURE,ORIG_MASK);
		texture.setBackgroundLayer(TEST_BACKGROUND_LAYER);
		Assert.assertEquals("La modification de la couche d'arri\u00e8re plan n'est pas effective",texture.getBackgroundLayer(),TEST_BACKGROUND_LAYER);
	}

	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#setForegroundLayer(dks.src.textureEditor.CLayer)}.
	 */
	@Test
	public void testSetForegroundLayer() {
		CTexture texture=new CTexture(this.ORIG_BACKGROUND_LAYER,this.ORIG_FOREGROUND_LAYER,ORIG_WIDTH,ORIG_HEIGHT,ORIG_TEXTURE,ORIG_MASK);
		texture.setForegroundLayer(TEST_FOREGROUND_LAYER);
		Assert.assertEquals("La modification de la couche d'avant plan n'est pas effective",texture.getForegroundLayer(),TEST_FOREGROUND_LAYER);
	}

	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#setMask(java.awt.image.BufferedImage)}.
	 */
	@Test
	public void testSetMask() {
		CTexture texture=new CTexture(this.ORIG_BACKGROUND_LAYER,this.ORIG_FOREGROUND_LAYER,ORIG_WIDTH,ORIG_HEIGHT,ORIG_TEXTURE,ORIG_MASK);
		texture.setMask(TEST_MASK);
		Assert.assertEquals("La modification du masque n'est pas effective",texture.getMask(),TEST_MASK);
	}

	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#setTexture(java.awt.image.BufferedImage)}.
	 */
	@Test
	public void testSetTexture() {
		CTexture texture=new CTexture(this.ORIG_BACKGROUND_LAYER,this.ORIG_FOREGROUND_LAYER,ORIG_WIDTH,ORIG_HEIGHT,ORIG_TEXTURE,ORIG_MASK);
		texture.setTexture(TEST_TEXTURE);
		Assert.assertEquals("La modification de la texture n'est pas effective",texture.getTexture(),TEST_TEXTURE);
	}

	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#setMaskFileName(java.lang.String)}.
	 */
	@Test
	public void testSetMaskFileName() {
		CTexture texture=new CTexture(this.ORIG_BACKGROUND_LAYER,this.ORIG_FOREGROUND_LAYER,ORIG_WIDTH,ORIG_HEIGHT,ORIG_TEXTURE,ORIG_MASK);
		texture.setMaskFileName(TEST_MASK_FILENAME);
		Assert.assertEquals("La modification du nom de fichier du masque n'est pas effective",texture.getMaskFileName(),TEST_MASK_FILENAME);
	}

	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#setTextureFileName(java.lang.String)}.
	 */
	@Test
	public void testSetTextureFileName() {
		CTexture texture=new CTexture(this.ORIG_BACKGROUND_LAYER,this.ORIG_FOREGROUND_LAYER,ORIG_WIDTH,ORIG_HEIGHT,ORIG_TEXTURE,ORIG_MASK);
		texture.setTextureFileName(TEST_TEXTURE_FILENAME);
		Assert.assertEquals("La modification du nom de fichier de la texture n'est pas effective",texture.getTextureFileName(),TEST_TEXTURE_FILENAME);
	}

	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#setHeight(int)}.
	 */
	@Test
	public void testSetHeight() {
		CTexture texture=new CTexture(this.ORIG_BACKGROUND_LAYER,this.ORIG_FOREGROUND_LAYER,ORIG_WIDTH,ORIG_HEIGHT,ORIG_TEXTURE,ORIG_MASK);
		texture.setHeight(TEST_HEIGHT);
		Assert.assertEquals("La modification de la hauteur n'est pas effective",Integer.valueOf(texture.getHeight()),Integer.valueOf(TEST_HEIGHT));
	}

	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#setWidth(int)}.
	 */
	@Test
	public void testSetWidth() {
		CTexture texture=new CTexture(this.ORIG_BACKGROUND_LAYER,this.ORIG_FOREGROUND_LAYER,ORIG_WIDTH,ORIG_HEIGHT,ORIG_TEXTURE,ORIG_MASK);
		texture.setWidth(TEST_WIDTH);
		Assert.assertEquals("La modification de la largeur n'est pas effective",Integer.valueOf(texture.getWidth()),Integer.valueOf(TEST_WIDTH));
	}

	/**
	 * Test method for {@link dks.src.textureEditor.CTexture#XMLload(org.jdom.Element)}.
	 */
	@Test
	public void testXMLload() throws Exception {
		// The source texture holds the ORIG_ values that will be written to XML; the texture and
		// the mask are written as the names of their image files.
		CTexture texture=new CTexture(this.ORIG_BACKGROUND_LAYER,this.ORIG_FOREGROUND_LAYER,ORIG_WIDTH,ORIG_HEIGHT,ORIG_TEXTURE,ORIG_MASK);
		// newFile creates empty files named texture.png and mask.png in the temporary folder;
		// ImageIO.write then fills them with PNG data of 300x250 and 210x510 pixels.
		File textureFile=_folder.newFile("texture.png");
		File maskFile=_folder.newFile("mask.png");
		ImageIO.write(ORIG_TEXTURE, "png", textureFile);
		ImageIO.write(ORIG_MASK, "png", maskFile);
		// The full temporary paths are stored as file names, so the saved XML points at the PNGs
		// just written.
		texture.setTextureFileName(textureFile.getPath());
		texture.setMaskFileName(maskFile.getPath());
		// XMLload is given the same element that XMLsave wrote into.
		Element root=new Element("parent");
		texture.XMLsave(root);
		// Built with every TEST_ value, so each assertion below can pass only if loading replaced
		// that property.
		CTexture test = new CTexture(TEST_BACKGROUND_LAYER, TEST_FOREGROUND_LAYER, TEST_WIDTH, TEST_HEIGHT, TEST_TEXTURE, TEST_MASK);
		try {
			// A JDOMException is printed and swallowed; other exceptions propagate through the
			// throws clause and fail the test.
			test.XMLload(root);
		} catch (JDOMException e) {
			e.printStackTrace();
		}
		// The loaded layers must equal the original ORIG_ layer objects under CLayer's equals.
		Assert.assertEquals("Le chargement par XML n'a pas modifi\u00e9 la couche de fond",test.getBackgroundLayer(),ORIG_BACKGROUND_LAYER);
		Assert.assertEquals("Le chargement par XML n'a pas modifi\u00e9 la couche d'avant plan",test.getForegroundLayer(),ORIG_FOREGROUND_LAYER);
		Assert.assertEquals("Le chargement par XML n'a pas modifi\u00e9 la largeur",Integer.valueOf(test.getWidth()),Integer.valueOf(ORIG_WIDTH));
		Assert.assertEquals("Le chargement par XML n'a pas modifi\u00e9 la hauteur",Integer.valueOf(test.getHeight()),Integer.valueOf(ORIG_HEIGHT));
		// The texture and mask after loading are read from the files of the ORIG_ images, so they
		// are compared by size.
		Assert.assertEquals("Le chargement par XML n'a pas modifi\u00e9 la texture",test.getTexture().getWidth()+"x"+test.getTexture().getHeight(),ORIG_TEXTURE.getWidth()+"x"+ORIG_TEXTURE.getHeight());
		// Same size check for the mask: 210x510 expected, while the TEST_ mask was 110x410.
		Assert.assertEquals("Le chargement par XML n'a pas modifi\u00e9 le masque",test.getMask().getWidth()+"x"+test.getMask().getHeight(),ORIG_MASK.getWidth()+"x"+ORIG_MASK.getHeight());
	}

}
