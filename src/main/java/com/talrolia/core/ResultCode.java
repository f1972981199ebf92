package com.talrolia.core;

/**
 * The success and failure codes, 1 and -1, that the SDK's callbacks send.
 */
public class ResultCode {

	public static final int SUCCESS_CODE = 1;

	public static final int FAILURE_CODE = -1;

	public static final String SUCCESS_MSG = "成功";

	public static final String FAILURE_MSG = "失败";

}
