package com.dalroto.core.model;

/**
 * A support ticket as typed in the ticket form.
 */
public class TicketBean {

	private String email;
	private String subject;
	private String message;

	/**
	 * Fields are kept as typed; TicketHelper.prepare makes the trimmed copy that is sent.
	 */
	public TicketBean(String email, String subject, String message) {
		super();
		this.email = email;
		this.subject = subject;
		this.message = message;
	}

	public String getEmail() {
		return email;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}
}
