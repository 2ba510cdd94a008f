/*
 * Runs yum search gcc and passes unless the output contains "No matches found". A failure carries
 * a message asking for the Yum repository settings to be checked.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.List;

public class YumRepoCheckItem implements CheckItem {
    @Override
    public String checkName() {
        return "Yum源配置检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String gccOutput = CommandUtils.exec("yum search gcc");
            // Only the phrase "No matches found" makes gccExist false; any other output, including
            // empty output, counts as gcc being found.
            boolean gccExist = !gccOutput.contains("No matches found");
            checkResult.setPassed(gccExist);
            if (!checkResult.isPassed()) {
                checkResult.setMsg("Yum源检查缺失必要软件包(gcc)，请检查Yum源配置是否正确");
            }
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
