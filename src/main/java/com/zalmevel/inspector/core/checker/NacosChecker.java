/*
 * Groups three Nacos check items under the checker code "nacos". The list is built once in a
 * static block and shared by every instance, and no parameters are exposed.
 */
package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;
import com.zalmevel.inspector.core.checkitem.item.nacos.NacosMaxConnectionCheckItem;
import com.zalmevel.inspector.core.checkitem.item.nacos.NacosMaxThreadCheckItem;
import com.zalmevel.inspector.core.checkitem.item.nacos.NacosVersionCheckItem;

import java.util.ArrayList;
import java.util.List;

public class NacosChecker implements Checker {

    private static final List<CheckItem> checkItems = new ArrayList<>();

    static {
        checkItems.add(new NacosVersionCheckItem());
        checkItems.add(new NacosMaxThreadCheckItem());
        checkItems.add(new NacosMaxConnectionCheckItem());
    }

    @Override
    public String checkerCode() {
        return "nacos";
    }

    @Override
    public String checkerName() {
        return "Nacos巡检";
    }

    @Override
    public List<CheckItem> checkItems() {
        // Returns the shared list itself, not a copy.
        return checkItems;
    }

    @Override
    public List<CheckParam> checkParams() {
        // Null, not an empty list, so callers need a null check.
        return null;
    }
}
