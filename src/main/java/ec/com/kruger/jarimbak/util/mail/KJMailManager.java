/*
 * Sends HTML mail over SMTP through JavaMail. Each sendMail overload turns its Vector address
 * lists into InternetAddress arrays, builds a Session from the host, port and optional
 * credentials, and has getMessage fill in the recipients, sender, subject and body before
 * Transport.send delivers the message. The attachment overload then replaces that body with a
 * multipart that holds the same HTML text followed by one part per File. Any failure, including a
 * badly formed address, reaches the caller wrapped in a JarimbaKException.
 */
package ec.com.kruger.jarimbak.util.mail;

import ec.com.kruger.jarimbak.util.commons.exception.JarimbaKException;

import java.io.File;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class KJMailManager {

	public static void sendMail(String smtpHost, String smtpPort, 
	                      				 String from, String fromName, Vector to,  Vector cc, Vector bcc,
			                           String subject, String message, String user, String pwd)
			throws JarimbaKException
	{
		Properties prop = new Properties();
		try
		{
			prop.put("mail.smtp.host", smtpHost);
			if (smtpPort != null){
				prop.put("mail.smtp.port", smtpPort);
			}
			// Turns on JavaMail's session debug output, so every send prints its SMTP exchange.
			prop.put("mail.debug", "true");
			
			InternetAddress[] addr = null, addrCC = null, addrBCC = null;
			if (to != null && to.size() > 0){
				addr = new InternetAddress[to.size()];
				for (int i = 0; i < to.size(); i++) {				
					addr[i] = new InternetAddress((String) to.get(i));
				}
			}
			if (cc != null && cc.size() > 0){
				// The array size leaves out entries equal to the string "null", which the loop
				// also skips, so j ends exactly at the array length. For example, cc of ["a@x",
				// "null", "b@x"] gives a size of 3 - 1 = 2.
				addrCC = new InternetAddress[cc.size() - Collections.frequency(cc, "null")];
				int j = 0;
				for (int i = 0; i < cc.size(); i++) {
					if (!cc.get(i).equals("null"))
						addrCC[j++] = new InternetAddress((String) cc.get(i));
				}	
			}
			if (bcc != null && bcc.size() > 0){
				addrBCC = new InternetAddress[bcc.size() - Collections.frequency(bcc, "null")];
				int j = 0;
				for (int i = 0; i < bcc.size(); i++) {
					if (!bcc.get(i).equals("null"))
						addrBCC[j++] = new InternetAddress((String) bcc.get(i));
				}
			}
			Session session = null;
			// Authentication is turned on only when user and pwd are both non-null and not blank
			// after trimming. Otherwise the session has no authenticator and mail.smtp.auth stays
			// unset.
			if(!((user == null) || (pwd == null) || user.trim().equals("") || pwd.trim().equals("")))
			{	
				prop.put("mail.smtp.auth", "true");			
				KJSMTPAutentication auth = new KJSMTPAutentication(user, pwd);
				session = Session.getInstance(prop, auth);
			}else
				session = Session.getInstance(prop, null);
			// getMessage adds a recipient type only when its array is non-null and non-empty, so a
			// null or empty to, cc or bcc leaves that header out.
			Message msg = getMessage(session, message,
					                     subject, from, fromName, addr, addrCC, addrBCC);
			// The static send uses the message's own session, so the host, port and authenticator
			// set above govern the connection.
			Transport.send(msg);
			
		}catch (Exception e) {
			throw new JarimbaKException(e);
		}
	}
	
	/**
	 * Follows the same address and session steps as the first overload. attach must be non-null,
	 * and each element must be a File because the loop casts it.
	 */
	public static void sendMail(String smtpHost, String smtpPort, 
            					 String from, String fromName,	Vector to, Vector cc, Vector bcc,
          						 String subject, String message, String user, String pwd, Vector attach)
			throws JarimbaKException
	{
		Properties prop = new Properties();
		try
		{
			prop.put("mail.smtp.host", smtpHost);
			if (smtpPort != null){
				prop.put("mail.smtp.port", smtpPort);
			}
			prop.put("mail.debug", "true");
			
			InternetAddress[] addr = null, addrCC = null, addrBCC = null;
			if (to != null && to.size() > 0){
				addr = new InternetAddress[to.size()];
				for (int i = 0; i < to.size(); i++) {				
					addr[i] = new InternetAddress((String) to.get(i));
				}
			}
			if (cc != null && cc.size() > 0){
				addrCC = new InternetAddress[cc.size() - Collections.frequency(cc, "null")];
				int j = 0;
				for (int i = 0; i < cc.size(); i++) {
					if (!cc.get(i).equals("null"))
						addrCC[j++] = new InternetAddress((String) cc.get(i));
				}	
			}
			if (bcc != null && bcc.size() > 0){
				addrBCC = new InternetAddress[bcc.size() - Collections.frequency(bcc, "null")];
				int j = 0;
				for (int i = 0; i < bcc.size(); i++) {
					if (!bcc.get(i).equals("null"))
						addrBCC[j++] = new InternetAddress((String) bcc.get(i));
				}
			}
			Session session = null;
			if(!((user == null) || (pwd == null) || user.trim().equals("") || pwd.trim().equals("")))
			{	
				prop.put("mail.smtp.auth", "true");			
				KJSMTPAutentication auth = new KJSMTPAutentication(user, pwd);
				session = Session.getInstance(prop, auth);
			}else
				session = Session.getInstance(prop, null);
			Message msg = getMessage(session, message,
					                     subject, from, fromName, addr, addrCC, addrBCC);

				// The multipart set below replaces the text/html body that getMessage already set.
				// The HTML is therefore added again as the first inline part, ahead of the files.
				MimeMultipart mp = new MimeMultipart();
				MimeBodyPart text = new MimeBodyPart();
				text.setDisposition(Part.INLINE);
				text.setContent(message, "text/html; charset=UTF-8");
				mp.addBodyPart(text);

				for (int i = 0; i < attach.size(); i++) {
					MimeBodyPart filePart = new MimeBodyPart();
					java.io.File file = (File)attach.elementAt(i);
					FileDataSource fds = new FileDataSource(file);
					DataHandler dh = new DataHandler(fds);
					// Only the last path segment, from getName, is sent as the attachment's file
					// name.
					filePart.setFileName(file.getName());
					filePart.setDisposition(Part.ATTACHMENT);
					filePart.setDescription("Attached file: " + file.getName());
					filePart.setDataHandler(dh);
					mp.addBodyPart(filePart);
				}
			msg.setContent(mp);
			Transport.send(msg);
			
		}catch (Exception e) {
			throw new JarimbaKException(e);
		}
		
	}
	
	/**
	 * When fromName is non-null, the two-argument InternetAddress constructor encodes it as the
	 * sender's personal name and may throw UnsupportedEncodingException. Both checked exceptions
	 * are rethrown as JarimbaKException.
	 */
	private static MimeMessage getMessage(Session session, String message,
            							  String subject, String from, String fromName,
            							  InternetAddress[] to, InternetAddress[] cc,
            							  InternetAddress[] bcc)
			throws JarimbaKException
	{
		try
		{
				MimeMessage msg = new MimeMessage(session);
				if (to != null && to.length > 0)
					msg.addRecipients(Message.RecipientType.TO, to);
				if (cc != null && cc.length > 0)
					msg.addRecipients(Message.RecipientType.CC, cc);
				if (bcc != null && bcc.length > 0)
					msg.addRecipients(Message.RecipientType.BCC, bcc);
				if(fromName != null)
					msg.setFrom(new InternetAddress(from, fromName));
				else
					msg.setFrom(new InternetAddress(from));
				msg.setSubject(subject);
				// This content stands for the plain overload. The attachment overload overwrites
				// it afterwards with a multipart.
				msg.setContent(message, "text/html; charset=UTF-8");
				return msg;
		}catch(java.io.UnsupportedEncodingException ex)
		{
			throw new JarimbaKException(ex);
		}catch(javax.mail.MessagingException ex)
		{
			throw new JarimbaKException(ex);
		}
	}
	
}
