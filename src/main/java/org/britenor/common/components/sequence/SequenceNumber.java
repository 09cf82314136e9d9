/*
 * Abstract base of number generators: a caller sets the connection, asks a subclass for the next
 * number through getSequenceNumber_String, then calls close, which drops the reference without
 * closing the connection.
 */
package org.britenor.common.components.sequence;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 编号生成器：编号由前缀（如当天日期）加定长的流水号组成，流水号按数据库中的计数递增
 */
public abstract class SequenceNumber {

	/**
	 * 取流水号所用的数据库连接，属于调用方（如Hibernate会话），本类不关闭它
	 */
	protected Connection connection;

	/**
	 * 当天的编号前缀：prefix加yyyyMMdd格式的当天日期，如prefix为""时得到20240131
	 */
	public String getGeneralNumber(String prefix) {
		// A new formatter is made on each call because SimpleDateFormat must not be shared across
		// threads; the date uses the JVM's default time zone.
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * 取tableName表columnName列在head前缀下的下一个编号：head加length位、不足补0的流水号。
	 * 流水号超出length位时抛出SequenceNumberException。
	 */
	public abstract String getSequenceNumber_String(String tableName, String columnName, String head, int length)
			throws SequenceNumberException;

	/**
	 * 用完后释放：只放开连接，不关闭它
	 */
	public void close() throws SequenceNumberException {
		this.connection = null;
	}
}
