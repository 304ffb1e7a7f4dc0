package vue.exam.driver;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.state.MachineConfiguration;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.init.StartupListener;
import vue.exam.driver.state.DriverStatus;

/**
 * The delivery driver: programs the navigation and delivery state machines, starts
 * them, tells its startup listeners and, unless told otherwise, waits until the
 * delivery shuts down.
 */
public class SimulatedSystem
{
    private static final Logger LOG = Logger.getLogger(SimulatedSystem.class);

    /**
     * Listeners are told in the order they were added.
     */
    private final List<StartupListener> startupListeners = new ArrayList<StartupListener>();
    private ProgrammableStateMachine navigationStateMachine;
    private MachineConfiguration navigationStateMachineProgrammer;
    private ProgrammableStateMachine deliveryStateMachine;
    private MachineConfiguration deliveryStateMachineProgrammer;
    private DriverStatus driverStatus;
    private boolean waitForShutdown = true;

    public void setNavigationStateMachine(final ProgrammableStateMachine navigationStateMachine)
    {
        this.navigationStateMachine = navigationStateMachine;
    }

    public void setNavigationStateMachineProgrammer(final MachineConfiguration programmer)
    {
        navigationStateMachineProgrammer = programmer;
    }

    public void setDeliveryStateMachine(final ProgrammableStateMachine deliveryStateMachine)
    {
        this.deliveryStateMachine = deliveryStateMachine;
    }

    public void setDeliveryStateMachineProgrammer(final MachineConfiguration programmer)
    {
        deliveryStateMachineProgrammer = programmer;
    }

    public void setDriverStatus(final DriverStatus driverStatus)
    {
        this.driverStatus = driverStatus;
    }

    /**
     * When false, start returns as soon as the listeners have been told the system is ready.
     */
    public void setWaitForShutdown(final boolean waitForShutdown)
    {
        this.waitForShutdown = waitForShutdown;
    }

    public void addStartupListener(final StartupListener listener)
    {
        startupListeners.add(listener);
    }

    /**
     * Starts the delivery.
     *
     * @param resume whether an interrupted delivery is resumed; the machines start
     *               alike, the transactional system holds what was done
     * @return the result, or <code>null</code> when not waiting for the shutdown
     */
    public DeliveryResult start(final boolean resume)
    {
        // Every setter except setWaitForShutdown must have been called first; start dereferences
        // each field without a check. Both machines are configured before either one starts.
        navigationStateMachineProgrammer.configure(navigationStateMachine);
        deliveryStateMachineProgrammer.configure(deliveryStateMachine);
        // The navigation machine runs before startupComplete reaches any listener. The delivery
        // machine starts only after every listener has had it.
        navigationStateMachine.start();
        for (final StartupListener listener : startupListeners)
        {
            listener.startupComplete();
        }
        // systemReady follows only once both machines are started.
        deliveryStateMachine.start();
        for (final StartupListener listener : startupListeners)
        {
            listener.systemReady();
        }
        if (!waitForShutdown)
        {
            return null;
        }
        try
        {
            // Blocks until the delivery shuts down.
            return driverStatus.waitForShutdown();
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag so callers can still see it. The result is null, the
            // same as when not waiting.
            LOG.warn("interrupted while waiting for the shutdown");
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
