/*
 * Holds a list of AdvertInfo entries in one public field, as a BaseModel subclass.
 */
package dalsanex.ixrovik.commonlib.advert.logo;

import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class LogoInfo extends BaseModel {
    private static final long serialVersionUID = 1881059724221211272L;

    public List<AdvertInfo> advertList;
}
