/*
 * Event with an integer type and a bookshelf flag; AdvertTextLayout posts type 2 when an advert is
 * clicked.
 */
package dalsanex.ixrovik.commonlib.event;

public class AdvertStatusEvent {
    public int type;

    public boolean fromBookshelf;

    public AdvertStatusEvent(int type, boolean fromBookshelf) {
        this.type = type;
        this.fromBookshelf = fromBookshelf;
    }
}
