package org.britenor.common.components.mail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.britenor.cc.dao.MessageNoteConfigDAO;
import org.britenor.cc.domain.MessageNoteConfig;
import org.britenor.common.utils.ConfigUtil;
import org.britenor.common.utils.DESUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.MailBoxDAO;
import org.britenor.oa.domain.MailAttachment;
import org.britenor.oa.domain.MailBox;
import org.britenor.oa.domain.MailConf;
import org.britenor.oa.domain.RTEAttachment;
import org.hibernate.Transaction;

import com.sun.mail.pop3.POP3Folder;

/**
 * 邮件服务: sends mail over SMTP with the server and account of a MailConf (or, for mass mailing,
 * of the system mailbox of MessageNoteConfig 1) and fetches the new mail of an account over POP3
 * into the inbox (MailBox rows with mailDir 1). Account passwords are stored as DESUtil.doEncrypt
 * leaves them and decrypted here.
 */
public class MailService {

	/**
	 * Sends the mail through the SMTP server of box.getMailConf(): sendTo, cc and bcc are address
	 * lists separated by "," or ";"; the content is HTML. Images of the rich text editor
	 * (rteAttachList) that the content shows through contextPath's showRTEAttach URL go inline,
	 * and the box's MailAttachments as attached files. Returns normally once the server took the
	 * mail.
	 */
	public void sendMail(MailBox box, List<RTEAttachment> rteAttachList, String contextPath)
			throws MessagingException, IOException {
		MailConf conf = box.getMailConf();
		// Only an explicit TRUE turns SSL on; null means plain SMTP.
		boolean ssl = Boolean.TRUE.equals(conf.getIsSMTPSSL());
		// Authentication is on unless explicitly turned off, and never without a user name. A null
		// isAuthorize with a user name still logs in.
		boolean auth = !Boolean.FALSE.equals(conf.getIsAuthorize()) && !ValidateUtil.isNull(conf.getUserName());
		Session session = smtpSession(conf.getSmtpUrl(), conf.getSmtpPort(), ssl, auth);

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(box.getSendFrom()));
		// To is always set. A null or empty list parses to no addresses.
		message.setRecipients(Message.RecipientType.TO, parseAddresses(box.getSendTo()));
		// Cc and Bcc are set only when given.
		if (!ValidateUtil.isNull(box.getCc()))
			message.setRecipients(Message.RecipientType.CC, parseAddresses(box.getCc()));
		if (!ValidateUtil.isNull(box.getBcc()))
			message.setRecipients(Message.RecipientType.BCC, parseAddresses(box.getBcc()));
		// The subject is encoded as UTF-8 so that non-ASCII subjects survive in the header.
		message.setSubject(box.getSubject(), "UTF-8");
		message.setSentDate(box.getSendTime() != null ? box.getSendTime() : new Date());
		// A priority of 0 or below writes no X-Priority header, and readMail reads a missing
		// header back as 3.
		if (box.getPriority() > 0)
			message.setHeader("X-Priority", String.valueOf(box.getPriority()));
		if (box.getRequestReceiptNotification())
			message.setHeader("Disposition-Notification-To", box.getSendFrom());

		String html = box.getContent() == null ? "" : box.getContent();
		List<MimeBodyPart> inlineParts = new ArrayList<MimeBodyPart>();
		if (rteAttachList != null) {
			// E.g. with context path /oa and attach id 7, both
			// /oa/upload.do?actionmethod=showRTEAttach&id=7 and its &amp; form become cid:rte7.
			String url = (contextPath == null ? "" : contextPath) + "/upload.do?actionmethod=showRTEAttach";
			for (RTEAttachment rte : rteAttachList) {
				String cid = "rte" + rte.getAttachId();
				// Kept to tell whether the content shows this image. Only shown images are
				// attached, and each only once.
				String shown = html;
				html = html.replace(url + "&id=" + rte.getAttachId(), "cid:" + cid)
						.replace(url + "&amp;id=" + rte.getAttachId(), "cid:" + cid);
				if (!html.equals(shown)) {
					MimeBodyPart image = new MimeBodyPart();
					image.setDataHandler(new DataHandler(new FileDataSource(rte.getAttachUrl())));
					// the stored file has no extension: the type comes from the image's own name
					String type = URLConnection.guessContentTypeFromName(rte.getAttachName());
					if (type != null)
						image.setHeader("Content-Type", type);
					// The Content-ID takes angle brackets, while the cid: URL in the HTML refers
					// to it without them.
					image.setContentID("<" + cid + ">");
					image.setDisposition(Part.INLINE);
					// File names are B-encoded UTF-8 so that non-ASCII names survive in the
					// headers.
					image.setFileName(MimeUtility.encodeText(rte.getAttachName(), "UTF-8", "B"));
					inlineParts.add(image);
				}
			}
		}
		MimeBodyPart htmlPart = new MimeBodyPart();
		htmlPart.setText(html, "UTF-8", "html");
		// HTML alone is the whole body. With images it goes first in multipart/related, and with
		// files that body goes first in multipart/mixed, followed by the files.
		MimeBodyPart body = htmlPart;
		if (inlineParts.size() > 0) {
			MimeMultipart related = new MimeMultipart("related");
			related.addBodyPart(htmlPart);
			for (MimeBodyPart image : inlineParts)
				related.addBodyPart(image);
			body = new MimeBodyPart();
			body.setContent(related);
		}
		if (box.getMailAttachments() != null && box.getMailAttachments().size() > 0) {
			MimeMultipart mixed = new MimeMultipart("mixed");
			mixed.addBodyPart(body);
			for (MailAttachment attach : box.getMailAttachments()) {
				MimeBodyPart file = new MimeBodyPart();
				file.setDataHandler(new DataHandler(new FileDataSource(attach.getAttachUrl())));
				file.setFileName(MimeUtility.encodeText(attach.getAttachName(), "UTF-8", "B"));
				file.setDisposition(Part.ATTACHMENT);
				mixed.addBodyPart(file);
			}
			message.setContent(mixed);
		} else if (body == htmlPart) {
			message.setText(html, "UTF-8", "html");
		} else {
			// With images but no files, the related multipart becomes the message's own content
			// instead of a wrapped part.
			message.setContent((Multipart) body.getContent());
		}
		// sendMessage, unlike Transport.send, does not call saveChanges, so the headers have to be
		// brought up to date here.
		message.saveChanges();
		// Without authentication, user and password are null and connect does not log in.
		send(session, message, ssl, conf.getSmtpUrl(), conf.getSmtpPort(), auth ? conf.getUserName() : null,
				auth ? DESUtil.doDecrypt(conf.getPassword()) : null);
	}

	/**
	 * Mass mailing: one HTML mail to all the addresses, from the system mailbox that MessageNoteUtil
	 * sends notes with (MessageNoteConfig 1).
	 */
	public void sendMail(Address[] addresses, String subject, String content) throws MessagingException {
		// Reads MessageNoteConfig 1 again on every call.
		MessageNoteConfig conf = new MessageNoteConfigDAO().findById(1);
		boolean ssl = Boolean.TRUE.equals(conf.getIsSmtpSSL());
		// Here authentication depends on the user name alone.
		boolean auth = !ValidateUtil.isNull(conf.getEmailUserName());
		Session session = smtpSession(conf.getEmailSmtpURL(), conf.getEmailSmtpPort(), ssl, auth);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(conf.getEmailAddress()));
		message.setRecipients(Message.RecipientType.TO, addresses);
		message.setSubject(subject, "UTF-8");
		message.setSentDate(new Date());
		message.setText(content == null ? "" : content, "UTF-8", "html");
		message.saveChanges();
		send(session, message, ssl, conf.getEmailSmtpURL(), conf.getEmailSmtpPort(),
				auth ? conf.getEmailUserName() : null, auth ? conf.getEmailPassword() : null);
	}

	/**
	 * Fetches over POP3 the mail of the account that the inbox does not hold yet: the messages
	 * after the one whose UID is lastUID (all of them when lastUID is null or not on the server).
	 * Each is saved as a MailBox of folder 1 numbered on from mailCount, with its attachments
	 * written to the attachment folder. Messages stay on the server. A wrong user name or password throws
	 * AuthenticationFailedException.
	 */
	public void fetchMail(MailConf conf, String lastUID, int mailCount) throws MessagingException, IOException {
		boolean ssl = Boolean.TRUE.equals(conf.getIsPOPSSL());
		String protocol = ssl ? "pop3s" : "pop3";
		// No properties are needed, because host and port are passed to connect.
		Session session = Session.getInstance(new Properties());
		Store store = session.getStore(protocol);
		// -1 leaves the port to the protocol default: 110 for pop3, 995 for pop3s.
		store.connect(conf.getPop3url(), conf.getPop3port() == null ? -1 : conf.getPop3port().intValue(),
				conf.getUserName(), DESUtil.doDecrypt(conf.getPassword()));
		try {
			// The cast gives getUID; pop3 and pop3s both open a POP3Folder.
			POP3Folder folder = (POP3Folder) store.getFolder("INBOX");
			// Opened READ_ONLY and closed with false, so nothing is marked deleted and the
			// messages stay on the server.
			folder.open(Folder.READ_ONLY);
			try {
				Message[] messages = folder.getMessages();
				// Takes the UIDs of all messages in one request instead of one per getUID call.
				FetchProfile profile = new FetchProfile();
				profile.add(UIDFolder.FetchProfileItem.UID);
				folder.fetch(messages, profile);
				int start = 0;
				if (lastUID != null) {
					// The search runs from the newest end. When lastUID is not found, start stays
					// 0 and every message is read again.
					for (int i = messages.length - 1; i >= 0; i--) {
						if (lastUID.equals(folder.getUID(messages[i]))) {
							// E.g. with 10 messages and lastUID at index 6, messages 7 to 9 are
							// read.
							start = i + 1;
							break;
						}
					}
				}
				MailBoxDAO dao = new MailBoxDAO();
				int orderNo = mailCount;
				for (int i = start; i < messages.length; i++) {
					MailBox box = readMail(conf, (MimeMessage) messages[i]);
					box.setUid(folder.getUID(messages[i]));
					// Pre-incremented: with mailCount 5, the first new mail gets orderNo 6.
					box.setOrderNo(++orderNo);
					// One transaction per mail, so mails saved before a later failure stay
					// committed.
					org.hibernate.Session hsession = dao.getSession();
					Transaction tx = hsession.beginTransaction();
					hsession.save(box);
					tx.commit();
				}
			} finally {
				// The folder is closed before the store, even when reading fails.
				folder.close(false);
			}
		} finally {
			store.close();
		}
	}

	/** A new inbox MailBox of the account holding the message. */
	private MailBox readMail(MailConf conf, MimeMessage message) throws MessagingException, IOException {
		Date now = new Date();
		MailBox box = new MailBox();
		// The id is the high 64 bits of a random UUID, so it may be negative.
		box.setId(UUID.randomUUID().getMostSignificantBits());
		box.setMailConf(conf);
		box.setSendFrom(joinAddresses(message.getFrom()));
		box.setSendTo(joinAddresses(message.getRecipients(Message.RecipientType.TO)));
		box.setCc(joinAddresses(message.getRecipients(Message.RecipientType.CC)));
		Address[] replyTo = message.getReplyTo();
		if (replyTo != null && replyTo.length > 0)
			box.setReplyTo(replyTo[0] instanceof InternetAddress ? ((InternetAddress) replyTo[0]).getAddress()
					: replyTo[0].toString());
		box.setSubject(message.getSubject() == null ? "" : message.getSubject());
		box.setMailDir(1);
		box.setPriority(priority(message.getHeader("X-Priority", null)));
		box.setRequestReceiptNotification(message.getHeader("Disposition-Notification-To", null) != null);
		box.setReadStatus((short) 0);
		box.setUseStatus((short) 0);
		// A mail without a Date header takes the fetch time.
		box.setSendTime(message.getSentDate() != null ? message.getSentDate() : now);
		box.setCreateTime(now);
		box.setModifyTime(now);
		// body[0] collects the HTML and body[1] the plain text. HTML wins when both are present,
		// as in multipart/alternative.
		String[] body = new String[2];
		readPart(conf, message, box, body, now);
		if (body[0] != null) {
			box.setContent(body[0]);
			box.setContentType("html");
		} else {
			box.setContent(body[1] == null ? "" : body[1]);
			box.setContentType("text");
		}
		return box;
	}

	/**
	 * Walks the part: the first HTML text goes to body[0], the first plain text to body[1], files
	 * and inline images become MailAttachments of the box.
	 */
	private void readPart(MailConf conf, Part part, MailBox box, String[] body, Date now)
			throws MessagingException, IOException {
		String disposition = part.getDisposition();
		// A part counts as a file when it is marked as an attachment, when it has a file name, or
		// when it is a non-text part with a Content-ID, as inline images are.
		boolean isFile = Part.ATTACHMENT.equalsIgnoreCase(disposition) || part.getFileName() != null
				|| (part instanceof MimeBodyPart && ((MimeBodyPart) part).getContentID() != null
						&& !part.isMimeType("text/*"));
		// A multipart that counts as a file is saved whole rather than walked.
		if (part.isMimeType("multipart/*") && !isFile) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++)
				readPart(conf, multipart.getBodyPart(i), box, body, now);
		} else if (!isFile && part.isMimeType("text/html")) {
			// Only the first HTML part is kept; later ones are dropped, not appended.
			if (body[0] == null)
				body[0] = String.valueOf(part.getContent());
		} else if (!isFile && part.isMimeType("text/*")) {
			if (body[1] == null)
				body[1] = String.valueOf(part.getContent());
		} else if (isFile) {
			saveAttachment(conf, part, box, now);
		}
	}

	/** Writes the part to the account owner's attachment folder and adds it to the box. */
	private void saveAttachment(MailConf conf, Part part, MailBox box, Date now) throws MessagingException, IOException {
		MailAttachment attach = new MailAttachment();
		attach.setAttachId(UUID.randomUUID().getMostSignificantBits());
		// attachNo counts from 1 in the order the parts are met, and it names unnamed files, e.g.
		// attachment2.
		attach.setAttachNo(box.getMailAttachments().size() + 1);
		// decodeText turns an encoded-word file name back into plain text.
		String name = part.getFileName() == null ? null : MimeUtility.decodeText(part.getFileName());
		if (ValidateUtil.isNull(name))
			name = "attachment" + attach.getAttachNo();
		attach.setAttachName(name);
		if (part instanceof MimeBodyPart && ((MimeBodyPart) part).getContentID() != null) {
			String cid = ((MimeBodyPart) part).getContentID();
			// Stored without angle brackets, so it compares directly with the cid: URLs in the
			// content.
			attach.setContentId(cid.replaceAll("^<|>$", ""));
		}
		// The folder depends on the account's employee and on the fetch time; mkdirs leaves an
		// existing folder as it is.
		File dir = new File(StringUtil.getEmpAttachPath(ConfigUtil.getInstance().getAttachmentDir(), conf.getEmpId(), now));
		dir.mkdirs();
		// The file is named "mail" plus the id, with no extension; the real name is kept in
		// attachName.
		File file = new File(dir, "mail" + Math.abs(attach.getAttachId()));
		InputStream in = part.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > -1)
				out.write(buffer, 0, count);
		} finally {
			out.close();
			in.close();
		}
		attach.setAttachUrl(file.getAbsolutePath());
		attach.setMailBox(box);
		box.getMailAttachments().add(attach);
	}

	/**
	 * Takes the first digit of X-Priority, e.g. "1 (Highest)" gives 1. A missing, blank or
	 * non-digit header gives 3.
	 */
	private static int priority(String header) {
		if (header != null && header.trim().length() > 0 && Character.isDigit(header.trim().charAt(0)))
			return header.trim().charAt(0) - '0';
		return 3;
	}

	/**
	 * Null gives "". The addresses are joined by "," in Unicode form, so personal names come out
	 * decoded.
	 */
	private static String joinAddresses(Address[] addresses) {
		if (addresses == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (Address address : addresses) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(address instanceof InternetAddress ? ((InternetAddress) address).toUnicodeString()
					: address.toString());
		}
		return sb.toString();
	}

	/** The addresses of a list separated by "," or ";". */
	private static InternetAddress[] parseAddresses(String list) throws MessagingException {
		// ';' becomes ',' so that both separators work: "a@x;b@y" gives two addresses. An address
		// that does not parse throws AddressException.
		return InternetAddress.parse(list == null ? "" : list.replace(';', ','));
	}

	private static Session smtpSession(String host, Integer port, boolean ssl, boolean auth) {
		String protocol = ssl ? "smtps" : "smtp";
		Properties props = new Properties();
		// The property key follows the protocol, e.g. mail.smtps.host for SSL.
		props.put("mail." + protocol + ".host", host == null ? "" : host);
		// Without a port, the protocol default is used: 25 for smtp, 465 for smtps.
		if (port != null)
			props.put("mail." + protocol + ".port", String.valueOf(port));
		props.put("mail." + protocol + ".auth", String.valueOf(auth));
		return Session.getInstance(props);
	}

	private static void send(Session session, MimeMessage message, boolean ssl, String host, Integer port,
			String user, String password) throws MessagingException {
		Transport transport = session.getTransport(ssl ? "smtps" : "smtp");
		transport.connect(host, port == null ? -1 : port.intValue(), user, password);
		try {
			// getAllRecipients includes the Bcc addresses, so they receive the mail too.
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			// The connection is closed even when sending throws.
			transport.close();
		}
	}
}
