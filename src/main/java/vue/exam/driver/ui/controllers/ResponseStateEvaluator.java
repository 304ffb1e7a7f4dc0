/*
 * Re-evaluates every response-state rule set whenever one of the given response controllers
 * reports a response event. The constructor registers this object as a listener on each
 * controller, so those events drive evaluation; evaluateAll can also be called directly.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.driver.control.evaluators.ResponseStateRuleSet;

public class ResponseStateEvaluator implements ResponseEventListener {

    private final ResponseStateRuleSet[] rules;

    public ResponseStateEvaluator(ResponseStateRuleSet[] rules, ResponseController[] responseControllers)
    {
        // Both arguments are checked before any registration, so a null argument leaves no
        // controller holding this listener.
        if (rules == null) throw new IllegalArgumentException(strings[1]);
        if (responseControllers == null) throw new IllegalArgumentException(strings[0]);
        // The array is kept by reference, so later changes the caller makes to its elements affect
        // evaluation.
        this.rules = rules;
        for (ResponseController responseController : responseControllers){
            responseController.addListener(this);
        }
    }

    public void evaluateAll() {
        // Rule sets run in array order on every event; the event itself is not inspected.
        for (ResponseStateRuleSet responseStateRule : rules) {
            responseStateRule.evaluate();
        }
    }

    @Override
    public void onResponseEvent(ResponseEvent e) {
        evaluateAll();
    }
    
    private static final String[] strings;

    static {
        // XOR-decode the stored texts
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            }
            strings[index] = new String(chars).intern();
        }
    }
}
