/*
 * Robolectric tests of CollageTemplate parsing and of two helpers. A template built from an id
 * alone stays unparsed until ensureParsed loads it. It must then match an eagerly parsed
 * JIGSAW_CLASSIC template. An id with no config, and a text element with no textColor, must both
 * load without failing. PathUtils.nodeToString must write out a CDATA section with its closing
 * marker still in place.
 */
package com.zalratec.popcollage.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalratec.popcollage.core.model.CollageType;
import com.zalratec.popcollage.template.element.TextElement;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class CollageTemplateTest {

    @Test
    public void ensureParsedParsesTemplateBuiltUnparsed() {
        CollageTemplate template = new CollageTemplate(2);
        // Before ensureParsed, the template has no layers for two photos and returns null rather
        // than an empty list.
        assertNull(template.getImageLayers(2));

        template.ensureParsed(RuntimeEnvironment.getApplication(), 2);

        assertTrue(template.loaded);
        // Only the layer counts are compared, against a template with the same id built with the
        // eager constructor.
        assertEquals(new CollageTemplate(CollageType.JIGSAW_CLASSIC, 2, true).getImageLayers(2).size(),
                template.getImageLayers(2).size());
        assertEquals("collage/jigsaw_classic_img/2/thumb.png", template.getThumbPath(2));
    }

    @Test
    public void missingConfigOrTextColorIsHandled() throws Exception {
        // A template whose config is absent still ends up loaded, just with an empty list of image
        // counts.
        CollageTemplate missing = new CollageTemplate(CollageType.JIGSAW_CLASSIC, 999, true);
        assertTrue(missing.loaded);
        assertTrue(missing.getImageNums().isEmpty());

        TextElement text = new TextElement(new JSONObject("{\"rect\":[0,0,200,60],\"text\":\"Pop\",\"textSize\":30}"), "");
        // The element JSON has no textColor key, and the colour filter is still reported as on.
        assertTrue(text.isColorFilterEnabled());
    }

    @Test
    public void svgNodeKeepsCdataClosed() throws Exception {
        String svg = "<svg><n1><style><![CDATA[.a{fill:#000}]]></style></n1></svg>";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)));

        // Serialising n1 includes its nested style element, so the CDATA text must come back
        // closed right before </style>. The failure message is the full markup.
        String markup = PathUtils.nodeToString(doc.getElementsByTagName("n1").item(0));

        assertTrue(markup, markup.contains("<![CDATA[.a{fill:#000}]]></style>"));
    }
}
