/*
 * Static pricing helpers for chapter purchases. They locate a section or batch count in a list,
 * sum chapter prices over a window with an optional rate applied in steps of ten, and suggest
 * batch sizes. They also expand id strings such as "1,3-5" into lists. PaymentChapterContent uses
 * indexOfSection and sectionsOf to place the current chapter, and the id parsers feed
 * isWithinSectionCount.
 */
package com.evronia.readfree.payment.pricing;

import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.evronia.readfree.payment.model.PaymentPrice;

import java.util.ArrayList;
import java.util.List;

public class PaymentUtils {

    /**
     *  智能计算可批量购买的列表
     *  @param buys 可批量购买的章节列表
     * @param sections 起始章节
     * @return 按剩余章节数计算出的批量购买章节数选项
     */
    public static List<Integer> suggestBuyCounts(List<Integer> buys, int sections) {
        // Finds the first entry at or above sections. If one is found, the options start with 1
        // and count the entries remaining from that point. Otherwise every entry counts and the
        // options start with 10. Example: 35 entries with none reaching sections give [10, 20,
        // 35], and 100 entries with start 70 give a rest of 30 and [1, 10, 30].
        List<Integer> batchBuys = new ArrayList<>(4);

        int start = indexOfBuyCount(buys, sections);

        int restSections;
        if (start < 0) {
            restSections = buys.size();
        } else {
            restSections = buys.size() - start;
        }


        // Without a start position, fewer than ten entries give one option equal to the count. A
        // count of 1 yields [0], and an empty list also yields [0].
        if (start < 0) {
            if (restSections < 10) {
                batchBuys.clear();
                if (restSections != 1) {
                    batchBuys.add(restSections);
                } else {
                    batchBuys.add(0);
                }
            } else if (restSections >= 10 && restSections < 20) {
                batchBuys.clear();
                batchBuys.add(10);
                if (restSections != 10) {
                    batchBuys.add(restSections);
                }
            } else if (restSections >= 20 && restSections < 50) {
                batchBuys.clear();
                batchBuys.add(10);
                batchBuys.add(20);
                if (restSections != 20) {
                    batchBuys.add(restSections);
                }
            } else if (restSections == 50) {
                batchBuys.clear();
                batchBuys.add(10);
                batchBuys.add(20);
                batchBuys.add(50);
            } else {
                batchBuys.clear();
                batchBuys.add(10);
                batchBuys.add(20);
                batchBuys.add(50);
            }
        } else {
            // A found start guarantees at least one remaining entry, so a rest of 1 gives just
            // [1].
            if (restSections < 10) {
                batchBuys.clear();
                batchBuys.add(1);
                if (restSections != 1) {
                    batchBuys.add(restSections);
                }
            } else if (restSections >= 10 && restSections < 50) {
                batchBuys.clear();
                batchBuys.add(1);
                batchBuys.add(10);
                if (restSections != 10) {
                    batchBuys.add(restSections);
                }
            } else if (restSections == 50) {
                batchBuys.clear();
                batchBuys.add(1);
                batchBuys.add(10);
                batchBuys.add(50);
            } else {
                batchBuys.clear();
                batchBuys.add(1);
                batchBuys.add(10);
                batchBuys.add(50);
            }
        }

        return batchBuys;
    }

    public static boolean isVipChoice(PaymentPrice dp){
        return dp.choosePrice == 2 || dp.choosePrice == 3;
    }

    /**
     * Adds getItemPrice for items from start through start+length-1 and stops at the end of the
     * list. An over-long window sums only the items that exist, and a length of 0 gives 0.
     */
    public static int sumItemPrice(PaymentPrice dp, List<PaymentPrice.PriceItem> assets, int length, int start) {
        int price = 0;
        for (int i = start; i < length + start; i++){
            if (i >= assets.size()){
                break;
            }

            price += assets.get(i).getItemPrice(dp.choosePrice);
        }

        return price;
    }

    /**
     * 计算指定区间章节的价格
     * @return 折扣后的价格
     */
    public static int sumDiscountedItemPrice(double vipDiscount, PaymentPrice dp, List<PaymentPrice.PriceItem> assets, int length, int start) {
        int price = 0;
        for (int i = start; i < length + start; i++){
            if (i >= assets.size()){
                break;
            }

            price += assets.get(i).getItemPrice(dp.choosePrice);
        }

        // A rate of 0 means no discount. Otherwise the price is cut to whole tens, scaled,
        // truncated, and multiplied back by ten. For example, 125 at 0.8 gives 12 * 0.8 = 9.6,
        // which truncates to 9, giving 90.
        if (vipDiscount != 0) {
            // 以十为单位打折后取整
            price = (int) ((price / 10) * vipDiscount) * 10;
        }

        return price;
    }

    /**
     *
     * @param entityPrice Price info
     * @return whole price
     */
    public static int wholePriceOf(PaymentPrice entityPrice) {
       return  entityPrice.getWholePrice();
    }

    /**
     *
     * @param vipDiscount VIP discount
     * @param entityPrice Price info
     * @return whole discounted price if a discount exists
     */
    public static int discountedWholePrice(double vipDiscount, PaymentPrice entityPrice) {
        int price =  entityPrice.getWholePrice();

        // Uses the same tens rounding as sumDiscountedItemPrice, applied to getWholePrice. For
        // example, 300 at 0.85 gives 30 * 0.85 = 25.5, which becomes 250.
        if (vipDiscount != 0) {
            // 以十为单位打折后取整
            price = (int) ((price / 10) * vipDiscount) * 10;
        }
        return price;
    }

    /**
     * Returns the first index whose section is at least the requested one. It returns -1 for a
     * null list or when every section is smaller.
     */
    public static int indexOfSection(List<PaymentPrice.PriceItem> assets, long section){
        if (assets != null) {
            for (int i = 0; i < assets.size(); i++) {
                PaymentPrice.PriceItem asset = assets.get(i);
                if (asset.section >= section) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs the same search over plain integers: the first entry at or above count, otherwise -1.
     */
    public static int indexOfBuyCount(List<Integer> buys, long count) {
        if (buys != null) {
            for (int i = 0; i < buys.size(); i++) {
                Integer buy = buys.get(i);
                if (buy >= count) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Copies each item's section in order, and a null list gives an empty list.
     */
    public static List<Integer> sectionsOf(List<PaymentPrice.PriceItem> assets){
        List<Integer> sections = new ArrayList<>();
        if (assets != null) {
            for (int i = 0; i < assets.size(); i++) {
                PaymentPrice.PriceItem asset = assets.get(i);
                sections.add(asset.section);
            }
        }
        return sections;
    }

    /**
     * @return true if section count does not exceed the free and bought sections
     */
    public static boolean isWithinSectionCount(long sections, String frees, String buys) {
        // Compares against the combined size of both expanded lists. For example, "1-3" free and
        // "5" bought allow up to 4 sections.
        List<Long> freeSections = parseIds(frees);
        List<Long> boughtSections = parseIdList(buys);

        return sections <= freeSections.size() + boughtSections.size();
    }

    /**
     * Null or empty input returns a fresh empty list, and anything else goes through
     * parseIdRanges.
     */
    public static List<Long> parseIds(String ids){
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        List<Long> freeIds = parseIdRanges(ids);

        return  freeIds;
    }

    public static List<Long> parseIdList(String ids){
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        List<Long> ids2 = parseIdRanges(ids);

        return ids2;
    }

    /**
     * Splits on commas, then expands each piece that has a hyphen into every id from its start to
     * its end inclusive, so "1,3-5,8" gives [1, 3, 4, 5, 8]. A range whose end is below its start
     * adds nothing. A non-numeric piece throws NumberFormatException from Long.parseLong.
     */
    public static ArrayList<Long> parseIdRanges(String tags){
        ArrayList<Long> ids = new ArrayList<>();

        if (StringUtils.isNullOrEmpty(tags)) {
            return ids;
        }
        if(tags.contains(",")){
            String[] tagArr = tags.split(",");
            for (String tag:tagArr) {
                if(tag.contains("-")){
                    String items[] = tag.split("-");
                    long sId = Long.parseLong(items[0]);
                    long eId = Long.parseLong(items[1]);
                    for(long i = sId; i < eId + 1 ;i++) {
                        ids.add(i);
                    }
                }else{
                    ids.add(Long.parseLong(tag));
                }
            }
        }else{
            // Without commas, the whole string is one piece and is handled the same way: "4-6"
            // gives [4, 5, 6] and "7" gives [7].
            if(tags.contains("-")){
                String items[] = tags.split("-");
                long sId = Long.parseLong(items[0]);
                long eId = Long.parseLong(items[1]);
                for(long i = sId; i < eId + 1 ;i++) {
                    ids.add(i);
                }
            }else{
                ids.add(Long.parseLong(tags));
            }
        }

        return ids;
    }

}
