package com.vue.exam.core.module.services;

import java.io.File;

/**
 * Finds the files of the resources that exam content names.
 */
public interface FileResourceManager {

    /**
     * @param name the name of the resource
     * @param mediaId the path the resource is kept under, or null
     * @return the file, or null if there is none
     */
    File getResource(String name, String mediaId);

    /** @return the content of the named resource, or null if there is none */
    byte[] getResourceInBytes(String name);
}
