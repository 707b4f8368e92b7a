/*
 * Gson target for the queryCreditUser reply. A caller reads respHead.code and the state of each
 * entry in respBean.data through the nested getters.
 */
package com.vallanor.impay.data;

import java.util.List;

/** rwd_queryCreditUser response JSON: {"respHead":{"code"},"respBean":{"data":[{"state"}]}} (gson). */
public class LicaiTitleBean {
	private RespHeadBean respHead;
	private RespBeanBean respBean;

	public RespHeadBean getRespHead() {
		return respHead;
	}

	public RespBeanBean getRespBean() {
		return respBean;
	}

	public static class RespHeadBean {
		private String code;

		public String getCode() {
			return code;
		}
	}

	public static class RespBeanBean {
		/**
		 * Gson leaves a field null when its key is missing, so this is null when the reply has no
		 * "data" array; check it before iterating.
		 */
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean {
			private String state;

			public String getState() {
				return state;
			}
		}
	}
}
