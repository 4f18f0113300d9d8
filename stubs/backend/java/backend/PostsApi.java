/*
 * Replacement backend (not part of the app): actions of one area of the app.
 */
package backend;

public class PostsApi {

	static void register(Server s) {
	}
}
