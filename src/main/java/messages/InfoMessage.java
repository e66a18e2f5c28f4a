package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class InfoMessage extends GeneratedMessageLite<InfoMessage, InfoMessage.Builder> implements MessageLiteOrBuilder {
    public static final int INFO_FIELD_NUMBER = 1;
    private static final InfoMessage DEFAULT_INSTANCE;
    private static volatile Parser<InfoMessage> PARSER;
    private FileInfo info_;

    public static final class Builder extends GeneratedMessageLite.Builder<InfoMessage, InfoMessage.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(InfoMessage.getDefaultInstance());
        }
    }

    public static InfoMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public FileInfo getInfo() {
        FileInfo fileInfo = this.info_;
        return fileInfo == null ? FileInfo.getDefaultInstance() : fileInfo;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InfoMessage();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t", new Object[]{"info_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InfoMessage> parser = PARSER;
                Parser<InfoMessage> result = parser;
                if (parser == null) {
                    synchronized (InfoMessage.class) {
                        Parser<InfoMessage> current = PARSER;
                        result = current;
                        if (current == null) {
                            Parser<InfoMessage> created = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            result = created;
                            PARSER = created;
                        }
                    }
                }
                return result;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static InfoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        InfoMessage infoMessage = new InfoMessage();
        DEFAULT_INSTANCE = infoMessage;
        GeneratedMessageLite.registerDefaultInstance(InfoMessage.class, infoMessage);
    }
}
