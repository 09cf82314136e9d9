/*
 * Renders a localized pager into a JSP: a page-size box, the total count, first, previous, next
 * and last links, a page-number box with a Go button, and a submitpage script. The container sets
 * the four attributes through the setters before doStartTag builds the HTML in one buffer and
 * prints it. Every control calls submitpage, which copies page number and size into a form named
 * pageform and submits it, so the page must hold that form with pageno and countperpage fields.
 */
package org.britenor.common.web.tag;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.jsp.tagext.TagSupport;

import org.britenor.common.utils.I18NUtil;

public class PageationTagI18N extends TagSupport {

	private static final long serialVersionUID = -4249586599566917943L;

	private int pageno;// 当前页码
	private int countperpage;//每页记录数
	private int totalcount;//总记录数
	private ResourceBundle bundle;// i18n

	@Override
	public int doStartTag() {
		StringBuffer pageationHTML = new StringBuffer();
		// With no records only a fixed message and a hidden span holding 0 are written, so the
		// bundle is not read and countperpage may be zero.
		if (totalcount==0) {
			// 如果记录为0，只显示一个查询结果文字
			pageationHTML.append("<div><span id=totalcount style='display:none'>0</span>共0条记录</div>");
		} else {
			int prevpageno = pageno - 1;
			int nextpageno = pageno + 1;
			// Rounds up: 45 records at 20 per page gives (45+19)/20 = 3 pages; countperpage must
			// be positive here since it is the divisor.
			int totalpage = (totalcount + countperpage - 1) / countperpage;

			pageationHTML.append(I18NUtil.getLocText(bundle, "common.query.SizePerPage","<input onChange=submitpage(document.all.pageno.value,this.value) name=countperpage type=text style='width:30px;text-align:right;' value="+countperpage+">")).append("| ")	
					.append(I18NUtil.getLocText(bundle, "common.query.TotalPage", new StringBuilder(String.valueOf(totalpage)).toString(), "<span id=totalcount>"+totalcount +"</span>")).append("| ");

			// On page 1 of 3, first and previous show as plain text while next and last are links;
			// on page 3 of 3 it is the reverse.
			if (pageno > 1) {
				pageationHTML.append("<a href='#' onclick=submitpage(1,document.all.countperpage.value)>[" + bundle.getString("common.query.FirstPage") + "]</a>");
				pageationHTML.append("<a href='#' onclick=submitpage(" + prevpageno + ",document.all.countperpage.value)>[" + bundle.getString("common.query.PreviousPage") + "]</a>");
			} else {
				pageationHTML.append("[" + bundle.getString("common.query.FirstPage") + "]");
				pageationHTML.append("[" + bundle.getString("common.query.PreviousPage") + "]");
			}

			if (pageno < totalpage) {
				pageationHTML.append("<a href='#' onclick=submitpage(" + nextpageno + ",document.all.countperpage.value)>[" + bundle.getString("common.query.NextPage") + "]</a>");
			} else {
				pageationHTML.append("[" + bundle.getString("common.query.NextPage") + "]");
			}
			if (totalpage > 1 && pageno != totalpage) {
				pageationHTML.append("<a href='#' onclick=submitpage(" + totalpage + ",document.all.countperpage.value)>[" + bundle.getString("common.query.LastPage") + "]</a>");
			} else {
				pageationHTML.append("[" + bundle.getString("common.query.LastPage") + "]");
			}
			pageationHTML.append("| ")
					.append(I18NUtil.getLocText(bundle, "common.query.PageNum", "<input name=pageno type=text style='width:30px;text-align:right;' value="+pageno + ">"))
					.append("<input type=button onclick=submitpage(document.all.pageno.value,document.all.countperpage.value) value='" + bundle.getString("common.query.Go") + "'>");

			// The script reads the boxes by name through document.all, so they must stay named
			// pageno and countperpage.
			pageationHTML.append("<script type=\"text/javascript\">").append("function submitpage(pageno,countperpage){")
					.append("pageform.pageno.value = pageno;").append("pageform.countperpage.value = countperpage;").append("pageform.submit();")
					.append("}").append("</script>");
		}
		try {
			pageContext.getOut().print(pageationHTML);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setCountperpage(int countperpage) {
		this.countperpage = countperpage;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public void setBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

}
