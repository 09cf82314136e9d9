/*
 * Checked failure that getSequenceNumber_String and close declare, carrying a message and
 * optionally the underlying cause.
 */
package org.britenor.common.components.sequence;

/**
 * 取编号失败：数据库出错，或当前前缀下的编号已用完
 */
public class SequenceNumberException extends Exception {

	private static final long serialVersionUID = 4702371528937264101L;

	public SequenceNumberException(String message) {
		super(message);
	}

	public SequenceNumberException(String message, Throwable cause) {
		super(message, cause);
	}
}
