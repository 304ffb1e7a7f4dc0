/*
 * Matches a response model once it holds at least a configured number of comparable responses.
 * load reads that threshold from a content node and must run before matches, because the field
 * starts null and is unboxed in the comparison.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;

/**
 * Rule that matches the minimum response count.
 */
public class MinimumCountRule implements ResponseRule {
    private Integer number; //number of responses required
    private String name = strings;

    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public void load(ContentNode resource) {
        // The attribute must be stored as an Integer for this cast to succeed.
        number = (Integer)resource.getAttribute(AttributeKey.NUMBER);
    }
    
    /**
     * check if the responses match this rule
     */
    @Override
    public boolean matches(ResponseModel responseModel) {
        // Example: with number 3, a model holding three comparable responses matches and one
        // holding two does not; a threshold of 0 matches even an empty list.
        int count = responseModel.getComparableResponses().size();
        if(count >= number){
            return true;
        }
        return false;
    }

    private static final String strings;

    static {
        // XOR-decode the stored text
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 87;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        strings = new String(chars).intern();
    }
}
