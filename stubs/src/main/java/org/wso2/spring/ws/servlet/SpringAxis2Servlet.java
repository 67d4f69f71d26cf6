/*
 * Stand-in for the Spring web-services servlet of WSO2 (org.wso2.spring.ws), which Maven Central
 * does not serve: Axis2's own servlet. Axis2 deploys the services of its repository (WEB-INF,
 * its services and modules folders), and axis2-spring's object supplier hands each service the
 * Spring bean that its services.xml names, from the application context of the servlet context.
 */
package org.wso2.spring.ws.servlet;

import org.apache.axis2.transport.http.AxisServlet;

public class SpringAxis2Servlet extends AxisServlet {

	private static final long serialVersionUID = 1L;
}
