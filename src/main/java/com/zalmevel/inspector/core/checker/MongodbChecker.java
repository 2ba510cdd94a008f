/*
 * Registers a single MongoDB version check under code "mongodb". Parameters from the item are
 * collected at class load into a shared set. checkParams() clears their values and hands them out,
 * and checkItems() then copies the filled values back onto the item's parameters by code.
 */
package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;
import com.zalmevel.inspector.core.checkitem.item.mongodb.MongodbVersionCheckItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MongodbChecker implements Checker {

    private static final List<CheckItem> checkItems = new ArrayList<>();

    /**
     * Holds the same parameter objects the item returned, so value changes through either path are
     * seen by both.
     */
    private static final Set<CheckParam> checkParams = new HashSet<>();

    static {
        checkItems.add(new MongodbVersionCheckItem());

        // An item returning null parameters contributes nothing.
        for (CheckItem checkItem : checkItems) {
            if (checkItem.checkParams() != null) {
                checkParams.addAll(checkItem.checkParams());
            }
        }
    }

    @Override
    public String checkerCode() {
        return "mongodb";
    }

    @Override
    public String checkerName() {
        return "Mongodb巡检";
    }


    @Override
    public List<CheckItem> checkItems() {
        // Copies the value of the first shared parameter with a matching code; unmatched item
        // parameters keep their current value.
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
        return checkItems;
    }

    @Override
    public List<CheckParam> checkParams() {
        // Clears values on the shared objects, so call this before filling values, never after.
        for (CheckParam checkParam : checkParams) {
            checkParam.setValue(null);
        }
        return new ArrayList<>(checkParams);
    }
}
