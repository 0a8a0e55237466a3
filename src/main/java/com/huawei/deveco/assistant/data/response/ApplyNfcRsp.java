/*
 * Binds BaseTapRsp's type parameter to NFCInfo and adds no members of its own.
 */
package com.huawei.deveco.assistant.data.response;

import com.huawei.deveco.assistant.data.module.NFCInfo;

public class ApplyNfcRsp extends BaseTapRsp<NFCInfo> {
}
