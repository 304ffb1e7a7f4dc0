/*
 * Binds a plugin-driven response item to its component and keeps the item's stored response in
 * step with it. bindComponents2 picks the component at componentIndex and passes it this
 * controller as its ResponseHandler. It also registers a refresh callback on the shared
 * ChangeNotifier, which detach removes again. Responses come from the component through process,
 * or are built by applyCorrectResponses and applyFixedChoices from a rule set's correct-response
 * operators, which collectOperatorInputs walks recursively. Each path records a CompoundInput
 * under this controller's index; the two rule-driven paths also copy the matching value onto the
 * model.
 */
package vue.exam.driver.ui.controllers;

import com.vue.exam.module.ui.ResponseDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.PluginResponseItem;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.PluginResponseComponent;
import vue.exam.driver.ui.components.ResponseHandler;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.PluginResponseInput;

public class PluginResponseController extends AbstractInputController<PluginResponseItem> implements ResponseHandler
{
    /**
     * Package-private so ResponseRefreshCallback can read the bound component's current input
     * descriptor; it is null before bindComponents2 and after detach.
     */
    PluginResponseComponent component;

    /**
     * Shared change source; refreshCallback is added to it on binding and removed on detach, so a
     * detached controller stops recording on changes.
     */
    private final ChangeNotifier observers;
    private final ResponseRefreshCallback refreshCallback;
    /**
     * Index into the components array given to bindComponents2. It is kept apart from the input
     * index handed to the superclass, which recordResponse calls read back through getIndex.
     */
    private final int componentIndex;

    // encoded message strings, decoded once at class load
    private static final String[] STRINGS = {
        decode( "" ),
        decode( "" )
    };

    /**
     * XORs each character with a key that cycles every five positions, so positions 0 and 5 share
     * a key. The result is interned, so equal decoded strings share one instance.
     */
    private static String decode( String encoded )
    {
        char[] chars = encoded.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }

    public PluginResponseController( int inputIndex, int componentIndex, PluginResponseItem responseItem, ResponseStore responseHandler, ChangeNotifier observers )
    {
        super( inputIndex, responseItem, responseHandler );
        this.componentIndex = componentIndex;
        this.observers = observers;
        // The callback is created here but only registered with observers in bindComponents2.
        this.refreshCallback = new ResponseRefreshCallback( this );
    }

    @Override
    protected boolean handleEvent( InputEvent e )
    {
        // Reports every event as handled and records nothing here; recording happens in process,
        // in the refresh callback and in the rule-driven methods.
        return true;
    }

    @Override
    protected void onActiveChanged( boolean active )
    {
        // Needs bindComponents2 to have run first, since component is null before binding and
        // after detach.
        component.setFocusable2( active );
    }

    @Override
    protected void bindComponents2( ExamContentComponent[] components )
    {
        this.component = (PluginResponseComponent) components[componentIndex];
        // Passes this controller, which implements ResponseHandler, to the bound component.
        component.dispatchEvent( this );
        observers.addListener( refreshCallback );
    }

    @Override
    public void detach()
    {
        observers.removeListener( refreshCallback );
        // After this, onActiveChanged and applyViewMode need a fresh bindComponents2 before they
        // can be called again.
        component = null;
    }

    @Override
    public void applyCorrectResponses( ResponseRuleSet rules )
    {
        // Flattens the rule set into inputs for this item only. For example, a parent operator
        // holding EQUAL(this id, A) and EQUAL(other id, B) yields just [A].
        List<PluginResponseInput> inputs = collectOperators( rules );

        CompoundInput correctInputs = new CompoundInput();
        for( PluginResponseInput correctInput : inputs )
        {
            correctInputs.add( correctInput );
        }

        // Sets the model value from the matching inputs, then records the same compound input
        // under this controller's index.
        commitSelectedInputs( correctInputs );
        recordResponse( getIndex(), correctInputs );
    }

    private List<PluginResponseInput> collectOperators( ResponseRuleSet rules )
    {
        // Operators are taken in the collection's order, and each one's subordinates depth-first;
        // an empty collection gives an empty list.
        Collection<ImmutableResponseOperator> correctResponseOperators = rules.getCorrectResponseOperators();
        List<PluginResponseInput> inputs = new ArrayList<PluginResponseInput>();
        for( ImmutableResponseOperator operator : correctResponseOperators )
        {
            inputs.addAll( collectOperatorInputs( operator ) );
        }

        return inputs;
    }

    private List<PluginResponseInput> collectOperatorInputs( ImmutableResponseOperator operator )
    {
        ResponseDescriptor text = getModel().getDescriptor();
        final String respident = operator.getRespident();
        final String value = operator.getComparisonTarget();

        // NOT prunes its whole subtree, so a value nested anywhere under a NOT is never collected.
        if( ResponseOperatorType.NOT.equals( operator.getResponseOperatorType() ) )
        {
            return Collections.emptyList();
        }
        else if( ResponseOperatorType.EQUAL.equals( operator.getResponseOperatorType() ) && getName4().equals( respident ) )
        {
            final List<PluginResponseInput> list = new ArrayList<PluginResponseInput>();
            list.add( PluginResponseInput.fromDescriptor( text, value ) );
            return list;
        }
        else
        {
            // Any other operator type is treated as a container, and its subordinates are searched
            // recursively.
            List<PluginResponseInput> list = new ArrayList<PluginResponseInput>();
            for( ImmutableResponseOperator subordinate : operator.getSubordinates() )
            {
                list.addAll( collectOperatorInputs( subordinate ) );
            }

            return list;
        }
    }

    @Override
    public void applyFixedChoices( ResponseRuleSet rules )
    {
        // Fixed values are left out unless they are needed to reach the minimum. With choices
        // [A,B,C], fixed [B] and a minimum of 2 the pool is [A,C]; with a minimum of 3, B is added
        // back, giving [A,C,B].
        ResponseDescriptor pluginInput = getModel().getDescriptor();
        List<String> availableChoices = pluginInput.getAllChoices();

        // apply fixed choices
        List<String> fixedChoices = extractValues( collectOperators( rules ) );
        List<String> poolOfChoices = new ArrayList<String>(availableChoices);
        List<String> fixed = new ArrayList<String>();
        for(String fixedChoice : fixedChoices )
        {
            // A fixed value that is not among the available choices is ignored. A duplicate fixed
            // value is removed once and then skipped, because the pool no longer contains it.
            if( poolOfChoices.contains( fixedChoice ) )
            {
                poolOfChoices.remove( fixedChoice );
                fixed.add( fixedChoice );
            }
        }

        // add fixed choices back until min is reached
        int minNeeded = pluginInput.getMinChoices();
        int numFixed = fixed.size();
        // Fixed values are restored in the order they were found, stopping when the minimum is
        // reached or the fixed list runs out.
        for( int i = 0; poolOfChoices.size() < minNeeded && i < numFixed; i++ )
        {
            poolOfChoices.add( fixed.get( i ) );
        }

        // An empty pool gets the single entry STRINGS[0], so at least one input is committed.
        if(poolOfChoices.isEmpty()) poolOfChoices.add( STRINGS[0] );
        int actualSize = poolOfChoices.size();
        // Reached when the available choices cannot meet the minimum, e.g. two choices and a
        // minimum of three.
        if( actualSize < minNeeded )
            throw new IllegalStateException( STRINGS[1] );

        CompoundInput correctInputs = new CompoundInput();
        for( String poolOfChoice : poolOfChoices )
        {
            correctInputs.add( PluginResponseInput.fromDescriptor( pluginInput, poolOfChoice ) );
        }

        commitSelectedInputs( correctInputs );
        recordResponse( getIndex(), correctInputs );
    }

    private static List<String> extractValues( List<PluginResponseInput> collectOperators )
    {
        // Keeps the order and duplicates of the collected inputs.
        List<String> responseValues = new ArrayList<String>();

        for( PluginResponseInput collectOperator : collectOperators )
        {
            responseValues.add( collectOperator.getValue() );
        }
        return responseValues;
    }

    @Override
    public String getName4()
    {
        // collectOperatorInputs matches EQUAL respidents against this identifier exactly, and
        // commitSelectedInputs matches input idents against it as a suffix.
        return getModel().getIdentifier();
    }

    @Override
    public void process( ResponseDescriptor descriptor )
    {
        // Wraps the plugin's single descriptor in a CompoundInput, records it, then raises an
        // InputEvent carrying the same compound input.
        final PluginResponseInput input = PluginResponseInput.fromDescriptor( descriptor );
        CompoundInput pluginResponseInput = new CompoundInput();
        pluginResponseInput.add( input );
        recordResponse( getIndex(), pluginResponseInput );
        onInputEvent( new InputEvent( this, pluginResponseInput ) );
    }

    @Override
    public void applyViewMode( ViewMode viewMode, ResponseRuleSet responseRuleSet )
    {
        component.onViewModeChanged( viewMode );
    }

    @Override
    public String getDisplayText()
    {
        // Returns null rather than an empty string, so callers must handle null.
        return null;
    }

    @Override
    public void clearRules( ResponseRuleSet responseRuleSet )
    {
    }

    @Override
    public void onInputChanged( int inputIndex, InputDescriptor inputDescriptor )
    {
        // Expects a CompoundInput; any other descriptor type throws ClassCastException.
        getModel().setInput( (CompoundInput) inputDescriptor );
    }

    private void commitSelectedInputs( InputDescriptor inputDescriptor )
    {
        // Unchecked cast; its elements are used as PluginResponseInput.
        CompoundInput<PluginResponseInput> compoundInput = (CompoundInput<PluginResponseInput>) inputDescriptor;
        String textName = getName4();
        for( PluginResponseInput pluginResponseInput : compoundInput )
        {
            // Matches when this item's identifier ends with the input's ident, e.g. identifier
            // item_r1 and ident r1. Every match overwrites the model value, so with several
            // matches the last one wins.
            if( textName.endsWith( pluginResponseInput.getIdent() ) )
            {
                getModel().setValue( pluginResponseInput.getValue() );
            }
        }
    }
}
