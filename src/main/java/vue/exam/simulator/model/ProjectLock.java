package vue.exam.simulator.model;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * The lock of a project file: a file beside it, named after it with ".lock" added, that holds the
 * token of its holder. A second holder is refused while the lock file exists.
 */
public class ProjectLock {

    private final File projectFile;

    private final File lockFile;

    /**
     * Random for each instance, so two ProjectLock objects on the same file count as two holders.
     */
    private final String token = UUID.randomUUID().toString();

    private long lockedModified;

    public ProjectLock(File projectFile) {
        this.projectFile = projectFile;
        this.lockFile = new File(projectFile.getAbsolutePath() + ".lock");
    }

    /**
     * Takes the lock, or keeps it if this holder has it already.
     *
     * @throws IllegalStateException if another holder has the lock
     * @throws IOException if the lock file cannot be read or written
     */
    public void lock() throws IOException {
        // A lock file that holds another token refuses the lock. One that holds ours is written
        // again, and the baseline is taken anew.
        if (lockFile.exists() && !isHeld()) {
            throw new IllegalStateException("project is locked: " + lockFile.getAbsolutePath());
        }
        Files.write(lockFile.toPath(), token.getBytes(StandardCharsets.UTF_8));
        // This is the baseline for isTouched. File.lastModified gives 0 when the project file does
        // not exist, and 0 means no baseline.
        lockedModified = projectFile.lastModified();
    }

    /**
     * Gives the lock up, if this holder has it.
     */
    public void unlock() throws IOException {
        if (lockFile.exists() && isHeld()) {
            Files.delete(lockFile.toPath());
        }
    }

    /**
     * Gives the lock up for good, when the project is closed.
     */
    public void release() throws IOException {
        unlock();
        // Zero clears the baseline, so isTouched reports false from now on. unlock alone keeps the
        // baseline.
        lockedModified = 0;
    }

    /**
     * @return true if the project file changed on disk since this holder took the lock
     */
    public boolean isTouched() {
        return lockedModified != 0 && projectFile.lastModified() != lockedModified;
    }

    private boolean isHeld() throws IOException {
        return token.equals(new String(Files.readAllBytes(lockFile.toPath()), StandardCharsets.UTF_8));
    }
}
