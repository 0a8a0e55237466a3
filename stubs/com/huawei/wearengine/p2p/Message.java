// Stand-in for the Wear Engine SDK's P2P Message: bytes or a file.
package com.huawei.wearengine.p2p;

import java.io.File;

public class Message {
    private byte[] data;
    private File file;

    public byte[] getData() {
        return data;
    }

    public File getFile() {
        return file;
    }

    public static class Builder {
        private final Message message = new Message();

        public Builder setPayload(byte[] data) {
            message.data = data;
            return this;
        }

        public Builder setPayload(File file) {
            message.file = file;
            return this;
        }

        public Message build() {
            return message;
        }
    }
}
