/*
 * Serializes the rows of one table element of a document to CSV text and stores it in the context
 * attribute csvString. When a file path is set, the text is also written to that file in the
 * configured encoding. tableName, outColums, csvFile and csvCode are evaluated through the context
 * parameters on each call, while separator and skipLineCount are used as set.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.Writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSVWriter implements Writer {

	private static final Log log = LogFactory.getLog(CSVWriter.class);

	private String tableName;

	private String outColums;

	private String csvFile;
	
	/**
	 * Number of empty lines written ahead of the CSV text in the file; defaults to one.
	 */
	private int skipLineCount=1;
	
	private String separator=",";
	
	private String csvString="";
	
    private String csvCode = "GBK";
	

	public Document execute(Document output) throws TransformException {
		String tableName = output.getContext().getParameters().evalString(this.tableName);
		String outColums = StringUtils.trim(output.getContext().getParameters().evalString(this.outColums));
		String csvFile = output.getContext().getParameters().evalString(this.csvFile);
		String csvCode = output.getContext().getParameters().evalString(this.csvCode);
		// The table element must exist under the root; each of its children becomes one CSV row.
		List<Document.Element> listRows = output.getRootElement().getChild(tableName).getChildren();
		
		File outCSVFile = null;
		BufferedWriter bw = null;
		FileOutputStream out = null;
		OutputStreamWriter osw = null;
		StringBuffer outStr = null;
		try {
			outStr = new StringBuffer();
			// An asterisk anywhere in outColums exports every child of each row in document order;
			// otherwise only the listed, comma-separated columns are exported, in that order.
			if (outColums.contains("*")) {
				for (Document.Element eRow : listRows) {
					String temStr = "";
					for (Document.Element eColum : eRow.getChildren()) {

						temStr = eColum.getValue().toString();
						// Embedded quotes are doubled first, so a value say "hi" becomes say
						// ""hi"" before it is quoted as a whole.
						if (temStr.contains("\"")) {
							temStr = temStr.replaceAll("\"", "\"\"");
						}
						// Values containing a comma, the separator or a quote are quoted: a and b,c give
						// a,"b,c" followed by CRLF.
						outStr.append(
								temStr.contains(",") || temStr.contains(separator) || temStr.contains("\"") ? "\"" + temStr.toString()
										+ "\"" : temStr).append(separator);

					}
					// Removes the separator appended after the last value before ending the row
					// with CRLF.
					outStr.setLength(outStr.length() - separator.length());
					outStr.append("\r\n");
				}
			} else {
				// Column names are split on commas and trimmed, so a list like id, name works.
				String[] colums = outColums.split(",");

				for (Document.Element eRow : listRows) {
					String temStr = "";
					for (String c : colums) {
						temStr = eRow.getChild(StringUtils.trim(c)).getValue()
								.toString();
						if (temStr.contains("\"")) {
							temStr = temStr.replaceAll("\"", "\"\"");
						}
						outStr.append(
								temStr.contains(",") || temStr.contains(separator) || temStr.contains("\"") ? "\"" + temStr + "\""
										: temStr).append(separator);
					}
					outStr.setLength(outStr.length() - separator.length());
					outStr.append("\r\n");
				}
			}
			csvString = outStr.toString();
			// The file is written only when csvFile evaluates to a non-empty string; the text
			// still goes into the context either way.
			if(null!=csvFile && !"".equals(csvFile)){
				outCSVFile = new File(csvFile);
				out = new FileOutputStream(outCSVFile);
				osw = new OutputStreamWriter(out, csvCode);
				bw = new BufferedWriter(osw);
				// These leading blank lines use the platform line separator from newLine, while
				// rows end in CRLF.
				for(int i=0;i<skipLineCount;i++){
					bw.newLine();
				}
				bw.write(csvString);
				bw.flush();
			}
			log.debug("\r\n" + csvString);
			output.getContext().setAttribute("csvString",csvString);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			throw new TransformException("write csv error", e);
		} finally {

			// Closing the buffered writer first closes the chain beneath it; the later closes on
			// already closed streams have no effect.
			try {
				if (null != bw)
					bw.close();
				if (null != out)
					out.close();
				if (null != osw)
					osw.close();
			} catch (IOException e) {
				log.error(e.getMessage(), e);
				throw new TransformException("write csv error", e);
			}

		}

		return output;
	}
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getOutColums() {
		return outColums;
	}

	public void setOutColums(String outColums) {
		this.outColums = outColums;
	}

	public String getCsvFile() {
		return csvFile;
	}

	public void setCsvFile(String csvFile) {
		this.csvFile = csvFile;
	}


	public int getSkipLineCount() {
		return skipLineCount;
	}


	public void setSkipLineCount(int skipLineCount) {
		this.skipLineCount = skipLineCount;
	}


	public String getSeparator() {
		return separator;
	}


	public void setSeparator(String separator) {
		this.separator = separator;
	}


	public String getCsvString() {
		return csvString;
	}


	public void setCsvString(String csvString) {
		this.csvString = csvString;
	}


	/**
	 * <p>Description:获取csv编码</p>
	 * @return  the csvCode
	 */
	public String getCsvCode() {
		return csvCode;
	}


	/**
	 * <p>Description:设置csv编码</p>
	 * @param csvCode  the csvCode to set
	 */
	public void setCsvCode(String csvCode) {
		this.csvCode = csvCode;
	}
	
	

}
