/*
 * Maps page names to content blocks, holding each block only through a WeakReference so the map
 * does not keep blocks alive. register and unregister derive the key from the PAGE attribute of
 * the block's node, while lookup takes a page name directly and returns the component at the given
 * index. A block that was collected, never registered or unregistered looks up as null. The map is
 * a plain HashMap with no locking.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * A {@link ComponentRegistry} instance which stores weak references.
 */
public final class WeakPageCache implements ComponentRegistry {
  private static final Logger LOG = Logger.getLogger(WeakPageCache.class);

  /**
   * A cleared reference stays in place until unregister or a later register under the same name; a
   * null key is possible when a page has no name, since HashMap accepts one.
   */
  private final Map<String,WeakReference<ContentBlock>> pages = new HashMap<String,WeakReference<ContentBlock>>();

   
   /*
    * (non-Javadoc)
    * @see ComponentRegistry#register(ContentBlock)
    */
   @Override
  public void register(ContentBlock block) {
      Validator.notNull(strings[6], block);
      // A second block with the same page name replaces the first, so only the latest block
      // registered for a page can be looked up.
      pages.put(pageKey(block), new WeakReference<ContentBlock>(block));
        // pageKey runs a second time here, reading the PAGE attribute again for the log text.
        LOG.debug(String.format(strings[7], pageKey(block), getClass().getSimpleName()));
   }

   /*
    * (non-Javadoc)
    * @see ComponentRegistry#lookup(java.lang.String, int)
    */
   @Override
  public ComponentAdapter2 lookup(String pageName, int index) throws IllegalArgumentException {
      Validator.notEmpty(strings[1], pageName);
      Validator.notNegative(strings[2], index);

      ComponentAdapter2 result = null;
      // The name is used as given, so it must equal the ContentNode name that pageKey took at
      // register time.
      WeakReference<ContentBlock> ref = pages.get(pageName);
         // get() returns null once the block has been collected, giving the same null result as an
         // unknown page.
         ContentBlock block = (ref != null) ? ref.get() : null;

         if (block != null) {
          ComponentAdapter2[] components = block.getComponents();
            // With debug mode off, an empty component array returns null for any index; with it
            // on, the range check below throws for every index, since the length is 0.
            if (components.length == 0 && !BaseInputComponent.debugMode) {
                return null;
            }
            // Valid indexes run from 0 to length - 1: with 3 components, index 2 returns the third
            // and index 3 throws, naming the index, page and length.
            if (index >= components.length) {
               throw new IllegalArgumentException(String.format(strings[3], index,
                     pageName, components.length));
            }

            result = components[index];
         }

      return result;
   }

   /**
    * Generates the key which uniquely identifies the specified content block.
    * 
    * @param block
    *           the block for which to generate the key
    * 
    * @return the key which uniquely identifies the specified content block
    */
   private static String pageKey(ContentBlock block) {
      Validator.notNull(strings[6], block);

      // The attribute is cast to ContentNode, so a value of another type throws
      // ClassCastException; a missing one throws IllegalArgumentException below.
      ContentNode page = (ContentNode) block.getNode().getAttribute(AttributeKey.PAGE);
      
      if (page == null) {
         throw new IllegalArgumentException(strings[5]);
      }

      String key = page.getName();

      // A null name is only logged with the block id and still returned, so such blocks share the
      // single null key.
      if (key == null) {
            LOG.debug(String.format(strings[4],
                  block.getId(), WeakPageCache.class.getName()));
        }

      return key;
   }

   /*
    * (non-Javadoc)
    * @see ComponentRegistry#unregister(ContentBlock)
    */
   @Override
  public void unregister(ContentBlock block) {
      // Removes whatever sits under the block's key, even a different block registered later with
      // the same page name; like register, it throws if the block has no PAGE attribute.
      pages.remove(pageKey(block));
        LOG.debug(String.format(strings[0], pageKey(block), getClass().getSimpleName()));
   }

   /**
    * Message and argument-name texts for the Validator calls and log formats above, filled by the
    * static block.
    */
   private static final String[] strings = new String[8];

   static {
      // Each entry is built the same way: every character is XOR-ed with one of five keys chosen
      // by its position modulo 5, then the result is interned.
      char[] string = "".toCharArray();
      int j;
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 120;
         } else if (i % 5 == 1) {
            j ^= 75;
         } else if (i % 5 == 2) {
            j ^= 50;
         } else if (i % 5 == 3) {
            j ^= 8;
         } else {
            j ^= 46;
         }
         string[i] = (char) j;
      }
      strings[0] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 120;
         } else if (i % 5 == 1) {
            j ^= 75;
         } else if (i % 5 == 2) {
            j ^= 50;
         } else if (i % 5 == 3) {
            j ^= 8;
         } else {
            j ^= 46;
         }
         string[i] = (char) j;
      }
      strings[1] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 120;
         } else if (i % 5 == 1) {
            j ^= 75;
         } else if (i % 5 == 2) {
            j ^= 50;
         } else if (i % 5 == 3) {
            j ^= 8;
         } else {
            j ^= 46;
         }
         string[i] = (char) j;
      }
      strings[2] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 120;
         } else if (i % 5 == 1) {
            j ^= 75;
         } else if (i % 5 == 2) {
            j ^= 50;
         } else if (i % 5 == 3) {
            j ^= 8;
         } else {
            j ^= 46;
         }
         string[i] = (char) j;
      }
      strings[3] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 120;
         } else if (i % 5 == 1) {
            j ^= 75;
         } else if (i % 5 == 2) {
            j ^= 50;
         } else if (i % 5 == 3) {
            j ^= 8;
         } else {
            j ^= 46;
         }
         string[i] = (char) j;
      }
      strings[4] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 120;
         } else if (i % 5 == 1) {
            j ^= 75;
         } else if (i % 5 == 2) {
            j ^= 50;
         } else if (i % 5 == 3) {
            j ^= 8;
         } else {
            j ^= 46;
         }
         string[i] = (char) j;
      }
      strings[5] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 120;
         } else if (i % 5 == 1) {
            j ^= 75;
         } else if (i % 5 == 2) {
            j ^= 50;
         } else if (i % 5 == 3) {
            j ^= 8;
         } else {
            j ^= 46;
         }
         string[i] = (char) j;
      }
      strings[6] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 120;
         } else if (i % 5 == 1) {
            j ^= 75;
         } else if (i % 5 == 2) {
            j ^= 50;
         } else if (i % 5 == 3) {
            j ^= 8;
         } else {
            j ^= 46;
         }
         string[i] = (char) j;
      }
      // Last of the eight entries; all are set during class initialization, before any method of
      // this class can run.
      strings[7] = new String(string).intern();

   }
}
