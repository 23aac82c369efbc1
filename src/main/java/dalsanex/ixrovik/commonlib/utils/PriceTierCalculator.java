/*
 * Turns a comma-separated list of spend thresholds and discounts into whole-unit tiers and
 * answers, for a given price, which discount applies and what promotional text to show. The rule
 * string is parsed lazily by whichever price method runs first. The result is cached in thresholds
 * and discounts, which all three price methods share. countItems is a separate static helper.
 */
package dalsanex.ixrovik.commonlib.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceTierCalculator {
    private List<Integer> thresholds = new ArrayList<>();
    private Map<Integer, Integer> discounts = new HashMap<>();
    private String rules;

    public PriceTierCalculator(String rules) {
        this.rules = rules;
    }

    /**
     * Returns the largest discount among all thresholds the price meets, whatever their list
     * order; with rules "10000_1000,20000_3000" (tiers 100→10 and 200→30) a price of 150 gives 10,
     * 250 gives 30, and a price below every tier gives 0.
     */
    public int getMaxDiscount(float currentPrice) {
        if (StringUtils.isNullOrEmpty(rules)) {
            return 0;
        }

        // Parses only while nothing has been kept, so a rule string yielding no valid entry is
        // parsed again on every call.
        if (thresholds.size() == 0) {
            parseRules();
            if (thresholds.size() == 0) {
                return 0;
            }
        }

        List<Integer> useThresholds = new ArrayList<>();
        for (int i = 0; i < thresholds.size(); i++) {
            if (currentPrice >= thresholds.get(i)) {
                useThresholds.add(thresholds.get(i));
            }
        }

        int maxDiscount = 0;
        if (useThresholds.size() > 0) {
            for (int key : useThresholds) {
                int discount = discounts.get(key);
                maxDiscount = discount > maxDiscount ? discount : maxDiscount;
            }
        }

        return maxDiscount;
    }

    public int getDiscountForPrice(float currentPrice) {
        if (StringUtils.isNullOrEmpty(rules)) {
            return 0;
        }

        if (thresholds.size() == 0) {
            parseRules();
            if (thresholds.size() == 0) {
                return 0;
            }
        }

        boolean toBeBigger = false;
        int currentDiscount = 0;
        // Walks thresholds in list order and stops at the first one above the price: with tiers
        // 100 and 200, price 150 stops at index 1 and takes index 0's discount of 10, price 50
        // stops at index 0 and keeps 0, and price 250 passes the last index and sets toBeBigger.
        for (int i = 0; i < thresholds.size(); i++) {
            if (currentPrice < thresholds.get(i)) {
                if (i != 0) {
                    int discount = discounts.get(thresholds.get(i - 1));
                    currentDiscount = discount > currentDiscount ? discount : currentDiscount;
                }
                break;
            } else if (i + 1 == thresholds.size()) {
                // 没有比当前价格更高的门槛
                toBeBigger = true;
            }
        }

        if (toBeBigger && thresholds.size() > 0) {
            currentDiscount = discounts.get(thresholds.get(thresholds.size() - 1));
        }

        return currentDiscount;
    }

    public String getDiscountText(float currentPrice, boolean hadDiscount) {
        String text = "";

        if (StringUtils.isNullOrEmpty(rules)) {
            return "";
        }

        if (thresholds.size() == 0) {
            parseRules();
            if (thresholds.size() == 0) {
                return "";
            }
        }

        boolean toBeBigger = false;
        for (int i = 0; i < thresholds.size(); i++) {
            if (currentPrice < thresholds.get(i)) {
                // With hadDiscount true only the amount already taken off is shown, or nothing
                // below the first tier.
                if (hadDiscount) {
                    if(i == 0) {
                        text = "";
                    } else {
                        text = "已减" + discounts.get(thresholds.get(i - 1)) + "元";
                    }
                } else {
                    if (i == 0) {
                        // The remaining spend is thresholds.get(i) - currentPrice formatted
                        // through TextFormatUtils; at price 150 with tiers 100 and 200 the text
                        // reports 10 already off and 50 more to spend for 30 off.
                        text = "再买" + TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimals(thresholds.get(i) - currentPrice)) + "元减" + discounts.get(thresholds.get(i)) + "元";
                    } else {
                        text = "已减" + discounts.get(thresholds.get(i - 1)) + "元,再买" + TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimals(thresholds.get(i) - currentPrice)) + "元减" + discounts.get(thresholds.get(i)) + "元";
                    }
                }
                break;
            } else if (i + 1 == thresholds.size()) {
                // 没有比当前价格更高的门槛
                toBeBigger = true;
            }
        }

        if (toBeBigger && thresholds.size() > 0) {
            // Every tier is reached, so any text is replaced with the last tier's discount.
            text = "已减" + discounts.get(thresholds.get(thresholds.size() - 1)) + "元";
        }

        return text;
    }

    private void parseRules() {
        String[] array = this.rules.split(",");
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                String[] item = array[i].split("_");
                if (item != null && item.length > 0) {
                    try {
                        // Each entry is threshold_discount in hundredths, and integer division
                        // drops the remainder, e.g. "15050_990" becomes threshold 150 and discount
                        // 9. Entries without a second part or with non-numeric parts throw and are
                        // skipped by the catch.
                        int money_threshold = Integer.parseInt(item[0]) / 100;
                        int discount = Integer.parseInt(item[1]) / 100;
                        int old = discounts.get(money_threshold) == null ? 0 : discounts.get(money_threshold);
                        // A discount of 0 or less is never kept; for a repeated threshold only a
                        // larger discount replaces the stored one, and the threshold is then
                        // appended to the list again.
                        if (old < discount) {
                            discounts.put(money_threshold, discount);
                            thresholds.add(money_threshold);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Counts comma-separated items where "a-b" counts b - a + 1, e.g. "1-3,7" gives 4; a range
     * whose ends are not both integers adds nothing, and null, empty or "null" input gives 0.
     */
    public static int countItems(String episodes) {
        if (StringUtils.isNullOrEmpty(episodes)) {
            return 0;
        }
        String[] array = episodes.split(",");
        int count = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i].contains("-")) {
                String[] item = array[i].split("-");
                try {
                    int head = Integer.parseInt(item[0]);
                    int tail = Integer.parseInt(item[1]);
                    count += (tail - head) + 1;
                } catch (Exception e) {
                }
            } else {
                count += 1;
            }
        }
        return count;
    }
}
