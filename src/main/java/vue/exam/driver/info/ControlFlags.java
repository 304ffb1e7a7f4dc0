package vue.exam.driver.info;

import java.util.Date;

import vue.exam.driver.SelectionMode;
import vue.exam.driver.control.providers.RuntimeAssessment;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * The control data of a delivery: its registration, kind, attempts, pooled break
 * time and whether an earlier delivery is being reprocessed.
 */
public final class ControlFlags {
    private final String registrationID;
    private final DeliveryType deliveryType;
    private final SelectionMode operatingMode;
    private final int attempts;
    private final Reprocessing reprocessing;
    private final RuntimeAssessment assessment;
    private final SequencerStack sequencerStack;
    private final long pooledBreakTimeRemaining;
    private final boolean scored;
    private final String validationCode;
    /**
     * Set when the flags are built, so it marks that moment, not when a caller asks.
     */
    private final Date deliveryDate = new Date();

    /**
     * Creates the control data of the delivery of the assessment through the sequencer stack.
     */
    public ControlFlags(final String registrationID, final DeliveryType deliveryType, final SelectionMode operatingMode,
            final int attempts, final Boolean reprocessing, final RuntimeAssessment assessment,
            final SequencerStack sequencerStack, final long pooledBreakTimeRemaining, final boolean scored,
            final String validationCode) {
        this.registrationID = registrationID;
        this.deliveryType = deliveryType;
        this.operatingMode = operatingMode;
        this.attempts = attempts;
        // A null reprocessing flag counts as false, since only Boolean.TRUE matches.
        this.reprocessing = new Reprocessing(Boolean.TRUE.equals(reprocessing));
        this.assessment = assessment;
        this.sequencerStack = sequencerStack;
        this.pooledBreakTimeRemaining = pooledBreakTimeRemaining;
        this.scored = scored;
        this.validationCode = validationCode;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public SelectionMode getOperatingMode() {
        return operatingMode;
    }

    public RuntimeAssessment getAssessment() {
        return assessment;
    }

    public SequencerStack getSequencerStack() {
        return sequencerStack;
    }

    /**
     * @return whether the delivery is scored
     */
    public boolean isScored() {
        return scored;
    }

    public String getRegistrationID() {
        return registrationID;
    }

    /**
     * Returns the same ID as getRegistrationID.
     */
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
        // A copy is returned, so callers cannot move the stored date.
        return new Date(deliveryDate.getTime());
    }

    /**
     * @return the session state: whether the delivery reprocesses a saved result
     */
    public Reprocessing getSession() {
        // getSession and getSettings return the same object, so session and export settings always
        // agree.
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

        /**
         * Package-private: only ControlFlags builds one, from its constructor flag.
         */
        Reprocessing(final boolean active) {
            this.active = active;
        }

        public boolean isReprocessing() {
            return active;
        }

        /**
         * Same value as isReprocessing; the two names serve session and settings callers.
         */
        public boolean isActive() {
            return active;
        }
    }
}
