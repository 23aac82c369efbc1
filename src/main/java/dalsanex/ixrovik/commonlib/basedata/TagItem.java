/*
 * Serializable tag record holding a numeric type code, a display name and a background colour
 * string, plus the int constants that the type code is compared against. The fields are public and
 * also have getters and setters, so both paths read and write the same values.
 */
package dalsanex.ixrovik.commonlib.basedata;

public class TagItem extends BaseModel {
    private static final long serialVersionUID = -2339389027615275995L;
    /**
     * Meant to hold one of the TAG_* codes below; nothing here checks that a value set directly or
     * through setType matches a constant.
     */
    public int type;// 标签类型
    public String name;// 标签名称
    public String bgColor;// 标签背景色

    /**
     * Codes fall into blocks: low numbers, the 50s marked as the second medium, and the 100s for
     * reading. Only the int value tells tags apart, so keep each new code unique.
     */
    public static final int TAG_BOUTIQUE = 1; //精品(1)
    public static final int TAG_ALLUSER_TIME_LIMIT = 3; //限时免费(1:普通段 首WFREE 2:免费段 首免)
    public static final int TAG_VIP_STACK_ROOM = 4; //VIP囤货(1:普通段 首WVIP 2:免费段 首VIP 根据活动计划)
    public static final int TAG_VIP_WHOLE_FORESTALL = 5;//VIP全本预定(同时标识全本书)
    public static final int TAG_MARKETING = 7; //营销(媒介1)
    public static final int TAG_MARKETING_BUY_LESS = 8; //买少送多(媒介1)
    public static final int TAG_MARKETING_SHARE_FREE = 9;//分享免费(媒介1)
    public static final int TAG_MARKETING_ANOTHER_FREE = 10;//换读免费（体验预览）(媒介1)

    public static final int TAG_MARKETING_TICKET = 11;//抽奖(媒介1)
    public static final int TAG_MARKETING_RED_PACKET = 12;//红包(媒介1)
    public static final int TAG_MARKETING_GROUP_PURCHASE = 13;//拼团(媒介1)

    public static final int TAG_VIP_DISCOUNT = 21; //vip 打折(媒介1)
    public static final int TAG_SUPPORT_LISTEN_NOTES = 22; //支持试听(媒介1)
    public static final int TAG_SUPPORT_BUY_BY_SUBSCRIBE = 23; //支持包月(媒介1)
    public static final int TAG_HIFI = 24;  //HiFi电台
    public static final int TAG_ALONG = 25;//跟读
    /**
     * 50 and 51 carry the same labels as 13 and 9 under different values, so a check for one
     * meaning may need to test both numbers.
     */
    public static final int TAG_BOUGHT_GROUP_PURCHASE = 50;//拼团(媒介2)
    public static final int TAG_BOUGHT_SHARE_FREE = 51;//分享免费(媒介2)
    public static final int TAG_BOUGHT_GIFT_FREE = 52;//赠送免费(媒介2)

    public static final int TAG_READ_FREE = 101;      //永久免费
    public static final int TAG_READ_OFFERS = 102;    //优惠限免
    public static final int TAG_READ_HOT = 103;       //热门
    public static final int TAG_READ_POTENTIAL = 104; //潜力
    public static final int TAG_READ_GOD = 105;       //大神推荐

    public static final int TAG_READ_VIP_DISCOUNT = 110;        // VIP打折
    public static final int TAG_READ_SUPPORT_LISTEN_NOTE = 111; // 支持试听

    //阅读营销
    public static final int TAG_READ_MARKETING = 120;
    public static final int TAG_READ_MARKETING_BUY_LESS = 121;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
