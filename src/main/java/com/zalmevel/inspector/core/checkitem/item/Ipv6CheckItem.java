/*
 * Passes when the sysctl report for net.ipv6.conf.all.disable_ipv6 contains the character 1. A
 * plain failure sets no message; only an exception does.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.List;

public class Ipv6CheckItem implements CheckItem {
    @Override
    public String checkName() {
        return "禁用IPv6检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String ipv6Config = CommandUtils.exec("sysctl net.ipv6.conf.all.disable_ipv6");
            // Any 1 in the output passes, as in a line ending "= 1"; a line ending "= 0" fails.
            checkResult.setPassed(ipv6Config.contains("1"));
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
