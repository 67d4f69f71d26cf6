/*
 * Talks to the IMO server by posting form-style parameter strings over HTTP and returning the raw
 * response text. Each do*Trans method builds a URL and body from IMOConfig, so IMOConfig.init
 * should run first for SERVER to be set, then hands off to exeRequest. Several methods then patch
 * fixed character sequences in the reply. The get*Response helpers turn a reply into "true",
 * "false" or an extracted id, and the id-mapping methods share one server script chosen by an evno
 * code.
 */
package com.rentedex.v3x.imo.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

public class IMOHttpURLConnection {

	private static final Log log = LogFactory
			.getLog(IMOHttpURLConnection.class);

	/**
	 * IMO 数据同步
	 * 
	 * @param imostr
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public String doTrans(String imostr,String path) throws Exception {
		String cid=IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER + path;

		StringBuffer params = new StringBuffer();

		params.append("cid=");
		params.append(cid);
		params.append("&appKey=");
		params.append(IMOConfig.SYNC_KEY);
		params.append("&appcid=");
		params.append(cid);
		// The body is "cid=<CID>&appKey=<key>&appcid=<CID>&" plus imostr as given, so imostr must
		// already be form-encoded; e.g. "name=a" becomes the last pair.
		params.append("&" + imostr);

		String result = exeRequest(url, params.toString());
		log.info("result:" + result);
		// replaceFirst takes a regular expression and changes only the first match, so the third
		// sequence is removed at most twice here.
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");

		return result;
	}

	/**
	 * IMO 数据同步，参数原样提交
	 * 
	 * @param imostr
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public String doCheckTrans(String imostr,String path) throws Exception {
		String cid=IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER + path;

		StringBuffer params = new StringBuffer();

		// The caller's string is the entire body; no cid or key is added.
		params.append(imostr);

		String result = exeRequest(url, params.toString());

		return result;
	}

	public String doMsgTrans(String imostr,String path) throws Exception {
		String cid=IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER + path;

		StringBuffer params = new StringBuffer();

		params.append("cid=");
		params.append(cid);
		params.append("&appKey=");
		params.append(IMOConfig.MSG_KEY);
		params.append("&appcid=");
		params.append(cid);
		params.append("&" + imostr);

		// Same body as doTrans but with MSG_KEY, and the response is returned unchanged.
		String result = exeRequest(url, params.toString());

		return result;
	}

	/**
	 * Failures are logged, not thrown, and the method returns whatever was read, often the empty
	 * string. Lines are concatenated without separators, and both the request bytes and the reply
	 * decoding use the platform default charset.
	 */
	public String exeRequest(String reqUrl, String params) {
		StringBuffer response = new StringBuffer();
		BufferedReader reader = null;
		try {
			URL url = new URL(reqUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);

			// Write to the server
			OutputStream objOutStrm = connection.getOutputStream();
			objOutStrm.write(params.getBytes());
			objOutStrm.flush();
			objOutStrm.close();

			// getInputStream sends the written body and waits for the reply; the connect call
			// after it is ignored because the connection is already open.
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			connection.connect();
			String temp = "";
			while ((temp = reader.readLine()) != null) {
				response.append(temp);
			}
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
		String responsestr = response.toString();
		// responsestr is never null here; a reply containing "false" or "False" anywhere is
		// logged.
		if (responsestr == null || responsestr.indexOf("false") != -1
				|| responsestr.indexOf("False") != -1) {
			log.info("result:" + responsestr);
		}
		return responsestr;
	}

	public String getIMOResponse(String input) throws Exception {
		if (StringUtils.isBlank(input)) {
			return "false";
		}

		JSONObject json = new JSONObject(input);

		// Blank input gives "false", a JSON object without either key gives "true", and lowercase
		// "result" wins over "Result". Only the exact string "false" maps to "false", so
		// {"result":"0"} gives "true"; non-JSON input throws.
		if (json.isNull("result") && json.isNull("Result")) {
			return "true";
		}

		if (json.isNull("result")) {
			if ("false".equals(json.getString("Result"))) {
				return "false";
			} else {
				return "true";
			}
		}

		if ("false".equals(json.getString("result"))) {
			return "false";
		} else {
			return "true";
		}

	}

	public String getIMODidResponse(String input) throws Exception {
		if (StringUtils.isBlank(input)) {
			return "false";
		}

		// The substring test covers the whole text, so "false" in any field returns "false" before
		// parsing.
		if (input.indexOf("false") != -1) {
			return "false";
		} else if (input.indexOf("False") != -1) {
			return "false";
		}

		JSONObject json = new JSONObject(input);

		// The key is chosen by substring search, so "Did" anywhere in the text selects that
		// member, and {"did":"42"} returns "42"; getString throws if the chosen member is absent.
		if (input.indexOf("Did") != -1) {
			return json.getString("Did");
		} else if (input.indexOf("did") != -1) {
			return json.getString("did");
		} else {
			return "false";
		}
	}

	public String getIMOUidResponse(String input) throws Exception {
		if (StringUtils.isBlank(input)) {
			return "false";
		}

		if (input.indexOf("false") != -1) {
			return "false";
		} else if (input.indexOf("False") != -1) {
			return "false";
		}

		JSONObject json = new JSONObject(input);

		// Same rules as getIMODidResponse, with Uid and uid.
		if (input.indexOf("Uid") != -1) {
			return json.getString("Uid");
		} else if (input.indexOf("uid") != -1) {
			return json.getString("uid");
		} else {
			return "false";
		}

	}

	/**
	 * Parses with json-lib rather than org.json; str must be JSON array text, e.g. "[1,2]" gives a
	 * two-element array.
	 */
	public static Object[] getJsonToArray(String str) {

		JSONArray jsonArray = JSONArray.fromObject(str);

		return jsonArray.toArray();

	}

	/**
	 * 保存A8与IMO的id对应关系
	 * 
	 * @param a8id
	 * @param a8Type
	 * @param imoid
	 * @return
	 * @throws Exception
	 */
	public String doAddIdTrans(String a8id, String a8Type, String imoid)
			throws Exception {
		// evno selects the operation on this script: this method sends 1 with a8id, a8type and
		// imoid, doGetIdTrans sends 0, the two delete methods send 2 and 4, and doClearIdTrans
		// sends 3.
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER
				+ "/Customize/rentedexImo/manageImoData.php";

		StringBuffer params = new StringBuffer();

		params.append("cid=");
		params.append(cid);
		params.append("&a8id=");
		params.append(a8id);
		params.append("&a8type=");
		params.append(a8Type);
		params.append("&imoid=");
		params.append(imoid);
		params.append("&evno=1");

		String result = exeRequest(url, params.toString());
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		// Only one occurrence of the last sequence is removed here, unlike doTrans.
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		return result;
	}

	public String doGetIdTrans(String a8id, String a8Type) throws Exception {
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER
				+ "/Customize/rentedexImo/manageImoData.php";

		StringBuffer params = new StringBuffer();

		params.append("cid=");
		params.append(cid);
		params.append("&a8id=");
		params.append(a8id);
		params.append("&a8type=");
		params.append(a8Type);
		params.append("&evno=0");

		String result = exeRequest(url, params.toString());
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		return result;
	}

	public String doDelIdTransByA8Id(String a8id, String a8Type)
			throws Exception {
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER
				+ "/Customize/rentedexImo/manageImoData.php";

		StringBuffer params = new StringBuffer();

		params.append("cid=");
		params.append(cid);
		params.append("&a8id=");
		params.append(a8id);
		params.append("&a8type=");
		params.append(a8Type);
		params.append("&evno=2");

		String result = exeRequest(url, params.toString());
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		return result;
	}

	public String doDelIdTransByImoId(String imoid, String a8Type)
			throws Exception {
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER
				+ "/Customize/rentedexImo/manageImoData.php";

		StringBuffer params = new StringBuffer();

		params.append("cid=");
		params.append(cid);

		params.append("&imoid=");
		params.append(imoid);

		params.append("&a8type=");
		params.append(a8Type);

		params.append("&evno=4");

		String result = exeRequest(url, params.toString());
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		return result;
	}

	public String doClearIdTrans() throws Exception {
		String url = "http://" + IMOConfig.SERVER
				+ "/Customize/rentedexImo/manageImoData.php";

		StringBuffer params = new StringBuffer();

		// The body is only the evno pair, with no cid.
		params.append("&evno=3");

		String result = exeRequest(url, params.toString());
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		return result;
	}
	
	public String getIMOIdResponse(String input) throws Exception {
		if (StringUtils.isBlank(input)) {
			return "false";
		}

		// Only lowercase "false" anywhere in the text counts, so "False" yields "true", as does
		// {"ok":1}.
		if (input.indexOf("false") != -1) {
			return "false";
		} else{
			return "true";
		}
		
	}
}
