/*
 * Serializable bean naming a dialogue's entity and its parent entity, used by the dialogue
 * screen's header.
 */
package dalsanex.ixrovik.comment.model.bean;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class CommentDialogEntity extends BaseModel {

    private static final long serialVersionUID = -8491501193165161996L;

    public long fatherEntityId;

    public String entityName;

    public String fatherEntityName;
}
