package vue.exam.core.content;

import java.util.Locale;

/**
 * The types of the nodes of exam content. The label is the name a type has in an exam file.
 */
public enum NodeType {
    APPLICATION,
    /**
     * Only ASSESSMENT and SECTION are traversed and translated on load. Every other type takes the
     * default of neither.
     */
    ASSESSMENT(true, true),
    BLOCK,
    BUTTON,
    CANDIDATE_PHOTO,
    CASE_STUDY_CONTENT_BALANCER,
    CHEATING_OCCURRED_OPERATOR,
    CHECK_BOX,
    CLASS_FILTER,
    COLUMN,
    COMBO_BOX,
    COM_RESPONSE,
    CONDITIONAL_PASS_FAIL_GRADE_EVALUATION,
    CUSTOM_RESOURCE_CONTAINER,
    DATA_TABLE,
    DROP_DOWN_ITEM,
    DROP_DOWN_OPTION,
    EQUALITY_OPERATOR,
    ESSAY_ITEM,
    ESSAY_TEXT_AREA,
    EVALUATION,
    EXAM_SEARCH_STRATEGY,
    FILTERED_LIST_ITEM,
    FLAG_ITEM,
    FLASH_RESPONSE,
    GRAPH_TICKS,
    GREATER_THAN_OPERATOR,
    HIGHLIGHT_DECORATION,
    HOT_SPOT_BOUNDED_REGION,
    HOT_SPOT_COMPONENT,
    HTML_PANEL,
    IDENT_FILTER,
    ITEM,
    IWS_RESPONSE_ACTION,
    LESS_THAN_OPERATOR,
    LOCK_RESPONSE,
    LOGICAL_OPERATOR,
    MATERIAL_BUTTON,
    MESSAGE_ACTION,
    MULTIPLE_CHOICE_ITEM,
    NCLEX_EVALUATION,
    OBJECT_BANK,
    PAGE,
    PERCENTAGE_CONTENT_BALANCER,
    PLUGIN_RESPONSE_COMPONENT,
    PLUGIN_UI_COMPONENT,
    RADIO_BUTTON,
    REFERENCE,
    RELATIONAL_CONDITION,
    RELATIONAL_VALIDATOR,
    RESPONSE_CONDITION,
    RESPONSE_LOCKED_OPERATOR,
    RESPONSE_RULE_SET,
    ROW,
    SCANNED_RESPONSE_COMPONENT,
    SCANNED_RESPONSE_ITEM,
    SCORE_BAR,
    SCORE_GRAPH,
    SECTION(true, true),
    SELECTION_TABLE,
    SHORT_RESPONSE_ITEM,
    SPLIT_COMPOSITE_LAYOUT,
    SUPPORT_FILE,
    TABBED_WINDOW,
    TEXT,
    TEXT_FIELD,
    UNANSWERED_OPERATOR,
    VIDEO_RESPONSE_COMPONENT,
    VUE_ADAPTIVE_GRADE_EVALUATION,
    WEB_RESPONSE_ITEM,
    WEIGHTED_SUM_OF_SCORES_EVALUATION,
    ZOOMORPHIX_2D_MODEL,
    ZOOMORPHIX_3D_MODEL;

    private final boolean traversed;
    private final boolean translated;

    /**
     * The default for every type listed without arguments: neither traversed nor translated.
     */
    NodeType() {
        this(false, false);
    }

    NodeType(boolean traversed, boolean translated) {
        this.traversed = traversed;
        this.translated = translated;
    }

    /**
     * The constant name in lower case with '-' for '_': CASE_STUDY_CONTENT_BALANCER gives
     * case-study-content-balancer. Renaming a constant changes its label in stored files.
     */
    public String getLabel() {
        return name().toLowerCase(Locale.ROOT).replace('_', '-');
    } // getLabel

    /**
     * Matches the label exactly, case included. An unknown or null label throws instead of giving
     * null.
     */
    public static NodeType fromLabel(String label) {
        for (NodeType type : values()) {
            if (type.getLabel().equals(label))
                return type;
        }
        throw new IllegalArgumentException("Unknown node type: " + label);
    } // fromLabel

    /** @return whether the children of a node of this type are traversed when the exam is loaded */
    public boolean traverseOnLoad() {
        return traversed;
    }

    /** @return whether a node of this type is translated into a provider node when the exam is loaded */
    public boolean translateOnLoad() {
        return translated;
    }
}
