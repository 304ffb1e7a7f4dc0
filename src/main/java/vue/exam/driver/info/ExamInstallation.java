/*
 * Holds the eight directories of an exam installation and serves them through the Installation
 * interface: application, media, result, event, system and temp, plus local application and local
 * media. The constructor is the only gate. Each directory must be non-null and must exist on disk
 * when the object is built, and the checks run in a fixed order. The first failure aborts
 * construction with an IllegalArgumentException. Afterwards the references never change, so
 * getters do no checks; existence is not re-tested after construction.
 */
package vue.exam.driver.info;

import java.io.File;

import vue.exam.core.script.api.Installation;

public class ExamInstallation implements Installation
{
    private final File applicationDirectory;
    private final File localApplicationDirectory;
    private final File mediaDirectory;
    private final File localMediaDirectory;
    private final File eventDirectory;
    private final File resultDirectory;
    private final File systemDirectory;
    private final File tempDirectory;

    /**
     * The parameter order differs from the field order: result comes before event here, so callers
     * passing positional File arguments must follow this signature. Each directory gets a null
     * check with its own message, then an existence check. That check reuses one shared message
     * and appends the offending path. File.exists is also true for a plain file, so a file at that
     * path passes the check.
     */
    public ExamInstallation(final File applicationDirectory, final File localApplicationDirectory, final File mediaDirectory, final File localMediaDirectory, final File resultDirectory, final File eventDirectory, final File systemDirectory, final File tempDirectory) {
        // Every check runs before any field is assigned, so a rejected argument throws before
        // anything is stored.
        if (applicationDirectory == null)
        {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        if (!applicationDirectory.exists())
        {
            throw new IllegalArgumentException(STRINGS[5] + applicationDirectory);
        }
        if (localApplicationDirectory == null)
        {
            throw new IllegalArgumentException(STRINGS[8]);
        }
        if (!localApplicationDirectory.exists())
        {
            throw new IllegalArgumentException(STRINGS[5] + localApplicationDirectory);
        }
        if (mediaDirectory == null)
        {
            throw new IllegalArgumentException(STRINGS[7]);
        }
        if (!mediaDirectory.exists())
        {
            throw new IllegalArgumentException(STRINGS[5] + mediaDirectory);
        }
        if (localMediaDirectory == null)
        {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        if (!localMediaDirectory.exists())
        {
            throw new IllegalArgumentException(STRINGS[5] + localMediaDirectory);
        }
        if (resultDirectory == null)
        {
            throw new IllegalArgumentException(STRINGS[4]);
        }
        if (!resultDirectory.exists())
        {
            throw new IllegalArgumentException(STRINGS[5] + resultDirectory);
        }
        if (eventDirectory == null)
        {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        if (!eventDirectory.exists())
        {
            throw new IllegalArgumentException(STRINGS[5] + eventDirectory);
        }
        if (systemDirectory == null)
        {
            throw new IllegalArgumentException(STRINGS[6]);
        }
        if (!systemDirectory.exists())
        {
            throw new IllegalArgumentException(STRINGS[5] + systemDirectory);
        }
        if (tempDirectory == null)
        {
            throw new IllegalArgumentException(STRINGS[3]);
        }
        if (!tempDirectory.exists())
        {
            throw new IllegalArgumentException(STRINGS[5] + tempDirectory);
        }
        // Reached only after all sixteen checks have passed, so every stored reference is
        // non-null.
        this.applicationDirectory = applicationDirectory;
        this.localApplicationDirectory = localApplicationDirectory;
        this.mediaDirectory = mediaDirectory;
        this.localMediaDirectory = localMediaDirectory;
        this.resultDirectory = resultDirectory;
        this.eventDirectory = eventDirectory;
        this.systemDirectory = systemDirectory;
        this.tempDirectory = tempDirectory;
    }

    /**
     * java.io.File is immutable, so handing out the stored reference cannot alter this object; the
     * same holds for every getter below.
     */
    @Override
    public File getApplicationDirectory()
    {
        return this.applicationDirectory;
    }

    @Override
    public File getEventDirectory()
    {
        return this.eventDirectory;
    }

    @Override
    public File getLocalApplicationDirectory()
    {
        return this.localApplicationDirectory;
    }

    @Override
    public File getLocalMediaDirectory()
    {
        return this.localMediaDirectory;
    }

    @Override
    public File getMediaDirectory()
    {
        return this.mediaDirectory;
    }

    @Override
    public File getResultDirectory()
    {
        return this.resultDirectory;
    }

    @Override
    public File getSystemDirectory()
    {
        return this.systemDirectory;
    }

    @Override
    public File getTempDirectory()
    {
        return this.tempDirectory;
    }

    /**
     * Message table read by the constructor. Entry 5 is used as a prefix before a path that fails
     * the existence check. Every other entry is used alone as the whole message for a null
     * argument.
     */
    private static final String[] STRINGS;

    static {
        final String[] cmp = new String[9];
        String cmp_s = "";
        int cmp_i = -1;
        // Fills the nine-slot table one entry per pass. cmp_i starts at -1, so the default branch
        // writes slot 0. Each case k writes slot k+1 and advances, and case 7 writes slot 8 and
        // leaves the loop.
        decode: while (true) {
            final int cmp_n = cmp_i;
            final char[] cmp_c = cmp_s.toCharArray();
            int cmp_i2 = 0;
            // each entry is decoded with a rotating five-value XOR key
            while (cmp_i2 < cmp_c.length) {
                int cmp_i5 = 62;
                switch (cmp_i2 % 5) {
                    case 0: {
                        cmp_i5 = 70;
                        break;
                    }
                    case 1: {
                        cmp_i5 = 45;
                        break;
                    }
                    case 2: {
                        cmp_i5 = 67;
                        break;
                    }
                    case 3: {
                        cmp_i5 = 87;
                        break;
                    }
                }
                cmp_c[cmp_i2] ^= (char)cmp_i5;
                ++cmp_i2;
            }
            final String cmp_s2 = new String(cmp_c).intern();
            switch (cmp_n) {
                default: {
                    cmp[0] = cmp_s2;
                    cmp_i = 0;
                    cmp_s = "";
                    continue;
                }
                case 0: {
                    cmp[1] = cmp_s2;
                    cmp_i = 1;
                    cmp_s = "";
                    continue;
                }
                case 1: {
                    cmp[2] = cmp_s2;
                    cmp_i = 2;
                    cmp_s = "";
                    continue;
                }
                case 2: {
                    cmp[3] = cmp_s2;
                    cmp_i = 3;
                    cmp_s = "";
                    continue;
                }
                case 3: {
                    cmp[4] = cmp_s2;
                    cmp_i = 4;
                    cmp_s = "";
                    continue;
                }
                case 4: {
                    cmp[5] = cmp_s2;
                    cmp_i = 5;
                    cmp_s = "";
                    continue;
                }
                case 5: {
                    cmp[6] = cmp_s2;
                    cmp_i = 6;
                    cmp_s = "";
                    continue;
                }
                case 6: {
                    cmp[7] = cmp_s2;
                    cmp_i = 7;
                    cmp_s = "";
                    continue;
                }
                case 7: {
                    cmp[8] = cmp_s2;
                    break decode;
                }
            }
        }
        STRINGS = cmp;
    }
}
