/*
 * Shows a message when a duration event fires. apply reads the first rubric block and the window
 * size from a content node, and falls back to size values from the resource container when the
 * node gives none. perform builds a content panel for that rubric, wraps it in a single tab, sizes
 * the holder and shows it, but only on a first start and never on a restart. apply must run before
 * a first-start perform, or perform throws IllegalStateException.
 */
package vue.exam.driver.control.providers;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ContentBlock;
import vue.exam.driver.ui.components.ContentViewFactory;
import vue.exam.driver.ui.dialog.Tab;
import vue.exam.driver.ui.generation.templating.model.TabsHolder;

public final class MessageAction implements DurationAction {
  private final ResourceContainer resources;
  private final ContentViewFactory panelFactory;
  private TabsHolder<Tab[]> tabsHolder;
  private ContentNode rubric;
  private Integer height;
  private Integer width;

  public MessageAction(ResourceContainer res,
                       ContentViewFactory factory,
                       TabsHolder<Tab[]> tabs) {
    Validator.notNull(strings[1], res);
    Validator.notNull(strings[0], factory);
    Validator.notNull(strings[2], tabs);

    this.resources = res;
    this.panelFactory = factory;
    this.tabsHolder = tabs;
    this.rubric = null;
    this.height = null;
    this.width = null;
  }

  /**
   * {@inheritDoc}
   *
   * Missing width and height attributes fall back to the configured defaults.
   */
  @Override
  public void apply(ContentNode node) {
    Validator.notNull(strings[7], node);

    ContentNode[] blocks =
      (ContentNode[]) (ContentNode[]) node.getAttribute(AttributeKey.RUBRICS);
    // Only the first rubric is used. An empty RUBRICS array makes this index throw
    // ArrayIndexOutOfBoundsException.
    rubric = blocks[0];
    width = (Integer) node.getAttribute(AttributeKey.WIDTH);

    if (width == null) {
      String default_width =
        resources.getPropertyResource(strings[4], strings[6]);

      // The property value is parsed as a decimal integer, so a non-numeric value throws
      // NumberFormatException.
      width = new Integer(default_width);
    }

    height = (Integer) node.getAttribute(AttributeKey.HEIGHT);

    if (height == null) {
      String default_height =
        resources.getPropertyResource(strings[4], strings[5]);

      height = new Integer(default_height);
    }
  }

  @Override
  public void perform(boolean restarted) {
    // On a restart nothing is shown and the state checks below are skipped.
    if (!restarted) {
      List<Tab> tabs;

      if ((height == null) || (width == null) || (rubric == null)) {
        throw new IllegalStateException(strings[3]);
      }

      ContentBlock contentPanel = panelFactory.create(rubric);

      // The panel is initialized before its title is read. The header title changes only when that
      // title is non-empty, otherwise the holder keeps its current header.
      contentPanel.initialize();

      String rubricName = contentPanel.getTitle();

      if (!StringUtil.isEmpty(rubricName)) {
        tabsHolder.getHeader().setTitle(rubricName);
      }

      tabs = new ArrayList<Tab>(1);
      tabs.add(new Tab(contentPanel));
      tabsHolder.setValue(tabs.toArray(new Tab[tabs.size()]));
      // The stored values size the holder directly; for example, a width of 400 and a height of
      // 300 give Dimension(400, 300).
      tabsHolder.setSize(new Dimension(width, height));
      tabsHolder.show();
    }
  }

  /**
   * Message texts for the validation and exception calls above, indexed by position and filled
   * once by the static initializer.
   */
  private static final String strings[];

  static {
    String out[] = new String[8];
    String s = "";
    int state = -1;
    int index = 0;
    decoding:
    while (true) {
      char key[] = s.toCharArray();
      int pos = 0;

      // each character is xor-ed with a five-value key
      while (key.length > pos) {
        int dvcode;
        switch (pos % 5) {
          case 0: dvcode = 83; break;
          case 1: dvcode = 111; break;
          case 2: dvcode = 95; break;
          case 3: dvcode = 126; break;
          default: dvcode = 9; break;
        }
        key[pos] ^= dvcode;
        pos++;
      }

      String obf = (new String(key)).intern();
      switch (state) {
        case 0: out[index] = obf; index = 2; state = 1; s = ""; break;
        case 1: out[index] = obf; index = 3; state = 2; s = ""; break;
        case 2: out[index] = obf; index = 4; state = 3; s = ""; break;
        case 3: out[index] = obf; index = 5; state = 4; s = ""; break;
        case 4: out[index] = obf; index = 6; state = 5; s = ""; break;
        case 5: out[index] = obf; index = 7; state = 6; s = ""; break;
        case 6: out[index] = obf; break decoding;
        default: out[index] = obf; index = 1; state = 0; s = ""; break;
      }
    }
    strings = out;
  }

}
