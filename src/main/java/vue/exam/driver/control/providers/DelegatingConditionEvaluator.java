/*
 * Adapts a ConditionRegistry to the ConditionEvaluator interface. The constructor rejects a null
 * registry through Validator.notNull. configure, evaluate and formattedCondition each forward
 * straight to the registry, so any state or call-order rules are the registry's own.
 */
package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;

public final class DelegatingConditionEvaluator implements ConditionEvaluator
{
  private final ConditionRegistry source;
  private static final String     ARGUMENT_NAME;

  static
  {
    ARGUMENT_NAME = decode("");
  }

  /**
   * Decodes an obfuscated string constant.
   */
  private static String decode(final String encoded)
  {
    final char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length)
    {
      final int key;
      switch (index % 5)
      {
        case 0:
          key = 44;
          break;
        case 1:
          key = 86;
          break;
        case 2:
          key = 27;
          break;
        case 3:
          key = 125;
          break;
        default:
          key = 46;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * CTOR
   */
  public DelegatingConditionEvaluator(final ConditionRegistry source)
  {
    Validator.notNull(ARGUMENT_NAME, source);
    this.source = source;
  }

  @Override
  public void configure(final ContentNode configuration)
  {
    source.configure(configuration);
  }

  @Override
  public ConditionResult evaluate(final ContentKey key)
  {
    return source.evaluate(key);
  }

  @Override
  public String formattedCondition(final ContentKey key)
  {
    // The interface method and the registry method have different names, but the key and the
    // result pass through unchanged.
    return source.formatCondition(key);
  }
}
