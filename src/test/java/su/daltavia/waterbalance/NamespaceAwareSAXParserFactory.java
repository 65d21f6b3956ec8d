/*
 * Hands out SAX parsers from a JDK default factory that the constructor makes namespace-aware.
 * Feature reads and writes go to that same delegate, so they apply to the parsers it creates
 * later.
 */
package su.daltavia.waterbalance;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The JDK's SAX parser, namespace-aware as Android's is, so that svg-android sees element names
 * under Robolectric.
 */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {

    /**
     * The delegate that builds each parser; features set through this wrapper are stored here.
     */
    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    public NamespaceAwareSAXParserFactory() {
        factory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return factory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return factory.getFeature(name);
    }
}
