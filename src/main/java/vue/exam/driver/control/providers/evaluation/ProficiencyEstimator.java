/*
 * Estimates an ability value theta from scored items under a three-parameter logistic model, where
 * a correct answer has probability c + (1 - c)·logistic(1.7·a·(theta - b)). estimate runs
 * Newton-Raphson from the prior mean and adds a normal prior penalty to both derivatives.
 * estimateFrom starts from the previous estimate or from a bisection guess and uses no prior.
 * newtonRaphson drives theta with logLikelihood (the score) and information (its second
 * derivative). When it fails to converge or leaves [lowerBound, upperBound], it falls back to a
 * grid search built from maximizeOnGrid, scanGrid and likelihoodProduct. estimatePosterior instead
 * updates the prior item by item with a normal approximation. All settings are fixed in the
 * constructor.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;

public final class ProficiencyEstimator {
  private static final Category logger = Logger.getLogger(ProficiencyEstimator.class);

  private static final String[] MESSAGES;
  private final EstimateResult prior;
  private final double lowerBound;
  private final double upperBound;
  private final int maxIterations;
  private final double tolerance;
  private final boolean bounded;
  private final boolean clampStep;
  private final boolean negatedInformation;
  private final MaximumLikelihoodPreviousEstimateMode previousEstimateMode;

  @SuppressWarnings("UnusedDeclaration")
  private static final double DISTRIBUTION_SCALE = 1.7D;

  /**
   * Arguments are checked in order: null prior, inverted bounds, fewer than one iteration,
   * tolerance of 1 or more, then a zero prior standard error. Each failure throws before any field
   * is assigned.
   */
  public ProficiencyEstimator(EstimateResult prior, double lowerBound, double upperBound, int maxIterations, double tolerance, boolean bounded, MaximumLikelihoodPreviousEstimateMode previousEstimateMode, boolean clampStep, boolean negatedInformation)
  {
    if (prior == null) {
      throw new IllegalArgumentException(MESSAGES[10]);
    }

    if (lowerBound > upperBound) {
      throw new IllegalArgumentException(MESSAGES[9]);
    }

    if (maxIterations < 1) {
      throw new IllegalArgumentException(MESSAGES[7]);
    }

    if (tolerance >= 1.0D) {
      throw new IllegalArgumentException(MESSAGES[8]);
    }

    Validator.notZero(MESSAGES[11], prior.getStandardError());

    this.prior = prior;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.maxIterations = maxIterations;
    this.tolerance = tolerance;
    this.bounded = bounded;
    this.clampStep = clampStep;
    this.negatedInformation = negatedInformation;
    this.previousEstimateMode = previousEstimateMode;
  }

  public EstimateResult estimate(boolean[] answers, double[] discriminations, double[] difficulties, double[] guessings)
  {
    // The true flag makes Newton-Raphson subtract the prior's gradient and curvature, which gives
    // a posterior-mode estimate centred on the prior's theta.
    EstimateResult result = newtonRaphson(this.prior.getTheta(), answers, discriminations, difficulties, guessings, true);

    if (this.bounded) {
      if (result.getTheta() > this.upperBound) {
        result = new EstimateResult(this.upperBound, result.getStandardError(), result.isBounded());
      }

      if (result.getTheta() < this.lowerBound) {
        result = new EstimateResult(this.lowerBound, result.getStandardError(), result.isBounded());
      }
    }

    logger.debug(MESSAGES[4] + result);
    return result;
  }

  public EstimateResult estimateFrom(EstimateResult lastEstimate, boolean[] answers, double[] discriminations, double[] difficulties, double[] guessings)
  {
    Validator.notNull(MESSAGES[0], lastEstimate);

    checkNotNaN(MESSAGES[3], lastEstimate.getTheta());
    
    double iv = 0.0D;
    // PASS_PREVIOUS_AS_IV reuses the last theta as the starting value.
    // CALCULATE_IV_METHOD_OF_MOMENTS ignores it apart from the NaN check and bisects for a start
    // instead. Any other mode throws.
    switch (this.previousEstimateMode) { 
      case PASS_PREVIOUS_AS_IV:
        iv = lastEstimate.getTheta();
        break;
      case CALCULATE_IV_METHOD_OF_MOMENTS:
        iv = bisectRoot(answers, discriminations, difficulties, guessings);
        break;
      default:
        throw new IllegalArgumentException(MESSAGES[2] + this.previousEstimateMode);
    }

    EstimateResult result = newtonRaphson(iv, answers, discriminations, difficulties, guessings, false);

    if (this.bounded) {
      if (result.getTheta() > this.upperBound) {
        result = new EstimateResult(this.upperBound, result.getStandardError(), result.isBounded());
      }

      if (result.getTheta() < this.lowerBound) {
        result = new EstimateResult(this.lowerBound, result.getStandardError(), result.isBounded());
      }
    }

    logger.debug(MESSAGES[1] + result);
    return result;
  }

  double standardError(double theta, double[] discriminations, double[] difficulties, double[] guessings, boolean[] answers)
  {
    double info = information(theta, answers, discriminations, difficulties, guessings);
    return 1.0D / StrictMath.sqrt(StrictMath.abs(info));
  }

  /**
   * Computes the item's Fisher information at theta as (scalar·a)² · ((1 - p)/p) · ((p - c)/(1 -
   * c))², with p taken from threeParamProbability at the same scalar.
   */
  protected static double itemInformation(double theta, double a, double b, double c, double distributionScalar)
  {
    double p = threeParamProbability(theta, a, b, c, distributionScalar);
    return StrictMath.pow(distributionScalar * a, 2.0D) * ((1.0D - p) / p)
        * (StrictMath.pow(p - c, 2.0D) / StrictMath.pow(1.0D - c, 2.0D));
  }

  // Sequential normal-ogive update of the prior, one answered item at a time.
  public EstimateResult estimatePosterior(boolean[] answers, double[] discriminations, double[] difficulties, double[] guessings)
  {
    EstimateResult posterior = this.prior;

    for (int i = 0; i < answers.length; i++) {
      double variance = posterior.getVariance();
      // Adding 1/a² to the current variance widens the normal curve that stands in for the item
      // response, so a low-discrimination item moves the estimate less.
      double total = variance + 1.0D / (discriminations[i] * discriminations[i]);
      double spread = StrictMath.sqrt(total);
      double standardized = (posterior.getTheta() - difficulties[i]) / spread;
      double density = normalDensity(standardized);
      double cumulative = normalCdf(standardized);

      // The ratio is density over the probability of the observed answer. For a correct answer the
      // term g/(1 - g) enlarges the denominator to allow for guessing, and the ratio is positive.
      // An incorrect answer gives a negative ratio that pulls theta down.
      double ratio = answers[i]
          ? density / (cumulative + guessings[i] / (1.0D - guessings[i]))
          : -density / (1.0D - cumulative);

      // The mean shifts by ratio·variance/spread, and the variance shrinks by
      // variance²·ratio·(ratio + standardized)/total. Example: variance 1, a = 1, theta = b, g =
      // 0, correct answer gives total 2, standardized 0, cumulative ≈ 0.5, ratio ≈ 0.798, theta
      // rises by ≈ 0.564 and the standard error falls to about 0.826.
      double theta = posterior.getTheta() + ratio * variance / spread;
      double sErr = StrictMath.sqrt(variance - variance * variance * ratio * (ratio + standardized) / total);

      // Clamping happens inside the loop, so the next item starts from the clamped mean rather
      // than from the raw update.
      if (this.bounded) {
        if (theta > this.upperBound) {
          posterior = new EstimateResult(this.upperBound, sErr);
        } else if (theta < this.lowerBound) {
          posterior = new EstimateResult(this.lowerBound, sErr);
        } else {
          posterior = new EstimateResult(theta, sErr);
        }
      } else {
        posterior = new EstimateResult(theta, sErr);
      }
    }

    logger.debug(MESSAGES[13] + posterior);
    return posterior;
  }

  EstimateResult newtonRaphson(double iv, boolean[] answers, double[] discriminations, double[] difficulties, double[] guessings, boolean doPriorAdjust)
  {
    checkNotNaN(MESSAGES[6], iv);

    boolean stepTolMet = false;

    double step = 0.0D;
    double secondDiff = 0.0D;
    double theta = iv;

    for (int iter = 0; iter < this.maxIterations; iter++) {
      double lnl = logLikelihood(theta, answers, discriminations, difficulties, guessings);

      // With the prior on, the score loses (theta - mean)/variance and the second derivative loses
      // 1/variance, as a normal prior's log-density requires. This is why a zero prior variance
      // cannot be allowed.
      if (doPriorAdjust) {
        lnl -= (theta - this.prior.getTheta()) / this.prior.getVariance();
      }

      secondDiff = information(theta, answers, discriminations, difficulties, guessings);

      if (doPriorAdjust) {
        secondDiff -= 1.0D / this.prior.getVariance();
      }

      // theta -= score/secondDerivative is a Newton step toward a zero of the score. Example:
      // score 3 and secondDiff -1.5 give step -2, which clampStep cuts to -1, so theta rises by 1
      // and convergence is not yet declared.
      step = lnl / secondDiff;

      if (Double.isNaN(step)) {
        break;
      }

      if (this.clampStep) {
        step = StrictMath.min(1.0D, StrictMath.max(step, -1.0D));
      }

      theta -= step;

      if (StrictMath.abs(step) <= this.tolerance) {
        stepTolMet = true;
        break;
      }
    }

    // Both bounds are checked even when bounded is false, so a converged theta outside the range
    // is still replaced by the grid result. A result marked true means it came from the grid.
    boolean limitsReached = (theta < this.lowerBound) || (theta > this.upperBound);

    EstimateResult result;
    if ((stepTolMet) && (!limitsReached))
    {
      double sErr = 1.0D / StrictMath.sqrt(StrictMath.abs(secondDiff));
      result = new EstimateResult(theta, sErr, false);
    }
    else
    {
      // Newton-Raphson failed or left the limits: fall back to a grid search.
      theta = maximizeOnGrid(discriminations, difficulties, guessings, answers);
      double sErr = standardError(theta, discriminations, difficulties, guessings, answers);
      result = new EstimateResult(theta, sErr, true);
    }

    return result;
  }

  // Five bisection steps on the log-likelihood derivative, starting from 0.
  private double bisectRoot(boolean[] answers, double[] discriminations, double[] difficulties, double[] guessings)
  {
    // The first probe is always 0, not the midpoint. If the score at the two bounds has the same
    // sign, no bracket exists and 0 is returned unchanged. Example: bounds -4 and 4 with a
    // positive score at -4 and at 0 move min to 0 and the next probe to 2.
    int bisectionSteps = 5;
    double min = this.lowerBound;
    double max = this.upperBound;

    double estimate = 0.0D;

    double lnlMin = logLikelihood(min, answers, discriminations, difficulties, guessings);

    double lnlMax = logLikelihood(max, answers, discriminations, difficulties, guessings);

    if (lnlMin * lnlMax <= 0.0D) {
      for (int i = 0; i < bisectionSteps; i++) {
        double lnlGuess = logLikelihood(estimate, answers, discriminations, difficulties, guessings);

        if (lnlGuess * lnlMin > 0.0D) {
          min = estimate;
          lnlMin = lnlGuess;
        }
        else {
          max = estimate;
        }

        estimate = (min + max) / 2.0D;
      }
    }
    return estimate;
  }

  private static double logLikelihood(double theta, boolean[] answers, double[] discriminations, double[] difficulties, double[] guessings)
  {
    checkNotNaN(MESSAGES[5], theta);

    double sumPs = 0.0D;
    double sumQs = 0.0D;

    // The sum is the derivative of the log-likelihood: every item subtracts 1.7·a·P*, and each
    // correct item adds 1.7·a·e/(g + e). Together these equal 1.7·a·(1 - g)·e/((g + e)(1 + e)) for
    // that item. The exponent is limited to ±200 so that exp cannot overflow.
    for (int i = 0; i < answers.length; i++) {
      double expo = 1.7D * discriminations[i] * (theta - difficulties[i]);

      if (expo < -200.0D) {
        expo = -200.0D;
      }

      if (expo > 200.0D) {
        expo = 200.0D;
      }

      double probability = StrictMath.exp(expo) / (1.0D + StrictMath.exp(expo));

      sumPs += discriminations[i] * probability;

      if (answers[i]) {
        sumQs += discriminations[i] * (StrictMath.exp(expo) / (guessings[i] + StrictMath.exp(expo)));
      }
    }

    return -(1.7D * sumPs) + 1.7D * sumQs;
  }

  private double information(double theta, boolean[] answers, double[] discriminations, double[] difficulties, double[] guessings)
  {
    checkNotNaN(MESSAGES[5], theta);

    double sumPs = 0.0D;
    double sumQs = 0.0D;

    for (int i = 0; i < answers.length; i++) {
      double expo = 1.7D * discriminations[i] * (theta - difficulties[i]);

      if (expo < -200.0D) {
        expo = -200.0D;
      }

      if (expo > 200.0D) {
        expo = 200.0D;
      }

      double exp = StrictMath.exp(expo);

      // These terms differentiate the score once more. 2.89 is 1.7², and the guessing term is
      // skipped when g is 0, where its value would be 0 anyway.
      sumPs += discriminations[i] * discriminations[i] * exp / ((1.0D + exp) * (1.0D + exp));

      if ((answers[i]) && (guessings[i] != 0.0D)) {
        sumQs += discriminations[i] * discriminations[i] * guessings[i] * exp / ((guessings[i] + exp) * (guessings[i] + exp));
      }

    }

    double info = -(2.89D * sumPs) + 2.89D * sumQs;
    // negatedInformation forces the second derivative to be non-positive, so a Newton step always
    // moves along the score's sign even where the raw curvature is positive.
    if (this.negatedInformation)
    {
      info = -StrictMath.abs(info);
    }
    return info;
  }

  public double getUpperBound() {
    return this.upperBound;
  }

  public double getLowerBound() {
    return this.lowerBound;
  }

  double maximizeOnGrid(double[] discriminations, double[] difficulties, double[] guessings, boolean[] answers)
  {
    int[] respV = new int[answers.length];
    
    for (int i = 0; i < respV.length; i++) {
      respV[i] = (answers[i] ? 1 : 0);
    }

    // At least 61 divisions are used, or more when range/tolerance is larger. Example: bounds
    // -4..4 with tolerance 0.01 give 800 divisions of 0.01, while tolerance 0.5 gives ttol 16, so
    // 61 divisions of about 0.131.
    int tolDivisions = 61;
    double limitDelta = this.upperBound - this.lowerBound;
    double ttol = limitDelta / this.tolerance;

    if (ttol > tolDivisions) {
      tolDivisions = (int)Math.ceil(ttol);
    }

    double stepSize = limitDelta / tolDivisions;
    return scanGrid(discriminations, difficulties, guessings, respV, stepSize, this.lowerBound, this.upperBound);
  }

  private static double scanGrid(double[] discriminations, double[] difficulties, double[] guessings, int[] variables, double stepSize, double lowerBound, double upperBound)
  {
    double max = lowerBound;
    // Double.MIN_VALUE is the smallest positive double, so a point wins only with a positive
    // product. If every product underflows to 0, the lower bound is returned, and ties keep the
    // earliest point.
    double maxValue = Double.MIN_VALUE;

    for (double current = lowerBound; current <= upperBound; current += stepSize) {
      double probabilityProduct = likelihoodProduct(current, discriminations, difficulties, guessings, variables);

      if (probabilityProduct > maxValue) {
        max = current;
        maxValue = probabilityProduct;
      }
    }
    return max;
  }

  static double likelihoodProduct(double theta, double[] discriminations, double[] difficulties, double[] guessings, int[] variables)
  {
    // The product multiplies p for each correct item and 1 - p otherwise, so with many items it
    // can underflow toward 0.
    double probabilityProduct = 1.0D;

    for (int i = 0; i < variables.length; i++) {
      double a = discriminations[i];
      double b = difficulties[i];
      double c = guessings[i];
      int v = variables[i];
      double p = itemProbability(theta, a, b, c);

      if (v == 1)
        probabilityProduct *= p;
      else
        probabilityProduct *= 1.0D - p;
    }
    return probabilityProduct;
  }

  static double normalDensity(double x)
  {
    checkNotNaN("", x);
    // 0.398942280401433 is 1/√(2π), the peak of the standard normal density.
    return 0.398942280401433D * StrictMath.exp(-0.5D * (x * x));
  }

  // Polynomial approximation of the standard normal distribution function.
  private static double normalCdf(double x)
  {
    checkNotNaN("", x);
    double e0 = 0.2316419D;
    double e1 = 0.3193815D;
    double e2 = -0.3565638D;
    double e3 = 1.781478D;
    double e4 = -1.821256D;
    double e5 = 1.330274D;

    // k falls from 1 toward 0 as |x| grows. Example: x = 0 gives k = 1, a polynomial sum of about
    // 1.2533, and value ≈ 1 - 0.39894·1.2533 ≈ 0.5. Negative x uses the mirror image 1 - value.
    double k = 1.0D / (1.0D + e0 * StrictMath.abs(x));

    double value = 1.0D - normalDensity(x) * k * ((((e5 * k + e4) * k + e3) * k + e2) * k + e1);

    return x < 0.0D ? 1.0D - value : value;
  }

  protected static double itemProbability(double theta, double a, double b, double c)
  {
    return threeParamProbability(theta, a, b, c, 1.7D);
  }

  protected static double threeParamProbability(double theta, double a, double b, double c, double distributionScalar)
  {
    // Example: theta = b makes the logistic part 0.5, so c = 0.2 gives 0.2 + 0.8·0.5 = 0.6.
    double poo = StrictMath.exp(distributionScalar * a * (theta - b));
    return c + (1.0D - c) * (poo / (1.0D + poo));
  }

  static void checkNotNaN(String varName, double value)
  {
    if (Double.isNaN(value))
      throw new IllegalArgumentException(MESSAGES[12] + varName);
  }

  static
  {
    // This builds MESSAGES the same way as the other evaluator class, with its own five
    // position-based masks. The entries are used by index as prefixes in the argument checks and
    // debug logs above.
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 5) {
          case 0:
            mask = 39;
            break;
          case 1:
            mask = 30;
            break;
          case 2:
            mask = 19;
            break;
          case 3:
            mask = 63;
            break;
          default:
            mask = 17;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      decoded[index] = new String(chars).intern();
    }
    MESSAGES = decoded;
  }
}
