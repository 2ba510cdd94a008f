/*
 * Names a Tomcat version check for display and holds a suggested version string. Its check method
 * returns null rather than a result.
 */
package com.zalmevel.inspector.core.checkitem.item.tomcat;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;

/**
 * ClassName: TomcatVersionCheckItem
 */
public class TomcatVersionCheckItem extends TomcatAbstractCheckItem {

    private static final String suggestedVersion = "8.5.96";

    @Override
    public String checkName() {
        return "Tomcat版本检查";
    }

    @Override
    public CheckItemResult check() {
        return null;
    }
}
