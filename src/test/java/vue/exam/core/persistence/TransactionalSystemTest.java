/*
 * Tests how TransactionalSystem runs and logs transactions. Step adds its name to the shared
 * executed list when run and throws when its name is null. logged maps log entries back to names
 * through toString. Latching delays only logging: committed and stored transactions run at once,
 * and the log fills on unlatch. A failure stops the rest of a commit and is not logged, and parts
 * registered by class are made from factories when first asked for.
 */
package vue.exam.core.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.ObjectFactory;

class TransactionalSystemTest
{
    private final List<String> executed = new ArrayList<String>();
    private final TransactionLog log = new TransactionLog();
    /**
     * This system has no parts, so a transaction that asks for one fails.
     */
    private final TransactionalSystem system = new TransactionalSystem(log, null);

    @Test
    void latchedTransactionsRunAtOnceAndAreLoggedWhenUnlatched()
    {
        // While latched, commit and store still execute immediately; only the writing of log
        // entries waits.
        system.latch();
        system.commit(new Step("a"), new Step("b"));
        system.store(new Step("c"));

        assertEquals(Arrays.asList("a", "b", "c"), executed);
        assertTrue(log.getEntries().isEmpty());

        // Unlatching logs the held transactions in the order they ran.
        system.unlatch();

        assertEquals(Arrays.asList("a", "b", "c"), logged());
    }

    @Test
    void aFailingTransactionStopsTheOnesAfterItAndIsNotLogged()
    {
        // "a" runs and is logged, the null-named Step throws, and "c" is never reached; the
        // failure comes out wrapped in TransactionException.
        assertThrows(TransactionalSystem.TransactionException.class,
            () -> system.commit(new Step("a"), new Step(null), new Step("c")));

        assertEquals(Arrays.asList("a"), executed);
        assertEquals(Arrays.asList("a"), logged());
    }

    /** A part that the system was not given fails the transaction, which is not logged. */
    @Test
    void aPartGivenAsAFactoryIsMadeOnceWhenATransactionFirstNeedsIt()
    {
        // The missing part shows up as a cause with the message "no part java.util.List", not as
        // the exception's own message.
        assertEquals("no part java.util.List", assertThrows(TransactionalSystem.TransactionException.class,
            () -> system.commit(new Appends("a"))).getCause().getMessage());
        assertTrue(log.getEntries().isEmpty());
        final TransactionalSystem withPart = new TransactionalSystem(log, Collections.singletonMap(List.class,
            (ObjectFactory) () -> {
                executed.add("made");
                return new ArrayList<String>();
            }));
        assertTrue(executed.isEmpty());

        // Both transactions ask for List, yet "made" appears once, so the made part is kept and
        // both names go into the same list.
        withPart.commit(new Appends("a"), new Appends("b"));

        assertEquals(Arrays.asList("made"), executed);
        assertEquals(Arrays.asList("a", "b"), withPart.getPart(List.class));
    }

    private List<String> logged()
    {
        final List<String> names = new ArrayList<String>();
        for (final TransactionLog.Entry entry : log.getEntries())
        {
            names.add(entry.getTransaction().toString());
        }
        return names;
    }

    /**
     * Step is an inner class so that execute can reach the test's executed list.
     */
    private final class Step extends Transaction
    {
        private static final long serialVersionUID = 1L;
        private final String name;

        Step(final String name)
        {
            this.name = name;
        }

        @Override
        protected void execute(final TransactionalSystem transactionalSystem)
        {
            if (name == null)
            {
                throw new IllegalStateException("fails");
            }
            executed.add(name);
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Appends needs nothing from the test instance; it only touches the part it gets from the
     * system passed to execute.
     */
    private static final class Appends extends Transaction
    {
        private static final long serialVersionUID = 1L;
        private final String name;

        Appends(final String name)
        {
            this.name = name;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void execute(final TransactionalSystem transactionalSystem)
        {
            transactionalSystem.getPart(List.class).add(name);
        }
    }
}
