/*
 * Passes only when neither the iptables service nor firewalld appears to be running, judged by
 * searching the text output of each status command. Output containing the error marker counts as
 * not running; otherwise the word "running" decides. A failure carries a message showing both
 * flags, and an exception becomes a failed result with the exception message.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.List;

public class FirewallCheckItem implements CheckItem {
    @Override
    public String checkName() {
        return "服务器防火墙检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String iptablesStatus = CommandUtils.exec("service iptables status");
            String firewalldStatus = CommandUtils.exec("systemctl status firewalld");
            boolean isOpenIptables = true;
            boolean isOpenFirewalld = true;
            if (iptablesStatus.contains("命令执行错误")) {
                isOpenIptables = false;
            } else {
                isOpenIptables = iptablesStatus.contains("running");
            }
            if (firewalldStatus.contains("命令执行错误")) {
                isOpenFirewalld = false;
            } else {
                isOpenFirewalld = firewalldStatus.contains("running");
            }
            // Both services must be off to pass: for example, iptables false and firewalld true
            // fails with the message text (iptables:false, firewalld:true).
            checkResult.setPassed(!isOpenIptables && !isOpenFirewalld);
            if (!checkResult.isPassed()) {
                checkResult.setMsg(String.format("防火墙服务未关闭（iptables:%b, firewalld:%b），如果规则中已经开放必要端口，可忽略", isOpenIptables, isOpenFirewalld));
            }
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
