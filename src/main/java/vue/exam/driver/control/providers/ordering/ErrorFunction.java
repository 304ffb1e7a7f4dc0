/*
 * Computes the Gauss error function and its complement in double precision. Each uses piecewise
 * rational approximations chosen by the range of |x|, and negative arguments use erf(-x) = -erf(x)
 * and erfc(-x) = 2 - erfc(x). erf and erfc call each other across the 0.65 boundary: erf hands |x|
 * above 0.65 to erfc, and erfc hands |x| up to 0.65 to erf, so each call recurses at most once.
 * erfApprox is a separate single-formula approximation that shares no code path with the other
 * two. All methods are static and keep no state.
 */
package vue.exam.driver.control.providers.ordering;

/**
 * The class performs the error function calculations.
 */
public final class ErrorFunction {

    /**
     * Computes the error function erf(x) with a rational approximation for
     * small arguments; larger arguments are derived from {@link #erfc(double)}.
     */
    public static double erf( final double ERF_X ) {

        // Stays 0 only when no range test below matches, as for a NaN argument, where every
        // comparison is false.
        double erf = 0;

        double pi = Math.PI;

        /*
         * nN[] & nD[] are numerator/denominator coefficients for
         * 1e-10 < x <= 0.65
         */
        double[] nN = { 1.12837916709551, 0.135894887627278, 0.0403259488531795,
                0.00120339380863079, 6.49254556481904e-05 };
        double[] nD = { 1.0, 0.453767041780003, 0.0869936222615386,
                0.00849717371168693, 0.000364915280629351 };

        final double nearZero = 1e-10;
        final double sixSigma = 6;

        // Evaluation works on |x|; the sign is restored at the end because erf is odd.
        final double ARG_X = Math.abs(ERF_X);

        if ( ARG_X == 0.0 ) {
            erf = 0.0;
        }

        // Below 1e-10 only the leading series term 2x/sqrt(pi) is used instead of the rational
        // form.
        if ( ( ARG_X > 0.0 ) && ( ARG_X <= nearZero ) ) {
            erf = ARG_X * 2.0 / Math.sqrt( pi );
        }

        if ( ( ARG_X > nearZero ) && ( ARG_X <= 0.65 ) ) {
            double xnum = 0.0;
            double xden = 0.0;

            // Sums both polynomials in even powers 0, 2, 4, 6 and 8 of |x|; multiplying the ratio
            // by |x| afterwards gives an odd result.
            for ( int i = 0; i < 5; i++ ) {
                xnum = xnum + nN[ i ] * StrictMath.pow( ARG_X, 2 * i );
                xden = xden + nD[ i ] * StrictMath.pow( ARG_X, 2 * i );
            }

            erf = ARG_X * ( xnum / xden );
        }

        // Example: x = -1 gives |x| = 1, so erf = 1 - erfc(1), and the sign test below turns it
        // into -(1 - erfc(1)).
        if ( ( ARG_X > 0.65 ) && ( ARG_X <= sixSigma ) ) {
            erf = 1.0 - erfc( ARG_X );
        }

        // Beyond six the result is taken as exactly 1.
        if ( ARG_X > sixSigma ) {
            erf = 1.0;
        }

        if (ERF_X < 0) {
            erf = -1 * erf;
        }

        return erf;

    }

    /*
     * Approximation of erf(x) as 1 - erfc(x), where erfc(x) is evaluated
     * with a fitted exponential polynomial in t = 1 / (1 + |x| / 2).
     */
    public static double erfApprox(final double x) {

    	// Zero input returns exactly 0 without evaluating the fitted formula.
    	if(Math.abs(x) == 0){
    		return 0;
    	}
    	
        // Example: x = 2 or x = -2 gives tau = 1 / (1 + 1) = 0.5.
        final double tau = 1.0 / (1.0 + 0.5 * Math.abs(x));

        final double nA = tau * (1.00002368+ tau * (.37409196+ tau * (.09678418+ tau * (-.18628806+ tau * 
        
        	( .27886807 + tau * (-1.13520398+ tau * (1.48851587+ tau * (-.82215223+ tau * .17087277))))))));
        
        // result approximates erfc(|x|), so erf follows as 1 - result, negated for negative x.
        final double result = tau * StrictMath.exp(  -x * x - 1.26551223 + nA);

        if (x >= 0) {
            return 1 - result;
        } else {
            //x < 0
            return -1 * ( 1 - result );
        }
    }

    /**
     * Computes the complementary error function erfc(x) = 1 - erf(x) with
     * rational approximations over several ranges of |x|.
     */
    public static double erfc( final double ERFC_X ) {

        //x between 0.65 and 2.2: numerator/denominator coefficients
        double[] cP3 = { 0.999999992049799, 1.33154163936765, 0.878115804155882,
                0.331899559578213, 0.0714193832506776, 0.00706940843763253, 0.0 };

        double[] dP3 = { 1.0, 2.45992070144246, 2.65383972869776, 1.61876655543871,
                0.594651311286482, 0.126579413030178, 0.0125304936549413 };

        //x between 2.2 and 26.5432: numerator/denominator coefficients
        double[] cP4 = { 0.99992114009714, 1.62356584489367, 1.26739901455873,
                0.581528574177741, 0.157289620742839, 0.0225716982919218, 0.0 };

        double[] dP4 = { 1.0, 2.75143870676376, 3.37367334657285, 2.38574194785344,
                1.05074004614827, 0.278788439273629, 0.0400072964526861 };

        double abscissaTwo = 2.2;

        double erfComp = 0;

        final double ARG_X = Math.abs( ERFC_X );

        if ( ARG_X == 0.0 ) {
            erfComp = 1.0;
        }

        // Small arguments reuse erf's rational form; erf does not call back into erfc for |x| <=
        // 0.65, so this cannot loop.
        if ( ( ARG_X > 0 ) &&  ( ARG_X <= 0.65 ) )  {
            erfComp = 1.0 - erf( ARG_X );
        }

        if ( ( ARG_X > 0.65 ) &&  ( ARG_X <= abscissaTwo ) ) {
            double xnum = 0.0;
            double xden = 0.0;
            int xi;

        	// Uses powers 0 through 6 of |x|; the trailing 0.0 in cP3 keeps the numerator one
        	// degree below the denominator.
        	for ( xi = 0; xi < 7; xi++ ) {
                xnum = xnum + cP3[ xi ] * StrictMath.pow( ARG_X, xi );
                xden = xden + dP3[ xi ] * StrictMath.pow( ARG_X, xi );
            }

            // The exp(-x^2) factor supplies the decay; the next range uses the same form with cP4
            // and dP4.
            erfComp = StrictMath.exp( -1 * ( ARG_X * ARG_X ) ) * ( xnum / xden );
        }

        if ( ( ARG_X > abscissaTwo ) &&  ( ARG_X <= 26.5432 ) ) {
            double xnum = 0.0;
            double xden = 0.0;

            for ( int xi2 = 0; xi2 < 7; xi2++ ) {
                xnum = xnum + cP4[ xi2 ] * StrictMath.pow( ARG_X, xi2 );
                xden = xden + dP4[ xi2 ] * StrictMath.pow( ARG_X, xi2 );
            }

            erfComp = StrictMath.exp( -1.0e0 * ( ARG_X * ARG_X ) ) * ( xnum / xden );
        }

        // Past 26.5432 the result is taken as 0.
        if ( ARG_X > 26.5432 ) {
            erfComp = 0.0;
        }

        // Applies erfc(-x) = 2 - erfc(x); for example, x = -1 gives 2 - erfc(1).
        if ( ERFC_X < 0 ) {
            erfComp = 2 - erfComp;
        }

        return erfComp;

    }

}
