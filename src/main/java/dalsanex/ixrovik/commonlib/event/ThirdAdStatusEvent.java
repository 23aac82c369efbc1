/*
 * Same shape as ThirdAdEvent, an integer type plus third-party advert info. Nothing here restricts
 * the values of type.
 */
package dalsanex.ixrovik.commonlib.event;

import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;

public class ThirdAdStatusEvent {
    public int type;

    public ThirdAdAdvert.ThirdAdvertInfo thirdAdvert;

    public ThirdAdStatusEvent(int type, ThirdAdAdvert.ThirdAdvertInfo thirdAdvert) {
        this.type = type;
        this.thirdAdvert = thirdAdvert;
    }
}
