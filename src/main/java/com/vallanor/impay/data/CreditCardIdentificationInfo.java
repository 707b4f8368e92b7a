package com.vallanor.impay.data;

/** A row of the credit-card verification list (gson). */
public class CreditCardIdentificationInfo {
	private String id;
	private String bankName;
	private String realName;
	private String accountNo;
	private String bankId;
	private String identificationState;

	public String getId() {
		return id;
	}

	public String getBankName() {
		return bankName;
	}

	public String getRealName() {
		return realName;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getBankId() {
		return bankId;
	}

	public String getIdentificationState() {
		return identificationState;
	}
}
