/*
 * main builds one word art, and draw renders any word art onto a fresh image and writes it as a
 * PNG. main calls draw before XMLsave and again after XMLload, so the two images come from the
 * same settings, one directly and one after the round trip through XML.
 */
package dks.src.example;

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
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Exemple : dessine un WordArt dans un PNG, l'enregistre en XML, le recharge dans un second WordArt
 * et dessine celui-ci dans un second PNG, dans le dossier donné en argument.
 */
public class CExample {

	public static void main(String[] args) throws Exception {
		// The first argument names the output folder, or the current directory if none is given;
		// mkdirs creates any missing parents and leaves an existing folder as is.
		File folder = new File(args.length > 0 ? args[0] : ".");
		folder.mkdirs();

		CGradient gradient = new CGradient(0, false);
		gradient.add(new CGradientColor(Color.RED, 0));
		gradient.add(new CGradientColor(Color.BLUE, 100));
		CTexture texture = new CTexture(new CLayer(gradient), new CLayer(new Color(255, 255, 0, 128)), 200, 50, null, null);
		CWarp warp = new CWarp();
		warp.addVerticalLine();
		warp.getPoint(1, 0).setTransformationY(10);
		CWordArt wordArt = new CWordArt("Exemple", new Font(Font.SANS_SERIF, Font.BOLD, 40), texture, new CShadow(), warp);

		File image = new File(folder, "wordart.png");
		File xml = new File(folder, "wordart.xml");
		File loadedImage = new File(folder, "wordart-loaded.png");

		draw(wordArt, image);
		wordArt.XMLsave(xml);

		// This word art starts from minimal arguments, and XMLload on the next line reads the
		// saved file into it.
		CWordArt loaded = new CWordArt("", new Font(Font.SERIF, Font.PLAIN, 12), new CTexture(new CLayer(Color.WHITE), new CLayer(Color.WHITE), 1, 1, null, null), new CShadow(), new CWarp());
		loaded.XMLload(xml);
		draw(loaded, loadedImage);

		System.out.println(image.getPath());
		System.out.println(xml.getPath());
		System.out.println(loadedImage.getPath());
	}

	protected static void draw(CWordArt wordArt, File file) throws Exception {
		// The image takes the word art's total size, and the ARGB type keeps uncovered pixels
		// transparent in the written PNG.
		BufferedImage image = new BufferedImage(wordArt.getTotalSize().width, wordArt.getTotalSize().height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		wordArt.draw(graphics, 0, 0, true);
		graphics.dispose();
		ImageIO.write(image, "png", file);
	}
}
