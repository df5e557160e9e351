/*
 * Gson target for the entrust-list answer: the rows sit in data.list and the status in code.
 */
package com.jalnotix.devices.model;

import java.util.List;

/** The answer of mine/getEntrustList: {"code":200,"data":{"list":[...]}}. */
public class EnstrustResult {
	public int code;
	public Data data;

	public int getCode() {
		return code;
	}

	public static class Data {
		public List<EnstrustInfo> list;
	}
}
