/*
 * Reads values from the remote strategy config. Two colour rule strings are returned as they are,
 * and an RSA-encrypted key is decrypted and stored. Each colour getter returns an empty string
 * when its item is absent.
 */
package com.evronia.readfree.helper;

import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.model.SecurityKey;

public class SecurityKeyLoader {

    public static String getAdTagColor() {
        String adTagColor = "";

        StrategyItem.StrategyList strategyList = AlyFacade.getStrategyItem("adTagColor");
        if (strategyList != null) {
            adTagColor = strategyList.getIncDecValue();
        }

        return adTagColor;
    }

    public static String getUserLevelColor() {
        String userLevelColor = "";

        StrategyItem.StrategyList strategyList = AlyFacade.getStrategyItem("userLevelColor");
        if (strategyList != null) {
            userLevelColor = strategyList.getIncDecValue();
        }


        return userLevelColor;
    }


    /**
     * Decrypts the "SecurityDKey" item and stores the decrypted text together with the item's
     * quantity. Nothing is saved when the item is absent or decryption returns null.
     */
    public static void loadSecurityKey() {
       StrategyItem.StrategyList strategyList = AlyFacade.getStrategyItem("SecurityDKey");
       if (strategyList != null) {
           // Base64编码的PKCS#8 RSA私钥
           String des = "YOUR_RSA_PRIVATE_KEY_BASE64";
           String values = strategyList.getIncDecValue();
           String deDes = RsaDecryptor.decryptRsa(des,values);
           SecurityKey securityKey = new SecurityKey();
           securityKey.setQuantity(strategyList.getQuantity());
           if (deDes != null) {
               // 末尾4位为版本号
               String version = deDes.substring(deDes.length()-4,deDes.length());
               String incDecValue = deDes.substring(0,deDes.length()-4);
               securityKey.setVersion(version);
               securityKey.setIncDecvalue(incDecValue);
               ReadDataStore.getInstance().saveSecurityKey(securityKey);
           }
       }

    }
}
