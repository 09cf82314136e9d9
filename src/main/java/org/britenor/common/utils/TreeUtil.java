package org.britenor.common.utils;

/**
 * 权限树工具类: turns a role's action id list into the form the action tree builders match
 * against.
 */
public class TreeUtil {

	private String result;

	/**
	 * roleActions is the comma-separated action id list of a role, e.g. "1,5,12"; blanks and
	 * empty entries are dropped. Null counts as no action.
	 */
	public TreeUtil(String roleActions) {
		// The leading comma, together with the comma after each id, lets a search for ",5," never
		// match inside "15" or "51".
		StringBuilder sb = new StringBuilder(",");
		if (roleActions != null) {
			for (String id : roleActions.split(",")) {
				if (id.trim().length() > 0) {
					// Trimming lets " 1, ,5 " become ",1,5,".
					sb.append(id.trim()).append(",");
				}
			}
		}
		this.result = sb.toString();
	}

	/**
	 * The ids wrapped in commas, e.g. ",1,5,12,", so that indexOf(",5,") finds whole ids only;
	 * "," when there is none.
	 */
	public String getResult() {
		return result;
	}
}
