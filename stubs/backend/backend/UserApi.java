// Stand-in for the app's backend: users' public profiles, follows of users, notices and unread prompts (notes/endpoints.md 2.1, 2.4).
package backend;

class UserApi {

    static void register(Backend b) {
    }
}
