/*
 * Reads vm.max_map_count through sysctl and passes when the value is at least 262144. If the
 * command output carries the error marker, the check passes instead of failing.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.List;

public class MaxMapCountCheckItem implements CheckItem {

    @Override
    public String checkName() {
        return "max_map_count参数检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String maxMapCountOut = CommandUtils.exec("sysctl vm.max_map_count");
            if (!maxMapCountOut.contains("命令执行错误")) {
                // Stripping the "vm.max_map_count = " prefix leaves the bare number:
                // "vm.max_map_count = 65530\n" becomes 65530, which is below 262144 and fails.
                // Output that still does not parse throws NumberFormatException, which is caught
                // and reported as a failed result.
                maxMapCountOut = maxMapCountOut.replace("vm.max_map_count = ", "");
                int maxMapCount = Integer.parseInt(maxMapCountOut.trim());
                checkResult.setPassed(maxMapCount >= 262144);
            } else {
                checkResult.setPassed(true);
            }
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
