/*
 * Runs unzip with no arguments and passes when the output contains "Usage:", treating the usage
 * text as a sign that the command is present.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.List;

public class UnzipCheckItem implements CheckItem {
    @Override
    public String checkName() {
        return "unzip命令检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String unzipOut = CommandUtils.exec("unzip");
            // Output without "Usage:" fails with no message set.
            checkResult.setPassed(unzipOut.contains("Usage:"));
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
