/*
 * Mutable holder for the database DES key; the field stays null until it is set.
 */
package com.lanlera.client.system;

/**
 * 系统配置
 */
public class SystemConfig {

    /**
     * 数据库用户名和密码的DES密钥
     */
    private String dbKey;

    public String getDbKey() {
        return dbKey;
    }

    public void setDbKey(String dbKey) {
        this.dbKey = dbKey;
    }
}
