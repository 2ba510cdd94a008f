/*
 * Names a Tomcat directory-permission check for display. Its check method returns null instead of
 * a CheckItemResult.
 */
package com.zalmevel.inspector.core.checkitem.item.tomcat;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;

/**
 * ClassName: TomcatDirPermissionCheckItem
 */
public class TomcatDirPermissionCheckItem extends TomcatAbstractCheckItem {

    @Override
    public String checkName() {
        return "Tomcat目录权限检查";
    }

    @Override
    public CheckItemResult check() {
        return null;
    }
}
