/*
 * Reads one fixed XML file into a PropertyList whose root is named "FormExport", then hands that
 * list to a FormExport to populate it; any read or parse failure only prints a stack trace.
 */
package com.rentedex.v3x.services.tools;

import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.form.FormExport;

import java.io.FileInputStream;

public class FormXmlValidator {
    public static void main(String[] args) {
        String file = "D:/Src/V3xInterfaceImpl/FormExport.xml";
        FormExport form = new FormExport();
        PropertyList propertyList = new PropertyList("FormExport", 1);
        try {
            // The stream is closed before the form is loaded, because the property list already
            // holds the parsed content.
            try (FileInputStream in = new FileInputStream(file)) {
                propertyList.loadFromStream(in);
            }
            form.loadFromPropertyList(propertyList);
        }catch(Exception e) {
            e.printStackTrace();
        }
        
    }
}
