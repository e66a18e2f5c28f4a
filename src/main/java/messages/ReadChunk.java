package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ReadChunk extends GeneratedMessageLite<ReadChunk, ReadChunk.Builder> implements MessageLiteOrBuilder {
    public static final int DATA_FIELD_NUMBER = 4;
    private static final ReadChunk DEFAULT_INSTANCE;
    public static final int INFO_FIELD_NUMBER = 5;
    public static final int OFFSET_FIELD_NUMBER = 6;
    private static volatile Parser<ReadChunk> PARSER;
    private ByteString data_ = ByteString.EMPTY;
    private FileInfo info_;
    private long offset_;

    public static final class Builder extends GeneratedMessageLite.Builder<ReadChunk, ReadChunk.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(ReadChunk.getDefaultInstance());
        }
    }

    public static ReadChunk parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public ByteString getData() {
        return this.data_;
    }

    public FileInfo getInfo() {
        FileInfo fileInfo = this.info_;
        return fileInfo == null ? FileInfo.getDefaultInstance() : fileInfo;
    }

    public long getOffset() {
        return this.offset_;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ReadChunk();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0004\u0006\u0003\u0000\u0000\u0000\u0004\n\u0005\t\u0006\u0002", new Object[]{"data_", "info_", "offset_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ReadChunk> parser = PARSER;
                Parser<ReadChunk> result = parser;
                if (parser == null) {
                    synchronized (ReadChunk.class) {
                        Parser<ReadChunk> current = PARSER;
                        result = current;
                        if (current == null) {
                            Parser<ReadChunk> created = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public static ReadChunk getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ReadChunk readChunk = new ReadChunk();
        DEFAULT_INSTANCE = readChunk;
        GeneratedMessageLite.registerDefaultInstance(ReadChunk.class, readChunk);
    }
}
