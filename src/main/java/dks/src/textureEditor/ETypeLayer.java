package dks.src.textureEditor;

/**
 * The kinds of layer fill: a solid colour, a gradient paint or an image.
 */
public enum ETypeLayer {

	ColoredLayer,
	
	GradientLayer,
	
	ImageLayer
	
}
