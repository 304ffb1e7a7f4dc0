package vue.exam.core.script.api;

import com.vue.util.Date;

import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.util.Duration;

public interface ImmutableSystem extends Scriptable {

	/**
	 * Get the start time/date adjustment.
	 * @param section The section's URI
	 * @param itemUri The item's URI
	 * @param timezone The time zone to use for the adjustment.
	 * @param offsetClass The offset class.
	 * @return A Duration object. 
	 */
	Duration findAdjustedDuration(String section, String itemUri, String timezone, String offsetClass);
	
    String formatCurrentDate(String dateFormat, String timeZone, String locale);

    /**
     * Format a Date object in human-readable format.
     *
     * @param formatPattern The date to format.
     *
     * @return The formatted date.
     */
    String formatDate(Date formatPattern);

    String formatDate(Date formatPattern, DateFormat numberFormat);

    String getActionLabel(ImmutableSystemImpl.Action actionLabel);

    ImmutableAdministrator getAdministrator();
    List<ImmutableReportingGroup> getAllReportingGroups();
    List<ImmutableSection> getAllSections();
    ImmutableSection getAssessment();
    ImmutableCenter getCenterInformation();
    ImmutableItem getCurrentItem();
    int getCurrentPageNumber();
    ImmutableSection getCurrentSection();
    ImmutableDelivery getDeliveryInformation();

    /**
     * Retrieve responses to the Display Text elements in the named Item.
     *
     * @param currentItem the Item's lid ident.
     * @param displayTextId the Display Text's attribute ident.
     * @return The responses.
     */
    @Deprecated
    List<String> getDisplayTextResponses(final String currentItem, final String displayTextId);

    ImmutableDriverScript getDriverScript();

    /**
     * Return the duration override value.
     *
     * @return The duration override value at the time the call was made.
     */
    long getDurationOverride();

    ImmutableExam getExamInformation();

    /**
     * Provides read-only access to the ITS options bitflag value.
     *
     * @return The value of the bitflag.
     */
    @Deprecated
    long getITSOptions();

    /**
     * Retrieves the ITS time extension value.
     *
     * @return The time extension value.
     */
    @Deprecated
    long getITSTimeExtension();

    Installation getInstallation();

    ImmutableItem getItem(String itemId);

    int getNumberOfPages();

    /**
     * @return List of open objectbank names.
     */
    List<String> getOpenObjectBankNames();

    @Deprecated
    LinkedList<ImmutablePageEntry> getPageEntries();

    /**
     * Get a read-only list of pages (items) that are in the given section.
     *
     * @param lid The section we are retrieving pages for.
     */
    @Deprecated
    LinkedList<ImmutablePageEntry> getPageEntries(String lid);

    ImmutableReportingGroup getReportingGroup(String id);

    ImmutableResponse getResponse(String id);

    ImmutableSection getSection(String sectionId);

    /**
     * Get a score from a section.
     *
     * @param uri The VCUSection URI.
     * @param score The VCUScore name.
     */
    @Deprecated
    String getSectionScore(String uri, String score);

    ImmutableUser getUser();

    /**
     * Get a variable from a section.
     *
     * @param uri The VCUSection URI.
     * @param id The VCUVariable ID.
     *
     * @return The variable or <code>null</code> if none exists.
     */
    ImmutableVariable getVariable(String uri, String id);

    boolean hasColorAccommodationsEnabled();

    boolean hasItem(String itemId);

    boolean hasReportingGroup(String minimalReportingGroupId);

    boolean hasResponse(String bindName);

    boolean hasSection(String sectionId);

    boolean hasZoomAccommodationsEnabled();

    /**
     * Log an exception.
     *
     * @param t The throwable.
     */
    void log(Throwable t);

    /**
     * Log a message.
     *
     * @param message The message.
     */
    void log(String message);

}
