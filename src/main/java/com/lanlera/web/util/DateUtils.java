package com.lanlera.web.util;

import cn.hutool.core.date.DateUtil;

/**
 * 日期工具, 即 hutool 的 DateUtil
 */
public class DateUtils extends DateUtil {
}
