package com.zalratec.popcollage.testutil;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The JDK's SAX parser factory, namespace-aware from the start as Android's default SAX parser is
 * (androidsvg relies on it to see element names). Named for the tests and the start in
 * META-INF/services/javax.xml.parsers.SAXParserFactory.
 */
public class NamespaceAwareSaxFactory extends SAXParserFactory {

    /**
     * Every parser comes from this JDK factory. This class keeps only the flags set on itself and
     * hands the rest straight on.
     */
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public NamespaceAwareSaxFactory() {
        setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        // The flags are set on this object, not on the delegate, so they are copied over before
        // each parser. Without this the JDK default, not namespace-aware, would apply.
        jdk.setNamespaceAware(isNamespaceAware());
        jdk.setValidating(isValidating());
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        // Features are set on the delegate itself, so they hold for every parser built after.
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }
}
