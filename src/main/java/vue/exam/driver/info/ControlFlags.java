package vue.exam.driver.info;

import java.util.Date;

import vue.exam.driver.SelectionMode;

/**
 * The control data of a delivery: its registration, kind, attempts, pooled break
 * time and whether an earlier delivery is being reprocessed.
 */
public final class ControlFlags {
    private final String registrationID;
    private final int attempts;
    private final Reprocessing reprocessing;
    private final long pooledBreakTimeRemaining;
    private final String validationCode;
    private final Date deliveryDate = new Date();

    /**
     * Creates the control data; the assessment and sequencer stack are the
     * delivery's, the kind, operating mode and scoring flag are kept by them.
     */
    public ControlFlags(final String registrationID, final DeliveryType deliveryType, final SelectionMode operatingMode,
            final int attempts, final Boolean reprocessing, final Object assessment, final Object sequencerStack,
            final long pooledBreakTimeRemaining, final boolean scored, final String validationCode) {
        this.registrationID = registrationID;
        this.attempts = attempts;
        this.reprocessing = new Reprocessing(Boolean.TRUE.equals(reprocessing));
        this.pooledBreakTimeRemaining = pooledBreakTimeRemaining;
        this.validationCode = validationCode;
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public String getClientRegistrationID() {
        return registrationID;
    }

    public int getAttempts() {
        return attempts;
    }

    public long getPooledBreakTimeRemaining() {
        return pooledBreakTimeRemaining;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public Date getDeliveryDate() {
        return new Date(deliveryDate.getTime());
    }

    /**
     * @return the session state: whether the delivery reprocesses a saved result
     */
    public Reprocessing getSession() {
        return reprocessing;
    }

    /**
     * @return the export settings: active when a saved result is reprocessed
     */
    public Reprocessing getSettings() {
        return reprocessing;
    }

    /**
     * Whether an earlier delivery's saved result is being reprocessed.
     */
    public static final class Reprocessing {
        private final boolean active;

        Reprocessing(final boolean active) {
            this.active = active;
        }

        public boolean isReprocessing() {
            return active;
        }

        public boolean isActive() {
            return active;
        }
    }
}
