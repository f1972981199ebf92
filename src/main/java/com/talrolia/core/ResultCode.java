package com.talrolia.core;

/**
 * The success and failure codes are 1 and -1, and callbacks send these same numbers as literals.
 */
public class ResultCode {

	public static final int SUCCESS_CODE = 1;

	public static final int FAILURE_CODE = -1;

	public static final String SUCCESS_MSG = "成功";

	public static final String FAILURE_MSG = "失败";

}
