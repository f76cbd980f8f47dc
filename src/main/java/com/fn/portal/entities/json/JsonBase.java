package com.fn.portal.entities.json;

/**
 * Common head of every server response: code (1 = success) and msg.
 */
public class JsonBase {

	/**
	 * Stays 0 when the key is absent, which reads as failure.
	 */
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
