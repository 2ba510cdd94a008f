/*
 * Groups the general host-level check items under the checker code "common" and manages the
 * parameters they declare. A static block builds the item list once and gathers every item's
 * parameters into one shared set. Callers first call checkParams() to get those parameters with
 * cleared values, fill the values in, then call checkItems() to copy them onto the items by code.
 * All state is static, so every instance shares it.
 */
package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;
import com.zalmevel.inspector.core.checkitem.item.DiskSpaceCheckItem;
import com.zalmevel.inspector.core.checkitem.item.FirewallCheckItem;
import com.zalmevel.inspector.core.checkitem.item.HostsCheckItem;
import com.zalmevel.inspector.core.checkitem.item.Ipv6CheckItem;
import com.zalmevel.inspector.core.checkitem.item.JdkVersionCheckItem;
import com.zalmevel.inspector.core.checkitem.item.MaxMapCountCheckItem;
import com.zalmevel.inspector.core.checkitem.item.SeLinuxCheckItem;
import com.zalmevel.inspector.core.checkitem.item.ShareDiskMountCheckItem;
import com.zalmevel.inspector.core.checkitem.item.SshdRsaCheckItem;
import com.zalmevel.inspector.core.checkitem.item.TimeZoneCheckItem;
import com.zalmevel.inspector.core.checkitem.item.TooManyOpenFilesCheckItem;
import com.zalmevel.inspector.core.checkitem.item.UnzipCheckItem;
import com.zalmevel.inspector.core.checkitem.item.YumRepoCheckItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通用巡检
 */
public class CommonChecker implements Checker {

    /**
     * Shared by all instances; the insertion order below is the order checkItems() returns.
     */
    private static final List<CheckItem> checkItems = new ArrayList<>();

    /**
     * Holds the parameter objects the items returned at load time; duplicates are dropped
     * according to CheckParam's own equality.
     */
    private static final Set<CheckParam> checkParams = new HashSet<>();

    static {
        checkItems.add(new YumRepoCheckItem());
        checkItems.add(new DiskSpaceCheckItem());
        checkItems.add(new ShareDiskMountCheckItem());
        checkItems.add(new FirewallCheckItem());
        checkItems.add(new Ipv6CheckItem());
        checkItems.add(new MaxMapCountCheckItem());
        checkItems.add(new SeLinuxCheckItem());
        checkItems.add(new SshdRsaCheckItem());
        checkItems.add(new TimeZoneCheckItem());
        checkItems.add(new TooManyOpenFilesCheckItem());
        checkItems.add(new HostsCheckItem());
        checkItems.add(new JdkVersionCheckItem());
        checkItems.add(new UnzipCheckItem());

        // Items that declare no parameters return null and are skipped.
        for (CheckItem checkItem : checkItems) {
            if (checkItem.checkParams() != null) {
                checkParams.addAll(checkItem.checkParams());
            }
        }
    }

    @Override
    public String checkerCode() {
        return "common";
    }

    @Override
    public String checkerName() {
        return "通用巡检";
    }

    /**
     * 获取当前巡检项下的所有检查项列表
     */
    @Override
    public List<CheckItem> checkItems() {
        // Each item parameter takes the value of the first set entry with the same code; the set's
        // iteration order is unspecified, so with duplicate codes either entry may win, and a
        // parameter with no match keeps its value.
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
        // The shared static list itself is returned, so a caller's changes to it affect every
        // later call.
        return checkItems;
    }

    /**
     * 获取当前巡检项下的检查项涉及到的所有参数
     */
    @Override
    public List<CheckParam> checkParams() {
        // Values are wiped on the shared objects, so calling this after filling values erases them
        // before checkItems() can copy them.
        for (CheckParam checkParam : checkParams) {
            checkParam.setValue(null);
        }
        // The list is new but holds the same parameter objects as the set, so values set on its
        // elements are what checkItems() reads.
        return new ArrayList<>(checkParams);
    }

}
