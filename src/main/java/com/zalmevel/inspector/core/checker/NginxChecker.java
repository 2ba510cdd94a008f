/*
 * Registers one Nginx module check under code "nginx". Its parameters are collected once into a
 * shared set. checkParams() clears and returns them for filling, and checkItems() then copies each
 * filled value onto the item's parameters with the same code.
 */
package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;
import com.zalmevel.inspector.core.checkitem.item.nginx.NginxNgxStickyModuleNgCheckItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NginxChecker implements Checker {

    private static final List<CheckItem> checkItems = new ArrayList<>();

    /**
     * Contains the very parameter objects the item returned at load time.
     */
    private static final Set<CheckParam> checkParams = new HashSet<>();

    static {
        checkItems.add(new NginxNgxStickyModuleNgCheckItem());
        // Items returning null parameters are skipped.
        for (CheckItem checkItem : checkItems) {
            if (checkItem.checkParams() != null) {
                checkParams.addAll(checkItem.checkParams());
            }
        }
    }

    @Override
    public String checkerCode() {
        return "nginx";
    }

    @Override
    public String checkerName() {
        return "Nginx巡检";
    }

    @Override
    public List<CheckItem> checkItems() {
        // Takes the value of the first set entry whose code matches; parameters with no match keep
        // their value.
        for (CheckItem checkItem : checkItems) {
            if (checkItem.checkParams() != null) {
                for (CheckParam checkParam : checkItem.checkParams()) {
                    for (CheckParam checkerParam : checkParams) {
                        if (checkerParam.getCode().equals(checkParam.getCode())) {
                            checkParam.setValue(checkerParam.getValue());
                            break;
                        }
                    }
                }
            }
        }
        // The static list itself is returned, shared by all callers.
        return checkItems;
    }

    @Override
    public List<CheckParam> checkParams() {
        // Wipes values on the shared objects, so values filled before this call are lost.
        for (CheckParam checkParam : checkParams) {
            checkParam.setValue(null);
        }
        return new ArrayList<>(checkParams);
    }
}
