/*
 * Builds and parses the text forms the protocol uses for headers and addresses. Headers are
 * "key:value" pairs. An address is comma-joined fields, either group, account, type, id or just
 * account, type, id. A list of addresses is joined with "|". The formatting and parsing methods
 * come in matching pairs, so each string form built here can be read back by a method of the same
 * class.
 */
package com.rentedex.v3x.plugin.gccp.util;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPRequestDO;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPResponseDO;

import java.util.Iterator;
import java.util.List;

public final class ProtocolUtil {

	private ProtocolUtil() {
	}

	public static final String FIELD_SEP = ":";

	public static String getHeaer(String k, String v) {
		// ("a", "b") gives "a:b".
		return k + FIELD_SEP + v;
	}

	public static String[] getAutiHeaer(String s) {
		// If s is null or has no ":", both elements stay null.
		String[] r = new String[2];
		if (s != null && s.indexOf(ProtocolUtil.FIELD_SEP) >= 0) {
			r[0] = s.substring(0, s.indexOf(ProtocolUtil.FIELD_SEP));
			// Splits at the first ":" only, so "a:b:c" gives ["a", "b:c"].
			r[1] = s.substring(s.indexOf(ProtocolUtil.FIELD_SEP) + 1);
		}
		return r;
	}

	public static String getCEPAdressString(GCCPRequestDO rd) {
		StringBuilder b = new StringBuilder();
		// Always four fields; a null group id is written as the text "null", which getCEPAdress
		// turns back into null.
		b.append(rd.getGroupId()).append(",").append(rd.getAccountId())
				.append(",").append(rd.getSenderType()).append(",")
				.append(rd.getSenderId());
		return b.toString();
	}

	public static String getCEPAdressStrings(List<GCCPResponseDO> rds) {
		StringBuilder b = new StringBuilder();
		for (GCCPResponseDO rd : rds) {
			b.append(rd.getGroupId()).append(",").append(rd.getAccountId())
					.append(",").append(rd.getReceiverType()).append(",")
					.append(rd.getReceiverId());
			b.append("|");
		}

		if (b.length() > 0) {
			// Drops the trailing "|"; an empty list gives "".
			b.deleteCharAt(b.length() - 1);
		}
		return b.toString();
	}

	public static GCCPRequestDO getCEPAdress(String s) {
		// Needs at least four fields; fewer throw ArrayIndexOutOfBoundsException, and non-numeric
		// fields throw NumberFormatException.
		String[] ss = s.split(",");
		GCCPRequestDO rd = new GCCPRequestDO();
		rd.setGroupId("null".equals(ss[0]) ? null : Long.valueOf(ss[0]));
		rd.setAccountId(Long.parseLong(ss[1]));
		rd.setSenderType(Integer.parseInt(ss[2]));
		rd.setSenderId(Long.parseLong(ss[3]));
		return rd;
	}

	/**
	 * Parses "|"-separated entries of "account,type,id" or
	 * "group,account,type,id".
	 */
	public static List<GCCPResponseDO> getCEPAdresses(String rds) {
		// Blank and padded entries are skipped or trimmed, so "1,2,3| |4,5,6,7" yields two
		// entries.
		Iterator<String> iterator = Splitter.on("|").omitEmptyStrings().trimResults().split(rds).iterator();
		List<GCCPResponseDO> responseDOs = Lists.newArrayList();
		while (iterator.hasNext()) {
			GCCPResponseDO rd = new GCCPResponseDO();
			String ids = iterator.next();
			String[] idArray = ids.split(",");
			if (idArray.length == 3) {
				rd.setAccountId(Long.parseLong(idArray[0]));
				rd.setReceiverType(Integer.parseInt(idArray[1]));
				rd.setReceiverId(Long.parseLong(idArray[2]));
			} else if (idArray.length == 4) {
				rd.setGroupId(Long.parseLong(idArray[0]));
				rd.setAccountId(Long.parseLong(idArray[1]));
				rd.setReceiverType(Integer.parseInt(idArray[2]));
				rd.setReceiverId(Long.parseLong(idArray[3]));
			}
			// An entry with neither three nor four fields is still added, with none of its ids
			// set.
			responseDOs.add(rd);
		}
		return responseDOs;
	}


	public static String getFromHeader(GCCPRequestDO gccpRequestDO) {
		// With no group the header has three fields, the form getCEPAdresses reads back.
		if (gccpRequestDO.getGroupId() != null) {
			return generateHeader(gccpRequestDO.getGroupId() + "",
					gccpRequestDO.getAccountId() + "",
					gccpRequestDO.getSenderType() + "",
					gccpRequestDO.getSenderId() + "");
		} else {
			return generateHeader(gccpRequestDO.getAccountId() + "",
					gccpRequestDO.getSenderType() + "",
					gccpRequestDO.getSenderId() + "");
		}
	}

	public static String generateHeader(String... ids) {
		// Callers pass values built with + "", which are never null, so a null id appears as
		// "null" rather than being skipped.
		return Joiner.on(",").skipNulls().join(ids);
	}

	public static String getToHeader(List<GCCPResponseDO> gccpResponseDOs) {
		// The early return matters because substring on an empty builder would be called with an
		// end index of -1.
		if (Iterables.isEmpty(gccpResponseDOs)) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (GCCPResponseDO gccpResponseDO : gccpResponseDOs) {
			if (gccpResponseDO.getGroupId() != null) {
				builder.append(generateHeader(gccpResponseDO.getGroupId() + "",
						gccpResponseDO.getAccountId() + "",
						gccpResponseDO.getReceiverType() + "",
						gccpResponseDO.getReceiverId() + ""));
			} else {
				builder.append(generateHeader(
						gccpResponseDO.getAccountId() + "",
						gccpResponseDO.getReceiverType() + "",
						gccpResponseDO.getReceiverId() + ""));
			}
			builder.append("|");
		}
		return builder.substring(0, builder.length() - 1);
	}

}
