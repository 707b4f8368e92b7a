package com.vallanor.impay.data;

import java.io.Serializable;

/** A bank card chosen for a payment (returned as the "cardInfo" extra). */
public class CardInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cardAliasName;
	private String cardIdx;
	private String cardId;

	public String getCardAliasName() {
		return cardAliasName;
	}

	public void setCardAliasName(String cardAliasName) {
		this.cardAliasName = cardAliasName;
	}

	public String getCardIdx() {
		return cardIdx;
	}

	public void setCardIdx(String cardIdx) {
		this.cardIdx = cardIdx;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void clear() {
		cardAliasName = null;
		cardIdx = null;
		cardId = null;
	}
}
