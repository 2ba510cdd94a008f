/*
 * Merges two lists of property lines, keeping only those starting with the gateway routes prefix,
 * so that an upgrade route replaces the old route with the same id while unmatched old routes
 * survive. Each line is parsed into route index, key and value, grouped per index into a
 * RouteDefinition, regrouped by id, merged, sorted by index and written back as lines.
 */
package com.zalmevel.configmerge.gateway;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/*
配置合并步骤：
1、从旧配置中过滤出有关路由的配置
2、将过滤出来的路由配置生成Map，key为id,路由序号
3、生成路由格式

 */

public class MergeProcess {
    public static List<String> mergeList(List<String> old, List<String> upgrade) {
        // key为路由序号
        Map<String, RouteDefinition> routeMap1 = new HashMap<>();
        // key为路由序号
        Map<String, RouteDefinition> routeMap2 = new HashMap<>();
        //转换为map
        fillRouteMap(routeMap1, filterRoutes(old));
        fillRouteMap(routeMap2, filterRoutes(upgrade));

        // If two indexes in one list share an id, only one survives, and which one depends on
        // HashMap iteration order.
        Map<String, RouteDefinition> oldMap = convertRouteMap(routeMap1);
        Map<String, RouteDefinition> upgradeMap = convertRouteMap(routeMap2);

        // Mutates and returns oldMap, with upgrade entries overwriting old ones of equal id.
        Map<String, RouteDefinition> newMap = mergeMap(oldMap, upgradeMap);

        List<RouteDefinition> routes = new ArrayList<>();
        newMap.entrySet().forEach(entry -> {
            RouteDefinition route = entry.getValue();
            routes.add(route);
        });
        // An old and an upgrade route can carry the same index, e.g. both 3 with different ids;
        // both stay, in unfixed relative order.
        routes.sort(Comparator.comparingInt(RouteDefinition::getIndex));
        return convertRouteToString(routes);
    }

    private static List<String> filterRoutes(List<String> old) {
        return old.stream().filter(row -> row.startsWith("spring.cloud.gateway.routes")).collect(Collectors.toList());
    }

    private static List<String> convertRouteToString(List<RouteDefinition> newMap) {
        List<String> rt = new ArrayList<>();
        int length = newMap.size();
        for (int i = 0; i < length; i++) {
            // Passes the list position i, not the stored index, so output uses positions 0 to n-1
            // even if surviving indexes were 2 and 5.
            rt.addAll(newMap.get(i).getKeyValue(i));
        }
        return rt;
    }

    private static Map<String, RouteDefinition> mergeMap(Map<String, RouteDefinition> oldMap, Map<String, RouteDefinition> upgradeMap) {
        oldMap.putAll(upgradeMap);
        return oldMap;
    }

    private static Map<String, RouteDefinition> convertRouteMap(Map<String, RouteDefinition> routeMap1) {
        Map<String, RouteDefinition> rt = new HashMap<>();
        routeMap1.entrySet().forEach(entry -> {
            RouteDefinition route = entry.getValue();
            // 以 ID 为 key 重新生成 map
            rt.put(route.getId(), route);
        });
        return rt;

    }

    private static void fillRouteMap(Map<String, RouteDefinition> routeMap1, List<String> old) {
        old.forEach(prop -> {
            KeyValue data = new KeyValue(prop);
            RouteDefinition route = routeMap1.get(data.getIndex());
            if (route == null) {
                route = new RouteDefinition();
                routeMap1.put(data.getIndex(), route);
            }
            if ("id".equals(data.getRealKey())) {
                route.setId(data.getValue());
            } else if ("uri".equals(data.getRealKey())) {
                route.setUri(data.getValue());
            } else if ("order".equals(data.getRealKey())) {
                route.setOrder(data.getValue());
            }
            Map<String, String> d = route.getData();
            // Every key, including id, uri and order, is also kept here; a repeated key overwrites
            // its value but is appended to keyList again.
            d.put(data.getRealKey(), data.getValue());
            route.getKeyList().add(data.getRealKey());
            // Integer.valueOf throws NumberFormatException when the index is not numeric.
            route.setIndex(Integer.valueOf(data.getIndex()));

        });
    }
}
