/*
 * Tests a ChainedResourceProvider that holds an exam container and a token-transforming view of
 * the same container, with a default container as delegate. A lookup tries the chain before the
 * delegate, and tokens in property text come back resolved. Properties, colours or borders that no
 * container gives come back null. A container with an unexpected element is rejected when loaded
 * strictly, and when not strict it yields no property.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ResourceChainTest {

    private static XMLResourceProvider load(String name) {
        return new XMLResourceProvider(ResourceChainTest.class.getResourceAsStream(name), true);
    }

    private static ChainedResourceProvider chain() {
        // The raw container and the TransformingResourceProvider share this one loaded provider.
        XMLResourceProvider exam = load("exam.xml");
        ChainedResourceProvider chain = new ChainedResourceProvider();
        chain.add(exam, 200);
        chain.add(new TransformingResourceProvider(exam), 100);
        chain.setDelegate(load("default.xml"));
        return chain;
    }

    @Test
    void aResourceIsLookedUpThroughTheChain() {
        ChainedResourceProvider chain = chain();
        assertEquals("Next item", chain.getPropertyResource("nav", "next"), "the exam's container comes first");
        assertEquals("Previous", chain.getPropertyResource("nav", "previous"), "else the delegate");
        // The status text comes back with its tokens replaced, so the chain's answer is the
        // transformed one.
        assertEquals("Next item of 4", chain.getPropertyResource("nav", "status"), "tokens resolved");
        assertEquals("#102030", chain.getColorResource("nav", "text", true).getHtmlColor());
    }

    @Test
    void aMissingResourceIsNull() {
        ChainedResourceProvider chain = chain();
        assertNull(chain.getPropertyResource("nav", "none"));
        assertNull(chain.getColorResource("nav", "text", false), "only a foreground colour is given");
        assertNull(chain.getBorderResource("other", "box"));
    }

    @Test
    void aMalformedContainerIsRejected() {
        // A sound element inside a location is not accepted. Strict loading throws
        // IllegalArgumentException, while lenient loading goes on and finds no "x".
        byte[] xml = "<resources><location id=\"a\"><sound name=\"x\"/></location></resources>".getBytes(StandardCharsets.UTF_8);
        assertThrows(IllegalArgumentException.class, () -> new XMLResourceProvider(new ByteArrayInputStream(xml), true));
        assertNull(new XMLResourceProvider(new ByteArrayInputStream(xml), false).getPropertyResource("a", "x"));
    }
}
