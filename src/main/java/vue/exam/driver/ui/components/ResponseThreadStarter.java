/*
 * Starts background response processing: each launch call builds a new ResponseThread from this
 * starter and a fixed thread name and starts it. The response source, resources and logger are
 * package-visible so code in the package can read them from the starter instance.
 */
package vue.exam.driver.ui.components;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.webresponse.ResponseLauncher;
import vue.exam.driver.ui.components.webresponse.WebResponseSource;

public class ResponseThreadStarter implements ResponseLauncher {

    private static final String threadName = decode("");

    static final Category logger = Logger.getLogger(ResponseThreadStarter.class);

    final WebResponseSource responseSource;

    final ResourceContainer resources;

    /**
     * No null checks; the values are stored as given.
     */
    public ResponseThreadStarter(
            WebResponseSource responseSource,
            ResourceContainer resources) {
        this.responseSource = responseSource;
        this.resources = resources;
    }

    @Override
    public void launch() {
        new ResponseThread(this, threadName).start();
    }

    /**
     * Reverses the character obfuscation applied to the string literals of this class.
     */
    private static String decode(String s) {
        // XORs each character with a five-key cycle chosen by index modulo 5 and interns the
        // result.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
