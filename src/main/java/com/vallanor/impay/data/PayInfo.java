/*
 * Serializable holder for the state of one transaction or request, filled through setters as the
 * user moves through a payment, so the whole object can be serialized at once. Only the param list
 * feeds the shown request code: HttpsUtils.HttpsPost sends the application name it is given,
 * followed by every map in param. Several card, order and device fields have a setter but no
 * getter in this class, so they travel with the object when it is serialized.
 */
package com.vallanor.impay.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import com.vallanor.impay.scheme.data.SchemePayParams;

/** The current transaction/request: doAction is the server request name, param its queued parameters. */
public class PayInfo implements Serializable {
	/**
	 * The serial version is fixed, so removing fields or changing their types can make previously
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String doAction;
	private String payTool;
	private String IMEI;
	private String IPAddress;
	private String phoneNum;
	private String orderId;
	private String realAmt;
	private String merchantName;
	private String orderRemarkHash;
	private String transactAmount;
	private String merchantId;
	private String productId;
	private String orderDesc;
	private String orderRemark;
	private String customerName;
	/**
	 * Set for a scheme or scanned order. SchemePayParams is itself Serializable, which keeps this
	 * object serializable as a whole.
	 */
	private SchemePayParams sParams;
	private String productType;
	/**
	 * Starts at 1 for every new PayInfo until setBranchType replaces it.
	 */
	private int branchType = 1;
	private String cardType;
	private String cardIdx;
	private String cardId;
	private String cardNo;
	private String balanceValue;
	/**
	 * Each map is one group of request parameters. HttpsPost appends them in list order after the
	 * map that holds "application", and sends none when this is null. ArrayList and HashMap are
	 * Serializable, so the list serializes with the object as long as its values do.
	 */
	private ArrayList<HashMap<String, Object>> param;

	public String getDoAction() {
		return doAction;
	}

	public void setDoAction(String doAction) {
		this.doAction = doAction;
	}

	public void setPayTool(String payTool) {
		this.payTool = payTool;
	}

	public void setIMEI(String imei) {
		this.IMEI = imei;
	}

	public void setIPAddress(String ipAddress) {
		this.IPAddress = ipAddress;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRealAmt() {
		return realAmt;
	}

	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setOrderRemarkHash(String orderRemarkHash) {
		this.orderRemarkHash = orderRemarkHash;
	}

	public String getTransactAmount() {
		return transactAmount;
	}

	public void setTransactAmount(String transactAmount) {
		this.transactAmount = transactAmount;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public String getOrderRemark() {
		return orderRemark;
	}

	public String getCustomerName() {
		return customerName;
	}

	public SchemePayParams getsParams() {
		return sParams;
	}

	public void setsParams(SchemePayParams sParams) {
		this.sParams = sParams;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public int getBranchType() {
		return branchType;
	}

	public void setBranchType(int branchType) {
		this.branchType = branchType;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCardIdx(String cardIdx) {
		this.cardIdx = cardIdx;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setBalanceValue(String balanceValue) {
		this.balanceValue = balanceValue;
	}

	/**
	 * Returns the stored list itself, so a caller's additions or removals show up in the next
	 * request built from this object.
	 */
	public ArrayList<HashMap<String, Object>> getParam() {
		return param;
	}

	/**
	 * Keeps the given list as is. Null is allowed and means the request carries only the
	 * application name.
	 */
	public void setParam(ArrayList<HashMap<String, Object>> param) {
		this.param = param;
	}
}
