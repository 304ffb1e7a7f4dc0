/*
 * Holds one COM class identifier as a Guid constant.
 */
package vue.exam.driver.ui.components;

import com.inzoom.util.Guid;

interface ComClassIds {

    final static Guid classId = new Guid(-282883188, (short) 22560, (short) 18080,
            new char[] {}

            );
}
