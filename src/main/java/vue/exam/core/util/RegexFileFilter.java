/*
 * Matches only the file's name, not its path, against a Perl5Util regex; FileUtils2.renameAside
 * uses it to list sibling files.
 */
package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;

import org.apache.oro.text.perl.Perl5Util;

final class RegexFileFilter implements FileFilter {
	final Perl5Util perl;
	final String regex;

	RegexFileFilter(final Perl5Util perl, final String regex) {
		this.perl = perl;
		this.regex = regex;
	}

	@Override
	public boolean accept(final File f) {
		return perl.match(regex, f.getName());
	}
}
