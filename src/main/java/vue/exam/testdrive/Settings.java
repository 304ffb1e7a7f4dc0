/*
 * Holds one process-wide mutable integer setting as a static field.
 */
package vue.exam.testdrive;

public final class Settings
{
    public static int breakEarly;

    private Settings() {
    } // Settings
}
