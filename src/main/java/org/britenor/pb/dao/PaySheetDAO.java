/*
 * Generates pay sheet codes with a MysqlSequenceNumber on the Hibernate session connection. It
 * reads the Code column of cp_tbl_paysheet, using a getGeneralNumber prefix, and lets
 * SequenceNumberException reach the caller unchanged.
 */
package org.britenor.pb.dao;

import org.britenor.common.components.sequence.MysqlSequenceNumber;
import org.britenor.common.components.sequence.SequenceNumber;
import org.britenor.common.components.sequence.SequenceNumberException;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.PaySheet;

/**
 * 付款单
 *
 */
public class PaySheetDAO extends BaseHibernateDAO<PaySheet> {

	public String generatePaySheetCode() throws SequenceNumberException {
		SequenceNumber sn = new MysqlSequenceNumber();
		String head = sn.getGeneralNumber("");
		String code = "";
		sn.setConnection(this.getSession().connection());
		code = sn.getSequenceNumber_String("cp_tbl_paysheet", "Code", head, 6);
		sn.close();
		return code;
	}
}
