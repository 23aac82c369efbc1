/*
 * Maps an advert position key to a short Chinese label, with a source value of 1 overriding the
 * key.
 */
package dalsanex.ixrovik.commonlib.advert;

/**
 * 广告位标签文字。
 */
public class AdPositionLabel {

	/**
	 * 返回广告位对应的标签文字；{@code source} 为 1 时固定返回"广告"。
	 */
	public static String getTabName(int appKey, int source) {
        // This is checked before the key, so source 1 returns the advert label even for a key such
        // as 3.
        if (source == 1) {
            return "广告";
        }

        // Stays empty for any key not listed, for example 0 or 25, so callers receive an empty
        // string rather than null.
        String title = "";

        switch (appKey) {
            case 1:
                title = "书城";
                break;
            case 2:
                title = "书架";
                break;
            case 3:
                title = "分类";
                break;
            case 4:
                title = "我的";
                break;
            case 5:
                title = "搜索";
                break;
            case 6:
            // Several keys share one label; 6 and 19 both give the ranking label.
            case 19:
                title = "榜单";
                break;
            case 7:
                title = "男生";
                break;
            case 8:
                title = "女生";
                break;
            case 9:
            case 18:
                title = "书单";
                break;
            case 10:
            case 11:
            case 12:
            case 14:
                title = "推荐";
                break;
            case 13:
            case 20:
                title = "作者";
                break;
            case 15:
            case 16:
            case 17:
                title = "书籍";
                break;
            case 21:
            case 22:
                title = "活动";
                break;
			case 23:
			case 24:
				title = "广告";
				break;
        }
        return title;
    }
}
