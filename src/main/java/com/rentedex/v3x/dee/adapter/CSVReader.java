/*
 * Converts CSV text or a CSV file into a document through the Smooks CSV reader. execute passes
 * csvString and csvFile through a Parameters filter when one is given. It then configures columns,
 * table name, row element and skip count, and filters the source to XML. The parsed table is
 * nested under a new root, giving root/tableName/row.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Filter;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.Reader;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.datasource.XMLDataSource;

import java.io.File;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.DocumentException;
import org.milyn.Smooks;
import org.milyn.container.ExecutionContext;
import org.milyn.csv.CSVReaderConfigurator;
import org.milyn.payload.StringSource;

public class CSVReader implements Reader {
	
	/**
	 * Column list passed as is to CSVReaderConfigurator, which names each row's fields after it.
	 */
	private String columns;
	private String csvString;
	private String csvFile;
	/**
	 * Root element name of the generated XML; defaults to csvTable.
	 */
	private String tableName = "csvTable";
	private int skipLineCount = 0;
	
	

	/**
	 * 跳过前n行后开始读取内容
	 * @return 跳过的行数
	 */
	public int getSkipLineCount() {
		return skipLineCount;
	}

	/**
	 * @param skipLineCount the skipLineCount to set
	 */
	public void setSkipLineCount(int skipLineCount) {
		this.skipLineCount = skipLineCount;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	

	/**
	 * @return the csvFile
	 */
	public String getCsvFile() {
		return csvFile;
	}


	/**
	 * @param csvFile the csvFile to set
	 */
	public void setCsvFile(String csvFile) {
		this.csvFile = csvFile;
	}


	/**
	 * @return the csvString
	 */
	public String getCsvString() {
		return csvString;
	}


	/**
	 * @param csvString the csvString to set
	 */
	public void setCsvString(String csvString) {
		this.csvString = csvString;
	}


	/**
	 * @return the columns
	 */
	public String getColumns() {
		return columns;
	}


	/**
	 * @param columns the columns to set
	 */
	public void setColumns(String columns) {
		this.columns = columns;
	}


	public Document execute() throws TransformException {
		// A null filter means no parameter substitution.
		return execute(null);
	}


	public Document execute(Filter filter) throws TransformException {
		Smooks smooks = new Smooks();
		Parameters params = null;
		String csvString = getCsvString();
		String csvFile = getCsvFile();
		// Only a Parameters filter is used; any other filter type is ignored.
		if(filter != null && filter instanceof Parameters){
			params = (Parameters)filter;
		}
		if(params != null){
			// Each location string is passed through evalString only when it is set.
			if(csvString != null){
				csvString = params.evalString(csvString);
			}
			if(csvFile != null){
				csvFile = params.evalString(csvFile);
			}
		}
		try{
			CSVReaderConfigurator config = new CSVReaderConfigurator(getColumns());
			config.setRootElementName(getTableName());
			config.setRecordElementName("row");
			// The separator is fixed at a comma, and skipLineCount lines are dropped before the
			// first record.
			config.setSeparatorChar(',');
			config.setSkipLineCount(getSkipLineCount());
			smooks.setReaderConfig(config);
			ExecutionContext executionContext = smooks.createExecutionContext();
			StringWriter writer = new StringWriter();
			Source source;
			// csvString takes precedence: the file is read only when no string is set, and with
			// neither set new File(null) throws NullPointerException.
			if(csvString != null){
				source = new StringSource(csvString);
			}else{
				source = new StreamSource(new File(csvFile));
			}
			smooks.filterSource(executionContext,source ,new StreamResult(writer));
			Document doc = TransformFactory.getInstance().newDocument("root");
			Document csvDoc = new XMLDataSource(writer.toString()).parse();
			doc.getRootElement().addChild(csvDoc.getRootElement());
			return doc;
		} catch (DocumentException e) {
			throw new TransformException("读取csv文件失败：", e); 
		} finally {
			smooks.close();
		}
	}
	

}
