/*
 * Serializable bag holding the fields of a third-party or scanned order, filled through setters
 * and carried inside PayInfo. Several fields have a setter but no getter here, so they are kept
 * with the object and travel with it when it is serialized.
 */
package com.vallanor.impay.scheme.data;

import java.io.Serializable;

/** Parameters of a third-party (scheme) or scanned order, from the OpenOrderInfo response. */
public class SchemePayParams implements Serializable {
	/**
	 * The serial version is fixed, so removing fields or changing their types can make objects
	 * serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so it is 0 when never set, whereas the string fields default to null.
	 */
	private int payBranch;
	private String partnerId;
	private String partnerName;
	private String orderId;
	private String productName;
	private String payMethods;
	/**
	 * Kept as text exactly as set; this class never parses it as a number.
	 */
	private String amount;
	private String phone;
	private String sence;
	private String notifyUrl;
	private String notifyServer;
	/**
	 * Stored as given; this class neither computes nor checks it.
	 */
	private String sign;
	private String subPartnerId;
	private String params;
	private String productId;

	public void setPayBranch(int payBranch) {
		this.payBranch = payBranch;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setPayMethods(String payMethods) {
		this.payMethods = payMethods;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSence(String sence) {
		this.sence = sence;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getNotifyServer() {
		return notifyServer;
	}

	public void setNotifyServer(String notifyServer) {
		this.notifyServer = notifyServer;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSubPartnerId() {
		return subPartnerId;
	}

	public void setSubPartnerId(String subPartnerId) {
		this.subPartnerId = subPartnerId;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
