package vue.exam.driver.control.providers.appstore;

/**
 * Hands out increasing prime numbers, so that descriptors sort in the order they were created.
 */
final class SortKeyGenerator {

    private static int last = 1;

    private SortKeyGenerator() {
    }

    /**
     * @return the next prime number.
     */
    static synchronized Integer nextPrime() {
        // Starting from 1, calls return 2, 3, 5, 7 and so on; synchronized so no two callers get
        // the same key.
        int candidate = last + 1;
        while (!isPrime(candidate)) {
            candidate++;
        }
        last = candidate;
        return candidate;
    } // nextPrime

    private static boolean isPrime(final int n) {
        // Trial division up to the square root; candidates here are never below 2.
        for (int d = 2; d * d <= n; d++) {
            if (n % d == 0) {
                return false;
            }
        }
        return true;
    } // isPrime
}
