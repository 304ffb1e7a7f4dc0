/*
 * Checks the argument validators and small string, file, class and number helpers. Each validator
 * throws IllegalArgumentException when its check fails and returns quietly when it passes; the
 * notNull case shows that the message is the name passed in. The helper tests fix exact outputs
 * for splitting, joining, numeric checks, file-name safety, extension swapping, building values
 * from text, and rounding.
 */
package com.vue.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ValidatorTest {

    @Test
    void failedChecksThrowWithTheMessage() {
        assertEquals("name", assertThrows(IllegalArgumentException.class, () -> Validator.notNull("name", null))
                .getMessage());
        assertThrows(IllegalArgumentException.class, () -> Validator.notEmpty("s", ""));
        assertThrows(IllegalArgumentException.class, () -> Validator.notEmpty("c", Collections.emptyList()));
        assertThrows(IllegalArgumentException.class, () -> Validator.notNegative("n", -1));
        // notZero is given a double here, and positive rejects 0, so zero does not count as
        // positive.
        assertThrows(IllegalArgumentException.class, () -> Validator.notZero("z", 0.0));
        assertThrows(IllegalArgumentException.class, () -> Validator.positive("p", 0));
        assertThrows(IllegalArgumentException.class, () -> Validator.isEqual("e", "A", "B"));
        assertThrows(IllegalArgumentException.class,
                () -> Validator.isAssignableFrom("a", Number.class, String.class));
        Validator.isEqual("e", 1, 1);
        Validator.notEmpty("s", "x");
    }

    @Test
    void stringsAreSplitAndJoined() {
        // fields keeps the empty value between adjacent commas, while toTokens drops the empty
        // token between ";;".
        assertArrayEquals(new String[] { "a", "", "b" }, StringUtil.fields("a,,b", ","));
        assertEquals(Arrays.asList("1", "20", "30"), StringUtil.toTokens("1;20;;30", ";"));
        assertEquals("x|y", StringUtil.toListString(Arrays.asList("x", "y"), "|"));
        assertEquals(true, StringUtil.isNumeric("-42"));
        // A leading minus is allowed, but a decimal point makes the string non-numeric.
        assertEquals(false, StringUtil.isNumeric("4.2"));
        // The letter and the point are removed, so "v1.0" becomes "10", not a decimal.
        assertEquals("10", StringUtil.stripToNumeric("v1.0"));
    }

    @Test
    void namesWithPathCharactersAreUnsafe() {
        assertEquals(true, FileUtil.isSafeName("result 1.xml"));
        assertEquals(false, FileUtil.isSafeName("a/b"));
        // ".." is refused as well as a slash, while a space, as in "result 1.xml", is allowed.
        assertEquals(false, FileUtil.isSafeName(".."));
        assertEquals("form.dat", FileUtil.substituteExtension(new java.io.File("form.xml"), "dat").getName());
    }

    @Test
    void valuesAreMadeFromTheirStringForm() {
        assertEquals(Integer.valueOf(7), ClassUtil.makeInstance(Integer.class, "7"));
        assertEquals(new java.math.BigDecimal("1.5"), ClassUtil.makeInstance(java.math.BigDecimal.class, "1.5"));
        // 2.345 rounded to two places with HALF_UP gives 2.35.
        assertEquals(2.35, NumberUtil.roundTo(2.345, 2, java.math.RoundingMode.HALF_UP));
        // Formatting to two decimals turns 29.97002997 into "29.97".
        assertEquals("29.97", NumberUtil.formatDouble(29.97002997, 2));
    }

}
