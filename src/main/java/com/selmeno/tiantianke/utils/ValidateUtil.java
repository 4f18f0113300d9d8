package com.selmeno.tiantianke.utils;

import com.teldara.utils.StringUtil;

/** 输入校验：isEmpty(EditText, 名称) 即 StringUtil 的同名方法 */
public class ValidateUtil extends StringUtil {
}
