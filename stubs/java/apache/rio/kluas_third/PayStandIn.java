// Stand-in for the maker's payment wrapper (apache.rio.kluas_third): the switch of the billing stand-in; payments answer unpaid unless a test calls answerPaid(true).
package apache.rio.kluas_third;

public final class PayStandIn {
    private static volatile boolean sPaid;

    private PayStandIn() {
    }

    /** For tests only. */
    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    public static boolean isPaid() {
        return sPaid;
    }
}
