/*
 * Turns a four-character type and two optional fields into one MIME record of type "hw" with a
 * fixed byte layout, and writes it to an NFC tag. writeTag checks the input, builds the payload
 * and the NdefMessage, then calls ndef() to write to a tag that already holds NDEF. Only if that
 * returns false does it call format() to format the tag and write the same message. Each helper
 * opens and closes its own connection.
 */
package app.nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.support.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description NDEF写入帮助类
 */
public class NdefWriter {
    private static final String TAG = "NdefWriter";

    /**
     * 写入 NDEF数据
     *
     * @param tag   NFCTag 对象
     * @param nType 四位类型字符串
     * @param nNum  号码，为空时写入6个0x00
     * @param vc    vc数据，为空时写入6个0x00
     * @return true 写入成功；false 写入失败
     */
    public static boolean writeTag(Tag tag, @NonNull String nType, @Nullable String nNum, @Nullable String vc) {
        // A null tag, an empty nType or an nType that is not exactly four chars long returns false
        // before the tag is touched.
        if (tag == null) {
            LogUtil.logError(TAG, "tag is null");
            return false;
        }
        //四位字符串
        if (TextUtils.isEmpty(nType)) {
            return false;
        }

        if (nType.length() != 4) {
            return false;
        }

        // A null or empty nNum or vc falls back to six zero bytes, so its length byte is 6;
        // otherwise its UTF-8 bytes are used at whatever length they have.
        byte[] nNumArray = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] vcArray = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        if (!TextUtils.isEmpty(nNum)) {
            nNumArray = nNum.getBytes(StandardCharsets.UTF_8);
        }

        if (!TextUtils.isEmpty(vc)) {
            vcArray = vc.getBytes(StandardCharsets.UTF_8);
        }

        byte[] nTypeArray = nType.getBytes(StandardCharsets.UTF_8);

        /*
         * 数据格式：
         * 头5字节：[0x20, 0x01, 0x00, 0x48, 0x00]
         * 类型：4字节，不足补0x00
         * 固定字节：[0x00, 0x81, 0x07, 0x00, 0x07, 0x20, 0x06, 0x85, 0x14, 0x91]
         * 之后：[0x14, nNum长度, nNum...] [0x91, vc长度, vc...] [0x8B, 0x0C, 12字节固定数据]
         */
        List<Byte> calValueDataArray = new ArrayList<>();
        calValueDataArray.add((byte) 0x20);
        calValueDataArray.add((byte) 0x01);
        calValueDataArray.add((byte) 0x00);
        calValueDataArray.add((byte) 0x48);
        calValueDataArray.add((byte) 0x00);

        // Four chars give at least four UTF-8 bytes, and the else branch keeps only the first
        // four: "AB12" gives 0x41 0x42 0x31 0x32, while a multi-byte character pushes later
        // characters out.
        int typeLength = nTypeArray.length;
        if (typeLength < 4) {
            for (byte b : nTypeArray) {
                calValueDataArray.add(b);
            }

            for (int i = typeLength; i < 4; i++) {
                calValueDataArray.add((byte) (0x00));
            }

        } else {
            for (int i = 0; i < 4; i++) {
                calValueDataArray.add(nTypeArray[i]);
            }
        }

        //固定字节
        calValueDataArray.add((byte) 0x00);
        calValueDataArray.add((byte) 0x81);
        calValueDataArray.add((byte) (0x07));
        calValueDataArray.add((byte) 0x00);
        calValueDataArray.add((byte) (0x07));
        calValueDataArray.add((byte) 0x20);
        calValueDataArray.add((byte) 0x06);
        calValueDataArray.add((byte) 0x85);
        calValueDataArray.addAll(Arrays.asList((byte) 0x14, (byte) 0x91));

        // The 19 head bytes (5 header, 4 type, 10 fixed) come first, followed by the fields and
        // tail from calArray.
        List<Byte> dataArray = new ArrayList<>(calValueDataArray);

        List<Byte> calArray = new ArrayList<>();
        calArray.add((byte) (0x14));

        //nNum 字节数组长度
        calArray.add((byte) (nNumArray.length));

        for (byte value : nNumArray) {
            calArray.add(value);
        }

        //vc标记 + vc长度
        calArray.add((byte) 0x91);
        calArray.add((byte) vcArray.length);

        for (byte value : vcArray) {
            calArray.add(value);
        }

        //固定尾部数据
        calArray.add((byte) 0x8B);
        calArray.add((byte) (0x0C));
        calArray.addAll(Arrays.asList((byte) 0x12, (byte) 0x51, (byte) 0xC2
                , (byte) 0x6D, (byte) 0x52, (byte) 0x32
                , (byte) 0x84, (byte) 0x34, (byte) 0xA1
                , (byte) 0x82, (byte) 0x65, (byte) 0x9c));
        dataArray.addAll(calArray);


        // With both fields empty the payload is 19 + (2+6) + (2+6) + (2+12) = 49 bytes, and each
        // extra field byte adds one.
        byte[] bytes = new byte[dataArray.size()];

        for (int i = 0; i < dataArray.size(); i++) {
            bytes[i] = dataArray.get(i);
        }

        NdefRecord mimeRecord = NdefRecord.createMime("hw", bytes);
        //构建NDEF消息
        NdefMessage ndefMessage = new NdefMessage(mimeRecord);


        //写入nfc数据
        boolean writeStatus = ndef(tag, ndefMessage);
        //写入失败时尝试格式化写入
        if (!writeStatus) {
            writeStatus = format(tag, ndefMessage);
        }

        return writeStatus;

    }


    //向ndef写数据
    private static boolean ndef(Tag tag, NdefMessage message) {
        //写入成功后置为true，关闭失败不影响结果
        boolean writeStatus = false;
        try {
            //try-with-resources 需要调用close来关闭，即使出现异常
            //写入不成功，异常抛出
            try (Ndef ndef = Ndef.get(tag)) {
                // Ndef.get gives null when the tag lacks NDEF; try-with-resources skips close for
                // a null resource, and writeTag then tries format().
                if (ndef == null) {
                    return false;
                }
                //建立连接
                ndef.connect();

                //获取数据的长度（字节）
                int size = message.toByteArray().length;
                String errorMsg = "";
                //是否可写
                if (!ndef.isWritable()) {
                    errorMsg = "ndef is not writable";
                    writeStatus = false;
                } else if (ndef.getMaxSize() < size) {
                    //最大内存限制
                    errorMsg = "ndef exceeded the maximum capacity ";
                    writeStatus = false;
                } else {
                    //写入数据
                    ndef.writeNdefMessage(message);
                    writeStatus = true;
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    LogUtil.logError(TAG, errorMsg);
                }

            }

        } catch (IOException | FormatException e) {
            LogUtil.logError(TAG, "ndef exception:" + e.getMessage());

        }
        return writeStatus;


    }

    //格式化标签并写数据
    private static boolean format(Tag tag, NdefMessage message) {
        // Unlike ndef(), this starts true and turns false only on IOException or FormatException;
        // a null from NdefFormatable.get, meaning the tag cannot be formatted, returns false
        // early.
        boolean writeStatus = true;

        try {
            //try-with-resources 需要调用close来关闭，即使出现异常
            //写入不成功，异常抛出
            try (NdefFormatable format = NdefFormatable.get(tag)) {
                if (format == null) {
                    LogUtil.logError(TAG, "ndef and format is null");
                    return false;
                }
                //建立连接
                format.connect();

                //格式化和写入数据
                format.format(message);

            }

        } catch (IOException | FormatException e) {
            writeStatus = false;
            LogUtil.logError(TAG, "format ndef fail:" + e.getMessage());

        }
        return writeStatus;


    }

}
