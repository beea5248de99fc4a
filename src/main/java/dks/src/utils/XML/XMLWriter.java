package dks.src.utils.XML;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Tools to manage easily XML file.
 */
public class XMLWriter {
    /**
     * Data name used to inform the color red.
     */
    public static final String XML_COLOR_RED_PROPERTY   = "red";

    /**
     * Data name used to inform the color green.
     */
    public static final String XML_COLOR_GREEN_PROPERTY = "green";

    /**
     * Data name used to inform the color blue.
     */
    public static final String XML_COLOR_BLUE_PROPERTY  = "blue";

    /**
     * Data name used to inform the color alpha.
     */
    public static final String XML_COLOR_ALPHA_PROPERTY = "alpha";

    /**
     * Data name used to inform the font name.
     */
    public static final String XML_FONT_FONTNAME_PROPERTY    = "fontName";

    /**
     * Data name used to inform the font size.
     */
    public static final String XML_FONT_SIZE_PROPERTY        = "size";

    /**
     * Data name used to inform if word are in bold.
     */
    public static final String XML_FONT_BOLD_PROPERTY        = "bold";

    /**
     * Data name used to inform if word are in italic.
     */
    public static final String XML_FONT_ITALIC_PROPERTY      = "italic";

    /**
     * Data name used to inform the Dimension width.
     */
    public static final String XML_DIMENSION_WIDTH_PROPERTY  = "width";

    /**
     * Data name used to inform the Dimension height.
     */
    public static final String XML_DIMENSION_HEIGHT_PROPERTY = "height";

    /**
     * Create an object with its value
     * @param title the title of the node.
     * @param value the text of the node.
     * @return the object.
     */
    public static Element createElement(String title, String value) {
        Element element = new Element(title);
        element.setText(value);
        return element;
    }

    /**
     * Create an object with its value
     * @param title the title of the color.
     * @param color the attribute of the color goes into.
     * @return the object.
     */
    public static Element createColorElement(String title, Color color) {
        Element element = new Element(title);
        element.setAttribute(XML_COLOR_RED_PROPERTY, Integer.valueOf(color.getRed()).toString());
        element.setAttribute(XML_COLOR_GREEN_PROPERTY, Integer.valueOf(color.getGreen()).toString());
        element.setAttribute(XML_COLOR_BLUE_PROPERTY, Integer.valueOf(color.getBlue()).toString());
        element.setAttribute(XML_COLOR_ALPHA_PROPERTY, Integer.valueOf(color.getAlpha()).toString());
        return element;
    }

    /**
     * Return the color element.
     * @param title the title of the color.
     * @param root the root of the XML file.
     * @return the color in the XML file.
     */
    public static Color getColorElement(String title, Element root) {
        // Only a direct child with this name is found; when it is absent the result is null, not a
        // default colour.
        Element colorElement = root.getChild(title);
        Color color = null;
        int red;
        int green;
        int blue;
        int alpha;
        if (colorElement != null) {
            // A missing attribute reaches parseInt as null and throws NumberFormatException; a
            // value outside 0 to 255 makes the Color constructor throw.
            red = Integer.parseInt(colorElement.getAttributeValue(XML_COLOR_RED_PROPERTY));
            green = Integer.parseInt(colorElement.getAttributeValue(XML_COLOR_GREEN_PROPERTY));
            blue = Integer.parseInt(colorElement.getAttributeValue(XML_COLOR_BLUE_PROPERTY));
            alpha = Integer.parseInt(colorElement.getAttributeValue(XML_COLOR_ALPHA_PROPERTY));
            color = new Color(red,green,blue, alpha);
        }
        return color;
    }

    /**
     * Create an object with its value
     * @param title the title of the font.
     * @param font the attribute of the font goes into.
     * @return the object.
     */
    public static Element createFontElement(String title, Font font) {
        Element oElement = new Element(title);
        oElement.setAttribute(XML_FONT_FONTNAME_PROPERTY, font.getFamily());
        oElement.setAttribute(XML_FONT_SIZE_PROPERTY, Integer.valueOf(font.getSize()).toString());
        oElement.setAttribute(XML_FONT_BOLD_PROPERTY, Boolean.valueOf(font.isBold()).toString());
        oElement.setAttribute(XML_FONT_ITALIC_PROPERTY, Boolean.valueOf(font.isItalic()).toString());
        return oElement;
    }

    /**
     * Return the font element.
     * @param title the title of the font.
     * @param root the root of the XML file.
     * @return the font in the XML file.
     */
    public static Font getFontElement(String title, Element root) {
        Element fontElement = root.getChild(title);
        Font font = null;
        String fontName;
        int size;
        boolean bold;
        boolean italic;
        int style = Font.PLAIN;

        if (fontElement != null) {
            // The family name is written, so a font created from a face name may reload as a
            // different face.
            fontName = fontElement.getAttributeValue(XML_FONT_FONTNAME_PROPERTY);
            size = Integer.parseInt(fontElement.getAttributeValue(XML_FONT_SIZE_PROPERTY));
            // A missing or unrecognized bold or italic attribute parses as false rather than
            // failing.
            bold = Boolean.parseBoolean(fontElement.getAttributeValue(XML_FONT_BOLD_PROPERTY));
            italic = Boolean.parseBoolean(fontElement.getAttributeValue(XML_FONT_ITALIC_PROPERTY));
            if (bold) style += Font.BOLD;
            if (italic) style += Font.ITALIC;
            font = new Font(fontName, style, size);
        }
        return font;
    }

    /**
     * Create an object with its value
     * @param title the title of the dimension.
     * @param dimension the attribute of the dimension goes into.
     * @return the object.
     */
    public static Element createDimensionElement(String title, Dimension dimension) {
        Element oElement = new Element(title);
        // Sizes are written as doubles, for example 250.0, and read back by truncation to int.
        oElement.setAttribute(XML_DIMENSION_WIDTH_PROPERTY, new Double(dimension.getWidth()).toString());
        oElement.setAttribute(XML_DIMENSION_HEIGHT_PROPERTY, new Double(dimension.getHeight()).toString());
        return oElement;
    }

    /**
     * Return the dimension element.
     * @param title the title of the dimension.
     * @param root the root of the XML file.
     * @return the dimension in the XML file.
     */
    public static Dimension getDimensionElement(String title, Element root) {
        Element dimensionElement = root.getChild(title);
        Dimension dimension = null;
        int width;
        int height;

        if (dimensionElement != null) {
            // The cast truncates toward zero, so "12.9" gives 12.
            width = (int)Double.parseDouble(dimensionElement.getAttributeValue(XML_DIMENSION_WIDTH_PROPERTY));
            height = (int)Double.parseDouble(dimensionElement.getAttributeValue(XML_DIMENSION_HEIGHT_PROPERTY));
            dimension = new Dimension(width, height);
        }
        return dimension;
    }

    /**
     * Create an XML file and save it.
     * @param file the file to write.
     * @param root the root of the XML file.
     * @throws java.io.IOException the file is not found.
     */
    public static void saveDocument(File file, Element root)  throws IOException {
        // The root element must not already belong to another document, otherwise the Document
        // constructor rejects it.
        Document document = new Document(root);
        XMLOutputter fileOut = new XMLOutputter(Format.getPrettyFormat());
        // The stream is closed even when output fails; an existing file is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            fileOut.output(document, out);
        }
    }

    /**
     * Open an XML file.
     * @param file the file to open.
     * @return the root the XML file.
     * @throws java.io.IOException the file is not found.
     * @throws org.jdom.JDOMException the file is not valid.
     */
    public static Element openDocument(File file)
            throws IOException, JDOMException {
        SAXBuilder oParser = new SAXBuilder();
        // external entities and DTDs are not resolved
        oParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // Turning off external parameter entities and external DTD loading means a document's
        // DOCTYPE causes no file or network fetch.
        oParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        oParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document oDocument;
        // A malformed file raises JDOMException; an unreadable one raises IOException.
        oDocument = oParser.build(file);
        return oDocument.getRootElement();
    }

}
