/*
 * Plain holder of one server response in which every field is a String. Parser fills the fields by
 * node name through reflection, so fields without setters still receive values. Getters return
 * null for any node the response lacked, and after a parse failure only resultValue and
 * resultMessage are set.
 */
package com.vallanor.impay.xml;

// 服务器返回数据，字段名与返回报文的节点名相同（Parser按名称赋值）
public class IpayXMLData {
	/**
	 * Set from the root's application attribute, for example GetUserMugshot.Rsp. A child node
	 * named application would overwrite it.
	 */
	private String application;
	/**
	 * Parser's failure path stores -1 here; a successful answer carries the server's code, such as
	 * 0000.
	 */
	private String resultValue;
	/**
	 * Parser's failure path stores its fixed unparseable-data message here.
	 */
	private String resultMessage;
	/**
	 * Filled only by a node spelled exactly JSONData, since the field lookup is case-sensitive.
	 */
	private String JSONData;
	/**
	 * Renaming a field, or changing its type away from String, stops Parser from filling it from
	 * its node.
	 */
	private String orderId;
	private String realAmt;
	private String realName;
	private String orderRemarkHash;
	private String balance;
	private String balanceValue;
	private String balanceB;
	private String cardNo;
	private String userStatus;
	private String bindStatus;
	private String settlementAccount;
	private String settlementName;
	private String productid;
	private String partnerId;
	private String merchantName;
	private String productName;
	private String payMethods;
	private String amount;
	private String phone;
	private String scence;
	private String notifyUrl;
	private String notifyServer;
	private String sdksign;
	private String subPartnerId;
	private String params;

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getResultValue() {
		return resultValue;
	}

	public void setResultValue(String resultValue) {
		this.resultValue = resultValue;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getJSONData() {
		return JSONData;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getRealAmt() {
		return realAmt;
	}

	public String getRealName() {
		return realName;
	}

	public String getOrderRemarkHash() {
		return orderRemarkHash;
	}

	public String getBalance() {
		return balance;
	}

	public String getBalanceValue() {
		return balanceValue;
	}

	public String getBalanceB() {
		return balanceB;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public String getBindStatus() {
		return bindStatus;
	}

	public String getSettlementAccount() {
		return settlementAccount;
	}

	public String getSettlementName() {
		return settlementName;
	}

	public String getProductid() {
		return productid;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getProductName() {
		return productName;
	}

	public String getPayMethods() {
		return payMethods;
	}

	public String getAmount() {
		return amount;
	}

	public String getPhone() {
		return phone;
	}

	public String getScence() {
		return scence;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getNotifyServer() {
		return notifyServer;
	}

	public String getSdksign() {
		return sdksign;
	}

	public String getSubPartnerId() {
		return subPartnerId;
	}

	public String getParams() {
		return params;
	}
}
