/*
 * Immutable description of one review pass: the provider scope it covers, its ReviewType, an
 * optional label, an enabled flag and a timeout in milliseconds. A static table maps each
 * supported review type to the TimingMode that getTimingMode returns. Hashing and equality rest on
 * scope and label alone.
 */
package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.ProviderNode;

public final class ReviewRequest {
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode("")
    };
    /**
     * Filled once in the static block with three entries and only read afterwards; a ReviewType
     * without an entry makes getTimingMode throw.
     */
    private final static Map<ReviewType, TimingMode> timingModes = new HashMap<ReviewType, TimingMode>(10);
    static {
        timingModes.put(ReviewType.PRESCORE, TimingMode.PRE_SCORE_REVIEW_TIMING);
        timingModes.put(ReviewType.POSTSCORE, TimingMode.POST_SCORE_REVIEW_TIMING);
        timingModes.put(ReviewType.COMMENT, TimingMode.COMMENT_REVIEW_TIMING);
    }
    private final long timeoutMillis;
    private final boolean enabled;
    private final ProviderNode scope;
    private final ReviewType reviewType;
    private final String label;

    // Message texts are stored XOR-encoded with a repeating five-character key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Scope and review type go through Validator.notNull and the timeout through
     * Validator.notNegative before any field is set; label is not checked and may be null.
     */
    public ReviewRequest(ProviderNode scope, ReviewType reviewType, String label, boolean enabled, long timeoutMillis) {
        Validator.notNull(STRINGS[3], scope);
        Validator.notNull(STRINGS[2], reviewType);
        Validator.notNegative(STRINGS[1], timeoutMillis);
        this.scope = scope;
        this.reviewType = reviewType;
        this.label = label;
        this.enabled = enabled;
        this.timeoutMillis = timeoutMillis;
    }

    public ProviderNode getScope() {
        return scope;
    }

    public ReviewType getReviewType() {
        return reviewType;
    }

    public String getLabel() {
        return label;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int hashCode() {
        // For scope hash s and label hash l the result is 37 * (37 * 17 + s) + l = 23273 + 37s +
        // l, wrapping on int overflow; a null label adds 0.
        int result = 17;
        result = 37 * result + scope.hashCode();
        result = 37 * result + Objects.hashCode(label);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o == null || o.getClass() != getClass()) {
            return false;
        } else {
            final ReviewRequest other = (ReviewRequest)o;
            // Review type, enabled flag and timeout are not compared, so requests with the same
            // scope and label are equal even when those differ; two null labels count as equal.
            return ((scope == other.scope) || (scope != null && scope.equals(other.scope))) && Objects.equals(label, other.label);
        }
    }

    public TimingMode getTimingMode() {
        // A missing mapping becomes IllegalStateException, with the review type appended to the
        // message.
        final TimingMode timingMode = timingModes.get(reviewType);
        if (timingMode == null) {
            throw new IllegalStateException(STRINGS[0] + reviewType);
        }
        return timingMode;
    }
}
