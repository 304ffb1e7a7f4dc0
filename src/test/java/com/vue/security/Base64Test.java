/*
 * Covers the streaming Base64 encoder and the hazing stream. Chunks passed to one encoder must
 * give the same text as one call, and padding appears only on flush. The static helper must match
 * the JDK encoder, and long output is broken into lines. Hazing twice must give back the original
 * bytes.
 */
package com.vue.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class Base64Test {

    @Test
    void bytesGivenInPartsAreEncodedAndPadded() throws Exception {
        StringBuilder sb = new StringBuilder();
        Base64StringEncoder encoder = new Base64StringEncoder(sb, false);
        // "Ma" then "n!": "Man" completes one three-byte group, giving "TWFu". The leftover "!" is
        // written only on flush, as "IQ" plus two padding characters.
        encoder.encode("Ma".getBytes("US-ASCII"));
        encoder.encode("n!".getBytes("US-ASCII"));
        encoder.flush();
        assertEquals("TWFuIQ==", sb.toString());
        assertEquals(Base64.getEncoder().encodeToString("hello world".getBytes("UTF-8")),
                Base64StringEncoder.toBase64("hello world", "UTF-8", false));
    }

    @Test
    void longDataIsBrokenIntoLines() throws Exception {
        // 100 'x' characters encode to 136 characters, so with line breaking on the first newline
        // comes after 76 characters.
        String encoded = Base64StringEncoder.toBase64(new String(new char[100]).replace('\0', 'x'), "UTF-8", true);
        assertEquals(76, encoded.indexOf('\n'));
    }

    @Test
    void hazingTwiceGivesThePlainBytesBack() throws Exception {
        byte[] plain = "[Section]\nName=Value\n".getBytes("UTF-8");
        ByteArrayOutputStream hazed = new ByteArrayOutputStream();
        new HazeOutputStream(hazed).write(plain);
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        // A second HazeOutputStream over the hazed bytes restores the input, so the transform is
        // its own inverse.
        new HazeOutputStream(back).write(hazed.toByteArray());
        assertArrayEquals(plain, back.toByteArray());
    }

}
