// Stand-in for the app's backend: notes, questions and answers on course sections (notes/endpoints.md 2.3).
package backend;

class NoteApi {

    static void register(Backend b) {
    }
}
