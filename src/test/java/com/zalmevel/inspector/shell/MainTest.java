/*
 * Runs the packaged program as a separate java process and checks its report. Every checker header
 * and numbered item must appear in registration order, each item line must end in a verdict, and
 * the time zone item must follow the TZ variable.
 */
package com.zalmevel.inspector.shell;

import com.zalmevel.inspector.Processes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest {

    @Test
    void reportShowsEveryCheckerAndItemInRegistrationOrder() throws Exception {
        // Asia/Shanghai has a +0800 offset, so item 9 must pass. The other items may pass or fail,
        // because assertInOrder only requires that each one has a verdict.
        String output = Processes.runProgram("TZ=Asia/Shanghai");
        Processes.assertInOrder(output,
                "========== 开始进行通用巡检 ==========", "1. Yum源配置检查", "2. 磁盘空间检查", "3. 共享磁盘挂载检查",
                "4. 服务器防火墙检查", "5. 禁用IPv6检查", "6. max_map_count参数检查", "7. 禁用SeLinux检查",
                "8. 欧拉操作系统SSHD_RSA算法检查", "9. 服务器时区检查", "10. Too many open files问题检查",
                "11. 主机名IP映射检查", "12. JDK版本检查", "13. unzip命令检查",
                "========== 开始进行Tomcat巡检 ==========", "1. Tomcat文件上传限制检查", "2. Tomcat缓存配置检查",
                "3. Tomcat OpenTooManyFile检查", "4. 关闭shutdown端口检查",
                "========== 开始进行Nacos巡检 ==========", "1. Nacos版本检查", "2. Nacos最大线程数检查", "3. Nacos最大链接数数检查",
                "========== 开始进行Nginx巡检 ==========", "1. sticky会话保持检查",
                "========== 开始进行Mongodb巡检 ==========", "1. Mongodb版本检查",
                "========== 开始进行Elasticsearch检查 ==========", "1. Elasticsearch版本检查", "2. Elasticsearch跨域开启检查",
                "3. Elasticsearch开启xpack安全认证检查");
        assertTrue(output.contains("9. 服务器时区检查: 通过"), output);
    }

    @Test
    void timeZoneCheckFailsOutsideEastEightWithItsMessage() throws Exception {
        // UTC has a +0000 offset, so item 9 must fail with the east-eight message.
        String output = Processes.runProgram("TZ=UTC");
        assertTrue(output.contains("9. 服务器时区检查: 不通过，中国地区时区需要设置为东八区（+0800），请参考当地时区设置"), output);
    }
}
