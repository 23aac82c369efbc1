/*
 * Classifies entity type codes; only code 2 counts as audio, and isSpecialType gives the same
 * answer as isAudioType.
 */
package dalsanex.ixrovik.commonlib.constant;

/**
 * 实体类型：2 节目（有声），4 书籍，10/13 阅读书籍
 */
public class EntityTypes {
    public static final int TYPE_PROGRAM = 2;

    /**
     * 有声实体（节目），其评论对话按类型 6 打开
     */
    public static boolean isAudioType(int entityType) {
        return entityType == TYPE_PROGRAM;
    }

    public static boolean isSpecialType(int entityType) {
        return isAudioType(entityType);
    }
}
