package com.vallanor.impay.data;

/** A row of the credit-card list (gson). */
public class CreditCardList3 {
	private String cardIdx;
	private String bankName;
	private String name;
	private String accountNo;
	private String bankId;
	private String cardSource;

	public String getCardIdx() {
		return cardIdx;
	}

	public String getBankName() {
		return bankName;
	}

	public String getName() {
		return name;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getBankId() {
		return bankId;
	}

	public String getCardSource() {
		return cardSource;
	}
}
