package vue.exam.simulator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import vue.exam.driver.ErrorHandler;

/**
 * A run fails when its delivery hands an error to the critical failure handler.
 */
class CriticalFailureHandlerTest
{
    @Test
    void anErrorOfTheDeliveryMarksTheRunFailed()
    {
        CriticalFailureHandler handler = new CriticalFailureHandler();
        assertFalse(handler.hasFailed());

        ErrorHandler errors = handler;
        errors.handle(new IllegalStateException("item could not be shown"));
        assertTrue(handler.hasFailed());
    }
}
