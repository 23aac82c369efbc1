package com.evronia.readfree.qiniu;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

/**
 * The getUploadToken reply: {status, msg, data:{tokenList:[{key, token}]}}. Each entry is a
 * Qiniu upload token and the key the file is stored under.
 */
public class QiniuToken extends BaseModel {
    private static final long serialVersionUID = -4419705526128720358L;

    private TokenData data;

    public TokenData getData() {
        return data;
    }

    public static class TokenData extends BaseModel {
        private static final long serialVersionUID = 7727346905135283441L;

        private List<Token> tokenList;

        public List<Token> getTokenList() {
            return tokenList;
        }
    }

    public static class Token extends BaseModel {
        private static final long serialVersionUID = -1941370560672617253L;

        private String key;
        private String token;

        public String getKey() {
            return key;
        }

        public String getToken() {
            return token;
        }
    }
}
