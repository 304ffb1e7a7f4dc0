/*
 * A DeliveryStateMachineConfigurator built from the given guard and action factories that also
 * carries one flag, fixed at construction and read through isProfileClickedAlways.
 */
package vue.exam.driver.state;

import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;

/**
 * The delivery state machine configuration of the simulator.
 */
public class DeliveryStateMachineProgrammer extends DeliveryStateMachineConfigurator
{
    private final boolean profileClickedAlways;

    public DeliveryStateMachineProgrammer(final GuardFactory guardFactory, final ActionFactory actionFactory,
            final boolean profileClickedAlways)
    {
        super(guardFactory, actionFactory);
        this.profileClickedAlways = profileClickedAlways;
    }

    public boolean isProfileClickedAlways()
    {
        return profileClickedAlways;
    }
}
