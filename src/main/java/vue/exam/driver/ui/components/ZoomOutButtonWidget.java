/*
 * Zoom-out viewer feature whose button carries a tooltip from resources. The constructor looks up
 * a button resource by two keys from the string table and takes its tooltip text. It passes that
 * text to setButton along with two further table entries, leaving zoom behaviour to the ZoomOut
 * superclass.
 */
package vue.exam.driver.ui.components;

import org.faceless.pdf2.viewer2.feature.ZoomOut;

import vue.exam.core.resource.ResourceContainer;

class ZoomOutButtonWidget extends ZoomOut
{
  private static final String[] strings;

  static
  {
    // string table, each entry XOR-encoded with a five-character key
    String[] encoded = { "", "", "", "" };
    char[] key = { 1, 10, 71, 45, 49 };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        chars[k] = (char)(chars[k] ^ key[k % 5]);
      }
      strings[n] = new String(chars).intern();
    }
  }

  ZoomOutButtonWidget(ResourceContainer rc)
  {
    String toolTips = rc.getButtonResource(strings[0], strings[1]).getToolTips();
    setButton(strings[3], strings[2], toolTips);
  }
}
