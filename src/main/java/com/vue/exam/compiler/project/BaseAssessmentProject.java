package com.vue.exam.compiler.project;

import java.io.File;

/**
 * A project over an assessment: the file the project is kept in and the repository of the compiled
 * assessment, and whether it has changes not saved.
 */
public abstract class BaseAssessmentProject {

    /** Whether the project has changes not saved. */
    protected boolean dirtyFlag;

    private File repositoryFile;

    public boolean isDirty() {
        return dirtyFlag;
    } // isDirty

    public void setDirty(boolean dirty) {
        this.dirtyFlag = dirty;
    } // setDirty

    /** Sets the file the project is kept in. */
    public abstract void setProjectFile(File projectFile);

    public File getRepositoryFile() {
        return repositoryFile;
    } // getRepositoryFile

    /** Sets the repository of the compiled assessment; a change marks the project dirty. */
    public void setRepositoryFile(File repositoryFile) {
        // Null-safe comparison. Setting the same file again leaves the flag alone, and this never
        // clears it.
        if (repositoryFile == null ? this.repositoryFile != null : !repositoryFile.equals(this.repositoryFile)) {
            setDirty(true);
        }
        this.repositoryFile = repositoryFile;
    } // setRepositoryFile
}
