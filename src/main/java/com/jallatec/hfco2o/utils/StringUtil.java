/*
 * Turns server result strings into int codes, compares them, and looks up a note for each code. It
 * also builds image file paths with size suffixes. getCodeCompare and getCodeNote both go through
 * getResultCode, so they treat unknown strings the same way.
 */
package com.jallatec.hfco2o.utils;

/**
 * 字符串辅助
 */
public final class StringUtil {
	
	/**
	 * Matches the string exactly against each known name in turn. The empty string maps to S_OK,
	 * and any unmatched string falls through to RESULT_CODE_NULL.
	 */
	public static int getResultCode(String str){		
		// A null argument throws NullPointerException here, because equals is called on str.
		if(str.equals("DEVICE_NOT_FOUND")){
			return DEVICE_NOT_FOUND;
		}else if (str.equals("COMPOSE_OK_TYPE_SMS")){
			return COMPOSE_OK_TYPE_SMS;
		}else if (str.equals("SMS_PASSWORD_ERROR")){
			return SMS_PASSWORD_ERROR;
		}else if (str.equals("RECORD_NOTFOUND")){
			return RECORD_NOTFOUND;
		}else if (str.equals("CAR_BANK_VOLUME_MUST_GR_ZERO")){
			return CAR_BANK_VOLUME_MUST_GR_ZERO;
		}else if (str.equals("VALUE_NOT_NULL")){
			return VALUE_NOT_NULL;
		}else if (str.equals("CAR_AGE_PARAM_IS_NULL")){
			return CAR_AGE_PARAM_IS_NULL;
		}else if (str.equals("CAR_SERIES_PARAM_IS_NULL")){
			return CAR_SERIES_PARAM_IS_NULL;
		}else if (str.equals("ILLEGAL_REQUEST_PARAMETERS")){
			return ILLEGAL_REQUEST_PARAMETERS;
		}else if (str.equals("INVALID_REQUEST")){
			return INVALID_REQUEST;
		}else if (str.equals("UNKNOW_EXCEPTION")){
			return UNKNOW_EXCEPTION;
		}else if (str.equals("INVALID_SESSION")){
			return INVALID_SESSION;
		}else if (str.equals("FORBIDDEN")){
			return FORBIDDEN;
		}else if (str.equals("USER_NOT_FOUND")){
			return USER_NOT_FOUND;
		}else if (str.equals("DEVICE_NOT_CANEL_BINDED")){
			return DEVICE_NOT_CANEL_BINDED;
		}else if (str.equals("DEVICE_BINDED")){
			return DEVICE_BINDED;
		}else if (str.equals("")){
			return S_OK;
		}else if (str.equals("SS_INVALID_ACCOUNT_PWD")){
			return SS_INVALID_ACCOUNT_PWD;
		}else if (str.equals("SS_INVALID_VERIFY_CODE")){
			return SS_INVALID_VERIFY_CODE;
		}else if (str.equals("SS_LOGIN_FORBIDDEN")){
			return SS_LOGIN_FORBIDDEN;
		}else if (str.equals("SS_INVALID_SMS_PASSWORD")){
			return SS_INVALID_SMS_PASSWORD;
		}else if (str.equals("SS_INVALID_REQUEST")){
			return SS_INVALID_REQUEST;
		}else if (str.equals("SS_USER_STATUS_ERR")){
			return SS_USER_STATUS_ERR;
		}else if (str.equals("SS_USER_NOT_EXIST")){
			return SS_USER_NOT_EXIST;
		}else if (str.equals("SS_EXPIRED_VTU_PWD")){
			return SS_EXPIRED_VTU_PWD;
		}else if (str.equals("SS_INVALID_SESSION")){
			return SS_INVALID_SESSION;
		}else if (str.equals("SS_INVALID_STATE")){
			return SS_INVALID_STATE;
		}else if (str.equals("SS_INVALID_APP_KEY")){
			return SS_INVALID_APP_KEY;
		}else if (str.equals("IMAGE_VERIFICATION_ERROR")){
			return IMAGE_VERIFICATION_ERROR;
		}else if (str.equals("LOGIN_FAIL")){
			return LOGIN_FAIL;
		}else if (str.equals("SMS_SEND_FAILED")){
			return SMS_SEND_FAILED;
		}else if (str.equals("USER_EXIST")){
			return USER_EXIST;
		}else
			return RESULT_CODE_NULL;
	}
	
	public static boolean getCodeCompare(String str,int responseCode){
		// Example: getCodeCompare("FORBIDDEN", 900014) is true, and getCodeCompare("abc", 90001)
		// is true because unknown strings map to RESULT_CODE_NULL.
		return getResultCode(str)==responseCode;
	}	
	
	public static String getCodeNote(String str) {
		// There is no default label, so codes without a case return this empty string. These are
		// SS_INVALID_SMS_PASSWORD, SMS_SEND_FAILED, USER_EXIST and RESULT_CODE_NULL.
		String note = "";
		switch(getResultCode(str)){
			case DEVICE_NOT_FOUND:
				note = "";
				break;
			case COMPOSE_OK_TYPE_SMS:
				// This is the only case that gives a non-empty note; every other matched case sets
				// an empty string.
				note = "\u9359\u6220\u716d\u6dc7\u2033\u3051\u951f\ufffd?";
				break;
			case SMS_PASSWORD_ERROR:
				note = "";
				break;
			case RECORD_NOTFOUND:
				note = "";
				break;
			case CAR_BANK_VOLUME_MUST_GR_ZERO:
				note = "";
				break;
			case VALUE_NOT_NULL:
				note = "";
				break;
				
			case CAR_AGE_PARAM_IS_NULL:
				note = "";
				break;
			case CAR_SERIES_PARAM_IS_NULL:
				note = "";
				break;
			case ILLEGAL_REQUEST_PARAMETERS:
				note = "";
				break;
			case INVALID_REQUEST:
				note = "";
				break;
			case UNKNOW_EXCEPTION:
				note = "";
				break;
			case INVALID_SESSION:
				note = "";
				break;
			case FORBIDDEN:
				note = "";
				break;
			case USER_NOT_FOUND:
				note = "";
				break;
			case DEVICE_NOT_CANEL_BINDED:
				note = "";
				break;
			case DEVICE_BINDED:
				note = "";
				break;
			case S_OK:
				note = "";
				break;
			case SS_INVALID_ACCOUNT_PWD:
				note = "";
				break;
			case SS_INVALID_VERIFY_CODE:
				note = "";
				break;
			case SS_LOGIN_FORBIDDEN:
				note = "";
				break;
			case SS_INVALID_REQUEST:
				note = "";
				break;
			case SS_USER_STATUS_ERR:
				note = "";
				break;
			case SS_USER_NOT_EXIST:
				note = "";
				break;
			case SS_EXPIRED_VTU_PWD:
				note = "";
				break;
			case SS_INVALID_SESSION:
				note = "";
				break;
			case SS_INVALID_STATE:
				note = "";
				break;
			case SS_INVALID_APP_KEY:
				note = "";
				break;
			case IMAGE_VERIFICATION_ERROR:
				note = "";
				break;
			case LOGIN_FAIL:
				note = "";
				break;
		}
		return note;
	}
	
	/**
	 * Returned by getResultCode for any string it does not recognize.
	 */
	public final static int  RESULT_CODE_NULL                        = 90001;   
	public final static int  DEVICE_NOT_FOUND                        = 90002;
	public final static int  COMPOSE_OK_TYPE_SMS                     = 90003;
	public final static int  SMS_PASSWORD_ERROR                      = 90004;
	public final static int  RECORD_NOTFOUND                         = 90005;
	public final static int  CAR_BANK_VOLUME_MUST_GR_ZERO            = 90006;// volume must >0
	public final static int  VALUE_NOT_NULL                          = 90007;
	public final static int  CAR_AGE_PARAM_IS_NULL                   = 90008;// car_age_param_is_null
	public final static int  CAR_SERIES_PARAM_IS_NULL                = 90009;// car_series_param_is_null
	/**
	 * From here the values have six digits (900010 to 900033), while the ones above run 90001 to
	 * 90009. All values are distinct, which the switch labels in getCodeNote require.
	 */
	public final static int  ILLEGAL_REQUEST_PARAMETERS              = 900010;// illegal_request_parameters
	public final static int  INVALID_REQUEST                         = 900011;// invalid_request
	public final static int  UNKNOW_EXCEPTION                        = 900012;// unknow_exception
	public final static int  INVALID_SESSION                         = 900013;// invalid_session
	public final static int  FORBIDDEN                               = 900014;
	public final static int  USER_NOT_FOUND                          = 900015;
	public final static int  DEVICE_NOT_CANEL_BINDED                 = 900016;
	public final static int  DEVICE_BINDED                           = 900017;
	/**
	 * The code that getResultCode returns for the empty string.
	 */
	public final static int  S_OK                                    = 900018;                        
	public final static int  SS_INVALID_ACCOUNT_PWD                  = 900019; //帐号或密码不正确
	public final static int  SS_INVALID_VERIFY_CODE                  = 900020; //验证码不正确
	public final static int  SS_LOGIN_FORBIDDEN                      = 900021; //禁止登入
	public final static int  SS_INVALID_SMS_PASSWORD                 = 900022; //短信验证码不正确
	public final static int  SS_INVALID_REQUEST                      = 900023; //无效请求
	public final static int  SS_USER_STATUS_ERR                      = 900024;
	public final static int  SS_USER_NOT_EXIST                       = 900025; //用户不存在
	public final static int  SS_EXPIRED_VTU_PWD                      = 900026; 
	public final static int  SS_INVALID_SESSION                      = 900027; //无效会话
	public final static int  SS_INVALID_STATE                        = 900028;
	public final static int  SS_INVALID_APP_KEY                      = 900029; // 无效的应用身份认证
	public final static int  IMAGE_VERIFICATION_ERROR                = 900030;// 验证码错误
	public final static int  LOGIN_FAIL                              = 900031;// 登入失败
	public final static int  SMS_SEND_FAILED                         = 900032;// 验证码发送失败
	public final static int  USER_EXIST                              = 900033;// user已存在
	
	/**
	 * Appends an empty suffix and then the text from the first dot onward. For example,
	 * "a/pic.jpg" becomes "a/pic.jpg.jpg".
	 */
	public static String getFinalBigPath(String temPath) {
		String finalPath = "";
		// Null, the literal text "null", an empty string, or a path with no dot all give an empty
		// result, so indexOf below never returns -1.
		if (temPath == null || "null".equals(temPath) || temPath.length() == 0 || !temPath.contains(".")) {
			return finalPath;
		}
		// indexOf finds the first dot, so a dot inside a directory name is used. For example,
		// "d.x/p.jpg" yields the suffix ".x/p.jpg".
		finalPath = temPath + "" + temPath.substring(temPath.indexOf("."), temPath.length());

		return finalPath;
	}

	public static String getFinalMiddlePath(String temPath) {
		String finalPath = "";
		if (temPath == null || "null".equals(temPath) || temPath.length() == 0 || !temPath.contains(".")) {
			return finalPath;
		}
		// Example: "pic.png" becomes "pic.png_middle.png", because the whole original path is kept
		// in front of the suffix.
		finalPath = temPath + "_middle" + temPath.substring(temPath.indexOf("."), temPath.length());

		return finalPath;
	}
	
	public static String getFinalSmallPath(String temPath) {
		String finalPath = "";
		if (temPath == null || "null".equals(temPath) || temPath.length() == 0 || !temPath.contains(".")) {
			return finalPath;
		}
		// Example: "pic.png" becomes "pic.png_small.png".
		finalPath = temPath + "_small" + temPath.substring(temPath.indexOf("."), temPath.length());

		return finalPath;
	}


}
