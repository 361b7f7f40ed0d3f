package com.svg.core;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * Stand-in for the com.svg.core SVG parser: hands the parsing to androidsvg. The markup is one
 * element cut out of an SVG file (a template mask's &lt;nK ...&gt; element with its shapes), so its
 * root is read as the &lt;svg&gt; root.
 */
public class SvgParser {

    private static final String SVG_NS = "http://www.w3.org/2000/svg";

    /**
     * Null when the markup is not SVG androidsvg can read.
     */
    public static SvgDocument parse(String markup) {
        try {
            return new SvgDocument(SVG.getFromString(asSvgRoot(markup.trim())));
        } catch (SVGParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Renames the root element to svg (start and end tag) and gives it the SVG namespace.
     */
    static String asSvgRoot(String markup) {
        int nameEnd = 1;
        while (nameEnd < markup.length() && !Character.isWhitespace(markup.charAt(nameEnd))
                && markup.charAt(nameEnd) != '>' && markup.charAt(nameEnd) != '/') {
            nameEnd++;
        }
        String name = markup.substring(1, nameEnd);
        String body = markup.substring(nameEnd);
        String end = "</" + name + ">";
        if (body.endsWith(end)) {
            body = body.substring(0, body.length() - end.length()) + "</svg>";
        }
        String xmlns = body.contains("xmlns=") ? "" : " xmlns=\"" + SVG_NS + "\"";
        return "<svg" + xmlns + body;
    }
}
