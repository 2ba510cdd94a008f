/*
 * Passes when date +%z prints exactly the offset +0800; any other offset fails with a message
 * asking for the UTC+8 zone.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.List;

public class TimeZoneCheckItem implements CheckItem {

    @Override
    public String checkName() {
        return "服务器时区检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String timezone = CommandUtils.exec("date +%z");
            // The output ends with a newline, so it is trimmed before the comparison.
            checkResult.setPassed(timezone.trim().equals("+0800"));
            // This is an exact comparison: offsets such as +0000 or -0500 fail, as does empty
            // output.
            if (!checkResult.isPassed()) {
                checkResult.setMsg("中国地区时区需要设置为东八区（+0800），请参考当地时区设置");
            }
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
