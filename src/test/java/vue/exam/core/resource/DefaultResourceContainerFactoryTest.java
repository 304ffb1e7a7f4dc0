/*
 * Covers two cases in DefaultResourceContainerFactory. An exam store with no container of its own
 * gives a null assessment resource provider rather than an error. Validating a colour scheme that
 * the loaded container does not name throws IllegalStateException.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;

import vue.exam.core.repo.TextExamStore;
import vue.exam.core.resource.model.ColorScheme;

class DefaultResourceContainerFactoryTest {

    @Test
    void anExamWithoutItsOwnContainerGivesNone() throws Exception {
        TextExamStore store = new TextExamStore(new File("example/exam/example.exam"));
        assertNull(new DefaultResourceContainerFactory(store, null).makeAssessmentResourceProvider());
    }

    @Test
    void aColourSchemeTheContainerDoesNotNameIsRejected() {
        // default.xml is loaded from this test's package on the class path, and the true flag
        // makes loading reject a malformed container.
        ResourceProvider provider = new XMLResourceProvider(getClass().getResourceAsStream("default.xml"), true);
        assertThrows(IllegalStateException.class, () -> new DefaultResourceContainerFactory()
                .validateColorScheme(provider, new ColorScheme("No Such Scheme", false)));
    }
}
