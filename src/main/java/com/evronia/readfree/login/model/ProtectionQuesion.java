/*
 * Data model that adds two public question strings to the fields BaseModel already carries.
 */
package com.evronia.readfree.login.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class ProtectionQuesion extends BaseModel {
    private static final long serialVersionUID = 4371824684561083713L;

    public String question_A;
    public String question_B;
}
