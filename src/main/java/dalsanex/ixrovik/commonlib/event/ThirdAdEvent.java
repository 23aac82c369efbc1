/*
 * Event carrying third-party advert info, with type 0 for a display and 1 for a click.
 * AdvertTextLayout posts both kinds.
 */
package dalsanex.ixrovik.commonlib.event;

import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;

public class ThirdAdEvent {
    public int type; // 0: 展示, 1: 点击

    public ThirdAdAdvert.ThirdAdvertInfo thirdAdvert;

    public ThirdAdEvent(int type, ThirdAdAdvert.ThirdAdvertInfo thirdAdvert) {
        this.type = type;
        this.thirdAdvert = thirdAdvert;
    }
}
