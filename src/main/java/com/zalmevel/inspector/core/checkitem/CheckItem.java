package com.zalmevel.inspector.core.checkitem;

import com.zalmevel.inspector.core.checkitem.item.CheckParam;

import java.util.List;

/**
 * @ClassName CheckItem
 * @Description 巡检项抽象
 * 1、每个巡检项必须返回3个数据：
 * -名称
 * -所需参数
 * -检查结果
 * 2、抽象自定义巡检方式
 */
public interface CheckItem {

    /**
     * @return 巡检项名称(最好使用中文)
     */
    String checkName();

    /**
     * @return 所需的巡检参数
     */
    List<CheckParam> checkParams();

    /**
     * 执行巡检
     */
    CheckItemResult check();
}
