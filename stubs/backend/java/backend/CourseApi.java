/*
 * Replacement backend (not part of the app): actions of one area of the app.
 */
package backend;

public class CourseApi {

	static void register(Server s) {
	}
}
