package vue.exam.core.content;

/**
 * A fault found in a node while content is written or validated.
 */
public final class NodeFault {
    /**
     * Collected into a caller's collection instead of thrown, so one call can report several
     * faults.
     */
    private final String nodeName;
    private final String message;

    public NodeFault(String nodeName, String message) {
        this.nodeName = nodeName;
        this.message = message;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getMessage() {
        return message;
    }
}
