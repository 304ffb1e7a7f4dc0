/*
 * Gives scripts the program's installed folders, from application and media directories to result,
 * system and temporary ones, each as a File.
 */
package vue.exam.core.script.api;

import java.io.File;

/**
 * The folders of the installed program.
 */
public interface Installation extends Scriptable {

    File getApplicationDirectory();

    File getEventDirectory();

    File getLocalApplicationDirectory();

    File getLocalMediaDirectory();

    File getMediaDirectory();

    File getResultDirectory();

    File getSystemDirectory();

    File getTempDirectory();
}
