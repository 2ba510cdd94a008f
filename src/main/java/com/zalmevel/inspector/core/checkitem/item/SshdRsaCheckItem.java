/*
 * On openEuler hosts, passes when the sshd_config text mentions all four names: ssh-rsa,
 * ssh-ed25519, rsa-sha2-256 and rsa-sha2-512. Any other operating system passes at once. The
 * operating system is identified by searching /etc/os-release for "openEuler".
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SshdRsaCheckItem implements CheckItem {

    @Override
    public String checkName() {
        return "欧拉操作系统SSHD_RSA算法检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String osRelease = CommandUtils.exec("cat /etc/os-release");
            // A blank os-release output, or one containing the error marker, means the system
            // could not be identified, and the check fails with no message.
            if (StringUtils.isNotBlank(osRelease) && !osRelease.contains("命令执行错误")) {
                if (!osRelease.contains("openEuler")) {
                    checkResult.setPassed(true);
                } else {
                    String sshdConfig = CommandUtils.exec("cat /etc/ssh/sshd_config");
                    // All four names must appear somewhere in the file by plain substring search.
                    // They need not share a line, and commented-out lines count too.
                    if (StringUtils.isNotBlank(sshdConfig) && !sshdConfig.contains("命令执行错误")) {
                        boolean containsSSHRSA = sshdConfig.contains("ssh-rsa");
                        boolean containsSSHED25519 = sshdConfig.contains("ssh-ed25519");
                        boolean containsRSASHA2256 = sshdConfig.contains("rsa-sha2-256");
                        boolean containsRSASHA2512 = sshdConfig.contains("rsa-sha2-512");
                        checkResult.setPassed(containsSSHRSA && containsSSHED25519 && containsRSASHA2256 && containsRSASHA2512);
                    }
                }
            } else {
                checkResult.setPassed(false);
            }
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
