package dalsanex.ixrovik.lib.aly.onlineconfig.model;

import dalsanex.ixrovik.lib.aly.model.BaseModel;

/**
 * One statistics event as it is cached and uploaded: the event id, the type of the entity it
 * concerns (e.g. 60 for share pages, 0 for none) and a free label.
 */
public class EventParam extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String eventId;
    private int entityType;
    private String label;

    public EventParam(String eventId, int entityType, String label) {
        this.eventId = eventId;
        this.entityType = entityType;
        this.label = label;
    }
}
