/*
 * Filters service providers by asking each one whether it supports the name given at construction.
 * A null provider is rejected with an IllegalArgumentException. Any non-null provider is cast to
 * EvaluationProvider, so a provider of another kind causes a ClassCastException.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.providers.Provider;
import vue.exam.driver.control.providers.ServiceProviderFilter;

public final class VariableEvaluatorFilter
  implements ServiceProviderFilter
{
  private final String name;

  private static final String strings;

  public VariableEvaluatorFilter(String name)
  {
    this.name = name;
  }

  @Override
  public boolean accept(Provider provider) {
    if (provider == null)
      throw new IllegalArgumentException(strings);
    // The stored name is passed to supports as it is, so a null name is not caught here.
    return ((EvaluationProvider)provider).supports(this.name);
  }

  static
  {
    strings = decode("");
  }

  // XOR-decodes an encoded string constant
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    int i = 0;
    while (i < cs.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 1;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 30;
          break;
        case 3:
          key = 80;
          break;
        default:
          key = 1;
          break;
      }
      // The key repeats every five characters, chosen by index modulo 5.
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    return new String(cs).intern();
  }
}
