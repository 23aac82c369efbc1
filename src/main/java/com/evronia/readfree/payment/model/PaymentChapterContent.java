/*
 * Extends the payment content with chapter-level buying. For content type 25 it takes the
 * per-chapter price list, finds where the current chapter sits in it, and keeps a matching list of
 * section numbers. selectBuys holds the chosen batch sizes, and the setter replaces it as a whole.
 * For other types the chapter lists stay null, and name lookups fall back to the current chapter.
 */
package com.evronia.readfree.payment.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import com.evronia.readfree.payment.pricing.PaymentUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentChapterContent extends PaymentContent {
    private static final long serialVersionUID = -7686428509715664011L;
    private ChapterInfo currentChapter;
    private int currentCanBuySectionIndex;
    private List<Integer> canBuySections;
    private List<PaymentPrice.PriceItem> canBuyChapters;
    /**
     * 多章批量购买，选择的章节数
     */
    private List<Integer> selectBuys;

    /**
     *
     * @param type 资源类型
     * @param currentChapter 当前章节
     */
    public PaymentChapterContent(int type, long id, String name, PaymentPrice entityPrice, ChapterInfo currentChapter, List<Long> freeIds) {
        // The super constructor runs parseVIPDiscount, so entityPrice must be non-null for every
        // type.
        super(type, id, name, entityPrice);
        this.currentChapter = currentChapter;
        this.selectBuys = new ArrayList<>();

        // For type 25, currentChapter must be non-null. priceList is read directly, so a null list
        // becomes a fresh empty list here and is not stored on the price object.
        if (type == 25) {
            canBuyChapters = (entityPrice.priceList == null) ? new ArrayList<>() : entityPrice.priceList;
            currentCanBuySectionIndex = PaymentUtils.indexOfSection(canBuyChapters, currentChapter.section);
            // When no item is at or after the current section, the index falls back to 0. If items
            // exist, the passed ChapterInfo is renamed to the first item's resName, which changes
            // the caller's object.
            if (currentCanBuySectionIndex == -1) {
                currentCanBuySectionIndex = 0;
                currentChapter.sectionName = (canBuyChapters.size() == 0) ? currentChapter.sectionName : canBuyChapters.get(0).resName;
            }
            // Matches canBuyChapters index for index.
            canBuySections = PaymentUtils.sectionsOf(canBuyChapters);
        }
    }

    public ChapterInfo getCurrentChapter() {
        return currentChapter;
    }

    public String getCanBuyChapterName() {
        // Uses the price item at the tracked index when the list has items. Otherwise it uses the
        // chapter's own name, which covers every content type other than 25.
        if (canBuyChapters != null && canBuyChapters.size() > 0 && currentCanBuySectionIndex >= 0) {
            return canBuyChapters.get(currentCanBuySectionIndex).resName;
        } else {
            return currentChapter.sectionName;
        }
    }

    public List<PaymentPrice.PriceItem> getCanBuyChapters() {
        return canBuyChapters;
    }

    public List<Integer> getCanBuySections() {
        return canBuySections;
    }

    public List<Integer> getSelectBuys() {
        return selectBuys;
    }

    public void setSelectBuys(List<Integer> selectBuys) {
        this.selectBuys = selectBuys;
    }

    public int getCurrentCanBuySectionIndex() {
        return currentCanBuySectionIndex;
    }

    public static class ChapterInfo extends BaseModel {
        private static final long serialVersionUID = -3249063812664165258L;
        public long parentId;
        public int section;
        public String sectionName;

        public ChapterInfo(long parentId, int section, String sectionName) {
            this.parentId = parentId;
            this.section = section;
            this.sectionName = sectionName;
        }
    }
}
