/*
 * Checks that DruidSecretBasicDataSource returns the plain username and password once the shared
 * DB key is set, whether the ciphertext was hex (username) or Base64 (password), and returns them
 * as given when no key is set.
 */
package com.lanlera.db.config;

import cn.hutool.crypto.SecureUtil;

import com.lanlera.client.system.SystemUtil;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DruidSecretBasicDataSourceTest {

    @After
    public void clearKey() {
        // The key lives in a process-wide holder, so it is reset after each test; otherwise the
        // key-less case would depend on the order the tests run in.
        SystemUtil.getSystemConfig().setDbKey(null);
    }

    @Test
    public void decryptsUserNameAndPasswordWithTheDbKey() {
        SystemUtil.getSystemConfig().setDbKey("k3y-0f-db");
        DruidSecretBasicDataSource dataSource = new DruidSecretBasicDataSource();
        dataSource.setUsername(SecureUtil.des("k3y-0f-db".getBytes()).encryptHex("app"));
        dataSource.setPassword(SecureUtil.des("k3y-0f-db".getBytes()).encryptBase64("s3cret"));
        assertEquals("app", dataSource.getUsername());
        assertEquals("s3cret", dataSource.getPassword());
    }

    @Test
    public void keepsThemAsGivenWithoutAKey() {
        DruidSecretBasicDataSource dataSource = new DruidSecretBasicDataSource();
        dataSource.setUsername("app");
        dataSource.setPassword("s3cret");
        assertEquals("app", dataSource.getUsername());
        assertEquals("s3cret", dataSource.getPassword());
    }
}
