/*
 * Renders PageationTagI18N with the conf/i18n bundle for Locale.CHINA into a mock response and
 * checks which paging labels become submitpage links for a middle page, the last page, a single
 * page and an empty list.
 */
package org.britenor.common.web.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class PageationTagI18NTest {

	/**
	 * Runs one doStartTag on a fresh tag and page context and returns all that was written; UTF-8
	 * keeps the bundle's Chinese labels intact in getContentAsString.
	 */
	private String render(int pageno, int countperpage, int totalcount) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		MockPageContext pageContext = new MockPageContext(null, null, response);
		PageationTagI18N tag = new PageationTagI18N();
		tag.setPageContext(pageContext);
		tag.setPageno(pageno);
		tag.setCountperpage(countperpage);
		tag.setTotalcount(totalcount);
		tag.setBundle(ResourceBundle.getBundle("conf/i18n", Locale.CHINA));
		tag.doStartTag();
		// Pushes what the tag wrote through the page's writer into the response before it is read.
		pageContext.getOut().flush();
		return response.getContentAsString();
	}

	@Test
	public void linksOnlyThePagesThatExist() throws Exception {
		// 25 records at 10 per page make 3 pages, so page 2 links first and previous to page 1 and
		// next and last to page 3.
		String middle = render(2, 10, 25);
		assertTrue(middle, middle.contains("共3页<span id=totalcount>25</span>条记录"));
		assertTrue(middle, middle.contains("submitpage(1,document.all.countperpage.value)>[首页]</a>"));
		assertTrue(middle, middle.contains("submitpage(1,document.all.countperpage.value)>[上一页]</a>"));
		assertTrue(middle, middle.contains("submitpage(3,document.all.countperpage.value)>[下一页]</a>"));
		assertTrue(middle, middle.contains("submitpage(3,document.all.countperpage.value)>[末页]</a>"));
		assertTrue(middle, middle.contains("第<input name=pageno type=text style='width:30px;text-align:right;' value=2>页"));

		String last = render(3, 10, 25);
		assertTrue(last, last.contains("[下一页][末页]"));
		String only = render(1, 10, 5);
		assertTrue(only, only.contains("[首页][上一页][下一页][末页]"));
		assertFalse(only, only.contains("<a "));
		// With zero per page and zero records, only the hidden count and a zero-record line are
		// written.
		assertEquals("<div><span id=totalcount style='display:none'>0</span>共0条记录</div>", render(1, 0, 0));
	}
}
