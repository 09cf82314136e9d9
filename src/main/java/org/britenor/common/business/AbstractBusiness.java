/*
 * Base for request handlers that keep the current servlet request and response and write a reply
 * body as UTF-8 bytes straight to the response output stream. renderJSON serializes a map with
 * fastjson, while renderText and renderXML write a string. An IOException is only printed to
 * standard output and not rethrown, so callers never learn that a write failed.
 */
package org.britenor.common.business;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractBusiness implements IBusiness {
    protected HttpServletRequest request;
    protected HttpServletResponse response;

    public AbstractBusiness(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    /**
     * Only the character encoding is set here; unlike renderXML, no content type is given.
     */
    public void renderJSON(Map<String,Object> resultMap) {
        response.setCharacterEncoding("UTF-8");
        try {
        	response.getOutputStream().write(JSON.toJSONString(resultMap).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("IOException In renderJSON");
        }
    }


    public void renderText(String text) {
        response.setCharacterEncoding("UTF-8");
        try {
            // String.valueOf turns a null text into the characters "null" instead of throwing.
            response.getOutputStream().write(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("IOException In renderText");
        }
    }

    public void renderXML(String xml) {
        response.setContentType("application/xml");
        response.setCharacterEncoding("UTF-8");
        try {
            response.getOutputStream().write(String.valueOf(xml).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("IOException In renderXML");
        }
    }
}
