package vue.exam.driver.init;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The start of a live delivery of the example exam stops in the static initialiser of
 * <code>BaseDeliveryInitializer</code> (BaseDeliveryInitializer.java:107), which asks for
 * the system property of a hidden name ("").
 */
class ExamDeliveryInitializerTest {

    @Test
    void startOfTheExampleDeliveryStopsAtTheHiddenPropertyName() {
        // ExceptionInInitializerError at the first start in a JVM, NoClassDefFoundError at later ones
        LinkageError stop = assertThrows(LinkageError.class,
                () -> ExamDeliveryInitializer.main(new String[]{"example/exam/example.exam"}));

        // String.valueOf turns a missing cause into "null", so the test fails on the message
        // instead of a NullPointerException.
        assertTrue(String.valueOf(stop.getCause()).contains("key can't be empty"));
    }
}
