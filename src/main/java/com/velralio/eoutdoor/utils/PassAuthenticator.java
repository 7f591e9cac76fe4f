/*
 * Hands a fixed username and password to a JavaMail session whenever the mail server requests
 * authentication.
 */
package com.velralio.eoutdoor.utils;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class PassAuthenticator extends Authenticator {

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		String username = "mailer@example.com";
		String pwd = "YOUR_MAIL_PASSWORD";
		return new PasswordAuthentication(username, pwd);
	}
}
