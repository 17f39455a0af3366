// Stand-in for the app's backend: payments, trades, charges, bills and study cards (notes/endpoints.md 2.7).
package backend;

class PayApi {

    static void register(Backend b) {
    }
}
