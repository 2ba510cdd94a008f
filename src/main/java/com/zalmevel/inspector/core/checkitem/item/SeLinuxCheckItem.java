/*
 * Passes when sestatus output reports SELinux as disabled, or when the output says the sestatus
 * command is not found, so hosts without the tool also pass.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.List;

public class SeLinuxCheckItem implements CheckItem {

    @Override
    public String checkName() {
        return "禁用SeLinux检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String seStatus = CommandUtils.exec("sestatus");
            // The search is case-sensitive and looks for lowercase "disabled", as in "SELinux
            // status: disabled"; output showing "enabled" fails with no message.
            checkResult.setPassed(seStatus.contains("disabled") || seStatus.contains("Command 'sestatus' not found"));
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
