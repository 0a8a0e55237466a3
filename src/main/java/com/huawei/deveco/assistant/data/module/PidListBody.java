/*
 * Wraps the NFC records of a pid list. setData stores the given list reference, and getData
 * returns that same list.
 */
package com.huawei.deveco.assistant.data.module;

import java.util.ArrayList;

public class PidListBody {
    public ArrayList<NFCInfo> data;

    public ArrayList<NFCInfo> getData() {
        return data;
    }

    public void setData(ArrayList<NFCInfo> data) {
        this.data = data;
    }
}
