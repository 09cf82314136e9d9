/*
 * Walks a chain of resend records upward by parent document id, appending each ancestor to a
 * caller-supplied list, nearest first.
 */
package org.britenor.oa.dao;

import java.util.List;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.oa.domain.DocResendRecord;
import org.hibernate.criterion.Restrictions;

public class DocResendRecordDAO extends
		BaseHibernateDAO<org.britenor.oa.domain.DocResendRecord> {
	// 向上迭代所有父文件流程信息
	public void getAllParentDocResendRecord(
			List<DocResendRecord> parentList,
			DocResendRecord docResendRecord) {
		DocResendRecordDAO docResendRecordDAO = new DocResendRecordDAO();
		List<DocResendRecord> forwardList = docResendRecordDAO
				.createCriteria(Restrictions.eq("docId",
						docResendRecord.getParentDocId())).list();
		// Recursion continues only when exactly one record has the parent's docId; zero or several
		// matches end the walk silently.
		if (forwardList.size() == 1) {
			parentList.add(forwardList.get(0));
			getAllParentDocResendRecord(parentList, forwardList
					.get(0));
		}
	}
}
