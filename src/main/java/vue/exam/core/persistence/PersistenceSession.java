package vue.exam.core.persistence;

/**
 * The session through which the sequencers keep their state.
 */
public interface PersistenceSession
{
}
