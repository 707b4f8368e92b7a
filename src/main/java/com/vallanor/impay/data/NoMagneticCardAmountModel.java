/*
 * Gson target for the GetUserT0Amount reply. getData() is null when "data" is absent, so check it
 * before calling getAmount().
 */
package com.vallanor.impay.data;

/** GetUserT0Amount response JSON: {"data":{"amount":"…"}} (gson). */
public class NoMagneticCardAmountModel {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String amount;

		public String getAmount() {
			return amount;
		}
	}
}
