// Stand-in for the app's backend: the teacher side: joining, course creation, broadcasting, sold courses, income and withdrawal (notes/endpoints.md 2.2, 2.5, 2.6, 2.8).
package backend;

class TeacherApi {

    static void register(Backend b) {
    }
}
