package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;

import java.util.List;

/**
 * 巡检检查项接口
 */
public interface Checker {

    /**
     * 巡检项编号
     */
    String checkerCode();

    /**
     * 巡检项名称
     */
    String checkerName();

    /**
     * 巡检检查项列表
     */
    List<CheckItem> checkItems();

    /**
     * 当前巡检项检查项所涉及的所有参数
     */
    List<CheckParam> checkParams();
}
