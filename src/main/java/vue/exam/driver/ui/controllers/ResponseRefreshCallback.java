/*
 * On each change reported by the shared notifier, records the bound component's current input
 * descriptor under the owning PluginResponseController's index.
 */
package vue.exam.driver.ui.controllers;

class ResponseRefreshCallback implements ChangeListener
{
    final PluginResponseController owner;

    ResponseRefreshCallback( PluginResponseController owner )
    {
        this.owner = owner;
    }

    @Override
    public void onChange()
    {
        owner.recordResponse( owner.getIndex(), owner.component.getInputDescriptor() );
    }
}
