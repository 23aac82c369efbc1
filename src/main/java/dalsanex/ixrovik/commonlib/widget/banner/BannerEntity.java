/*
 * Serializable banner record with a public action type, tag text and image URL, created empty and
 * then filled field by field.
 */
package dalsanex.ixrovik.commonlib.widget.banner;

import java.io.Serializable;

public class BannerEntity implements Serializable{
    private static final long serialVersionUID = 7952808441128499031L;

    public int actionType;      // 类型
    public String tagText;      // 标签
    public String imageUrl;     // 图片链接

    public  BannerEntity(){};

}
