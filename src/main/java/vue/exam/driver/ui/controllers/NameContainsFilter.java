/*
 * Accepts a file when its own name contains a fixed text held in a class constant, in the form
 * that File.listFiles takes as a FileFilter.
 */
package vue.exam.driver.ui.controllers;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter that matches if the file name contains a fixed text
 */
final class NameContainsFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
       // File.getName gives only the last path element, so text that appears only in a parent
       // directory's name does not count, and String.contains compares case-sensitively.
       return file.getName().contains(strings);
    }
    private static final  String strings;

    static {
        // XOR-decode the stored text
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        strings = new String(chars).intern();
    }
}
