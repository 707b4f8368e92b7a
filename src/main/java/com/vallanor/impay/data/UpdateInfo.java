/*
 * Serializable result of a version check: the version, a message, a download link and an int
 * status, each set through a setter before the object is passed on.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/** Version-check result handed to UpdateHelper ("updateInfo" extra). */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String version;
	private String download_link;
	private String message;
	/**
	 * Primitive int, so it is 0 when never set; this class gives no meaning to any particular
	 * value.
	 */
	private int update_status;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownload_link() {
		return download_link;
	}

	public void setDownload_link(String download_link) {
		this.download_link = download_link;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getUpdate_status() {
		return update_status;
	}

	public void setUpdate_status(int update_status) {
		this.update_status = update_status;
	}
}
