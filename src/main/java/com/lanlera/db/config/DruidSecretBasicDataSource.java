/*
 * Extends the Druid pool so that any username or password handed to it is first DES-decrypted with
 * the configured database key and only then stored by the pool. If no key is configured, or if
 * decryption throws, the value is kept as given, so plain credentials still work.
 */
package com.lanlera.db.config;

import cn.hutool.crypto.SecureUtil;

import com.alibaba.druid.pool.DruidDataSource;
import com.lanlera.client.system.SystemUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对username和password解密
 *
 */
public class DruidSecretBasicDataSource extends DruidDataSource {

    private static final Logger log = LoggerFactory.getLogger(DruidSecretBasicDataSource.class);
    private static final long serialVersionUID = 1L;

    public String decryptDb(String info) {
        try {
            if (StringUtils.isBlank(SystemUtil.getSystemConfig().getDbKey())) {
                log.warn("The database configuration is not encrypted");
                return info;
            }
            // The DES key is built from the key string's bytes in the platform default charset, so
            // the same key text must have been used to encrypt the stored value.
            return SecureUtil.des(SystemUtil.getSystemConfig().getDbKey().getBytes()).decryptStr(info);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return info;
        }
    }

    @Override
    public synchronized void setPassword(String password) {
        super.setPassword(decryptDb(password));
    }

    @Override
    public synchronized void setUsername(String username) {
        super.setUsername(decryptDb(username));
    }
}
