package cn.net.emay.metone.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * STAND-IN for the client of the emay SMS gateway (emay SDK, served by no package registry):
 * only the members the application calls. Nothing leaves this machine: every message it is
 * asked to send is appended to a local outbox file, one line per number
 * ("time TAB serialNo TAB number TAB content", line breaks in the content written as "\n"),
 * where a run can read it back. Settings, a system property of the same name first, then
 * sysconf.properties on the classpath: "emay.outbox" (the outbox file, default
 * data/sms/emay-outbox.txt) and "emay.balance" (the balance getBalance reports, default 100).
 */
public class Client {

	private final String softwareSerialNo;

	private String key;

	public Client(String softwareSerialNo) {
		this.softwareSerialNo = softwareSerialNo;
	}

	/** Registers the serial number with its key; 0 means success, as for the gateway. */
	public int registEx(String key) {
		this.key = key;
		return 0;
	}

	public String getVersion() {
		return "stand-in 1.0";
	}

	/** The balance named by the setting "emay.balance". */
	public double getBalance() {
		return Double.parseDouble(setting("emay.balance", "100"));
	}

	/**
	 * Appends one outbox line per non-empty number; false when the client was never registered
	 * or the outbox cannot be written.
	 */
	public synchronized boolean sendSMS(String[] mobiles, String content) {
		if (key == null || mobiles == null) {
			return false;
		}
		File outbox = new File(setting("emay.outbox", "data/sms/emay-outbox.txt"));
		if (outbox.getAbsoluteFile().getParentFile() != null) {
			outbox.getAbsoluteFile().getParentFile().mkdirs();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String text = content == null ? "" : content.replace("\r", "").replace("\n", "\\n");
		try (Writer out = new OutputStreamWriter(new FileOutputStream(outbox, true), StandardCharsets.UTF_8)) {
			for (String mobile : mobiles) {
				if (mobile != null && mobile.trim().length() > 0) {
					out.write(time + "\t" + softwareSerialNo + "\t" + mobile.trim() + "\t" + text + "\n");
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static String setting(String name, String defaultValue) {
		String value = System.getProperty(name);
		if (value == null) {
			Properties props = new Properties();
			try (InputStream in = Client.class.getClassLoader().getResourceAsStream("sysconf.properties")) {
				if (in != null) {
					props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			value = props.getProperty(name);
		}
		return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
	}
}
