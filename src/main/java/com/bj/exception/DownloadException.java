/*
 * Checked exception that CodeUtils.getUrl throws for a non-200 status, or with the IOException
 * kept as its cause.
 */
package com.bj.exception;

/**
 * Thrown when a download fails: no connection, a non-200 answer or a broken read.
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public DownloadException(String message) {
		super(message);
	}

	public DownloadException(String message, Throwable cause) {
		super(message, cause);
	}
}
