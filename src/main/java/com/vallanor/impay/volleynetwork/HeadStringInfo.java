/*
 * Carries the header values of one outgoing request as plain String fields filled through setters.
 * There are no getters, a field left unset stays null, and renaming or adding a field changes what
 * RequestString sends.
 */
package com.vallanor.impay.volleynetwork;

// RequestString writes every declared field as an attribute: no other fields here.
public class HeadStringInfo {
	private String application;
	private String appUser;
	private String clientType;
	private String mobileSerialNum;
	private String osType;
	private String phone;
	private String token;
	private String userIP;
	private String version;
	private String channelId;

	public void setApplication(String application) {
		this.application = application;
	}

	public void setAppUser(String appUser) {
		this.appUser = appUser;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setMobileSerialNum(String mobileSerialNum) {
		this.mobileSerialNum = mobileSerialNum;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
