/*
 * Parses an XML stream into a DOM Document, with external entities turned off where the parser
 * allows, and reads element text from it; parse failures are logged and become null, while missing
 * elements or text become an empty string.
 */
package com.valrotra.irisopenpayslips.xml;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * XmlUtils
 *
 * XML handling functions
 */
public final class XmlUtils {

    /**
     * getElementText
     * @param parentEl Element
     * @param elementName String
     * @return String
     */
    public static String getElementText(Element parentEl, String elementName) {
        // getElementsByTagName matches descendants at any depth in document order, and item(0) is
        // null when none match, which getNodeText turns into "".
        return getNodeText(parentEl.getElementsByTagName(elementName).item(0));
    }


    /**
     * getNodeText
     * @param node Node
     * @return String
     */
    private static String getNodeText(Node node) {
        String nodeVal = "";

        if (node != null && node.hasChildNodes()) {
            Node firstChild = node.getFirstChild();
            while (firstChild != null) {
                // Only the first TEXT_NODE child counts: for <a><b/>x<!--c-->y</a> the result is
                // "x". CDATA sections have their own node type and are skipped.
                if (firstChild.getNodeType() == Node.TEXT_NODE) {
                    nodeVal = firstChild.getNodeValue();
                    break;
                }
                firstChild = firstChild.getNextSibling();
            }
        }
        return nodeVal;
    }

    /**
     * parseDocument
     * @param is InputStream
     * @return Document
     */
    public static Document parseDocument (InputStream is) {

        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        Document theDoc;
        String errorType = "Error: ";
        String errorMessage = "";

        // Refuse external entities where the parser supports it
        try {
            // Both features share one try, so if the first is rejected the second is never set.
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException pce) {
            // Feature not supported by this parser
        }

        try {
            builder = builderFactory.newDocumentBuilder();
            // A null system id leaves no base URI for resolving relative references.
            theDoc = builder.parse(is, null);
            return theDoc;
        } catch (ParserConfigurationException pce) {
            errorMessage = pce.getMessage();
        } catch (SAXException saxe) {
            errorMessage = saxe.getMessage();
        } catch (IOException ioe) {
            errorMessage = ioe.getMessage();
        }

        Log.e(errorType, errorMessage);

        // Callers get null for any configuration, parse or I/O failure and must check before use.
        return null;

    }

}
