/*
 * Hands out codes made of a head followed by a zero-padded counter, kept as one row per table,
 * column and head. The upsert bumps that row and leaves the new value on the inherited connection,
 * and the following select reads it back, so both statements have to run on that same connection
 * in this order.
 */
package org.britenor.common.components.sequence;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * MySQL/MariaDB上的编号生成器：每个（表、列、前缀）在stfoa.oa_tbl_sequence中有一行计数，
 * 以INSERT ... ON DUPLICATE KEY UPDATE原子地加一，在调用方的连接（及其事务）中执行
 */
public class MysqlSequenceNumber extends SequenceNumber {

	/**
	 * 计数加一，没有这一行时以1新建；LAST_INSERT_ID(expr)把新值记在本连接上
	 */
	private static final String NEXT_SQL = "insert into stfoa.oa_tbl_sequence (TableName, ColumnName, Head, CurrentValue) "
			+ "values (?, ?, ?, last_insert_id(1)) "
			+ "on duplicate key update CurrentValue = last_insert_id(CurrentValue + 1)";

	private static final String VALUE_SQL = "select last_insert_id()";

	@Override
	public String getSequenceNumber_String(String tableName, String columnName, String head, int length)
			throws SequenceNumberException {
		long value;
		try {
			PreparedStatement next = connection.prepareStatement(NEXT_SQL);
			try {
				next.setString(1, tableName);
				next.setString(2, columnName);
				next.setString(3, head);
				next.executeUpdate();
			} finally {
				next.close();
			}
			PreparedStatement select = connection.prepareStatement(VALUE_SQL);
			try {
				ResultSet rs = select.executeQuery();
				// SELECT LAST_INSERT_ID() yields exactly one row, so the result is not checked.
				rs.next();
				value = rs.getLong(1);
				rs.close();
			} finally {
				select.close();
			}
		} catch (SQLException e) {
			throw new SequenceNumberException("cannot take the next number of " + tableName + "." + columnName, e);
		}
		String number = String.valueOf(value);
		// A counter with more digits than length cannot be padded, so it is refused instead of
		// cut.
		if (number.length() > length) {
			throw new SequenceNumberException("the numbers of " + tableName + "." + columnName + " under " + head
					+ " are used up");
		}
		StringBuilder code = new StringBuilder(head);
		// For example, head "D", length 5 and value 42 add three zeros, giving "D00042".
		for (int i = number.length(); i < length; i++) {
			code.append('0');
		}
		return code.append(number).toString();
	}
}
