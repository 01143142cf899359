/*
 * Unchecked exception type whose four constructors pass message and cause straight to
 * RuntimeException, so methods throwing it need not declare it.
 */
package com.test.news.tools.net;

/** 
 * 顶层网络异常
 */
public class SouFunNetException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SouFunNetException() {
		super();
	}

	public SouFunNetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SouFunNetException(String detailMessage) {
		super(detailMessage);
	}

	public SouFunNetException(Throwable throwable) {
		super(throwable);
	}
}
