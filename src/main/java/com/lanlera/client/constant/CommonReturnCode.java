/*
 * Generic return codes, each with a fixed message that formatMessage extends with arguments.
 */
package com.lanlera.client.constant;

import cn.hutool.core.util.StrUtil;

/**
 * 通用返回码
 */
public enum CommonReturnCode {

    PARAM_ERROR("param error"),

    SYSTEM_ERROR("system error"),

    PARAM_OUT_RANGE("param out of range");

    private final String message;

    CommonReturnCode(String message) {
        this.message = message;
    }

    /**
     * 返回信息后接所有参数
     * @param args 参数
     * @return 格式化后的信息
     */
    public String formatMessage(Object... args) {
        // PARAM_ERROR.formatMessage("x", 3) gives "param error: x 3": a colon, then the arguments
        // joined by single spaces.
        return message + ": " + StrUtil.join(" ", args);
    }
}
