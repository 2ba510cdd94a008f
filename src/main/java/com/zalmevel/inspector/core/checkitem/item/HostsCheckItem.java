/*
 * Passes when the host name printed by the hostname command appears anywhere in the text of
 * /etc/hosts; otherwise the message reports the name that was not found.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.List;

public class HostsCheckItem implements CheckItem {
    @Override
    public String checkName() {
        return "主机名IP映射检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String hostname = CommandUtils.exec("hostname");
            String hosts = CommandUtils.exec("cat /etc/hosts");
            // Trimming drops the trailing newline of the command output; without it the search
            // would need the name to be followed by a line break. The match is a plain substring
            // search.
            hostname = hostname.trim();
            checkResult.setPassed(hosts.contains(hostname));
            if (!checkResult.isPassed()) {
                checkResult.setMsg(String.format("服务器hostname（%s）和ip关系映射未配置，请检查/etc/hosts", hostname));
            }
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
