// Stand-in for the app's backend: the signed-in user's profile, study records, favourites, feedback, invitations, configs and pages (notes/endpoints.md 2.1, 2.11).
package backend;

class ProfileApi {

    static void register(Backend b) {
    }
}
