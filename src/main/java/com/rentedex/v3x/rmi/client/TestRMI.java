/*
 * Manually exercises a remote office conversion service in two ways. A Spring XML context is
 * loaded, and the service bean is fetched and printed. Then a proxy is built from host, port,
 * service name and interface and asked to convert one document to HTML. An exception in the XML
 * step escapes main, so the proxy step never runs.
 */
package com.rentedex.v3x.rmi.client;

import com.rentedex.ctp.office.rmi.OfficeTransService;
import com.rentedex.v3x.rmi.client.util.ClientUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestRMI {

    public static void main(String[] args) {
        xml();

        new TestRMI().dynamic();
    }

    private void dynamic() {

        try {
            final String in = "D:\\TestConvert\\永中文档转换组件使用说明书.doc";
            final String out = "D:\\TestConvert";

            List<String[]> inList = new ArrayList<String[]>();
            // Each entry pairs the source document with its target HTML file.
            inList.add(new String[] { in,  out + File.separator + "1112.html" });

            String host = "localhost";
            int port = 1097;
            String serviceName = "ctpOfficeTransService";
            Class<OfficeTransService> serviceInterface = OfficeTransService.class;
            OfficeTransService service = ClientUtil.getProxy(host, port, serviceName, serviceInterface);

            service.officeToHtml(inList, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void xml() {
        ApplicationContext context = new ClassPathXmlApplicationContext("classpath*:com/rentedex/v3x/rmi/client/client.xml");
        OfficeTransService service = (OfficeTransService) context.getBean("ctpOfficeTransService");
        System.out.println(service);
    }

}
