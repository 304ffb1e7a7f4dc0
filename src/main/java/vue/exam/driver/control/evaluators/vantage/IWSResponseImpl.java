package vue.exam.driver.control.evaluators.vantage;

import com.vantage.iws.IntellimetricResult;
import com.vue.util.Validator;

/**
 * <h3>Description</h3>
 * <p>This type proxies an {@link IntellimetricResult}.&nbsp;Getter methods pass
 * directly on to the corresponding result method.&nbsp;</p>
 */
public final class IWSResponseImpl implements IWSResponse {
  /**
   * <p>Obfuscated message constants.</p>
   */
  private static final String[] STRINGS = {
      decode(""), decode("")
  };

  private boolean configured = false;
  private IntellimetricResult result = null;

  /**
   * <p>Restores an obfuscated string constant.</p>
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();

    for(int index = 0; index < chars.length; ++ index) {
      final int mask;

      switch(index % 5) {
        case 0:
          mask = 91;
          break;
        case 1:
          mask = 23;
          break;
        case 2:
          mask = 64;
          break;
        case 3:
          mask = 82;
          break;
        default:
          mask = 108;
          break;
      }

      chars[index] = (char) (chars[index] ^ mask);
    }

    return new String(chars).intern();
  }

  private void checkConfigured() {
    if(!this.configured) {
      throw new IllegalStateException(STRINGS[1]);
    }
  }

  /**
   * <h3>Description</h3>
   * <p>Configures the object with the argument result.&nbsp;This method is a one-time operation.&nbsp;After
   * successfully called once, it does nothing on successive invocations.</p>
   * <h3>Synopsis</h3>
   * <p>Configures <i>this</i> object.</p>
   * @param result an evaluation result returned from the web service.
   */
  @Override
  public void configure(final IntellimetricResult result) {
    Validator.notNull(STRINGS[0], result);

    if(!this.configured) {
      this.result = result;

      this.configured = true;
    }
  }

  /**
   * <h3>Description</h3>
   * <p>Retrieves the dimensional scores returned from the evaluation.&nbsp;The method implements
   * the {@link IWSResponse} interface.</p>
   * <h3>Synopsis</h3>
   * <p>Retrieves the dimensional scores.</p>
   * @return a list of dimensional scores.
   */
  @Override
  public double[] getDimensionalScores() {
    this.checkConfigured();

    return this.result.getDimensionalScores();
  }

  /**
   * <h3>Description</h3>
   * <p>Retrieves the essay response ID of the result.&nbsp;The method implements the
   * {@link IWSResponse} interface.</p>
   * <h3>Synopsis</h3>
   * <p>Retrieves the essay response ID.</p>
   * @return an ID for the response that was processed.
   */
  @Override
  public String getEssayResponseID() {
    this.checkConfigured();

    return this.result.getEssayResponseID();
  }

  /**
   * <h3>Description</h3>
   * <p>Retrieves the flagged code returned from the result.&nbsp;The method implements
   * the {@link IWSResponse} interface.</p>
   * <h3>Synopsis</h3>
   * <p>Retrieves the error code.</p>
   * @return a code indicating an error.
   */
  @Override
  public String getFlaggedCode() {
    this.checkConfigured();

    return this.result.getFlaggedCode();
  }

  /**
   * <h3>Description</h3>
   * <p>Retrieves the holistic score returned from the evaluation.&nbsp;The method implements
   * the {@link IWSResponse} interface.</p>
   * <h3>Synopsis</h3>
   * <p>Retrieves the holistic score.</p>
   * @return the holistic score.
   */
  @Override
  public double getHolisticScore() {
    this.checkConfigured();

    return this.result.getHolisticScore();
  }

  /**
   * <h3>Description</h3>
   * <p>Retrieves the result code returned from the evaluation.&nbsp;The method implements
   * the {@link IWSResponse} interface.</p>
   * <h3>Synopsis</h3>
   * <p>Retrieves the result code.</p>
   * @return a code indicating whether or not the evaluation succeeded.
   */
  @Override
  public String getResultCode() {
    this.checkConfigured();

    return this.result.getResultCode();
  }
}
