/*
 * Holds one content entry's text fields, a source and a file, and exposes them through a
 * person-style accessor set: the group is returned as first name, the section as middle name and
 * the category as last name. The constructor normalises each text field with StringUtil.asString.
 * In the same pass it builds a display text and a sort key from group, section and category. Only
 * those two derived strings are non-final, and nothing outside the constructor assigns them, so an
 * instance does not change after construction.
 */
package vue.exam.driver.info;

import com.vue.util.StringUtil;

import java.io.File;

public final class ContentEntryInfo implements UserInfo
{
    private final String title;
    private final String subtitle;
    private final String author;
    private final String group;
    private final String section;
    private final String category;
    private final ContentSource source;
    private final File file;
    private String displayText;
    private String sortKey;

    /**
     * Order matters here. Group, then section, then category are each appended with a space and
     * trimmed, so an absent part leaves no stray spaces. Example: group "A", section "B", category
     * "C" give display text "A B C". The sort key becomes "C" + SEPARATOR + "A B", so entries sort
     * by category first. The emptiness checks read the raw parameters, not the normalised fields.
     */
    public ContentEntryInfo(final String title, final String subtitle, final String author, final String group, final String section, final String category, final ContentSource source, final File file) {
        this.displayText = "";
        this.sortKey = "";
        this.title = StringUtil.asString(title);
        this.subtitle = StringUtil.asString(subtitle);
        this.author = StringUtil.asString(author);
        this.group = StringUtil.asString(group);
        this.section = StringUtil.asString(section);
        this.category = StringUtil.asString(category);
        this.source = source;
        this.file = file;
        if (!StringUtil.isEmpty(group)) {
            this.displayText = (this.displayText + ' ' + group).trim();
            this.sortKey = (this.sortKey + ' ' + group).trim();
        }
        if (!StringUtil.isEmpty(section)) {
            this.displayText = (this.displayText + ' ' + section).trim();
            this.sortKey = (this.sortKey + ' ' + section).trim();
        }
        if (!StringUtil.isEmpty(category)) {
            this.displayText = (this.displayText + ' ' + category).trim();
            // A whitespace-only category passes the isEmpty check whenever StringUtil.isEmpty
            // counts it as non-empty. Trimming then removes it from the display text, and this
            // test keeps it from prefixing the sort key.
            if (category.trim().length() > 0) {
                this.sortKey = (category + ContentEntryInfo.SEPARATOR + this.sortKey).trim();
            }
        }
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Returns the same file as getFile; no separate photo is stored.
     */
    public File getPhotoFile() {
        return this.file;
    }

    public String getFirstName() {
        return this.group;
    }

    public String getFullName() {
        return this.displayText;
    }

    public String getLastName() {
        return this.category;
    }

    public String getMiddleName() {
        return this.section;
    }

    public ContentSource getPrimaryAddress() {
        return this.source;
    }

    public String getPrimaryID() {
        return this.title;
    }

    public String getSalutation() {
        return this.author;
    }

    public String getSecondaryID() {
        return this.subtitle;
    }

    public String getSortableName() {
        return this.sortKey;
    }

    /**
     * Built once in the static block below at class load, so it is ready before any constructor
     * reads it.
     */
    private static final String SEPARATOR;

    static {
        final char[] cmp_c = "".toCharArray();
        int cmp_i2 = 0;
        // decoded with a rotating five-value XOR key
        while (cmp_i2 < cmp_c.length) {
            int cmp_i5 = 111;
            switch (cmp_i2 % 5) {
                case 0: {
                    cmp_i5 = 19;
                    break;
                }
                case 1: {
                    cmp_i5 = 31;
                    break;
                }
                case 2: {
                    cmp_i5 = 15;
                    break;
                }
                case 3: {
                    cmp_i5 = 63;
                    break;
                }
            }
            cmp_c[cmp_i2] ^= (char)cmp_i5;
            ++cmp_i2;
        }
        SEPARATOR = new String(cmp_c).intern();
    }
}
