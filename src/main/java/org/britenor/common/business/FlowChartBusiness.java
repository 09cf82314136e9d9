/*
 * Builds flow chart markup for the current request and writes it back as text. The isSVG parameter
 * picks the SVG or the VML builder, and both branches then make the same choice. An instance type
 * of "5" leads to an expanded flow, either built from a node number or converted from a previous
 * track. Every other type goes to a plain buildFlow call. The logged-in employee from the session
 * and an icon folder under the context path are passed into every builder call.
 */
package org.britenor.common.business;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;

public class FlowChartBusiness extends AbstractBusiness {
    public FlowChartBusiness(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    public void newFlowChart() {
        String trackStr = request.getParameter("trackStr");
        String instanceType = request.getParameter("instanceType");
        Employee self = (Employee)request.getSession().getAttribute("session_employee");
        // Example: a context path of "/oa" gives "/oa/common/components/flowchart/images/".
        String iconPath = new StringBuilder(String.valueOf(this.request.getContextPath())).append("/common/components/flowchart/images/").toString();
        String isSVG = request.getParameter("isSVG");
        // Any value other than exactly "svg", including a missing parameter, falls through to the
        // VML builder.
        if ("svg".equals(isSVG)) {
            org.britenor.common.components.flowchart.svg.impl.FlowChartBuilderForNew builder = new org.britenor.common.components.flowchart.svg.impl.FlowChartBuilderForNew();
            if ("5".equals(instanceType)) {
                String isExpand = this.request.getParameter("isExpand");
                if ("true".equals(isExpand)) {
                    String nodeNum = this.request.getParameter("nodeNum");
                    this.renderText(builder.buildExpandFlow(this.request.getSession(), self, iconPath, trackStr, nodeNum));
                } else {
                    String trackNodeStr = this.request.getParameter("trackNodeStr");
                    String lastInstanceType = this.request.getParameter("lastInstanceType");
                    String lastTrackStr = this.request.getParameter("lastTrackStr");
                    // Short.valueOf throws NumberFormatException when lastInstanceType is missing
                    // or not a number; nothing here catches it, so no text is written.
                    this.renderText(builder.transToExpandFlow(this.request.getSession(), self, iconPath, Short.valueOf(lastInstanceType), lastTrackStr, trackStr, trackNodeStr));
                }
            } else {
                this.renderText(builder.buildFlow(trackStr, instanceType, self, iconPath));
            }
        } else {
            // This branch repeats the SVG branch call for call, so a change to one side has to be
            // made in the other as well.
            org.britenor.common.components.flowchart.vml.impl.FlowChartBuilderForNew builder = new org.britenor.common.components.flowchart.vml.impl.FlowChartBuilderForNew();
            if ("5".equals(instanceType)) {
                String isExpand = this.request.getParameter("isExpand");
                if ("true".equals(isExpand)) {
                    String nodeNum = this.request.getParameter("nodeNum");
                    this.renderText(builder.buildExpandFlow(this.request.getSession(), self, iconPath, trackStr, nodeNum));
                } else {
                    String trackNodeStr = this.request.getParameter("trackNodeStr");
                    String lastInstanceType = this.request.getParameter("lastInstanceType");
                    String lastTrackStr = this.request.getParameter("lastTrackStr");
                    this.renderText(builder.transToExpandFlow(this.request.getSession(), self, iconPath, Short.valueOf(lastInstanceType), lastTrackStr, trackStr, trackNodeStr));
                }
            } else {
                this.renderText(builder.buildFlow(trackStr, instanceType, self, iconPath));
            }
        }
    }
}
