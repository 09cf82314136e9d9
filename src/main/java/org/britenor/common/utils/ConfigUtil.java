package org.britenor.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 文件夹配置工具类: reads properties files from the classpath (config.properties for the folders
 * of attachments, rich-text images and instant messages; crm.properties for the CRM). Relative
 * folders are taken from the working directory, and every folder is created when it is read.
 */
public class ConfigUtil {

	private static final String CONFIG_FILE = "config.properties";

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final ConfigUtil instance = new ConfigUtil();

	/** Loaded properties files by classpath name. */
	private final Map<String, Properties> files = new HashMap<String, Properties>();

	private ConfigUtil() {
	}

	public static ConfigUtil getInstance() {
		return instance;
	}

	/**
	 * The value of key in the classpath properties file fileName, trimmed; null when the file or
	 * the key is missing. A key ending in "_DIR" names a folder, which is created if missing.
	 */
	public String getPropertyValue(String fileName, String key) {
		String value = getProperties(fileName).getProperty(key);
		if (value == null) {
			return null;
		}
		value = value.trim();
		// Only keys ending in "_DIR" create folders. A relative path is made under the working
		// directory, while the value is returned as written.
		if (key.endsWith("_DIR")) {
			ensureDir(value);
		}
		return value;
	}

	/**
	 * The folder of the instant message files (one sub-folder per day), ending with the file
	 * separator; "message.dir" of config.properties, by default data/message.
	 */
	public String getMessageDir() {
		// Ends with the separator so callers can append the day folder directly.
		return getDir("message.dir", "data/message") + File.separator;
	}

	/**
	 * The folder of uploaded attachments; "attachment.dir" of config.properties, by default
	 * data/attachment.
	 */
	public String getAttachmentDir() {
		return getDir("attachment.dir", "data/attachment");
	}

	/**
	 * The folder of images uploaded in the rich text editor; "rteattach.dir" of
	 * config.properties, by default data/rteattach.
	 */
	public String getRTEAttachDir() {
		return getDir("rteattach.dir", "data/rteattach");
	}

	/**
	 * The absolute path of the folder named by key of config.properties (or defaultDir), created
	 * if missing.
	 */
	private String getDir(String key, String defaultDir) {
		String value = getProperties(CONFIG_FILE).getProperty(key);
		if (value == null || value.trim().length() == 0) {
			value = defaultDir;
		}
		// A blank value falls back to the default, e.g. "attachment.dir=" gives the working
		// directory plus data/attachment.
		return ensureDir(value.trim()).getAbsolutePath();
	}

	private File ensureDir(String path) {
		File dir = new File(path).getAbsoluteFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Synchronized because the HashMap is shared by all threads. Each file is read once and cached
	 * for the life of the JVM, so edits to it need a restart.
	 */
	private synchronized Properties getProperties(String fileName) {
		Properties props = files.get(fileName);
		if (props == null) {
			props = new Properties();
			InputStream in = ConfigUtil.class.getClassLoader().getResourceAsStream(fileName);
			if (in != null) {
				try {
					props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A missing or unreadable file is cached as empty, so every key in it gives null from
			// then on.
			files.put(fileName, props);
		}
		return props;
	}
}
