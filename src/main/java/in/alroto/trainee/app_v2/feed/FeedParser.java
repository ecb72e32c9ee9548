/*
 * Turns an RSS-style XML string into ArticleItem objects. parseDocument builds a DOM tree with
 * external entities turned off where the parser allows it, and parseFeed then reads the title,
 * description and link text of every item element. Any failure yields null instead of a list,
 * while a document with no item elements yields an empty list.
 */
package in.alroto.trainee.app_v2.feed;

import android.util.Log;

import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v2.home.articles.ArticleItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FeedParser {

    /**
     * getElementsByTagName searches all descendants, not just direct children, and only the first
     * match is used; a missing tag gives an empty string.
     */
    private static String getChildText(Element element, String tag) {

        Node node = element.getElementsByTagName(tag).item(0);
        return getNodeText(node);
    }

    /**
     * Returns the value of the first direct text child; a null node, a childless node or one whose
     * children are all non-text nodes, such as a CDATA section, gives an empty string.
     */
    private static String getNodeText(Node node) {

        if (node == null ) return "" ;

        if ( !node.hasChildNodes() ) return "" ;

        for ( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
            if ( child.getNodeType() == Node.TEXT_NODE )  return child.getNodeValue() ;

        return "";
    }

    public static ArrayList<ArticleItem> parseFeed(String xml) {

        try {

            ArrayList<ArticleItem> items = new ArrayList<>();
            // A null xml makes the StringReader throw a NullPointerException, which parseDocument
            // does not catch; the catch below logs it and null is returned.
            Document doc = parseDocument(xml) ;
            if (doc == null) return null ;
            /**
             * Parsing the xml string
             */
            NodeList entries = doc.getElementsByTagName("item");
            for (int count = 0; count < entries.getLength(); count++) {

                Element element = (Element) entries.item(count);

                String title = getChildText(element, "title");
                String description = getChildText(element, "description");
                String link = getChildText(element, "link");


                ArticleItem item = new ArticleItem();
                item.setLink(link);
                item.setTitle(title);
                item.setDescription(description);

                items.add(item);
            }

            return items ;
        }
        catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    private static Document parseDocument(String xml) {

        String error = "" ;

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // If the parser rejects either feature, the exception is swallowed and parsing
            // continues with its defaults.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch ( ParserConfigurationException exception ) {
            // the parser does not support these features
        }
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            // Reading from a character stream means the text is already decoded, so an encoding
            // declaration in the XML is not used to decode it.
            is.setCharacterStream(new StringReader(xml));
            return builder.parse(is);
        }
        catch ( ParserConfigurationException exception ) {
            error = exception.getMessage() ;
        }
        catch ( SAXException exception ) {
            error = exception.getMessage() ;
        }
        catch ( IOException exception ) {
            error = exception.getMessage() ;
        }

        Log.e("Error: ", error );
        return null ;
    }
}
