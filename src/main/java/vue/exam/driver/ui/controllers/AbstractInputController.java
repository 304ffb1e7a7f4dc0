package vue.exam.driver.ui.controllers;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;
import com.vue.exam.delivery.log.records.response.ResponseRecord;
import com.vue.util.Validator;

import org.apache.log4j.Logger;

import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.DriverContext;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ResponseStatus;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.persistence.UpdateResponse;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public abstract class AbstractInputController <T extends ResponseModel> implements ResponseController {
    private static final Logger LOG = Logger.getLogger(AbstractInputController.class);
    private final int index;
    private final ResponseDispatcher dispatcher;
    private boolean enabled;
    private boolean focusable;
    private boolean started;
    private final T model;
    private final ResponseStore persistence;
    private DriverContext logger;
    public static boolean shouldBeActive;
    public static boolean verbose;

    protected AbstractInputController(int index, T model, ResponseStore persistence) {
        this.dispatcher = new ResponseDispatcher();
        this.enabled = true;
        Validator.notNull("", model);
        Validator.notNull(decode("k+3lTqgdC\u007fZf7\f\u001b"), persistence);
        this.index = index;
        this.model = model;
        this.persistence = persistence;
    }

    protected abstract boolean handleEvent(final InputEvent arg0);

    @Override
    public void addListener(final ResponseEventListener listener) {
        this.dispatcher.addListener(listener);
    }

    @Override
    public final void bindComponents(final ExamContentComponent[] components) {
        if (components == null) {
            throw new IllegalArgumentException(decode("kS8wBr~@KWfO\u0019RiRpsm\u001drcf\rLH\\,e1\u000fh\u00114\u000b!(U\u0004ebFP$\tb\"be\u0012Sb2ngM$u\bPi!`a\u0006/zm{Jz"));
        }
        if (this.started) {
            throw new IllegalStateException(decode("({FctC`N|hQG\\YRAAW\u0007}c8rJzl\u0018-\u0010\u0001;\u0004z*w3\u0004\u001c~o|Pn\u0002\u0007f%yELo$XNA\rM\u0018czd\t\u007f\u0001io?rUS$GR_A\u001bG\u0018"));
        }
        this.bindComponents2(components);
        this.started = true;
    }

    @Override
    public String getResponseKey() {
        return this.model.getName();
    }

    @Override
    public String getResponseIdent() {
        return this.model.getName();
    }

    @Override
    public boolean isResponseComplete() {
        return this.model.getResponseStatus() == ResponseStatus.COMPLETE;
    }

    protected final T getModel() {
        return this.model;
    }

    protected final int getIndex() {
        return this.index;
    }

    @Override
    public final void onInputEvent(final InputEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("");
        }
        if (this.handleEvent(event)) {
            this.notifyChanged();
        }
    }

    protected final boolean isFocused() {
        return this.focusable;
    }

    protected final boolean shouldBeActive() {
        return this.enabled && this.focusable && !this.isReadOnly();
    }

    @Override
    public boolean isReadOnly() {
        return this.getModel().isFinished();
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public void reset() {
        this.model.markFinished();
    }

    protected abstract void onActiveChanged(final boolean arg0);

    private void notifyChanged() {
        this.dispatcher.fireResponse(this);
    }

    protected abstract void bindComponents2(final ExamContentComponent[] arg0);

    protected void recordResponse(final int n, final InputDescriptor inputDescriptor) {
        try {
            this.persistence.update(new UpdateResponse(this.index, n, inputDescriptor));
        }
        catch (Exception ex) {
            throw new RuntimeException(decode("k] awEn\\m(S0\u001bq=(FpQ\u0012F"), ex);
        }
        if (this.logger != null) {
            this.logger.log(this.buildLogRecord(n, inputDescriptor));
        }
    }

    @Override
    public void refresh() {
        throw new UnsupportedOperationException(this.getClass().getName() + decode("k^i{bcOP0o+Ms]emd#\u0003'\u0010\f"));
    }

    @Override
    public void setActive(final boolean enabled) {
        if (enabled != this.enabled) {
            this.enabled = enabled;
            this.model.setActive(enabled);
            this.refreshState(this.shouldBeActive());
            if (!enabled) {
                this.refresh();
            }
        }
    }

    @Override
    public void setVisible(final boolean flagged) {
        this.getModel().setFlagged(flagged);
    }

    @Override
    public void setFocusable(final boolean focusable) {
        this.focusable = focusable;
        this.refreshState(this.shouldBeActive());
    }

    private void refreshState(final boolean b) {
        if (!this.started) {
            return;
        }
        this.onActiveChanged(b);
    }

    DeliveryLogRecord buildLogRecord(final int n, final InputDescriptor inputDescriptor) {
        String key = "";
        String responseKey = decode("mQqechJ");
        int fieldAsString = ResponseStatus.INCOMPLETE.getNumericCode();
        boolean scored = false;
        boolean marked = false;
        final T model = this.getModel();
        if (model == null) {
            if (AbstractInputController.LOG.isDebugEnabled()) {
                AbstractInputController.LOG.debug(decode("m(g}efA\u000fC \u001cADNoec\u0004c1p\\kJ07&]6H}R349b&FO#N]J,Ut:br8Dt-\r"));
            }
        }
        else {
            responseKey = model.getName();
            scored = model.isScored();
            key = model.getRecordKey();
            fieldAsString = (model.getResponseStatus() == null) ? -1 : model.getResponseStatus().getNumericCode();
            final ItemJournalEntry journalEntry = model.getJournalEntry();
            if (journalEntry == null) {
                if (AbstractInputController.LOG.isDebugEnabled()) {
                    AbstractInputController.LOG.debug(decode("m(g}efA\u000fV/\tAOMj`j\u00048o\u0014B5!!36O$X~P4 !%E+AiTz#x7O-BnYj(.\u001d"));
                }
            }
            else {
                marked = journalEntry.isMarked();
            }
        }
        return new ResponseRecord(responseKey, key, this.describeResponse(n, inputDescriptor), fieldAsString, scored, marked);
    }

    String describeResponse(final int n, final InputDescriptor inputDescriptor) {
        return (inputDescriptor != null) ? inputDescriptor.getInputAsString() : null;
    }

    public void setLogSink(final DriverContext logger) {
        this.logger = logger;
    }

    @Override
    public void commitValue() {
        if (!this.started) {
            return;
        }
        this.onFocusRequested();
    }

    protected void onFocusRequested() {
    }

    @Override
    public boolean hasInputFocus() {
        return false;
    }

    // Strings are stored XOR-masked with a five-byte key and unmasked on use.
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < charArray.length; ++i) {
            final char c = charArray[i];
            int n;
            switch (i % 5) {
                case 0: {
                    n = 25;
                    break;
                }
                case 1: {
                    n = 40;
                    break;
                }
                case 2: {
                    n = 95;
                    break;
                }
                case 3: {
                    n = 61;
                    break;
                }
                default: {
                    n = 97;
                    break;
                }
            }
            charArray[i] = (char)(c ^ n);
        }
        return new String(charArray).intern();
    }
}
