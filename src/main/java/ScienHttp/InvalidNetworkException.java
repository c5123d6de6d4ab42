/*
 * Checked exception thrown by CommonHttpClient.postString before any connection is opened.
 */
package ScienHttp;

/** The device has no active network connection, so no request was sent. */
public class InvalidNetworkException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidNetworkException(String message) {
		super(message);
	}
}
