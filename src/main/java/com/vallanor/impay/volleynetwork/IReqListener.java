/*
 * Callback given an application name; BaseActivity removes that name from listReq.
 */
package com.vallanor.impay.volleynetwork;

public interface IReqListener {
	void onDuang(String application);
}
