/*
 * Accepts every file; the default filter for two-argument FileUtils2.collectFiles.
 */
package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;

class AcceptAllFilter implements FileFilter {

	AcceptAllFilter() {

	}

	@Override
	public boolean accept(final File file) {
		return true;
	}
}
