/*
 * An app error that carries both its message text and a numeric id parsed from that text.
 */
package ScienHttp;

/**
 * An error the app reports to the user. getErrID gives the error id: the int given to the int
 * constructor, or N when the message has the form "error code:N" (BaseParser throws
 * "error code:99006" for status -99006 and "error code:52013140" for status -52013140);
 * otherwise 0.
 */
public class ScException extends Exception {
	private static final long serialVersionUID = 1L;
	private static final String CODE_PREFIX = "error code:";
	private int errID;
	private String errMessage;

	public ScException(String message) {
		super(message);
		errMessage = message;
		if (message != null && message.startsWith(CODE_PREFIX)) {
			try {
				// The text after the prefix is trimmed and parsed. For example, "error code: -5"
				// gives -5, while "error code:abc" leaves errID at 0.
				errID = Integer.parseInt(message.substring(CODE_PREFIX.length()).trim());
			} catch (NumberFormatException e) {
			}
		}
	}

	public ScException(int errID) {
		// Goes through the message constructor, so the message reads "error code:" followed by the
		// number, and parsing it gives the same number back.
		this(CODE_PREFIX + errID);
	}

	public int getErrID() {
		return errID;
	}

	public String getErrMessage() {
		return errMessage;
	}
}
