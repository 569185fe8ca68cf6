// Stand-in of the app's backend: the billing service that PayC/transactions asks; it answers unpaid unless a test says otherwise.
package standin;

public final class Billing {
    private static volatile boolean paid;

    private Billing() { }

    /** For test code only: makes every order count as paid (true) or unpaid (false, the default). */
    public static void setPaidForTests(boolean isPaid) { paid = isPaid; }

    /** Whether the order that PayC/transactions asks about has been paid. */
    static boolean isPaid() { return paid; }
}
