/*
 * A chapter purchase panel for the reader: it builds a list of purchase blocks (last chapter,
 * current chapter, fixed counts, whole book, custom count), and each selection writes that block's
 * section list into the payment content. Every selection then rebuilds orderParams, and
 * updatePrices reads those params to draw prices, balance and tickets, so orderParams must be
 * rebuilt before updatePrices runs. The custom count dialog is created in the constructor and
 * reports back through onCountSelected, which rewrites the trailing custom item. Day or night
 * colours come from ThemePrefs, where theme 0 is day.
 */
package com.evronia.readfree.payment.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentOrderParams;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentPanelParams;
import dalsanex.ixrovik.commonlib.utils.PriceTierCalculator;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TextFormatUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.payment.CustomPaymentDialog;
import dalsanex.ixrovik.commonlib.widget.payment.PaymentPriceView;
import dalsanex.ixrovik.commonlib.widget.payment.PaymentSectionDialog;
import dalsanex.ixrovik.commonlib.widget.payment.PaymentSectionView;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;
import ixrovik.dalsanex.json.GsonHelper;

import com.evronia.readfree.R;
import com.evronia.readfree.helper.AutoBuyPrefs;
import com.evronia.readfree.helper.BuyTextFormatter;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.payment.model.BuyInfoPre;
import com.evronia.readfree.payment.model.PaymentChapterContent;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.payment.pricing.PaymentMarker;
import com.evronia.readfree.payment.pricing.PaymentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment dialog for chapters that listens to block clicks, to the auto-buy checkbox and to the
 * custom count dialog, and keeps the selection in the shared payment content.
 */
public class ChapterPayPanel extends PaymentSectionDialog<PaymentChapterContent, BuyInfoPre> implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, CustomPaymentDialog.OnCountSelectedListener{
    private LinearLayout autoBuyLayout;
    private CheckBox autoBuyCheckBox;
    /**
     * Adapter over the purchase blocks; it stays null when getSectionItems returns no blocks.
     */
    private PaymentSectionView.PriceItemAdapter<SectionItem> sectionAdapter;
    private PaymentMarker callback;
    private CustomPaymentDialog customDialog;
    /**
     * Built from buyInfo.discountInfo in setBuyInfo; when non-null, createOrderParams uses it for
     * the tiered full-discount amount.
     */
    PriceTierCalculator discountHelper;
    /**
     * Built from buyInfo.discountTicketInfo in setBuyInfo; when non-null, createOrderParams uses
     * it for the full-discount ticket amount.
     */
    PriceTierCalculator discountTicketHelper;
    BuyInfoPre buyInfo;

    @Override
    protected void bindData(BuyInfoPre data) {
        // Routes bound data through setBuyInfo so the two tier calculators are rebuilt along with
        // buyInfo.
        setBuyInfo((BuyInfoPre) data);
    }

    /**
     * Sizes the custom dialog to the number of buyable chapters from the current buyable index
     * onward, so 30 buyable chapters with index 5 allow at most 25.
     */
    public ChapterPayPanel(Context context, PaymentChapterContent paymentInfo,BuyInfoPre buyInfo ,PaymentMarker callback){
        super(context,paymentInfo,buyInfo);
        this.callback = callback;
        int startSection = paymentInfo.getCurrentCanBuySectionIndex();
        // A negative current index is clamped to 0, so the count runs from the first buyable
        // chapter.
        if(startSection < 0){
            startSection = 0;
        }
        customDialog = new CustomSectionPayDialog(context,paymentInfo.getCanBuyChapters().size()-startSection,this);
        // The dialog theme is applied after customDialog exists, because applyBuyDialogTheme looks
        // up views inside it.
        applyPanelTheme();
        applyBuyDialogTheme();
    }

    protected PaymentPanelParams<PaymentChapterContent> createPanelParams(PaymentChapterContent paymentInfo) {
        // Panel flags come from login state, whether the entity price is a VIP choice, the VIP
        // discount and the fcoin duration.
        return new PaymentPanelParams<>(AccountManager.isLogin(),
                PaymentUtils.isVipChoice(paymentInfo.getEntityPrice()),paymentInfo.getVipDiscount(),
                getFcoinDurationMillis(), paymentInfo);
    }

    /**
     * Sums the fee of the selected count of chapters from the start index, then fills in the
     * ticket limits and any tier discounts.
     */
    protected PaymentOrderParams createOrderParams(PaymentChapterContent paymentChapterContent) {
        PaymentPrice entityPrice = paymentChapterContent.getEntityPrice();
        List<Integer> selectBuys = paymentChapterContent.getSelectBuys();
        int startSection = paymentChapterContent.getCurrentCanBuySectionIndex();
        // A negative current index is treated as the first buyable section.
        if(startSection < 0) {
            startSection = 0;
        }
        // When the selection covers every buyable section (the whole book), the sum starts at 0
        // instead of the current index.
        if(paymentChapterContent.getSelectBuys() != null && paymentChapterContent.getSelectBuys().size() == panelParams.getPaymentInfo().getCanBuySections().size()){
            startSection = 0;
        }
        List<PaymentPrice.PriceItem> canBuyChapters = paymentChapterContent.getCanBuyChapters();

        // A VIP choice price sums the VIP-discounted item prices; otherwise the plain item prices
        // are summed over the same range.
        int orderFee = PaymentUtils.isVipChoice(entityPrice)
                ? PaymentUtils.sumDiscountedItemPrice(paymentChapterContent.getVipDiscount(), entityPrice, canBuyChapters, selectBuys.size(), startSection)
                : PaymentUtils.sumItemPrice(entityPrice, canBuyChapters, selectBuys.size(), startSection);

        // The selected section indices are sent to the order as a JSON string.
        String selectBuysStr = (new GsonHelper()).toJson(selectBuys);
        // The summed fee is divided by 10 with integer division, so 1235 becomes 123 and the
        // remainder is dropped.
        PaymentOrderParams orderParams = new PaymentOrderParams(paymentChapterContent.getId(),
                paymentChapterContent.getType(),
                2, selectBuysStr, 0,orderFee/10,
                entityPrice.canUseTicket,paymentChapterContent.getAttach());
        orderParams.setLimitTicket(entityPrice.ticketLimit);
        orderParams.setUsedTicket(entityPrice.usedTicket);
        if(discountHelper != null) {
            // The marketing fee is scaled down by 100 for the tier lookup, and the discount is
            // scaled back up by 100.
            orderParams.setFullDiscount(discountHelper.getDiscountForPrice(((float) orderParams.getDiscountFeeForMarketing()) / 100) * 100);
        }
        if(discountTicketHelper != null){
            // The ticket discount takes the maximum tier for the order fee, with the same divide
            // and multiply by 100.
            orderParams.setFullDiscountTicket(discountTicketHelper.getMaxDiscount(orderParams.getOrderFee() * 1.0f/100) * 100);
        }
        return orderParams;
    }

    protected void setBuyInfo(BuyInfoPre buyInfo) {
        // Replaces buyInfo and rebuilds both tier calculators, so order params built after this
        // call include the new discount tiers.
        this.buyInfo = buyInfo;
        discountHelper = new PriceTierCalculator(buyInfo.discountInfo);
        discountTicketHelper = new PriceTierCalculator(buyInfo.discountTicketInfo);
    }

    @Override
    protected void initTitle(ViewGroup header) {
        // The base title is set up first. This override then puts the buyable chapter name, padded
        // with spaces, into the title and wires up the auto-buy row.
        super.initTitle(header);

        PaymentChapterContent paymentInfo = panelParams.getPaymentInfo();
        titleTextView.setText(" " + paymentInfo.getCanBuyChapterName() + " ");

        autoBuyLayout = (LinearLayout)findViewById(R.id.layout_autobuy);
        autoBuyCheckBox = (CheckBox) findViewById(R.id.cb_auto);
        // The row is shown here, but updateAutoBuyState may hide it again based on the stored
        // state.
        autoBuyLayout.setVisibility(View.VISIBLE);
        // The listener is attached before the state is restored, so a checked state set in
        // updateAutoBuyState also reaches onCheckedChanged and shows its toast.
        autoBuyCheckBox.setOnCheckedChangeListener(this);
        updateAutoBuyState();

    }

    @Override
    protected void initBuyContent(ViewGroup content) {
        // Builds the purchase blocks, selects the default one and writes its sections into the
        // payment content so the order params exist before prices are shown.
        super.initBuyContent(content);
        if(buyInfo == null){
            // A placeholder with null fields lets the discount checks below and in getSectionItems
            // read buyInfo without a null check.
            buyInfo = new BuyInfoPre(null,null);
        }
        // The full-discount banner is shown only when discount info is non-empty and the display
        // flag equals FULL_DISCOUNT_SHOW.
        if(StringUtils.isNotNullOrEmpty(buyInfo.discountInfo) && buyInfo.showDetail == PaymentPrice.Discount.FULL_DISCOUNT_SHOW) {
            sectionView.setFullDiscount(buyInfo.discountInfo);
        }
        List<Integer> sectionList = panelParams.getPaymentInfo().getCanBuySections();
        List<SectionItem> items = getSectionItems(sectionList, panelParams.getPaymentInfo().getCurrentChapter());
        // With no blocks, no adapter, click listener or default selection is set up.
        if (items.size() > 0) {
            sectionAdapter = new PaymentSectionView.PriceItemAdapter<SectionItem>(items) {
                @Override
                protected void bindItemView(View view, TextView textView, SectionItem item) {
                    // Each bind also reapplies the day or night selectors, so items follow the
                    // current theme.
                    textView.setText(item.text);
                    applySectionItemTheme(view);
                }
            };

            sectionView.setOnItemClickListener(this);
            sectionView.setAdapter(sectionAdapter);

            // The default position comes from the inherited getChapterBuyBlockPos over the built
            // items.
            int selectedPos = getChapterBuyBlockPos(sectionAdapter);
            sectionAdapter.setSelectedPosition(selectedPos);//选中第N项
            // A whole-book block switches the title to the book name; otherwise the
            // section-checked flag is set when the block covers every buyable section.
            if("整本".equals(sectionAdapter.getItems().get(selectedPos).text)){
                setTitleStyle(panelParams.getPaymentInfo().getName(), true ,true);
            }else {
                boolean checked = sectionAdapter.getItems().get(selectedPos).sections.size() == sectionList.size();
                setSectionChecked(checked);
            }
            // Writes the selected block's sections into the payment content and rebuilds
            // orderParams.
            updateBuySection(selectedPos);
            sectionView.setBuySection(String.valueOf(sectionAdapter.getItems().get(selectedPos).sections.size()));
        }
    }

    /**
     * Maps each suggested block count to a label and the slice of buyable section indices it buys,
     * then appends a custom item when there is more than one block.
     */
    public List<SectionItem> getSectionItems(List<Integer> canBuySectionList, PaymentChapterContent.ChapterInfo curChapter) {
        int startSection  = panelParams.getPaymentInfo().getCurrentCanBuySectionIndex();
        if(startSection < 0){
            startSection = 0;
        }
        // Block codes come from suggestBuyCounts for the current chapter's section; each subList
        // below needs its end to stay within canBuySectionList.
        List<Integer> chapterBuyBlocks = PaymentUtils.suggestBuyCounts(canBuySectionList, curChapter.section);
        List<SectionItem> items = new ArrayList<>();
        SectionItem item = null;
            for (int i = 0; i <chapterBuyBlocks.size(); i++) {
                int section = chapterBuyBlocks.get(i);
                // Code 0 buys only the first buyable section, labelled as the last one chapter.
                if (section == 0) {
                    String balance = getContext().getString(R.string.pay_last_chapter, String.valueOf(1));
                    item = new SectionItem(balance, canBuySectionList.subList(0, 1));
                } else if (section == 1) {
                    String prompt = getContext().getString(R.string.pay_current_chapter);
                    item = new SectionItem(prompt, canBuySectionList.subList(startSection, startSection + 1));
                } else if (section == 10) {
                    String prompt = BuyTextFormatter.getBuyLabel(getContext(), buyInfo, section, chapterBuyBlocks.get(chapterBuyBlocks.size()-1).intValue());
                    item = new SectionItem(prompt, canBuySectionList.subList(startSection, startSection + 10));
                } else if (section == 20) {
                    String prompt = BuyTextFormatter.getBuyLabel(getContext(), buyInfo, section, chapterBuyBlocks.get(chapterBuyBlocks.size()-1).intValue());
                    item = new SectionItem(prompt, canBuySectionList.subList(startSection, startSection + 20));
                } else if (section == 50) {
                    String prompt = BuyTextFormatter.getSectionLabel(getContext(), buyInfo, section);
                    if("整本".equals(prompt)){
                        item = new SectionItem(prompt, canBuySectionList.subList(0, canBuySectionList.size()));
                    }else {
                        item = new SectionItem(prompt, canBuySectionList.subList(startSection, startSection + section));
                    }
                } else if (section < 50) {
                    String prompt = BuyTextFormatter.getSectionLabel(getContext(), buyInfo, section);
                    if("整本".equals(prompt)){
                        item = new SectionItem(prompt, canBuySectionList.subList(0, canBuySectionList.size()));
                    }else {
                        item = new SectionItem(prompt, canBuySectionList.subList(startSection, section + startSection));
                    }

                }
                items.add(item);
            }

        // The custom item starts with the full list; onCountSelected replaces its label and
        // sections once a count is chosen.
        if(items.size() > 1)
        items.add(new SectionItem("自定义", canBuySectionList));
        return items;
    }

    @Override
    protected void addPriceView(final ViewGroup footer) {
        // The price view is filled right after the base class adds it. This relies on orderParams
        // already set by the default selection, because updatePrices reads it.
        super.addPriceView(footer);
        updatePrices();
    }

    /**
     * Redraws the real price, VIP price line, discount or countdown line, balance, usable tickets
     * and description rows from the current selection and orderParams.
     */
    public void updatePrices() {
        PaymentChapterContent paymentInfo = panelParams.getPaymentInfo();
        PaymentPrice entityPrice = paymentInfo.getEntityPrice();

        List<Integer> selectBuys = paymentInfo.getSelectBuys();
        List<PaymentPrice.PriceItem> canBuyChapters = paymentInfo.getCanBuyChapters();
        double vipDiscount = paymentInfo.getVipDiscount();
        int startSection = paymentInfo.getCurrentCanBuySectionIndex();
        // Selecting as many sections as there are buyable chapters is treated as the whole book,
        // so the sums start at 0.
        if(selectBuys.size() == canBuyChapters.size()){
            startSection = 0;
        }
        if(startSection < 0){
            startSection = 0;
        }

        // For a VIP choice price the discounted sum is the real price and the plain sum is shown
        // as the reference price.
        if (PaymentUtils.isVipChoice(entityPrice)) {
            int orderFee = PaymentUtils.sumDiscountedItemPrice(vipDiscount, entityPrice, canBuyChapters, selectBuys.size(),startSection);
            int priceFee = PaymentUtils.sumItemPrice(entityPrice, canBuyChapters, selectBuys.size(),startSection);

            // Sums are divided by 1000 before the full-discount rate is subtracted and formatted,
            // so 12345 becomes 12.345 first.
            priceView.setRealPrice(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(orderFee / 1000d - getFullDiscountRate())));
            priceView.setVIPAboutPrice(getContext().getString(R.string.common_pay_price_custom,TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(priceFee / 1000d - getFullDiscountRate()))));
        } else if(vipDiscount != 0){
            int orderFee = PaymentUtils.sumDiscountedItemPrice(vipDiscount, entityPrice, canBuyChapters, selectBuys.size(),startSection);
            int priceFee = PaymentUtils.sumItemPrice(entityPrice, canBuyChapters, selectBuys.size(),startSection);

            priceView.setRealPrice(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(priceFee / 1000d - getFullDiscountRate())));
            priceView.setVIPAboutPrice(getContext().getString(R.string.common_pay_price_vip,TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(orderFee / 1000d - getFullDiscountRate()))));

        }else {
            int orderFee = PaymentUtils.sumItemPrice(entityPrice, canBuyChapters, selectBuys.size(),startSection);

            priceView.setRealPrice(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(orderFee / 1000d - getFullDiscountRate())));
            priceView.setVIPAboutPrice(null);

        }
        // Non-empty discount info shows the tier discount line for the marketing fee divided by
        // 100; otherwise the base price and its deadline are shown.
        if(buyInfo != null && StringUtils.isNotNullOrEmpty(buyInfo.discountInfo)) {
            showOtherInfo(discountHelper,orderParams.getDiscountFeeForMarketing()/100f,isSectionChecked());
        }else {
            showTimeLeft(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(entityPrice.price / 1000d)), entityPrice.deadlineTime);
        }

        // The account balance uses the same divide-by-1000 scale as prices.
        priceView.setAccountBalance(getContext().getString(R.string.common_pay_balance_num, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(panelParams.getAccountBalance() / 1000d))));
        int usableTicket = 0;
        // Ticket sources are combined before clamping: only one positive source is used alone, and
        // when both are positive they are added, so 300 and 200 give 500 before clampValue applies
        // the limit and used amount.
        if(entityPrice.canUseTicket > 0 || orderParams.getFullDiscountTicket() > 0){
            usableTicket = DisplayUtils.clampValue(entityPrice.canUseTicket <= 0 ? orderParams.getFullDiscountTicket() :
                    (orderParams.getFullDiscountTicket() <= 0 ? entityPrice.canUseTicket : entityPrice.canUseTicket + orderParams.getFullDiscountTicket()),entityPrice.ticketLimit,entityPrice.usedTicket);
        }
        // Tickets are shown divided by 100, so 500 appears as 5; zero or less hides the ticket
        // line.
        if (usableTicket > 0) {
            priceView.setCanUseTicket(getContext().getString(R.string.common_pay_balance_ticket, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(usableTicket / 100d))));
        } else {
            priceView.setCanUseTicket(null);
        }

        String categoryDesc = null;
        // The ticket limit row is added only for a positive limit; otherwise a null entry goes to
        // showDesc in its place.
        if (entityPrice.ticketLimit > 0) {
            String category = getContext().getString(R.string.common_pay_category_book);
            categoryDesc = getContext().getString(R.string.common_pay_des_ticket, category, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(entityPrice.ticketLimit / 100d)));
        }

        showDesc(new String[]{categoryDesc, getContext().getString(R.string.common_pay_des_2), getContext().getString(R.string.common_pay_des_1)});
    }

    private void updateAutoBuyState() {
        // Restores the auto-buy row from the state stored under the book id as a string.
        String bookId = "" + panelParams.getPaymentInfo().getId();
        int state = AutoBuyPrefs.getState(bookId);
        // State 0 shows the row, and the box is checked only when the remote strategy
        // "readAutoPurchase" has the value "1".
        if (state == 0) {
            autoBuyLayout.setVisibility(View.VISIBLE);

            StrategyItem.StrategyList strategyItem = AlyFacade.getStrategyItem("readAutoPurchase");
            if(strategyItem != null){
                autoBuyCheckBox.setChecked(strategyItem.getIncDecValue().equals("1"));
            }else {
                autoBuyCheckBox.setChecked(false);
            }
        } else if (state == 1) {
            autoBuyLayout.setVisibility(View.VISIBLE);
            autoBuyCheckBox.setChecked(false);
        } else {
            autoBuyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<SectionItem> sectionItems = sectionAdapter.getItems();
        // A whole-book block uses the book name as title; the custom item leaves the title
        // unchanged here, because onCountSelected sets it once a count is picked.
        if("整本".equals(sectionItems.get(position).text)) {
            setTitleStyle(panelParams.getPaymentInfo().getName(), true, true);
        }else if(sectionItems.size() > 1 && position == sectionItems.size()-1) {
            // ignore
        }else {
            setTitleStyle(" "+panelParams.getPaymentInfo().getCanBuyChapterName() + " ", false,sectionItems.size() == panelParams.getPaymentInfo().getCanBuyChapters().size());
        }
        // the fourth item and the trailing custom item open the count dialog
        if(position == 3 || ((sectionItems.size() > 1 && position == sectionItems.size()-1))) {
            // The selection is left unchanged here; the custom item is selected only after
            // onCountSelected receives a count.
            customDialog.show();
            return;
        }
        // The order matters: updateBuySection rebuilds orderParams, which updatePrices reads for
        // the discount and ticket amounts.
        sectionAdapter.setSelectedPosition(position);
        updateBuySection(position);
        updatePrices();
        updateCommitButton();
        updateDiscountView();
    }

    private void updateBuySection(int position) {
        // Passes the item's section list to the payment content as the selection, then derives
        // orderParams from it.
        SectionItem item = sectionAdapter.getItems().get(position);
        sectionView.setBuySection(String.valueOf(item.sections.size()));
        PaymentChapterContent paymentInfo = panelParams.getPaymentInfo();
        paymentInfo.setSelectBuys(item.sections);
        orderParams = createOrderParams(paymentInfo);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking the box shows the toast; unchecking does nothing, and nothing is stored
        // here.
        if (isChecked) {
            ToastUtils.showToastRes(R.string.reader_reading_pay_auto_cancel);
        }
    }

    @Override
    public void onCountSelected(int count) {
        // Keeps the count as the dialog's default so the next opening starts from it.
        customDialog.setDefaultCount(count);
        PaymentChapterContent paymentContent = panelParams.getPaymentInfo();
        int pos = sectionAdapter.getItems().size() - 1;
        List<SectionItem> items = sectionAdapter.getItems();
        SectionItem sectionItem = items.get(pos);

        // The trailing custom item is rewritten in place, with a label built from the count.
        sectionItem.text = getContext().getString(R.string.pay_after_chapter, String.valueOf(count));
        sectionAdapter.setSelectedPosition(pos);
        sectionView.setBuySection(String.valueOf(count));
        int startSection = paymentContent.getCurrentCanBuySectionIndex();
        if(startSection < 0){
            startSection = 0;
        }
        // The custom slice starts at the clamped current index, so index 5 and count 12 take
        // subList(5, 17); start plus count must not exceed the buyable sections.
        sectionItem.sections = paymentContent.getCanBuySections().subList(startSection, startSection + count);
        paymentContent.setSelectBuys(sectionItem.sections);
        // orderParams is rebuilt before updatePrices, which reads it.
        orderParams = createOrderParams(paymentContent);
        // The whole-book flag in the title is set when the count equals the number of buyable
        // sections.
        setTitleStyle(" " + panelParams.getPaymentInfo().getCanBuyChapterName() + " ", false, count == paymentContent.getCanBuySections().size());
        updatePrices();
        updateCommitButton();
        updateDiscountView();
    }

    /**
     * Applies the day or night text colour selector and background selector to one block view; it
     * is called on every bind.
     */
    private void applySectionItemTheme(View convertView) {
        // theme 0 is the day theme
        if(ThemePrefs.getTheme() == 0) {
            ColorStateList stateList = getContext().getResources().getColorStateList(R.color.color_reader_pay_section_item_text_day_seletor);
            ((TextView)convertView.findViewById(R.id.tv_content)).setTextColor(stateList);
            convertView.findViewById(R.id.layout_content).setBackgroundResource(R.drawable.shape_reader_pay_section_item_day_bg_selector);

        } else {
            ColorStateList stateList = getContext().getResources().getColorStateList(R.color.color_reader_pay_section_item_text_night_seletor);
            ((TextView)convertView.findViewById(R.id.tv_content)).setTextColor(stateList);
            convertView.findViewById(R.id.layout_content).setBackgroundResource(R.drawable.shape_reader_pay_section_item_night_bg_selector);

        }
    }

    private void applyPanelTheme(){
        int contentBg;
        int dividerBg;
        int mainTextColor;
        int highLightColor;
        int tipsTextColor;
        int remindColor;
        int countTextColor;
        Drawable autoCheckBoxBg;

        // Theme 0 picks the day colours and the auto-buy switch drawable; any other theme picks
        // the night set.
        if(ThemePrefs.getTheme() == 0) {
            contentBg = getContext().getResources().getColor(R.color.color_ffffff);
            dividerBg = getContext().getResources().getColor(R.color.divide_line_bg);
            mainTextColor = getContext().getResources().getColor(R.color.color_333332);
            highLightColor = getContext().getResources().getColor(R.color.color_f25836);
            tipsTextColor = getContext().getResources().getColor(R.color.color_c6c6c6);
            remindColor = getContext().getResources().getColor(R.color.color_878787);
            countTextColor = getContext().getResources().getColor(R.color.color_fd4e4e);
            autoCheckBoxBg = getContext().getResources().getDrawable(R.drawable.reader_pay_auto_switch_day_seletor);
        } else {
            contentBg = getContext().getResources().getColor(R.color.color_252525);
            dividerBg = getContext().getResources().getColor(R.color.color_2f2f2f);
            mainTextColor = getContext().getResources().getColor(R.color.color_a7a7a7);
            highLightColor = getContext().getResources().getColor(R.color.color_c37d0e);
            tipsTextColor = getContext().getResources().getColor(R.color.color_555555);
            remindColor = getContext().getResources().getColor(R.color.color_777777);
            countTextColor = getContext().getResources().getColor(R.color.color_da3636);
            autoCheckBoxBg = getContext().getResources().getDrawable(R.drawable.reader_pay_auto_switch_night_seletor);
        }

        // Each view below is looked up by id in the panel layout and cast, so these ids must exist
        // there with matching view types.
        findViewById(R.id.content_layout).setBackgroundColor(contentBg);
        findViewById(R.id.loading_layout).setBackgroundColor(contentBg);
        ((TextView)findViewById(R.id.loadingTextView)).setTextColor(mainTextColor);

        ((TextView)findViewById(R.id.tv_balance_price)).setTextColor(mainTextColor);
        ((TextView)findViewById(R.id.tv_balance_ticket)).setTextColor(mainTextColor);
        ((TextView)findViewById(R.id.tv_words_title)).setTextColor(highLightColor);
        ((TextView)findViewById(R.id.tv_vip_price)).setTextColor(tipsTextColor);
        ((TextView)findViewById(R.id.tv_words_title_one)).setTextColor(mainTextColor);
        ((TextView)findViewById(R.id.tv_words_title_two)).setTextColor(mainTextColor);
        ((TextView)findViewById(R.id.tv_choose_desc)).setTextColor(mainTextColor);
        ((TextView)findViewById(R.id.tv_balance_desc)).setTextColor(mainTextColor);
        ((TextView)findViewById(R.id.tv_real_price_one)).setTextColor(mainTextColor);
        ((TextView)findViewById(R.id.tv_real_price_1)).setTextColor(highLightColor);
        ((TextView)findViewById(R.id.tv_real_price)).setTextColor(highLightColor);


        ((TextView)findViewById(R.id.tv_remind)).setTextColor(remindColor);
        ((CheckBox)findViewById(R.id.cb_auto)).setButtonDrawable(autoCheckBoxBg);
        ((TextView)findViewById(R.id.tv_count_or_time)).setTextColor(countTextColor);
    }

    /**
     * Themes the custom count dialog's title, counts, confirm button, close icon, input field,
     * background and line; customDialog must already exist.
     */
    private void applyBuyDialogTheme(){
        int textColor;
        int dividerColor;
        int textClickColor;
        int edtTextColor;
        int buttonBgColor;
        int edtBgColor;
        int closeImgId;
        int panelBgId;

        // The day theme picks drawable resource ids for the button, input, close icon and panel;
        // the colours are read from resources.
        if(ThemePrefs.getTheme() == 0) {
            buttonBgColor = R.drawable.shape_pay_button_day;
            edtBgColor = R.drawable.shape_round_stroke_color_e4e4ea;
            closeImgId = R.drawable.icon_close_popup;
            panelBgId = R.drawable.pic_popup_bg_reward_encourage;

            textColor = getContext().getResources().getColor(R.color.line_default);
            dividerColor = getContext().getResources().getColor(R.color.color_1f1f1f);
            textClickColor = getContext().getResources().getColor(R.color.color_ffffff);
            edtTextColor = getContext().getResources().getColor(R.color.color_b1b1b1);
        } else {
            buttonBgColor = R.drawable.shape_pay_button_night;
            edtBgColor = R.drawable.shape_round_stroke_color_2f2f2f;
            closeImgId = R.drawable.icon_close_popup_night;
            panelBgId = R.drawable.pic_popup_bg_reward_encourage_night;

            textColor = getContext().getResources().getColor(R.color.color_2f2f2f);
            dividerColor = getContext().getResources().getColor(R.color.color_a7a7a7);
            textClickColor = getContext().getResources().getColor(R.color.color_dddddd);
            edtTextColor = getContext().getResources().getColor(R.color.color_4f4f4f);
        }

        ((TextView) customDialog.findViewById(R.id.tv_custom_title)).setTextColor(dividerColor);
        ((TextView) customDialog.findViewById(R.id.tv_residue_desc)).setTextColor(dividerColor);
        ((TextView) customDialog.findViewById(R.id.tv_residue_count)).setTextColor(dividerColor);
        ((TextView) customDialog.findViewById(R.id.tv_buy_count)).setTextColor(dividerColor);

        ((Button) customDialog.findViewById(R.id.bt_confirm)).setTextColor(textClickColor);
        ((ImageView) customDialog.findViewById(R.id.iv_close)).setImageResource(closeImgId);

        ((EditText) customDialog.findViewById(R.id.et_sections)).setBackgroundResource(edtBgColor);
        ((EditText) customDialog.findViewById(R.id.et_sections)).setHintTextColor(edtTextColor);
        // The confirm button gets a background drawable, while its text colour was set above.
        customDialog.findViewById(R.id.bt_confirm).setBackgroundResource(buttonBgColor);

        customDialog.findViewById(R.id.ll_content).setBackgroundResource(panelBgId);
        // The separator line takes textColor, while the title and count texts take dividerColor.
        customDialog.findViewById(R.id.view_line).setBackgroundColor(textColor);
    }

    /**
     * PriceItem封装
     */
    private static class SectionItem {
        /**
         * Section indices this block buys; the custom item's list is replaced in onCountSelected.
         */
        public List<Integer> sections;
        /**
         * Label shown in the block; it is compared with the whole-book text to pick the title
         * style.
         */
        public String text;
        public SectionItem(String text, List<Integer> sections) {
            this.text = text;
            this.sections = sections;
        }
    }

}
