/*
 * Gson target for one entrust row; every field stays the string the JSON carries, with areas,
 * prices and dates left unparsed.
 */
package com.jalnotix.devices.model;

/** One entrust row of mine/getEntrustList, named as the JSON fields are. */
public class EnstrustInfo {
	public String BuildName;
	/** "0" while the entrust waits for confirmation. */
	public String NowStep;
	public String HouseArea;
	public String SalePrice;
	/** Price unit: "万" for a sale, another unit for a rent. */
	public String Dot;
	public String HopeTime;
	public String CreateTime;
	public String Phone;
}
