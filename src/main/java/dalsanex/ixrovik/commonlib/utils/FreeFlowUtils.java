/*
 * Reads switches from the remote preference config through AlyFacade and combines them with the
 * SIM operator type to produce the two flags FreeFlowHelper uses for its free-flow decisions.
 * Operator types 2 and 3 each consult their own pair of keys, and any other type makes both flags
 * false.
 */
package dalsanex.ixrovik.commonlib.utils;

import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;

public class FreeFlowUtils {

    /**
     * 是否需要进入免流判断逻辑
     * @return true：进入免流逻辑需要判断；false：不需要免流判断逻辑;
     */
    public static boolean isFreeFlowPolicyAllowed() {
        return FreeFlowHelper.needFreeFlow(AppContext.getApplication(), isFreeFlowEnterEnabled(), isFreeFlowOpen());
    }

    /**
     * 当前是否免流上网
     * @return true：免流上网；false：非免流上网
     */
    public static boolean isFreeFlowAllowed() {
        return FreeFlowHelper.canFreeFlow(AppContext.getApplication(), isFreeFlowOpen());
    }

    /**
     * 免流入口开关
     * @return true：开启；false：关闭
     */
    public static boolean isFreeFlowEnterEnabled() {
        // This is true only when the key for the current operator type reads as off:
        // "free_flow_enter_open" for type 2 and "tele_free_flow_enter_open" for type 3. The
        // operator type is queried again for each operand.
        return ((isSwitchOff("free_flow_enter_open") && DeviceUtils.getSimOperatorType() == 2)
                || (isSwitchOff("tele_free_flow_enter_open") && DeviceUtils.getSimOperatorType() == 3));
    }

    /**
     * 免流功能开关
     */
    public static boolean isFreeFlowOpen() {
        return ((isSwitchOff("free_flow_open") && DeviceUtils.getSimOperatorType() == 2) ||
                (isSwitchOff("tele_free_flow_open") && DeviceUtils.getSimOperatorType() == 3));
    }

    /**
     * The result defaults to true. A missing or empty value, a value that fails to parse as an
     * integer, or "0" all count as off. Only a non-zero integer such as "1" or "-1" returns false.
     */
    public static boolean isSwitchOff(String key) {
        boolean result = true;
        try {
            String switchInfo = AlyFacade.getPreferenceConfig(AppContext.getApplication(), key);
            if (StringUtils.isNotNullOrEmpty(switchInfo) && Integer.parseInt(switchInfo) != 0) result = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
