/*
 * Accepts a directory entry whose name equals, ignoring case, either the requested name or that
 * name with its extension replaced by EXTENSION through FileUtil.substituteExtension.
 * ExamResourceResolver.listMatches uses it, so a media lookup also finds the alternate-extension
 * file.
 */
package vue.exam.driver.info;

import com.vue.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

final class FileNameFilter implements FilenameFilter {
    /**
     * accept compares whole entry names against this value, so it matches only when it is a bare
     * file name, as findMedia passes.
     */
    final String id;
    private final String alternateName;
    private static final String EXTENSION;

    FileNameFilter(final String id) {
        this.id = id;
        final File alternate = new File(this.id);
        this.alternateName = FileUtil.substituteExtension(alternate, FileNameFilter.EXTENSION).getName();
    }

    @Override
    public boolean accept(final File file, final String name) {
        return name.equalsIgnoreCase(this.id) || name.equalsIgnoreCase(this.alternateName);
    }

    static {
        final char[] cmp_c = "".toCharArray();
        int cmp_i2 = 0;
        // decoded with a rotating five-value XOR key
        while (cmp_i2 < cmp_c.length) {
            int cmp_i5 = 72;
            switch (cmp_i2 % 5) {
                case 0: {
                    cmp_i5 = 62;
                    break;
                }
                case 1: {
                    cmp_i5 = 50;
                    break;
                }
                case 2: {
                    cmp_i5 = 93;
                    break;
                }
                case 3: {
                    cmp_i5 = 33;
                    break;
                }
            }
            cmp_c[cmp_i2] ^= (char)cmp_i5;
            ++cmp_i2;
        }
        EXTENSION = new String(cmp_c).intern();
    }
}
