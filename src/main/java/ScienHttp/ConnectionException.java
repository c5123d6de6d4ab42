/*
 * Checked exception thrown by CommonHttpClient.postString; when an IOException caused the failure,
 * it is kept as the cause.
 */
package ScienHttp;

/** The request could not be carried out: an I/O failure or a reply other than HTTP 200. */
public class ConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
