/*
 * Pairs a dialogue's CommentDialogEntity with the comment records shown in that dialogue.
 */
package dalsanex.ixrovik.comment.model.bean;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class CommentdialogItem extends BaseModel implements Cloneable {

    private static final long serialVersionUID = 4873292243243242152L;


    public CommentDialogEntity entity;
    public List<CommentItem.CommentList> commentList;
}
