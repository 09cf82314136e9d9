/*
 * Generates contract codes with a MysqlSequenceNumber on this DAO's Hibernate session connection.
 * It reads the Code column of cp_tbl_contract, using a prefix from getGeneralNumber.
 * SequenceNumberException is rethrown as RuntimeException, so callers need not declare it.
 */
package org.britenor.pb.dao;

import org.britenor.common.components.sequence.MysqlSequenceNumber;
import org.britenor.common.components.sequence.SequenceNumber;
import org.britenor.common.components.sequence.SequenceNumberException;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.pb.domain.Contract;

/**
 * 合同
 *
 */
public class ContractDAO extends BaseHibernateDAO<Contract> {

	public String generateContractCode() {
		SequenceNumber sn = new MysqlSequenceNumber();
		String head = sn.getGeneralNumber("");
		String code = "";
		try {
			sn.setConnection(this.getSession().connection());
			code = sn.getSequenceNumber_String("cp_tbl_contract", "Code", head, 6);
			sn.close();
		} catch (SequenceNumberException e) {
			throw new RuntimeException(e);
		}
		return code;
	}
}
