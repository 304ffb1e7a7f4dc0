/*
 * Declares what every response controller offers its owner: binding to and detaching from
 * components, reporting state such as completion, read-only and required flags, and applying
 * correct responses, fixed choices, view modes and rule clearing from a ResponseRuleSet. Through
 * InputListener it also receives input events.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputListener;

public interface ResponseController extends InputListener
{
    void addListener( ResponseEventListener eventListener );

    void bindComponents( ExamContentComponent[] components );

    String getResponseKey();

    String getResponseIdent();

    boolean isResponseComplete();

    boolean isReadOnly();

    public boolean isRequired();

    void reset();

    void detach();

    void refresh();

    void setActive( boolean active );

    void setVisible( boolean visible );

    void applyCorrectResponses( ResponseRuleSet rules );

    void applyFixedChoices( ResponseRuleSet rules );

    void setFocusable( boolean focusable );

    void applyViewMode( ViewMode viewMode, ResponseRuleSet responseRuleSet );

    void clearRules( ResponseRuleSet responseRuleSet );

    void onInputChanged( int inputIndex, InputDescriptor inputDescriptor );

    String getDisplayText();

    void commitValue();

    boolean hasInputFocus();
}
