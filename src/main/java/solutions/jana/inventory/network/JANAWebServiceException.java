package solutions.jana.inventory.network;

import solutions.jana.inventory.models.Answer;

/**
 * JANAWebServiceException class
 *
 * thrown by the web service calls. An exception built from a message carries the raw server
 * response as its message and no cause; an exception built from a cause is a network or parse failure.
 */
public class JANAWebServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	// kept for debugging; the UI reads only getMessage() and getCause()
	private final String response;
	/**
	 * Transient, so it is not serialized and is null after deserialization.
	 */
	private final transient Answer answer;

	/**
	 * JANAWebServiceException constructor
	 * @param message the raw server response (kept unchanged as the message)
	 * @param response the raw server response
	 */
	public JANAWebServiceException(String message, String response) {
		super(message);
		this.response = response;
		this.answer = null;
	}

	/**
	 * JANAWebServiceException constructor
	 * @param message the error message
	 * @param answer the server answer
	 */
	public JANAWebServiceException(String message, Answer answer) {
		// Keeps the server answer; response stays null.
		super(message);
		this.response = null;
		this.answer = answer;
	}

	/**
	 * JANAWebServiceException constructor
	 * @param cause the network or parse failure
	 */
	public JANAWebServiceException(Throwable cause) {
		// Throwable then takes the cause's toString() as the message, and response and answer stay
		// null.
		super(cause);
		this.response = null;
		this.answer = null;
	}
}
