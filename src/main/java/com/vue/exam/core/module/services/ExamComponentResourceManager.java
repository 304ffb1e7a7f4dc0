package com.vue.exam.core.module.services;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Finds the resources of the exam components in the directory they are unpacked into.
 */
public class ExamComponentResourceManager implements FileResourceManager {

    private final File directory;

    /**
     * @param directory the directory the components' resources are in
     */
    public ExamComponentResourceManager(File directory) {
        this.directory = directory;
    }

    public File getResource(String name, String mediaId) {
        // A given mediaId replaces the name as the path under the directory, and the name is then
        // not used.
        File file = new File(directory, mediaId == null ? name : mediaId);
        // A missing file or a directory gives null.
        return file.isFile() ? file : null;
    } // getResource

    public byte[] getResourceInBytes(String name) {
        File file = getResource(name, null);
        if (file == null) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A failed read is unchecked, unlike a missing file, which gives null.
            throw new IllegalStateException("can't read " + file, e);
        }
    } // getResourceInBytes
}
