// Stand-in for the app's backend: organizations (schools), their follows and memberships, and agents (notes/endpoints.md 2.5, 2.1).
package backend;

class SchoolApi {

    static void register(Backend b) {
    }
}
