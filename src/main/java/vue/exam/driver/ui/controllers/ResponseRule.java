package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;

public interface ResponseRule
{   
    /**
     * Return the name of this rule
     */
    public String getName();
    
    /**
     * Load the rule from the content tree
     */
    public void load(ContentNode resource);
    
    /**
     * check if the responses match this rule
     */
    public boolean matches(ResponseModel responseModel);

}
