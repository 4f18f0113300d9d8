/*
 * Replacement backend (not part of the app): actions of one area of the app.
 */
package backend;

public class MainApi {

	static void register(Server s) {
	}
}
