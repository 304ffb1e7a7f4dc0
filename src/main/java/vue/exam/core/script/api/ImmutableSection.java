/*
 * Declares a read-only view of an exam section within a tree of sections, reached through
 * getParent, getChildSections and isAncestor. It exposes the section's items, answer and scoring
 * counts, scores as strings, timing values, metadata and variables. Four members are marked
 * @Deprecated: the two page-entry accessors and the score overload that takes a page number.
 */
package vue.exam.core.script.api;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import vue.exam.core.util.Duration;

public interface ImmutableSection extends Groupable {

    public int getAnswerableCount();

    public int getAnsweredCount();

    public LinkedList<ImmutableSection> getChildSections();

    public int getCorrectCount();

    public String getCutScore();

    public int getDeliveredCount();

    public int getDisplayCount();

    public long getDuration();

    public String getGrade();

    public int getIncorrectCount();

    public ImmutableItem getItem(String identifier);

    public LinkedList<ImmutableItem> getItems();

    public Map<String, Object> getMetadata();

    public String getMetadataValue(String name);

    @Deprecated
    public LinkedList<ImmutablePageEntry> getPageEntries();

    @Deprecated
    public ImmutablePageEntry getPageEntry(String pageNumber);

    public ImmutableSection getParent();

    public String getRawScore();

    public String getScore();

    @Deprecated
    public String getScore(String pageNumber);

    public String getScoreMax();

    public String getScoreMin();

    public int getScoredCount();

    public Duration getSegmentedDuration();

    /**
     * Declared as a boxed Integer, unlike the int counts, so a null return is allowed.
     * hasSelectedCount is declared alongside it.
     */
    public Integer getSelectedCount();

    public int getSkippedCount();

    /**
     * The remaining-time, used-time and total-time getters return boxed Long and so may be null,
     * while getDuration returns a primitive long.
     */
    public Long getTimeRemaining();

    public Long getTimeUsed();

    public String getTitle();

    public Long getTotalDuration();

    public Long getTotalTimeRemaining();

    public Long getTotalTimeUsed();

    public int getUnscoredCount();

    public ImmutableVariable getVariable(String name);

    public Set<String> getVariableNames();

    public String getVariableTitle(String name);

    public String getVariableValue(String variableName);

    public boolean hasSelectedCount();

    public boolean isAncestor(ImmutableSection section);

    public boolean isEvaluated();

    public boolean isScored();
}
