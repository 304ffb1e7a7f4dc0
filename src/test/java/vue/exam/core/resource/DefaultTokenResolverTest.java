/*
 * Checks that DefaultTokenResolver replaces ${...} tokens, takes per-call labels ahead of its own
 * values, and leaves unknown tokens as written.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DefaultTokenResolverTest {

    @Test
    void aLabelComesBeforeAValueAndAnUnknownTokenIsKept() {
        TokenResolver resolver = new DefaultTokenResolver(Map.of("media", "/opt/media", "name", "exam"));
        assertEquals("/opt/media/a.png", resolver.resolve("${media}/a.png"));
        assertEquals("exam ${none}", resolver.resolve("${name} ${none}", Map.of()));
        // "name" is both a stored value ("exam") and a call label ("Q1"); the label wins, giving
        // "Q1 of exam".
        assertEquals("Q1 of exam", resolver.resolve("${name} of ${exam}", Map.of("name", "Q1", "exam", "exam")));
    }
}
