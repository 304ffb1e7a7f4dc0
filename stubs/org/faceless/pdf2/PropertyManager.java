// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2;

/** Source of the settings of the library and its viewer. */
public interface PropertyManager {

    String getProperty(String key);
}
