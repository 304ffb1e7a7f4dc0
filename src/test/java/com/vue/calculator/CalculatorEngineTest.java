/*
 * Checks the calculator engine by feeding it key presses and reading its display, including
 * division by zero and calculators built by the factory.
 */
package com.vue.calculator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CalculatorEngineTest {

    /**
     * Presses each key in order on the same engine and returns the display after the last one.
     */
    private static String press(CalculatorEngine engine, String... keys) {
        for (String key : keys) {
            engine.press(key);
        }
        return engine.getDisplay();
    }

    @Test
    void keysAreComputedInTheOrderPressed() {
        // 2 + 3 * 4 gives 20, not 14, so operators apply left to right as pressed, with no
        // precedence. 2 + sqrt 9 gives 5, and 90 sin gives 1, so angles are taken in degrees.
        assertEquals("20", press(new CalculatorEngine(), "2", "+", "3", "*", "4", "="));
        assertEquals("0.3", press(new CalculatorEngine(), ".", "1", "+", ".", "2", "="));
        assertEquals("5", press(new CalculatorEngine(), "2", "+", "9", "sqrt", "="));
        assertEquals("8", press(new CalculatorEngine(), "2", "x^y", "3", "="));
        assertEquals("1", press(new CalculatorEngine(), "9", "0", "sin"));
    }

    @Test
    void divisionByZeroShowsAnErrorUntilCleared() {
        CalculatorEngine engine = new CalculatorEngine();
        assertEquals(CalculatorEngine.ERROR, press(engine, "1", "/", "0", "="));
        // After an error, a digit key leaves the error shown. C clears it, so the next 5 is taken.
        assertEquals(CalculatorEngine.ERROR, press(engine, "5"));
        assertEquals("5", press(engine, "C", "5"));
    }

    @Test
    void factoryMakesCalculatorsThatReset() {
        Calculator calculator = CalculatorFactory.createScientificCalculator();
        ((CalculatorPanel) calculator).press("7");
        calculator.reset();
        // Reads the text field placed at the north of the calculator's BorderLayout, which must
        // show 0 after reset.
        assertEquals("0", ((javax.swing.JTextField) ((java.awt.BorderLayout) calculator.getJComponent().getLayout())
                .getLayoutComponent(java.awt.BorderLayout.NORTH)).getText());
    }

}
