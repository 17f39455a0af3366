// Stand-in for the app's backend: courses, sections, categories, areas, search, reviews and enrolment (notes/endpoints.md 2.2, 2.4, 2.11).
package backend;

class CourseApi {

    static void register(Backend b) {
    }
}
