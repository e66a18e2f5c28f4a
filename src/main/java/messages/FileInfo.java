package messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class FileInfo extends GeneratedMessageLite<FileInfo, FileInfo.Builder> implements MessageLiteOrBuilder {
    private static final FileInfo DEFAULT_INSTANCE;
    private static volatile Parser<FileInfo> PARSER;

    public static final class Builder extends GeneratedMessageLite.Builder<FileInfo, FileInfo.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(FileInfo.getDefaultInstance());
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new FileInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<FileInfo> parser = PARSER;
                Parser<FileInfo> result = parser;
                if (parser == null) {
                    synchronized (FileInfo.class) {
                        Parser<FileInfo> current = PARSER;
                        result = current;
                        if (current == null) {
                            Parser<FileInfo> created = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public static FileInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        FileInfo fileInfo = new FileInfo();
        DEFAULT_INSTANCE = fileInfo;
        GeneratedMessageLite.registerDefaultInstance(FileInfo.class, fileInfo);
    }
}
