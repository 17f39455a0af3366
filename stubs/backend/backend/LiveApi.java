// Stand-in for the app's backend: live sections, classmates, chat history and the marketing service's gifts, sponsors and red packets (notes/endpoints.md 2.8, 2.9).
package backend;

class LiveApi {

    static void register(Backend b) {
    }
}
