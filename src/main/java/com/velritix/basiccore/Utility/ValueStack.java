package com.velritix.basiccore.Utility;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.util.Date;
import java.util.Properties;

//
// The SMTP mail sender of SendEmailAuto: logs in with the user name and password
// and sends a text mail with file attachments.
// The server is given by the JavaMail properties mail.smtp.host and mail.smtp.port
// (JavaMail's default: localhost, 25), mail.smtp.ssl.enable and mail.smtp.starttls.enable,
// taken from the system properties.
//
public class ValueStack extends Authenticator {
	private final String user;
	private final String password;
	private String[] recipients = new String[0];
	private String from = "";
	private String subject = "";
	private String body = "";
	private final Multipart multipart = new MimeMultipart();

	public ValueStack(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setRecipients(String[] recipients) {
		this.recipients = recipients;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void addAttachment(String fileName) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		part.attachFile(new File(fileName));
		multipart.addBodyPart(part);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	// true once the server has taken the mail; false when there is no sender or recipient
	public boolean send() throws Exception {
		if (recipients.length < 1 || from.length() < 1) return false;

		Properties props = new Properties(System.getProperties());
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, this);

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		InternetAddress[] to = new InternetAddress[recipients.length];
		for (int i = 0; i < recipients.length; i++)
			to[i] = new InternetAddress(recipients[i]);
		msg.setRecipients(Message.RecipientType.TO, to);
		msg.setSubject(subject);
		msg.setSentDate(new Date());

		MimeBodyPart text = new MimeBodyPart();
		text.setText(body);
		multipart.addBodyPart(text, 0);
		msg.setContent(multipart);

		Transport.send(msg);
		return true;
	}
}
