package dks.src.utils.XML;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Interface permettant la sauvegarde ou le chargement dans un fichier xml.
 */

public interface XMLWritable {

    /**
     * Sauvegarde dans un fichier XML.
     * @param XMLDocument XMLDocument
     */
    public void XMLsave(Element XMLDocument);

    /**
     * Chargement dans un fichier XML.
     * @param XMLDocument XMLDocument
     * @exception JDOMException une erreur du fichier XML
     */
    public void XMLload(Element XMLDocument) throws JDOMException;

}
