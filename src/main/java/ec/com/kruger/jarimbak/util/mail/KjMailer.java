package ec.com.kruger.jarimbak.util.mail;

import ec.com.kruger.jarimbak.util.commons.LogJarimbaK;
import ec.com.kruger.jarimbak.util.commons.exception.JarimbaKException;
import ec.com.kruger.jarimbak.util.commons.resources.KrugerMessages;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Esta es una clase utilitaria que permite enviar emails.  Consta de varios
 * metodos utilitarios que permiten enviar correos. 
 */
public abstract class KjMailer
{
    private static final class SmtpAuthenticator extends Authenticator {
        
    	public SmtpAuthenticator() {
        }
 
        protected PasswordAuthentication getPasswordAuthentication() {
            String username = KrugerMessages.getString("ec.com.kruger.jarimbak.mail.usuario");
            String password = KrugerMessages.getString("ec.com.kruger.jarimbak.mail.clave");
            return new PasswordAuthentication(username, password);
        }
    }
	
	/**
	 * Prepara el encabezado del email.
	 * 
	 * @param String smtpHost, el servidor de salida de mail SMTP
	 *        String smtpPort, el puerto de salida de mail SMTP, por default 25
	 *        String from, el emisor del correo
	 *        String to, el receptor del correo
	 *        String subject, el tema del correo
	 * @return javax.mail.Message Este es un mensaje con configuracion inicial
	 *         configurada
	 * @throws IOException
	 * @throws AddressException
	 * @throws MessagingException
	 */
	protected static Message prepareHeader(String smtpHost, String smtpPort, String from,
			String to, String subject) throws IOException, AddressException,
			MessagingException
	{
		// A session of its own, so the host, port and debug settings given here always apply.
		Properties props = new Properties();

		// Configuramos el servidor de SMTP
		props.put("mail.smtp.host", smtpHost);
		props.put("mail.debug", "true");
		if (smtpPort != null)
			props.put("mail.smtp.port", smtpPort);

		// La sesion de este envio
		Session session = Session.getInstance(props, null);

		// Creamos un nuevo mensaje
		Message msg = new MimeMessage(session);
		// to must be exactly one parsable address; a malformed one raises AddressException before
		// any message content is set.
		InternetAddress addr = new InternetAddress(to);

		// Configuramos el mensaje con los datos
		msg.addRecipients(Message.RecipientType.TO,	new InternetAddress[] { addr });
		InternetAddress fromAddr = new InternetAddress(from);
		msg.setFrom(fromAddr);
		msg.setSubject(subject);
		return msg;
	}

	/**
	 * Prepara el encabezado del email.
	 * 
	 * @param String smtpHost, el servidor de salida de mail SMTP
	 *        String smtpPort, el puerto de salida de mail SMTP, por default 25
	 *        String from, el emisor del correo
	 *        InternetAddress[] to, los receptores del correo
	 *        String subject, el tema del correo
	 * @return javax.mail.Message Este es un mensaje con configuracion inicial
	 *         configurada
	 * @throws IOException
	 * @throws AddressException
	 * @throws MessagingException
	 */
	protected static Message prepareHeader(String smtpHost, String smtpPort, String from,
			InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, String subject, String user, String pwd)
			throws IOException, AddressException, MessagingException
	{
		Properties props = new Properties();

		// Configuramos el servidor de SMTP
		props.put("mail.smtp.host", smtpHost);
		props.put("mail.debug", "true");
		
		Session session = null;
		// Authentication here depends only on both values being non-null; blank strings still
		// enable it, unlike the sendMail variants that take a fromName.
		if((user != null) && (pwd != null)){			
			props.put("mail.smtp.auth", "true");			
			LogJarimbaK.getLog().info("Autenticando...");
			session = Session.getInstance(props, new javax.mail.Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, pwd);
                } 
			});
			LogJarimbaK.getLog().info("Autenticado!");
		}else{
			session = Session.getInstance(props, null);
		}
		// Configuramos el puerto del servidor de SMTP
		if (smtpPort != null)
			props.put("mail.smtp.port", smtpPort);

		// Creamos un nuevo mensaje
		Message msg = new MimeMessage(session);

		// Configuramos el mensaje con los datos
		msg.addRecipients(Message.RecipientType.TO,	to);
		
		// cc and bcc are optional; null adds no header of that kind.
		if(cc != null)
			msg.addRecipients(Message.RecipientType.CC,	cc);
		
		if(bcc != null)
			msg.addRecipients(Message.RecipientType.BCC,	bcc);
		InternetAddress fromAddr = new InternetAddress(from);
		msg.setFrom(fromAddr);
		msg.setSubject(subject);
		return msg;
	}

	/**
	 * Envia un mensaje por correo.
	 * 
	 * @param String smtpHost, el servidor de salida de mail SMTP
	 *        String smtpPort, el puerto de salida de mail SMTP, por default 25
	 *        String from, el emisor del correo
	 *        Vector to, los receptores del correo
	 *        String subject, el tema del correo
	 *        String message, el mensaje que ira dentro del correo
	 * @return void
	 * @throws IOException
	 * @throws AddressException
	 * @throws MessagingException
	 */
	public static void sendMail(String smtpHost, String smtpPort, String from, Vector to, Vector cc, Vector bcc,
	                                    String subject, String message, String user, String pwd) throws IOException, AddressException, MessagingException
	{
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
		
	    // This variant always sets mail.smtp.auth and opens an explicit transport connection
	    // before building the message.
	    Properties props = new Properties();
	    props.put("mail.smtp.host", smtpHost);
	    if (smtpPort != null)
	    	props.put("mail.smtp.port", smtpPort);
	    props.put("mail.debug", "true");
	    props.put("mail.smtp.auth", "true");

	    Transport transport;
		LogJarimbaK.getLog().info("Autenticando...");
		// Session.getInstance builds a session of its own, so host and port here always apply. It
		// logs in with the caller's user and pwd, or without them with the account of the settings.
		Session session = Session.getInstance(props, new javax.mail.Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return (user != null && pwd != null) ? new PasswordAuthentication(user, pwd)
                        : new SmtpAuthenticator().getPasswordAuthentication();
            } 
		});
		LogJarimbaK.getLog().info("Autenticado!");
		try {
			transport = session.getTransport("smtp");
			transport.connect();
			
			Message msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(from));
			
			msg.setRecipients(Message.RecipientType.TO, addr);
			msg.setRecipients(Message.RecipientType.CC, addrCC);
			msg.setRecipients(Message.RecipientType.BCC, addrBCC);
			msg.setSubject(subject);
			msg.setContent(message, "text/html; charset=UTF-8");
			// transport.sendMessage does not save changes itself, unlike Transport.send, so
			// headers such as Message-ID and the MIME type must be fixed here first.
			msg.saveChanges();
			
			transport.sendMessage(msg, msg.getAllRecipients());
			transport.close();
		} catch (MessagingException mex) {
			// SMTP failures are logged, with their nested causes, and rethrown to the caller;
			// address parsing errors before the try propagate as AddressException.
			LogJarimbaK.error("Error Jarimba: "
					,mex);
			Exception ex = null;
			MessagingException error = mex;
			// Walks the nested chain and logs each cause. It stops at the first cause that is not
			// a MessagingException, since only that type carries a next exception.
			while((ex = mex.getNextException()) != null) {
				LogJarimbaK.error("Error Jarimba: "
						,ex);
				if(ex instanceof MessagingException){
					mex = (MessagingException )ex;
				}else{
					break;
				}
			}
			throw error;
		}
		 
	}
	

	public static void sendMail(String smtpHost, String smtpPort, String from, String fromName,   
								Vector to, Vector cc, Vector bcc,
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
					// An entry equal to the text "null" is passed over and gets no address.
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
			// Whitespace-only user or pwd counts as absent and gives an unauthenticated session
			// built by getInstance, so this call's settings always apply.
			if(!((user == null) || (pwd == null) || user.trim().equals("") || pwd.trim().equals("")))
			{	
				prop.put("mail.smtp.auth", "true");			
				KJSMTPAutentication auth = new KJSMTPAutentication(user, pwd);
				session = Session.getInstance(prop, auth);
			}else
				session = Session.getInstance(prop, null);
			Message msg = getMessage(session, message,
				                     subject, from, fromName, addr, addrCC, addrBCC);
			Transport.send(msg);
			
		}catch (Exception e) {
			throw new JarimbaKException(e);
		}
	
	}
	
	/**
	 * Recipients are added only for non-null, non-empty arrays. A non-null fromName becomes the
	 * display name of From, which can raise UnsupportedEncodingException.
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


	/**
	 * Envia un mensaje por correo.
	 * 
	 * @param String smtpHost, el servidor de salida de mail SMTP
	 *        String smtpPort, el puerto de salida de mail SMTP, por default 25
	 *        String from, el emisor del correo
	 *        Vector to, los receptores del correo
	 *        String subject, el tema del correo
	 *        String message, el mensaje que ira dentro del correo
	 * @return void
	 * @throws IOException
	 * @throws AddressException
	 * @throws MessagingException
	 */
	public static void sendMailGood(String smtpHost, String smtpPort, String from, Vector to, Vector cc, Vector bcc,
	                                    String subject, String message, String user, String pwd) throws IOException, AddressException, MessagingException
	{
		
		// Builds the address arrays, then lets prepareHeader create session and headers. No
		// exception is caught here, so address, I/O and SMTP failures all reach the caller.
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
		
		// Prepara el mensaje
		Message msg = prepareHeader(smtpHost, smtpPort, from, addr, addrCC, addrBCC
			, subject, user, pwd);
		msg.setContent(message, "text/html; charset=UTF-8");
		Transport.send(msg);
	}

	public static void sendMail(String smtpHost, String smtpPort, String from, Vector to, Vector cc,
        String subject, String message) throws IOException, AddressException, MessagingException
{
	// No bcc and no credentials are passed, so the variant that opens its own transport logs in
	// with the account of the settings; SMTP failures reach the caller.
	sendMail(smtpHost, smtpPort, from, to, cc, null, subject, message, null, null);
}

	
	 /**
    * Envio de emails con attachments
    * @param String smtpHost, el servidor de salida de mail SMTP
    *        String smtpPort, el puerto de salida de mail SMTP, por default 25
    *        String from, el emisor del correo
    *        String to, el receptor del correo
    *        String subject, el tema del correo
    *        String message, el mensaje que ira dentro del correo
    *        Vector attach, los archivos attachados
    * @return void
    * @throws IOException
    * @throws AddressException
    * @throws MessagingException
    */
	public static void sendWithAttachments(String smtpHost, String smtpPort, String from, String to, String subject,
	                        String message, Vector attach) throws IOException, AddressException, MessagingException
	{
		// Prepara el mensaje
		Message msg = prepareHeader(smtpHost, smtpPort, from, to, subject);
		// Prepara el cuerpo MIME del mensaje
		MimeMultipart mp = new MimeMultipart();
		// Prepara el cuerpo de texto del email
		MimeBodyPart text = new MimeBodyPart();
		// The inline HTML part comes first so it is shown as the body, with the files listed after
		// it.
		text.setDisposition(Part.INLINE);
		text.setContent(message, "text/html; charset=UTF-8");
		// Agrega el texto al mensaje
		mp.addBodyPart(text);
		
		// Agrega cada archivo como adjunto
		for (int i = 0; i < attach.size(); i++) {
			MimeBodyPart filePart = new MimeBodyPart();
			// attach must be non-null and hold only java.io.File elements; a null attach or
			// another type fails here.
			File file = (File)attach.elementAt(i);
			FileDataSource fds = new FileDataSource(file);
			DataHandler dh = new DataHandler(fds);
			filePart.setFileName(file.getName());
			filePart.setDisposition(Part.ATTACHMENT);
			filePart.setDescription("Attached file: " + file.getName());
			filePart.setDataHandler(dh);
			mp.addBodyPart(filePart);
		}
		// This replaces any body on msg with the multipart: HTML text first, then one part per
		// file.
		msg.setContent(mp);
		Transport.send(msg);
	}
}
