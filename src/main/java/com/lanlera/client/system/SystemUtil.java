/*
 * Holds one process-wide SystemConfig; every getSystemConfig call returns that same mutable
 * instance.
 */
package com.lanlera.client.system;

/**
 * 系统配置持有者, 启动时在配置数据源之前设置
 */
public class SystemUtil {

    private static final SystemConfig SYSTEM_CONFIG = new SystemConfig();

    private SystemUtil(){}

    public static SystemConfig getSystemConfig() {
        return SYSTEM_CONFIG;
    }
}
