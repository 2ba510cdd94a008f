/*
 * Reads the running JVM's java.version system property and passes only when it contains "1.8"; any
 * other version fails with a message requiring JDK 1.8.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;

import java.util.List;

public class JdkVersionCheckItem implements CheckItem {
    @Override
    public String checkName() {
        return "JDK版本检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String version = System.getProperty("java.version");
            // A substring test: "1.8.0_292" passes, while "11.0.2" or "17" fails. If the property
            // were absent, contains would throw, and the catch would turn that into a failed
            // result.
            if (version.contains("1.8")) {
                checkResult.setPassed(true);
            } else {
                checkResult.setPassed(false);
                checkResult.setMsg("必须使用1.8版本的JDK");
            }
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
