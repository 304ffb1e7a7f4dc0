package vue.exam.driver.control.providers.appstore;

import vue.exam.core.content.CalculatorMode;

// Maps CalculatorMode ordinals to the case numbers of switches on CalculatorMode.
class ModeSwitchMap {

    /**
     * Sized by the enum itself; modes not assigned below keep 0, which falls to the default case
     * of a switch.
     */
    static final int[] caseIndex = new int[CalculatorMode.values().length];

    static {
        caseIndex[CalculatorMode.STANDARD.ordinal()] = 1;
        caseIndex[CalculatorMode.SCIENTIFIC.ordinal()] = 2;
        caseIndex[CalculatorMode.PROGRAMMER.ordinal()] = 3;
    }
}
